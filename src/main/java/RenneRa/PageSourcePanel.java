package RenneRa;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextArea;

/**
 * This panel shows the information and the HTML source of a page.
 */
public class PageSourcePanel extends HtmlSearchPanel {
    public static String copyright = "(c) Copyright Sam Example, 1998";

    protected TextArea sourceArea;

    /**
     * return an instance of the Page Source dialog.
     */
    public PageSourcePanel(MainDialog owner) {
        super(owner);

        GridBagLayout pnl_layout = new GridBagLayout();
        setLayout(pnl_layout);

        GridBagConstraints pnl_constraints = new GridBagConstraints();
        pnl_constraints.weightx = 1.0;
        pnl_constraints.weighty = 1.0;
        pnl_constraints.fill = GridBagConstraints.BOTH;

        sourceArea = new TextArea(12, 70);
        sourceArea.setEditable(false);
        pnl_layout.setConstraints(sourceArea, pnl_constraints);
        add(sourceArea);
    }

    void displayPage(SearchablePage cp) {
        sourceArea.setText(new StringBuffer().append(cp.info()).append("\n").append(cp.toString()).toString());
    }
}
