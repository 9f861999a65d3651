/*
 * Builds the options part of a search dialog: a text field for the search string, two match
 * checkboxes, an optional start-location subpanel and an optional group of radio buttons that
 * choose which pages to search. Each control starts from the values in searchSession and is
 * registered through addControl. notifySearchSession later copies the user's choices back into
 * searchSession. Picking either of the two result-based domain buttons also calls
 * mainDlg.displayDomain, and the event is consumed there.
 */
package RenneRa;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * This is the Options panel. It contains a way to specify the search text and
 * various options connected to the search.
 */
public class OptionsPanel extends HtmlSearchPanel {
    public static String copyright = "(c) Copyright Sam Example, 1998";

    protected Panel lookForPanel;

    protected Panel parametersPanel;

    protected StartUrlDialog startUrlDialog;

    protected Panel domainPanel;

    // for the user action
    protected TextField entry_lookFor;

    /**
     * The three domain boxes are created only when searchSession.noDomainSelection is false;
     * otherwise they stay null.
     */
    protected Checkbox cb_caseSensitive, cb_wordOnly, cb_domain_newSearch, cb_domain_found, cb_domain_previous;

    protected CheckboxGroup cb_domainGroup;

    /**
     * return an instance of the Options dialog.
     */
    public OptionsPanel(MainDialog owner) {
        super(owner);

        GridBagLayout pnl_layout = new GridBagLayout();
        setLayout(pnl_layout);

        GridBagConstraints pnl_constraints = new GridBagConstraints();
        // With both weights at 1.0 the inner panel gets the spare space, but it is stretched only
        // horizontally and stays pinned to the top-left corner.
        pnl_constraints.weightx = 1.0;
        pnl_constraints.weighty = 1.0;
        pnl_constraints.fill = GridBagConstraints.HORIZONTAL;
        pnl_constraints.anchor = GridBagConstraints.NORTHWEST;

        Panel optionsPanel = makeOptionsPanel();

        pnl_layout.setConstraints(optionsPanel, pnl_constraints);
        add(optionsPanel);

        // This runs only after every control has been built and registered, so reset can reach all
        // of them.
        reset(true);
    }

    /**
     * Create options panel
     */
    protected Panel makeOptionsPanel() {
        Panel pnl = new Panel();

        GridBagLayout lay = new GridBagLayout();
        pnl.setLayout(lay);

        GridBagConstraints pnl_constraints = new GridBagConstraints();
        pnl_constraints.fill = GridBagConstraints.HORIZONTAL;
        pnl_constraints.anchor = GridBagConstraints.NORTHWEST;

        // Rows are stacked by increasing gridy, and ipady adds 15 pixels of height to each row.
        pnl_constraints.gridy = 0;
        pnl_constraints.weightx = 1.0;
        pnl_constraints.ipady = 15;

        lookForPanel = makeLookForPanel("Look for:");
        lay.setConstraints(lookForPanel, pnl_constraints);
        pnl.add(lookForPanel);

        if (searchSession.showLocationInOptionsPanel) {
            // The location subpanel is built only when the session asks for it, and it is also
            // registered with the main dialog under the name "startUrlDialog".
            startUrlDialog = new StartUrlDialog(this);

            pnl_constraints.gridy += 1;
            lay.setConstraints(startUrlDialog, pnl_constraints);
            pnl.add(startUrlDialog);
            mainDlg.registerPanelNoButtonNoNavigate(startUrlDialog, "startUrlDialog");
        }

        if (!searchSession.noDomainSelection) {
            domainPanel = makeDomainPanel();

            // Incrementing gridy rather than using fixed numbers keeps the rows contiguous: with
            // the location row hidden, the domain panel lands in row 1 instead of row 2.
            pnl_constraints.gridy += 1;
            lay.setConstraints(domainPanel, pnl_constraints);
            pnl.add(domainPanel);
        }

        return pnl;
    }

    /**
     * create textfield for search string
     */
    protected Panel makeLookForPanel(String label) {
        Panel pnl = new Panel();

        GridBagLayout lay = new GridBagLayout();
        pnl.setLayout(lay);

        GridBagConstraints pnl_constraints = new GridBagConstraints();
        pnl_constraints.fill = GridBagConstraints.HORIZONTAL;
        pnl_constraints.gridy = 0;
        // REMAINDER lets the prompt row and the parameters row each span the full width of this
        // panel.
        pnl_constraints.gridwidth = GridBagConstraints.REMAINDER;
        pnl_constraints.weighty = 1.0;
        pnl_constraints.weightx = 1.0;

        // The field is pre-filled with the session's current search string and sized for 50
        // columns.
        entry_lookFor = new TextField(searchSession.lookFor, 50);
        Panel dlx = makePrompt(label, entry_lookFor);

        lay.setConstraints(dlx, pnl_constraints);
        pnl.add(dlx);
        addControl(entry_lookFor, true); // register & add

        parametersPanel = makeParametersPanel();

        pnl_constraints.gridy += 1;
        lay.setConstraints(parametersPanel, pnl_constraints);
        pnl.add(parametersPanel);

        return pnl;
    }

