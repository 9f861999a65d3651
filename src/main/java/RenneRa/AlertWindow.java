/*
 * Shows a modal message dialog, with a text label stacked over an OK button and laid out by a grid
 * bag. The constructor builds and displays it, so the caller waits until the OK button or the
 * window's close control calls exitWindow.
 */
package RenneRa;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;

class AlertWindow extends Dialog {
    public static String copyright = "(c) Copyright Sample Author, 1998";

    private Button button;

    public AlertWindow(String Prompt, Frame parent) {
        super(parent, "HtmlSearch Alert", true);

        setResizable(false);

        GridBagLayout gbLayout = new GridBagLayout();
        setLayout(gbLayout);
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.gridwidth = 1;
        // Padding of 20 pixels gives the label extra height; it is cut to 2 before the button is
        // added.
        gbConstraints.ipady = 20;

        Label label = new Label(Prompt);
        this.add(label);
        gbConstraints.gridy = 0;
        gbLayout.setConstraints(label, gbConstraints);

        button = new Button("OK");

        gbConstraints.ipady = 2;
        gbConstraints.gridy = 1;
        this.add(button);
        gbLayout.setConstraints(button, gbConstraints);

        this.pack();
        this.show();
        requestFocus();
    }

    void exitWindow() {
        hide();
        dispose();
    }

    public synchronized boolean action(Event e, Object arg) {
        if (e.target == button) {
            exitWindow();
            return true;
        }
        return super.action(e, arg);
    }

    /**
     * WINDOW_DESTROY, sent by the close control, dismisses the dialog just as OK does; other
     * events go to the superclass.
     */
    public boolean handleEvent(Event evt) {
        switch (evt.id) {
        case Event.WINDOW_DESTROY:
            exitWindow();
            return true;
        default:
            return super.handleEvent(evt);
        }
    }
}
