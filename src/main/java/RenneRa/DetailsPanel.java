package RenneRa;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

/**
 * This is the Details panel: the log of a search, with the pages searched,
 * the errors and the pages skipped.
 */
public class DetailsPanel extends HtmlSearchPanel {
    public static String copyright = "(c) Copyright Sam Example, 1998";

    protected ResultPanel searchedList, errorList, skippedList;

    /**
     * return an instance of the Details dialog.
     */
    public DetailsPanel(MainDialog owner) {
        super(owner);

        GridBagLayout pnl_layout = new GridBagLayout();
        setLayout(pnl_layout);

        GridBagConstraints pnl_constraints = new GridBagConstraints();
        pnl_constraints.weightx = 1.0;
        pnl_constraints.weighty = 1.0;
        pnl_constraints.fill = GridBagConstraints.BOTH;
        pnl_constraints.gridwidth = GridBagConstraints.REMAINDER;

        searchedList = new ResultPanel(owner, "Pages searched:", 4, true);
        pnl_layout.setConstraints(searchedList, pnl_constraints);
        add(searchedList);

        errorList = new ResultPanel(owner, "Errors:", 3, true);
        pnl_layout.setConstraints(errorList, pnl_constraints);
        add(errorList);

        skippedList = new ResultPanel(owner, "Pages skipped:", 3, true);
        pnl_layout.setConstraints(skippedList, pnl_constraints);
        add(skippedList);
    }

    void searchingPage(SearchablePage sp) {
        searchedList.addPage(sp.url, sp.url.toString());
    }

    void pageError(URL url, String message) {
        errorList.addPage(url, new StringBuffer().append(url.toString()).append(" - ").append(message).toString());
    }

    void skipPage(URL url, String reason) {
        skippedList.addPage(url, new StringBuffer().append(url.toString()).append(" - ").append(reason).toString());
    }

    /**
     * empty the lists, as a search starts
     */
    void reset(boolean allFields) {
        super.reset(allFields);
        searchedList.reset(true);
        errorList.reset(true);
        skippedList.reset(true);
    }

    boolean allowsAddToFoundPages() {
        return true;
    }
}
