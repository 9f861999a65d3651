package RenneRa;

import java.awt.Frame;

public class AlertBox {
    public static String copyright = "(c) Copyright Sample Author, 1998";

    // Pops up a MODAL window with "Message" - parent is probably a frame
    public AlertBox(String Message, Frame parent) {
        if (Message != null)
            new AlertWindow(Message, parent);
        return;
    }
}
