package RenneRa;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;
import java.util.Enumeration;

/**
 * This panel lists the links from a page and the pages that link to it.
 */
public class ReferrersPanel extends HtmlSearchPanel {
    public static String copyright = "(c) Copyright Sam Example, 1998";

    protected ResultPanel linksList, referrersList;

    /**
     * return an instance of the Referrers dialog.
     */
    public ReferrersPanel(MainDialog owner) {
        super(owner);

        GridBagLayout pnl_layout = new GridBagLayout();
        setLayout(pnl_layout);

        GridBagConstraints pnl_constraints = new GridBagConstraints();
        pnl_constraints.weightx = 1.0;
        pnl_constraints.weighty = 1.0;
        pnl_constraints.fill = GridBagConstraints.BOTH;
        pnl_constraints.gridwidth = GridBagConstraints.REMAINDER;

        linksList = new ResultPanel(owner, "Links from this page:", 5);
        pnl_layout.setConstraints(linksList, pnl_constraints);
        add(linksList);

        referrersList = new ResultPanel(owner, "Pages linking to this page:", 5);
        pnl_layout.setConstraints(referrersList, pnl_constraints);
        add(referrersList);
    }

    /**
     * list the links from the page and the pages that link to it, with the
     * type of each link
     */
    void showLinks(SearchablePage cp) {
        for (Enumeration e = cp.getLinks(cp.url).elements(); e.hasMoreElements();) {
            URL url = (URL) e.nextElement();
            linksList.addPage(url, new StringBuffer().append(url.toString()).append("  ").append(cp.getLinkToType(url)).toString());
        }
        for (Enumeration e = cp.getReferrers().elements(); e.hasMoreElements();) {
            SearchablePage referrer = (SearchablePage) e.nextElement();
            referrersList.addPage(referrer.url, new StringBuffer().append(referrer.url.toString()).append("  ").append(cp.getReferrerLinkType(referrer)).toString());
        }
    }

    void reset(boolean allFields) {
        super.reset(allFields);
        linksList.reset(true);
        referrersList.reset(true);
    }

    boolean allowsAddToFoundPages() {
        return true;
    }
}
