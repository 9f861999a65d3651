package RenneRa;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

/**
 * This is the Advanced panel. It contains the search settings that only the
 * Pro version reads: the page size limit, the directory levels and the lists
 * of directories, hosts and suffixes to skip.
 */
public class AdvancedPanel extends HtmlSearchPanel {
    /**
     * Text fields hold whole numbers; per the prompts, -1 in a level field means no limit and the
     * size is in Kb.
     */
    public static String copyright = "(c) Copyright Sam Example, 1998";

    protected TextField entry_maxSize, entry_dirLevels, entry_downLevels;

    // lists as the engine reads them: comma or line separated
    protected TextArea entry_nogoDir, entry_nogoHost, entry_nosearchDir, entry_nosearchSuffix;

    /**
     * return an instance of the Advanced dialog.
     */
    public AdvancedPanel(MainDialog owner) {
        super(owner);

        GridBagLayout pnl_layout = new GridBagLayout();
        setLayout(pnl_layout);

        GridBagConstraints pnl_constraints = new GridBagConstraints();
        pnl_constraints.weightx = 1.0;
        pnl_constraints.fill = GridBagConstraints.HORIZONTAL;
        pnl_constraints.anchor = GridBagConstraints.NORTHWEST;
        // REMAINDER ends the row, so each panel sits on a row of its own: levels above lists.
        pnl_constraints.gridwidth = GridBagConstraints.REMAINDER;

        Panel levelsPanel = makeLevelsPanel();
        pnl_layout.setConstraints(levelsPanel, pnl_constraints);
        add(levelsPanel);

        Panel listsPanel = makeListsPanel();
        pnl_layout.setConstraints(listsPanel, pnl_constraints);
        add(listsPanel);

        // Must come after both panels are built: reset() writes into every entry field.
        reset(true);
    }

    /**
     * create the fields for the size and the directory levels
     */
    protected Panel makeLevelsPanel() {
        Panel pnl = new Panel();

        pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 0));

        entry_maxSize = new TextField(6);
        pnl.add(makePrompt("Max page size (Kb):", entry_maxSize, false));
        addControl(entry_maxSize, true); // register & add

        entry_dirLevels = new TextField(4);
        pnl.add(makePrompt("Levels up (-1 = no limit):", entry_dirLevels, false));
        addControl(entry_dirLevels, true); // register & add

        entry_downLevels = new TextField(4);
        pnl.add(makePrompt("Levels down (-1 = no limit):", entry_downLevels, false));
        addControl(entry_downLevels, true); // register & add

        return pnl;
    }

    /**
     * create the lists of directories, hosts and suffixes to skip
     */
    protected Panel makeListsPanel() {
        Panel pnl = new Panel();

        pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));

        entry_nogoDir = new TextArea(4, 18);
        pnl.add(makePrompt("Directories to skip:", entry_nogoDir));
        addControl(entry_nogoDir, true); // register & add

        entry_nogoHost = new TextArea(4, 18);
        pnl.add(makePrompt("Hosts to skip:", entry_nogoHost));
        addControl(entry_nogoHost, true); // register & add

        entry_nosearchDir = new TextArea(4, 18);
        pnl.add(makePrompt("Directories not to search:", entry_nosearchDir));
        addControl(entry_nosearchDir, true); // register & add

        entry_nosearchSuffix = new TextArea(4, 10);
        pnl.add(makePrompt("Suffixes to skip:", entry_nosearchSuffix));
        addControl(entry_nosearchSuffix, true); // register & add

        return pnl;
    }

    /**
     * fill the fields from the search session
     */
    void reset(boolean allFields) {
        // The parent's reset runs first; the fields are then filled from the session.
        super.reset(allFields);
        entry_maxSize.setText(String.valueOf(searchSession.maxSize));
        entry_dirLevels.setText(String.valueOf(searchSession.dirLevels));
        entry_downLevels.setText(String.valueOf(searchSession.downLevels));
        entry_nogoDir.setText(searchSession.nogoDir);
        entry_nogoHost.setText(searchSession.nogoHost);
        entry_nosearchDir.setText(searchSession.nosearchDir);
        entry_nosearchSuffix.setText(searchSession.nosearchSuffix);
    }

    /**
     * notify the search session of user input values. These values are handed
     * to the engine when the search starts; a field that holds no number keeps
     * the session's value, which reset() shows again.
     */
    protected void notifySearchSession() {
        // A field with no number keeps the old value. For example, "" in Levels up keeps -1, and "
        // 16 " gives 16 after the trim.
        searchSession.maxSize = intValue(entry_maxSize, searchSession.maxSize);
        searchSession.dirLevels = intValue(entry_dirLevels, searchSession.dirLevels);
        searchSession.downLevels = intValue(entry_downLevels, searchSession.downLevels);
        // Lists are stored as typed; the engine splits them on commas or lines.
        searchSession.nogoDir = entry_nogoDir.getText();
        searchSession.nogoHost = entry_nogoHost.getText();
        searchSession.nosearchDir = entry_nosearchDir.getText();
        searchSession.nosearchSuffix = entry_nosearchSuffix.getText();
    }

    /**
     * Answers value when the trimmed text is empty, is not a number or is out of int range.
     */
    private int intValue(TextField field, int value) {
        try {
            return Integer.valueOf(field.getText().trim()).intValue();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
