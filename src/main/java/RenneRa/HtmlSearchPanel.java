/*
 * Every panel in the dialog builds on this base. It takes the main dialog and its search session
 * either directly or from a containing panel, which also links panels into a parent chain used by
 * exitChildWindow. startSearch disables the registered controls, calls the notify and reset hooks
 * that subclasses override, and stopSearch enables them again.
 */
package RenneRa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

// Base panel: shares the search session and main dialog, and keeps the controls
// that are disabled while a search runs
public class HtmlSearchPanel extends Panel {
    public static String copyright = "(c) Copyright Sample Author, 1998";
    /**
     * Copied from the main dialog at construction, so later changes to mainDlg.searchSession are
     * not seen here.
     */
    protected SearchSession searchSession;
    protected MainDialog mainDlg;
    /**
     * Null for panels built straight from a MainDialog, which ends the exitChildWindow chain.
     */
    protected HtmlSearchPanel parentWindow;
    private Vector controlList;

    public HtmlSearchPanel(HtmlSearchPanel containerWindow) {
        // containerWindow must already have its mainDlg set, since the search session is read from
        // it.
        this(containerWindow.mainDlg);
        parentWindow = containerWindow;
    }

    public HtmlSearchPanel(MainDialog mainDialog) {
        mainDlg = mainDialog;
        searchSession = mainDlg.searchSession;
        controlList = new Vector();
        setLayout(new GridBagLayout());
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.fill = GridBagConstraints.BOTH;
        gbConstraints.weighty = 1.0;
        gbConstraints.weightx = 1.0;
        return;
    }

    SearchSession getSearchSession() {
        return searchSession;
    }

    /**
     * Only registered controls change; the panel and any controls added with enabled=false keep
     * their state.
     */
    public void enable(boolean value) {
        for (Enumeration list = controlList.elements(); list.hasMoreElements();)
            ((Component)list.nextElement()).enable(value);
    }

    protected void addControl(Component e, boolean enabled) {
        if (enabled)
            controlList.addElement(e);
        else
            e.disable();
    }

    protected void exitChildWindow(Object key) {
        // Each panel passes the key to its parent until it reaches one with no parent, where the
        // default does nothing.
        if (parentWindow != null)
            parentWindow.exitChildWindow(key);
    }

    protected Panel makePrompt(String str, Component component) {
        Panel p = new Panel();
        // Set the layout
        p.setLayout(new BorderLayout(
            0, // hGap,
            0)); // vGap))
        Label label = new Label(str);
        p.add("North", label);
        p.add("Center", component);
        return p;
    }

    protected Panel makePrompt(String str, Component component, boolean top) {
        Panel p = new Panel();
        // Set the layout
        p.setLayout(new BorderLayout(
            0, // hGap,
            0)); // vGap))
        Label label = new Label(str);
        p.add("North", label);
        if (top) {
            p.add("North", label);
            p.add("Center", component);
        } else {
            p.add("West", label);
            p.add("Center", component);
        }
        return p;
    }

    void reset(boolean resetStatus) {}

    void notifySearchSession() {}

    public void startSearch() {
        // Controls are disabled before the session is notified, so user input cannot change
        // settings while the notify and reset hooks run.
        enable(false);
        notifySearchSession();
        reset(true);
    }

    public void stopSearch() {
        enable(true);
    }

    boolean allowsAddToFoundPages() {
        return false;
    }

    public Insets insets() {
        // The one-pixel inset keeps child components clear of the border drawn in paint.
        return new Insets(1, 1, 1, 1);
    }

    public void paint(Graphics g) {
        Dimension dim = size();
        g.setColor(Color.darkGray);
        // drawRect covers width+1 by height+1 pixels, so subtracting one keeps the border inside
        // the panel.
        g.drawRect(0, 0, dim.width - 1, dim.height - 1);
    }
}
