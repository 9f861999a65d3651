/*
 * Runs HtmlSearch as an applet inside a Frame, with one dynamic proxy serving as both its
 * AppletStub and its AppletContext. Parameters come from the params map and every showDocument
 * call is recorded in shown as "url target", so the tests can check what the applet asked the
 * browser to display. The params entries must be filled before startApplet, which calls init and
 * start. One test drives the dialog embedded in the applet; the other uses the standAloneFrame
 * mode, where nothing appears until the page script calls initsearch.
 */
package RenneRa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** HtmlSearch as an applet, with the test playing the host: its AppletStub and AppletContext. */
class AppletTest extends AwtTestSupport {
    /**
     * getParameter answers null for a missing key, as a host would for an absent parameter.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * Each entry is the URL followed by a space and the target, or the URL alone for the
     * one-argument form.
     */
    Vector<String> shown = new Vector<>();

    HtmlSearch startApplet(String base) throws Exception {
        // The flag is static and so is shared by every test in the JVM; it is set here before the
        // applet is built.
        HtmlSearch.notAnApplet = false;
        // The Info text reports this value, as the check "Java applet in Test host" shows.
        System.setProperty("browser", "Test host");
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletStub.class, AppletContext.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getParameter": return params.get(args[0]);
                        // Document base and code base are the same served root, so "index.html"
                        // and "RenneRa/help.html" both resolve under it.
                        case "getDocumentBase": case "getCodeBase": return new URL(base);
                        // The stub returns the proxy itself as its context, so stub and context
                        // are one object.
                        case "getAppletContext": return proxy;
                        case "showDocument":
                            shown.add(args[0] + (args.length > 1 ? " " + args[1] : ""));
                            return null;
                        case "isActive": return true;
                        default: return null;
                    }
                });
        HtmlSearch applet = new HtmlSearch();
        applet.setStub((AppletStub) host);
        // A showing Frame gives the applet a parent, and its size leaves the layout room for the
        // dialog.
        Frame browser = new Frame("browser");
        browser.add(applet);
        browser.setSize(750, 600);
        browser.setVisible(true);
        // init then start, the order a browser calls them in; validate then lays out what they
        // added.
        applet.init();
        applet.start();
        browser.validate();
        return applet;
    }

    @Test
    void theDialogSitsInTheAppletAndDisplaysThroughTheHost() throws Exception {
        String base = serve();
        fruitSite("");
        params.put("startUrl", "index.html");
        params.put("lookFor", "apple");
        params.put("targetWindow", "results");
        HtmlSearch applet = startApplet(base);
        MainDialog d = (MainDialog) applet.getComponent(0);
        assertEquals("apple", d.optionsPanel.entry_lookFor.getText());
        assertNull(button(d, "Exit"));
        search(d);
        String[] found = items(d.resultPanel);
        // Three pages: the index (its link text "apples"), apples.html and pears.html; the
        // missing, PDF and text links are not listed.
        assertEquals(3, found.length);
        select(list(d.resultPanel), row(found, "Red fruit"));
        press(button(d, "Display it"));
        // The targetWindow parameter becomes the target passed to showDocument.
        assertEquals(base + "apples.html results", shown.get(0));

        press(d.bt_info);
        Window info = showing("HtmlSearch Info");
        assertTrue(((TextArea) find(info, c -> c instanceof TextArea)).getText().contains("Used as: Java applet in Test host"));
        press(button(info, "Show Help"));
        assertEquals(base + "RenneRa/help.html htmlsearch_help", shown.get(1));
        // a start that names no page ends the search at once
        d.optionsPanel.startUrlDialog.startPanel.setFilename("#top");
        // The search is started again from the start field that now holds "#top".
        search(d);
        assertEquals("Cannot search from url: '#top'", d.label_status.getText());
    }

    @Test
    void aStandAloneFrameOpensWhenThePageScriptCallsInitsearch() throws Exception {
        String base = serve();
        fruitSite("");
        params.put("standAloneFrame", "true");
        HtmlSearch applet = startApplet(base);
        // In stand-alone mode the applet adds nothing to itself and opens no frame at start.
        assertEquals(0, applet.getComponentCount());
        assertNull(showing("HtmlSearch"));
        applet.addparameter("startUrl", base + "index.html");
        applet.addparameter("lookFor", "pear");
        // Parameters are added and the search opened as a page script would do it.
        applet.initsearch();
        MainDialog d = (MainDialog) ((Frame) showing("HtmlSearch")).getComponent(0);
        assertEquals("pear", d.optionsPanel.entry_lookFor.getText());
        search(d);
        // Two pages hold "pear": pears.html and the index, whose link text reads "pears";
        // apples.html does not.
        assertEquals(2, items(d.resultPanel).length);
    }
}
