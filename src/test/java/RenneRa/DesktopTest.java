/*
 * Tests the desktop program end to end: each test calls start with "name=value" arguments as main
 * receives them, then presses buttons and reads the dialog's lists, checkboxes and status label.
 * The sites come from fruitSite, read as local files or through the local HTTP server. Display
 * requests are observed through a shell script passed as displayApp that appends each URL it
 * receives to shown.txt, which shown polls. exitAndCtrlF4EndTheProgram runs this class's own main
 * in a separate JVM, since the program ending there would otherwise end the test run.
 */
package RenneRa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The desktop program, started through HtmlSearch.main as a user starts it. */
class DesktopTest extends AwtTestSupport {

    /** A program for displayApp that writes the URL it is given. */
    Path displayApp() throws Exception {
        // The script appends its first argument to shown.txt; it needs /bin/sh and the executable
        // bit set below.
        Path app = page("show.sh", "#!/bin/sh\necho \"$1\" >> " + dir.resolve("shown.txt") + "\n");
        app.toFile().setExecutable(true);
        return app;
    }

    java.util.List<String> shown(int count) throws Exception {
        Path out = dir.resolve("shown.txt");
        // Polls until the file holds at least count lines; a read that fails while the script
        // writes counts as not ready yet.
        waitFor(() -> {
            try {
                return Files.exists(out) && Files.readAllLines(out).size() >= count;
            } catch (Exception e) {
                return false;
            }
        });
        return Files.readAllLines(out);
    }

    @Test
    void startFillsTheDialogFromTheParameters() {
        // maxSize=5 is passed on purpose, to check below that the Lite dialog leaves it unused.
        MainDialog d = start("lookFor=red apple", "startUrl=http://127.0.0.1:1/start.html", "wordOnly=true",
                "caseSensitive=true", "onlyHtml=false", "otherHost=true", "forceLite=true", "maxSize=5");
        // The exact class, not a subclass such as MainDialogExtended, so this is the Lite dialog.
        assertEquals(MainDialog.class, d.getClass());
        assertEquals("red apple", d.optionsPanel.entry_lookFor.getText());
        assertTrue(d.optionsPanel.cb_wordOnly.getState() && d.optionsPanel.cb_caseSensitive.getState());
        StartUrlDialog from = d.optionsPanel.startUrlDialog;
        assertEquals("http://127.0.0.1:1/start.html", from.startPanel.getFilename());
        assertFalse(from.cb_onlyHtml.getState());
        assertTrue(from.cb_otherHost.getState());
        assertEquals("Start search", d.bt_go.getLabel());
        for (String label : new String[] {"Info", "Exit", "File...", "Display it"})
            assertEquals(label, button(d, label).getLabel());
        assertTrue(d.optionsPanel.cb_domain_newSearch.getState());
        assertEquals("ready...", d.label_status.getText());
        // The title label starts with "Pages found:", unlike the "Pages Found:" title that search
        // waits for.
        assertTrue(d.resultPanel.label_title.getText().startsWith("Pages found:"));
        // the Lite version ignores the Pro parameters
        assertEquals(HtmlSearchEngine.default_maxSize, d.searchSession.maxSize);
    }

    @Test
    void searchFromAPlainPathListsThePagesFound() throws Exception {
        fruitSite("");
        // A plain path with no scheme; the results show it as a file: URL.
        MainDialog d = start("startUrl=" + dir.resolve("index.html"), "lookFor=apple");
        search(d);
        String[] found = items(d.resultPanel);
        assertEquals(3, found.length, Arrays.toString(found));
        // A result line reads title, " -->URL: ", the URL, then "  ==>" and text around the match,
        // as the next check shows.
        assertTrue(has(found, "Red fruit -->URL: file:" + dir.resolve("apples.html") + "  ==>"));
        assertTrue(has(found, "a red apple keeps"));
        assertTrue(has(found, "Fruit index -->URL: file:" + dir.resolve("index.html")));
        assertFalse(has(found, "missing") || has(found, "doc.pdf") || has(found, "notes.txt"));
        // The status reports the elapsed seconds when a search ends normally.
        assertTrue(d.label_status.getText().matches("search completed in [0-9.]+ seconds\\."), d.label_status.getText());
        assertEquals("Start search", d.bt_go.getLabel());
        // a start URL of another scheme is read as that URL, not as a local file
        d = start("startUrl=https://127.0.0.1:1/index.html", "lookFor=apple");
        search(d);
        // The https URL is recorded in the session's URL list even though nothing answers on that
        // port.
        assertTrue(d.searchSession.urlList.containsKey(new URL("https://127.0.0.1:1/index.html")));
    }

