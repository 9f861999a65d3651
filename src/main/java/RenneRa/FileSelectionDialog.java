/*
 * Shows a prompt label, a "File..." button and a text field that holds a chosen file path, on top
 * of the shared panel base. Pressing the button opens a native load dialog whose starting
 * directory comes from makeDirectory applied to the initial URL, and a chosen file's full path is
 * written into the text field. The label, button and field are registered through addControl, so
 * the base class can disable them all while a search runs.
 */
package RenneRa;

import java.awt.Button;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.util.StringTokenizer;

public class FileSelectionDialog extends HtmlSearchPanel {
    public static String copyright = "(c) Copyright Sample Author, 1998";
    /**
     * initialURL is both the text field's starting text and the source of the file dialog's
     * starting directory.
     */
    private String initialURL, prompt;
    private int promptLen;
    private Button bt_file;
    protected TextField entry_filename;
    private Label l_promptMessage;

    public FileSelectionDialog(HtmlSearchPanel containerWindow, String prompt, int promptLen, String initialURL) {
        // The super constructor takes the main dialog and search session from the container panel,
        // so these are set before the location panel is built.
        super(containerWindow);
        this.initialURL = initialURL;
        this.promptLen = promptLen;
        this.prompt = prompt;

        GridBagLayout gbLayout = new GridBagLayout();
        setLayout(gbLayout);
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gbConstraints.fill = GridBagConstraints.BOTH;
        gbConstraints.weightx = 1.0;
        gbConstraints.weighty = 1.0;

        Panel pn_location = makeLocationPanel();
        gbLayout.setConstraints(pn_location, gbConstraints);
        add(pn_location);

        // Runs the reset hook after the controls exist; in the base class it does nothing.
        reset(true);
        return;
    }

    void setFilename(String filename) {
        entry_filename.setText(filename);
    }

    String getFilename() {
        return entry_filename.getText();
    }

    public boolean action(Event e, Object arg) {
        if (e.target == bt_file) {
            FileDialog f = null;
            try {
                // addNotify creates the native peer before setDirectory is called, and show()
                // blocks until the dialog is closed.
                f = new FileDialog(searchSession.theParentFrame, prompt, FileDialog.LOAD);
                f.addNotify();
                f.setDirectory(makeDirectory((new File(initialURL)).getPath()));
                f.show();

                String str = f.getFile();
                // getFile gives null or an empty name when the user cancels, and then the text
                // field is left unchanged.
                if (str != null && str.length() != 0)
                    entry_filename.setText(f.getDirectory() + str);
            } catch (Exception ex) {
                // Any failure while creating or showing the dialog, for example where file access
                // is not allowed, is reported in a modal alert, and the event still counts as
                // handled.
                new AlertBox("The File function is not available in this environment",
                             mainDlg.searchSession.theParentFrame);
            }
            // hide and dispose run whether or not the dialog succeeded, releasing its native
            // resources.
            if (f != null)
                f.hide();

            if (f != null)
                f.dispose();
            return true;
        }
        return super.action(e, arg);
    }

    /**
     * An empty paint means this panel draws no border, unlike the base class.
     */
    public void paint(Graphics g) {
    }

    // Turns a path or file URL into the directory part, using the platform separator
    static String makeDirectory(String DirName) {
        // Example on Windows with "file:/C|/docs/index.html": the '/' tokens are rejoined to give
        // "file:/C|/docs/index.html", the separators become '\\' and '|' becomes ':', the cut
        // point is the last '\\', and the "FILE:\" prefix (6 chars) is skipped, leaving "C:\docs".
        StringBuffer sb = new StringBuffer();
        String path = "";
        char separator;
        if (DirName != null) {
            separator = '/';
            StringTokenizer st = new StringTokenizer(DirName, separator + "");
            // Rebuilding from tokens collapses runs of '/' into one.
            while (st.hasMoreTokens())
                sb.append(separator).append(st.nextToken());

            path = sb.toString().substring(1);
            if (SearchSession.isWindowsSystem) {
                separator = '\\';
                path = path.replace('/', separator).replace('|', ':');
            }
            int LastIndex = path.lastIndexOf(separator);
            // With no separator, the whole path is kept as the directory.
            if (LastIndex == -1)
                LastIndex = path.length();

            int t = 0;
            if (path.toUpperCase().startsWith("FILE:" + separator))
                t = 6;

            path = path.substring(t, LastIndex);
        }
        return path;
    }

    protected Panel makeLocationPanel() {
        Panel pn_location = new Panel();
        GridBagLayout gbLayout = new GridBagLayout();
        pn_location.setLayout(gbLayout);

        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.anchor = GridBagConstraints.WEST;
        gbConstraints.gridy = 0;
        // RELATIVE gridx puts the label and the button side by side on row 0.
        gbConstraints.gridx = GridBagConstraints.RELATIVE;

        // Prompt label
        l_promptMessage = new Label(prompt);
        gbLayout.setConstraints(l_promptMessage, gbConstraints);
        addControl(l_promptMessage, true);
        pn_location.add(l_promptMessage);

        // File... button
        bt_file = new Button("File...");
        gbConstraints.anchor = GridBagConstraints.EAST;
        gbConstraints.fill = GridBagConstraints.NONE;
        addControl(bt_file, true);
        gbLayout.setConstraints(bt_file, gbConstraints);
        pn_location.add(bt_file);

        // Text Entry
        entry_filename = new TextField(initialURL, promptLen);
        gbConstraints.anchor = GridBagConstraints.CENTER;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gbConstraints.weightx = 1.0;
        // The text field moves to row 1 and spans the full width under the label and button.
        gbConstraints.gridy++;
        gbLayout.setConstraints(entry_filename, gbConstraints);
        addControl(entry_filename, true);
        pn_location.add(entry_filename);
        return pn_location;
    }
}
