/*
 * Shared base for the GUI tests: it writes small sites into a JUnit temporary folder, can serve
 * that folder over a local HTTP server, and starts the program through HtmlSearch.main and returns
 * its dialog. Components are driven by dispatching the events a click or selection would cause,
 * and search and waitFor poll with a 20 second limit instead of sleeping for fixed times.
 * answerAlert deals with modal alerts from a second thread. After each test, closeWindows disposes
 * every window and stops the server, so no test sees the windows or port of another.
 */
package RenneRa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** What the tests share: small sites, the program started as main() starts it, and the buttons a person presses. */
abstract class AwtTestSupport {
    /**
     * JUnit supplies a fresh folder for each test; page and serve both resolve names in it.
     */
    @TempDir
    Path dir;
    HttpServer server;
    /**
     * Milliseconds each request sleeps before it is answered; it stays 0 unless a test slows the
     * crawl.
     */
    int delayMillis;

    @AfterEach
    void closeWindows() {
        // Disposing every window keeps the title lookups in start and showing from finding windows
        // left by an earlier test.
        for (Window w : Window.getWindows())
            w.dispose();
        if (server != null)
            server.stop(0);
    }

    Path page(String name, String body) throws Exception {
        Path p = dir.resolve(name);
        // Parent folders are created so names such as "private/secret.html" can be written.
        Files.createDirectories(p.getParent());
        Files.writeString(p, body);
        return p;
    }

    /** A small site whose pages hold "apple" but for the missing, non HTML and skipped ones. */
    void fruitSite(String moreLinks) throws Exception {
        // The index links five targets: two HTML pages that exist, one that is never written, and
        // two non-HTML files; moreLinks lands just before the closing body tag.
        page("index.html", "<html><head><title>Fruit index</title></head><body>Welcome to the fruit site: "
                + "<a href=\"apples.html\">apples</a> <a href=\"pears.html\">pears</a> <a href=\"missing.html\">gone</a> "
                + "<a href=\"doc.pdf\">doc</a> <a href=\"notes.txt\">notes</a>" + moreLinks + "</body></html>");
        page("apples.html", "<html><head><title>Red fruit</title></head><body>Every day a red apple keeps the doctor away</body></html>");
        page("pears.html", "<html><head><title>Green fruit</title></head><body>A pear is not an apple</body></html>");
        // These hold "apple" too, so a result list without them shows that they were skipped.
        page("doc.pdf", "apple");
        page("notes.txt", "apple");
    }

    static boolean has(String[] lines, String text) {
        return Arrays.stream(lines).anyMatch(line -> line.contains(text));
    }

    /**
     * The index of the first line containing the text, or -1 when none does.
     */
    static int row(String[] lines, String text) {
        for (int i = 0; i < lines.length; i++)
            if (lines[i].contains(text))
                return i;
        return -1;
    }

    /** Serves dir on 127.0.0.1; a missing file or a folder answers 404. */
    String serve() throws Exception {
        // Port 0 lets the system choose a free port, which the returned base URL reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading "/" is stripped so the path resolves inside dir; a bare "/" resolves to
            // dir itself, which is not a regular file.
            Path p = dir.resolve(exchange.getRequestURI().getPath().substring(1));
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
            }
            // An empty file also answers 404, because the body length alone decides the status.
            byte[] body = Files.isRegularFile(p) ? Files.readAllBytes(p) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // A length of -1 tells the server that no body follows.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the desktop program and answers its dialog. */
    static MainDialog start(String... args) {
        // Earlier program frames are disposed first so the search below finds only the new one.
        for (Frame f : Frame.getFrames())
            if ("HtmlSearch".equals(f.getTitle()))
                f.dispose();
        HtmlSearch.main(args);
        Frame frame = null;
        for (Frame f : Frame.getFrames())
            if ("HtmlSearch".equals(f.getTitle()) && f.isShowing())
                frame = f;
        // The dialog is the first component of the frame main opens.
        return (MainDialog) frame.getComponent(0);
    }

    static void press(Button b) {
        // dispatchEvent runs the listeners at once on the calling thread.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    static void select(List list, int index) {
        // List.select alone fires no item event, so the event a user's click would bring is
        // dispatched by hand.
        list.select(index);
        list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, index, ItemEvent.SELECTED));
    }

    /** Presses Start search and waits until the search and the panels' work at its end are done. */
    static void search(MainDialog d) {
        press(d.bt_go);
        // The search is over only when doingSearch is false and the results title has changed
        // back, which marks the end of the panels' work.
        waitFor(() -> !d.doingSearch && d.resultPanel.title.equals("Pages Found:"));
    }

    static void waitFor(BooleanSupplier done) {
        // Past the deadline the assertion fails the test with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Button button(Container c, String label) {
        return (Button) find(c, x -> x instanceof Button && label.equals(((Button) x).getLabel()));
    }

    static List list(Container c) {
        return (List) find(c, x -> x instanceof List);
    }

    static String[] items(Container c) {
        return list(c).getItems();
    }

    static Component find(Container c, java.util.function.Predicate<Component> test) {
        for (Component x : c.getComponents()) {
            // Depth-first: a component that passes is returned before any of its children are
            // searched.
            Component found = test.test(x) ? x : x instanceof Container ? find((Container) x, test) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    static Window showing(String title) {
        for (Window w : Window.getWindows())
            if (w.isShowing() && (w instanceof Frame && title.equals(((Frame) w).getTitle())
                    || w instanceof Dialog && title.equals(((Dialog) w).getTitle())))
                return w;
        return null;
    }

    /**
     * Waits in the background for the modal "HtmlSearch Alert", presses its OK and answers its text. OK is pressed
     * once this thread, which opens the alert, waits in its modal loop: pressed sooner, the loop would never end.
     */
    static CompletableFuture<String> answerAlert() {
        // Captured here, because inside supplyAsync the current thread is a pool thread.
        Thread opener = Thread.currentThread();
        return CompletableFuture.supplyAsync(() -> {
            // All three must hold: the alert is showing, the opener is waiting, and its stack is
            // inside the JDK class that runs the modal secondary loop.
            waitFor(() -> showing("HtmlSearch Alert") != null && opener.getState() == Thread.State.WAITING
                    && Arrays.stream(opener.getStackTrace()).anyMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport")));
            Window alert = showing("HtmlSearch Alert");
            // The alert's message is read from its first Label.
            String text = ((Label) find(alert, x -> x instanceof Label)).getText();
            press(button(alert, "OK"));
            return text;
        });
    }
}
