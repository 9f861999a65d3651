/*
 * Edits the start point and crawl options of a search session held by the HtmlSearchPanel base.
 * The constructor builds a file-or-URL field and two checkboxes. reset then copies the session's
 * startUrl, otherHost and onlyHtml into them, and notifySearchSession copies them back. Each
 * control is registered through addControl so the base panel knows about it.
 */
package RenneRa;

import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class StartUrlDialog extends HtmlSearchPanel {
	public static String copyright = "(c) Copyright Sample Author, 1998";

	protected FileSelectionDialog startPanel;

	protected Checkbox cb_onlyHtml;
	protected Checkbox cb_otherHost;

	public StartUrlDialog(HtmlSearchPanel parent) {
		super(parent);
		GridBagLayout gridbag;
		GridBagConstraints constraints;
		Panel startUrlPanel;

		// Build the interface.
		gridbag = new GridBagLayout();
		setLayout(gridbag);

		constraints = new GridBagConstraints();
		// The single child spans the whole row and, with both weights at 1.0, takes all extra
		// space in both directions.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;

		// Add the panel starting the search.
		startUrlPanel = makeStartUrlDialog();
		gridbag.setConstraints(startUrlPanel, constraints);
		add(startUrlPanel);

		// This must run after makeStartUrlDialog has assigned startPanel and both checkboxes,
		// because reset dereferences all three.
		reset(true);
	}

	/**
	 * The panel containing the file name to start the search.
	 */
	protected Panel makeStartUrlDialog() {
		Panel p = new Panel();

		GridBagLayout gridbag = new GridBagLayout();
		p.setLayout(gridbag);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;

		c.gridy = 0;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 1.0;
		// REMAINDER makes each row one full-width cell; the file field sits in row 0 and the
		// options panel in row 1 after the gridy increment below.
		c.gridwidth = GridBagConstraints.REMAINDER;

		// Add directly the textfield and the label to the dialog with gridBag
		startPanel =
			new FileSelectionDialog(
				this,
				"Start from (file or URL):",
				70,
				searchSession.getDocumentBaseString());
		// The field first shows the session's document base string; the reset call in the
		// constructor then replaces it with startUrl.
		gridbag.setConstraints(startPanel, c);
		this.addControl(startPanel, true);
		p.add(startPanel);

		Panel options = new Panel();
		FlowLayout fl = new FlowLayout(FlowLayout.LEFT, 20, 0);
		options.setLayout(fl);

		this.cb_onlyHtml = new Checkbox("Skip non HTML files");
		this.cb_onlyHtml.setState(this.searchSession.onlyHtml);
		options.add(this.cb_onlyHtml);
		this.addControl(cb_onlyHtml, true);

		this.cb_otherHost = new Checkbox("OK to search on other hosts");
		this.cb_otherHost.setState(this.searchSession.otherHost);
		options.add(this.cb_otherHost);
		this.addControl(cb_otherHost, true);

		c.gridy++;
		gridbag.setConstraints(options, c);
		p.add(options);

		return p;
	}

	/**
	 * Reset the dialog fields from the search session.
	 */
	void reset(boolean flag) {
		super.reset(flag);
		this.startPanel.reset(flag);
		// Values flow only from the session to the controls here; notifySearchSession does the
		// reverse copy.
		startPanel.setFilename(this.searchSession.startUrl);
		this.cb_otherHost.setState(this.searchSession.otherHost);
		this.cb_onlyHtml.setState(this.searchSession.onlyHtml);
	}

	/**
	 * Tell the search session the contents of changed fields.
	 */
	void notifySearchSession() {
		this.searchSession.otherHost = this.cb_otherHost.getState();
		this.searchSession.onlyHtml = this.cb_onlyHtml.getState();
		// The field's text becomes the session's startUrl as it stands, with no check here.
		this.searchSession.startUrl = this.startPanel.getFilename();
	}
	
	public void paint(Graphics g) {
	}
}