    /**
     * create parameters panel
     */
    protected Panel makeParametersPanel() {
        Panel pnl = new Panel();

        // Left-aligned flow with 20 pixels between the checkboxes and no vertical gap.
        pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 0));

        cb_wordOnly = new Checkbox("Match whole word only");
        cb_wordOnly.setState(searchSession.wordOnly);
        pnl.add(cb_wordOnly);
        addControl(cb_wordOnly, true); // register & add

        cb_caseSensitive = new Checkbox("Match case");
        cb_caseSensitive.setState(searchSession.caseSensitive);
        pnl.add(cb_caseSensitive);
        addControl(cb_caseSensitive, true); // register & add

        return pnl;
    }

    protected Panel makeDomainPanel() {
        Panel pnl = new Panel();

        pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        pnl.add(new Label("Search in pages:"));

        // Placing the boxes in one CheckboxGroup makes them behave as radio buttons, so only one
        // can be selected at a time.
        cb_domainGroup = new CheckboxGroup();

        // "All (new search)" starts selected, so a fresh panel always begins with a full new
        // search.
        cb_domain_newSearch = new Checkbox("All (new search)", cb_domainGroup, true);
        addControl(cb_domain_newSearch, true);
        pnl.add(cb_domain_newSearch);

        cb_domain_found = new Checkbox("Found last search", cb_domainGroup, false);
        addControl(cb_domain_found, true);
        pnl.add(cb_domain_found);
        // Both result-based choices start disabled, because searching earlier results needs a
        // search that has already run.
        cb_domain_found.enable(false);

        cb_domain_previous = new Checkbox("Found previous search", cb_domainGroup, false);
        addControl(cb_domain_previous, true);
        pnl.add(cb_domain_previous);
        cb_domain_previous.enable(false);

        return pnl;
    }

    /**
     * notify the search session of user input values. These values are checked
     * when starting the search eventually.
     */
    protected void notifySearchSession() {
        searchSession.lookFor = entry_lookFor.getText();
        searchSession.caseSensitive = cb_caseSensitive.getState();
        searchSession.wordOnly = cb_wordOnly.getState();

        // domains: 0 = all pages, 1 = found last search, 2 = found previous search
        if (searchSession.noDomainSelection) {
            searchSession.searchDomain = searchSession.SEARCH_DOMAIN_NEW;
            return;
        }

        // Because the group allows only one selected box, at most one of the three assignments
        // below takes effect.
        if (cb_domain_newSearch.getState())
            searchSession.searchDomain = searchSession.SEARCH_DOMAIN_NEW;

        if (cb_domain_found.getState())
            searchSession.searchDomain = searchSession.SEARCH_DOMAIN_FOUND;

        if (cb_domain_previous.getState())
            searchSession.searchDomain = searchSession.SEARCH_DOMAIN_PREVIOUS;
    }

    /**
     * get domain selection Searching the Found domain does only make sense if
     * search has been run before.
     */
    int getDomainSelection() {
        // Only the previous-search box is checked here. Any other selection, including "All (new
        // search)", yields the found domain.
        if (cb_domain_previous.getState())
            return searchSession.SEARCH_DOMAIN_PREVIOUS;
        else
            return searchSession.SEARCH_DOMAIN_FOUND;
    }

    /**
     * set text to search
     */
    void setLookFor(String s) {
        entry_lookFor.setText(s);
    }

    /**
     * override show to set focus in 'Look For' entry
     */
    public void show() {
        super.show();
        // move focus to look for input field, only if not already set
        if (entry_lookFor.getText().length() == 0)
            entry_lookFor.requestFocus();
    }

    public Insets insets() {
        // Margins of 5 top, 10 left, 10 bottom and 5 right pixels.
        return new Insets(5, 10, 10, 5);
    }

    public boolean handleEvent(Event e) {

        // check if domain search selections are set
        if (e.target == cb_domain_found && e.id == Event.ACTION_EVENT) {
            mainDlg.displayDomain(searchSession.SEARCH_DOMAIN_FOUND);
            return true;
        }

        if (e.target == cb_domain_previous && e.id == Event.ACTION_EVENT) {
            mainDlg.displayDomain(searchSession.SEARCH_DOMAIN_PREVIOUS);
            return true;
        }
        return super.handleEvent(e);
    }

}