    @Test
    void withoutStartUrlTheSearchReadsTheCurrentFolder() throws Exception {
        // With no startUrl, the start field holds the working folder as a file URI; lookFor names
        // a file expected to be listed there.
        MainDialog d = start("lookFor=pom.xml");
        String here = new File(System.getProperty("user.dir")).toURI().toString();
        String from = d.optionsPanel.startUrlDialog.startPanel.getFilename();
        assertEquals(here, from);
        // A file URI names no host.
        assertEquals("", new URL(from).getHost());
        search(d);
        assertTrue(d.label_status.getText().startsWith("search completed"), d.label_status.getText());
        // The folder's own listing, which has no title, is the first page found.
        assertTrue(items(d.resultPanel)[0].startsWith("1: NO TITLE -->URL: " + here + ".  ==> "), items(d.resultPanel)[0]);
    }

    @Test
    void otherHostsAreSearchedOnlyWhenAllowed() throws Exception {
        String base = serve();
        // The far link uses "localhost" for the same server, so it counts as another host.
        fruitSite(" <a href=\"" + base.replace("127.0.0.1", "localhost") + "far.html\">far</a>");
        page("far.html", "<html><body>an apple far away</body></html>");
        MainDialog d = start("startUrl=" + base + "index.html", "lookFor=apple");
        search(d);
        assertTrue(has(items(d.resultPanel), base + "apples.html"));
        // Without otherHost the far page is not searched; with otherHost=true below it is.
        assertFalse(has(items(d.resultPanel), "far.html"));
        d = start("startUrl=" + base + "index.html", "lookFor=apple", "otherHost=true");
        search(d);
        assertTrue(has(items(d.resultPanel), "http://localhost:" + server.getAddress().getPort() + "/far.html"));
    }

    @Test
    void stopSearchStopsARunningSearch() throws Exception {
        String base = serve();
        // Each request waits 300 ms, so a Stop press lands in the middle of the ten-page chain.
        delayMillis = 300;
        // p0 links p1 and so on up to p9, whose link to p10 finds no file.
        for (int i = 0; i < 10; i++)
            page("p" + i + ".html", "<html><body>apple <a href=\"p" + (i + 1) + ".html\">next</a></body></html>");
        MainDialog d = start("startUrl=" + base + "p0.html", "lookFor=apple");
        press(d.bt_go);
        // While a search runs the same button reads " Stop search ", with spaces around it.
        assertEquals(" Stop search ", d.bt_go.getLabel());
        waitFor(() -> items(d.resultPanel).length > 0);
        press(d.bt_go);
        assertEquals("search stopped", d.label_status.getText());
        assertEquals("Start search", d.bt_go.getLabel());
        int found = items(d.resultPanel).length;
        // A second later the count is unchanged, so nothing was added after the stop.
        Thread.sleep(1000);
        assertEquals(found, items(d.resultPanel).length);
    }

    @Test
    void foundLastAndPreviousSearchListThosePagesAndNarrowTheNextSearch() throws Exception {
        fruitSite("");
        // A search for "pear", then one for "apple", give the dialog a last and a previous search
        // to return to.
        MainDialog d = start("startUrl=" + dir.resolve("index.html"), "lookFor=pear");
        OptionsPanel options = d.optionsPanel;
        search(d);
        options.entry_lookFor.setText("apple");
        search(d);
        // setState fires no event, so the select helper dispatches the ItemEvent a click would.
        options.cb_domain_previous.setState(true);
        select(options.cb_domain_previous);
        assertEquals("pear", options.entry_lookFor.getText());
        // Choosing the previous search restores its word and its two pages.
        assertEquals(2, items(d.resultPanel).length);
        options.cb_domain_found.setState(true);
        select(options.cb_domain_found);
        assertEquals("apple", options.entry_lookFor.getText());
        // Choosing the last search restores "apple" and its three pages.
        assertEquals(3, items(d.resultPanel).length);
        // search for "apple" in the pages that held "pear" only
        options.cb_domain_previous.setState(true);
        options.entry_lookFor.setText("apple");
        // The pear pages are the index and pears.html; both also hold "apple", so two are found
        // and apples.html is not.
        search(d);
        String[] found = items(d.resultPanel);
        assertEquals(2, found.length, Arrays.toString(found));
        assertFalse(has(found, "Red fruit"));
    }

