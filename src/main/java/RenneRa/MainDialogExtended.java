package RenneRa;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.net.URL;

public class MainDialogExtended extends MainDialog {
    public static String copyright = "(c) Copyright Sam Example, 1998";

    public MainDialogExtended(SearchSession parms) throws HtmlSearchException {
	// store the search parameters and initialise the session
	super(parms);

	if (HtmlSearch.getRegistration() == null)
	    new AlertBox(HtmlSearch.getRegistrationInfo(false) + " - You may have to press 'Reload' on your browser", searchSession.theParentFrame);

	if (bt_options != null) {
	    activeButton = bt_options;
	    activeButton.disable();
	}
    }

    /**
     * Default declarations of the panels that are used by HtmlSearch.
     */

    /**
     * advanced panel
     */
    protected HtmlSearchPanel makeAdvancedPanel() {
	if (!searchSession.noAdvancedPanel)
	    return new AdvancedPanel(this);
	else
	    return super.makeAdvancedPanel();
    }

    /**
     * search details panel
     */
    protected HtmlSearchPanel makeDetailsPanel() {
	if (!searchSession.noDetailsPanel)
	    return new DetailsPanel(this);
	else
	    return super.makeDetailsPanel();
    }

    /**
     * 'pages found' panel
     */
    protected HtmlSearchPanel makeIndexPanel() {
	if (!searchSession.noIndexPanel)
	    return new IndexPanel(this);
	else
	    return super.makeIndexPanel();
    }

    /**
     * referrers panel
     */
    protected HtmlSearchPanel makeReferrersPanel() {
	return new ReferrersPanel(this);
    }

    /**
     * page source panel
     */
    protected HtmlSearchPanel makePageSourcePanel() {
	return new PageSourcePanel(this);
    }

    /**
     * Create panel for buttons that act on displayed page
     */
    protected void makeAdditionalPageButtonPanel(Panel pnl, GridBagLayout lay, GridBagConstraints c) {
	bt_parents = new Button("List links");
	lay.setConstraints(bt_parents, c);
	pnl.add(bt_parents);

	bt_pageSource = new Button("View Source");
	lay.setConstraints(bt_pageSource, c);
	pnl.add(bt_pageSource);

	bt_addFound = new Button("Add To Found Pages");
	lay.setConstraints(bt_addFound, c);
	pnl.add(bt_addFound);

    }

    /**
     * Create the Options panel
     */
    protected Button registerOptionsPanel() {
	return registerPanel(optionsPanel, OPTIONS_PANEL);
    }

    void searchingPage(SearchablePage cp) {
	super.searchingPage(cp);

	// notify the panel
	if (detailsPanel != null)
	    ((DetailsPanel) detailsPanel).searchingPage(cp);
    }

    void pageError(URL u, SearchablePage parent, String msg) {
	super.pageError(u, parent, msg);

	// notify the panel
	if (detailsPanel != null)
	    if (parent == null || parent.url == null)
		((DetailsPanel) detailsPanel).pageError(u, msg + "");
	    else
		((DetailsPanel) detailsPanel).pageError(u, msg + " - from " + parent.url.toString());

    }

    void skipPage(URL u, String msg) {
	super.skipPage(u, msg);

	// notify the panel
	if (detailsPanel != null)
	    ((DetailsPanel) detailsPanel).skipPage(u, msg);
    }

    /**
     * show list of links from page
     */
    protected void showLinks(SearchablePage cp) {
	referrersPanel.reset(true);

	((ReferrersPanel) referrersPanel).showLinks(cp);
	showPanel(REFERRERS_PANEL);
    }

    /**
     * display page source
     */
    protected void displayPageSource(SearchablePage cp) {
	((PageSourcePanel) pageSourcePanel).displayPage(cp);
	showPanel(PAGESOURCE_PANEL);
    }

}