    static void select(Checkbox box) {
        // The checkbox label is given as the event's item, as a click would give it.
        box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), ItemEvent.SELECTED));
    }

    @Test
    void displayItRunsDisplayAppWithTheSelectedPageOrItsContainer() throws Exception {
        fruitSite(" <a href=\"frames.html\">frames</a>");
        page("frames.html", "<html><frameset><frame src=\"inner.html\"></frameset></html>");
        page("inner.html", "<html><body>inner apple</body></html>");
        // The start URL here carries the file: scheme itself.
        MainDialog d = start("startUrl=file:" + dir.resolve("index.html"), "lookFor=apple", "displayApp=" + displayApp());
        search(d);
        String[] found = items(d.resultPanel);
        select(list(d.resultPanel), row(found, "Red fruit"));
        press(button(d, "Display it"));
        // The script received the URL of the selected page.
        assertEquals("file:" + dir.resolve("apples.html"), shown(1).get(0));
        // the same line selected twice displays it too, in its frameset
        select(list(d.resultPanel), row(found, "URL: file:" + dir.resolve("inner.html")));
        // Selecting the same line a second time displays frames.html, the page whose frame holds
        // inner.html.
        select(list(d.resultPanel), row(found, "URL: file:" + dir.resolve("inner.html")));
        assertEquals("file:" + dir.resolve("frames.html"), shown(2).get(1));

        // Started without displayApp, so Display it raises an alert instead.
        d = start("startUrl=" + dir.resolve("index.html"), "lookFor=apple");
        search(d);
        select(list(d.resultPanel), 0);
        // The alert is answered from another thread, started first, because press blocks in the
        // alert's modal loop.
        CompletableFuture<String> alert = answerAlert();
        press(button(d, "Display it"));
        // The alert text refers to the missing displayApp parameter.
        assertTrue(alert.get(20, TimeUnit.SECONDS).contains("'displayApp' parameter"));
    }

    @Test
    void infoShowsTheParametersAndShowHelpOpensTheHelpPage() throws Exception {
        Path app = displayApp();
        MainDialog d = start("lookFor=apple", "displayApp=" + app);
        press(d.bt_info);
        Window info = showing("HtmlSearch Info");
        String text = ((TextArea) find(info, c -> c instanceof TextArea)).getText();
        // Info lists each parameter as name=[value].
        assertTrue(text.contains("lookFor=[apple]") && text.contains("displayApp=[" + app + "]"));
        assertTrue(text.contains("Version:\t\tHtmlSearch Lite") && text.contains("java.version = ["));
        press(button(info, "Show Help"));
        // The help page is looked up relative to the working folder and must exist there.
        File help = new File("RenneRa/help.html").getAbsoluteFile();
        assertTrue(help.isFile());
        assertEquals(help.toURI().toString(), shown(1).get(0));
        // Show Help also closes the Info window.
        assertNull(showing("HtmlSearch Info"));
    }

    @Test
    void fileButtonPicksTheStartFile() throws Exception {
        fruitSite("");
        MainDialog d = start("lookFor=apple");
        // Pressed on another thread, because showing the FileDialog blocks until it is hidden.
        CompletableFuture<Void> picking = CompletableFuture.runAsync(() -> press(button(d, "File...")));
        waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof FileDialog && w.isShowing()));
        FileDialog files = (FileDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof FileDialog && w.isShowing()).findFirst().get();
        // The folder ends with "/", so the start field becomes that folder followed by
        // "index.html".
        files.setDirectory(dir + "/");
        files.setFile("index.html");
        // Hiding the dialog ends its show call with the chosen file, which lets picking finish.
        files.setVisible(false);
        picking.get(20, TimeUnit.SECONDS);
        assertEquals(dir + "/index.html", d.optionsPanel.startUrlDialog.startPanel.getFilename());
        search(d);
        assertEquals(3, items(d.resultPanel).length);
    }

    @Test
    void exitAndCtrlF4EndTheProgram() throws Exception {
        for (String way : new String[] {"Exit", "Ctrl-F4"}) {
            // The child JVM uses the same class path and runs the main below with the way to exit
            // as its argument; inheritIO passes its output through.
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), DesktopTest.class.getName(), way).inheritIO().start();
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            // Exit value 0 comes from the program ending itself; 3 would mean main went on past
            // the press.
            assertEquals(0, p.exitValue(), way);
        }
    }

    /** Run by exitAndCtrlF4EndTheProgram in a program of its own: it ends with 3 if the program goes on. */
    public static void main(String[] args) {
        // No arguments, so the program reads the working folder.
        MainDialog d = start();
        if (args[0].equals("Exit"))
            press(d.bt_exit);
        else
            d.bt_go.postEvent(new Event(d.bt_go, 0, Event.KEY_ACTION, 0, 0, Event.F4, Event.CTRL_MASK));
        // Reached only if neither Exit nor Ctrl-F4 ended the program.
        System.exit(3);
    }
}
