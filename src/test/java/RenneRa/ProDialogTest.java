/*
 * Tests the Pro dialog by building MainDialogExtended over the session of a started Lite program
 * and putting it in the search frame in place of the Lite dialog. Building it opens a modal
 * "Unregistered copy" alert, so answerAlert is started before the constructor and checked after
 * it. The tests cover the panel buttons, Advanced settings reaching the session and the Details
 * lists, the links, source and add-to-found actions, and the word index with its exclusion file.
 * Each test needs startPro first, since every panel it reads belongs to the dialog that startPro
 * builds.
 */
package RenneRa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.TextArea;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The Pro dialog stays behind the licence check: the tests construct MainDialogExtended themselves. */
class ProDialogTest extends AwtTestSupport {

    /** Starts the program, which opens the Lite dialog, then puts the Pro dialog in its frame. */
    MainDialogExtended startPro(String... args) throws Exception {
        // start opens the Lite dialog; only its session is kept.
        SearchSession session = start(args).searchSession;
        // The watcher starts before the constructor, which blocks in the alert's modal loop until
        // OK is pressed.
        CompletableFuture<String> alert = answerAlert();
        MainDialogExtended pro = new MainDialogExtended(session);
        assertTrue(alert.get(20, TimeUnit.SECONDS).contains("Registration:Unregistered copy"));
        // The Lite dialog is removed from the frame before the Pro dialog is displayed in it.
        session.searchFrame.removeAll();
        session.displayDialog(pro);
        return pro;
    }

    MainDialogExtended searchedFruitSite(String lookFor) throws Exception {
        fruitSite("");
        MainDialogExtended pro = startPro("startUrl=" + dir.resolve("index.html"), "lookFor=" + lookFor);
        search(pro);
        return pro;
    }

    @Test
    void opensWithTheUnregisteredAlertAndItsNavigationButtons() throws Exception {
        MainDialogExtended pro = startPro();
        // Options shows first, with its own button disabled; Add To Found Pages is disabled
        // outside Details.
        assertTrue(pro.optionsPanel.isVisible() && !pro.bt_options.isEnabled() && !pro.bt_addFound.isEnabled());
        // Each button shows its panel and disables itself while that panel is shown.
        for (String panel : new String[] {"Advanced", "Details", "Index", "Options"}) {
            press(button(pro, panel));
            assertTrue(((java.awt.Component) pro.panelList.get(panel)).isVisible(), panel);
            assertFalse(button(pro, panel).isEnabled());
        }
        press(pro.bt_details);
        assertTrue(pro.bt_addFound.isEnabled());
        for (String label : new String[] {"List links", "View Source", "Add To Found Pages"})
            assertEquals(label, button(pro, label).getLabel());
    }

    @Test
    void advancedSettingsGoToTheSearchAndDetailsLogIt() throws Exception {
        fruitSite(" <a href=\"private/secret.html\">secret</a> <a href=\"big.html\">big</a>");
        page("private/secret.html", "<html><body>secret apple</body></html>");
        page("big.html", "<html><body>apple " + "x".repeat(40000) + "</body></html>");
        MainDialogExtended pro = startPro("startUrl=" + dir.resolve("index.html"), "lookFor=apple");
        AdvancedPanel advanced = (AdvancedPanel) pro.advancedPanel;
        // reset filled the fields from the session defaults: 200 Kb and no level limit.
        assertEquals("200", advanced.entry_maxSize.getText());
        assertEquals("-1", advanced.entry_dirLevels.getText());
        assertEquals(HtmlSearchEngine.default_nosearchSuffix, advanced.entry_nosearchSuffix.getText());
        // big.html holds over 40000 bytes, more than 16 Kb, so it is skipped for its size.
        advanced.entry_maxSize.setText("16");
        // An empty field raises NumberFormatException in intValue, so the session keeps -1.
        advanced.entry_dirLevels.setText("");
        advanced.entry_nogoDir.setText("private");
        // Comma and newline separators are both used, matching the lists' documented format.
        advanced.entry_nosearchSuffix.setText("pdf, txt\n");
        search(pro);
        assertEquals(16, pro.searchSession.maxSize);
        assertEquals("private", pro.searchSession.nogoDir);
        // a level left empty keeps its value
        assertEquals("-1", advanced.entry_dirLevels.getText());
        String[] found = items(pro.resultPanel);
        // Three pages: the index, apples.html and pears.html; the secret and big pages are
        // skipped.
        assertEquals(3, found.length, Arrays.toString(found));

        DetailsPanel details = (DetailsPanel) pro.detailsPanel;
        String[] searched = items(details.searchedList);
        assertTrue(has(searched, "index.html") && has(searched, "apples.html") && has(searched, "pears.html"));
        // The missing page lands in the error list with its exception.
        assertTrue(has(items(details.errorList), "missing.html - java.io.FileNotFoundException"));
        String[] skipped = items(details.skippedList);
        assertTrue(has(skipped, "private/secret.html - Directory to skip"), Arrays.toString(skipped));
        assertTrue(has(skipped, "doc.pdf - Suffix to skip") && has(skipped, "notes.txt - Suffix to skip"));
        assertTrue(has(skipped, "big.html - File size larger than the limit (16 Kb)"));
        // the lists empty when the next search starts
        search(pro);
        // The same count after a second search shows the lists were emptied, not added to.
        assertEquals(searched.length, items(details.searchedList).length);
    }

    @Test
    void listLinksViewSourceAndAddToFoundPagesActOnTheSelectedPage() throws Exception {
        // Only apples.html holds "doctor", so it is the one page found.
        MainDialogExtended pro = searchedFruitSite("doctor");
        ReferrersPanel referrers = (ReferrersPanel) pro.referrersPanel;
        // With nothing selected, List links leaves the Options panel showing and lists nothing.
        press(pro.bt_parents);
        assertTrue(pro.optionsPanel.isVisible() && items(referrers.linksList).length == 0);

        select(list(pro.resultPanel), 0);
        press(pro.bt_parents);
        assertTrue(referrers.isVisible());
        assertEquals(0, items(referrers.linksList).length);
        // The index is the one referrer of apples.html, linking it with an A HREF.
        assertEquals("1: file:" + dir.resolve("index.html") + "  link=A HREF", items(referrers.referrersList)[0]);
        // the referrer's links, then the links of one of them in turn
        select(list(referrers.referrersList), 0);
        press(pro.bt_parents);
        String[] links = items(referrers.linksList);
        // The index has five links: apples, pears, missing, doc and notes.
        assertEquals(5, links.length, Arrays.toString(links));
        int pears = row(links, "pears.html");
        assertTrue(links[pears].endsWith("pears.html  link=A HREF"));
        select(list(referrers.linksList), pears);
        // View Source acts on the link selected in the links list.
        press(pro.bt_pageSource);
        String source = ((TextArea) find(pro.pageSourcePanel, c -> c instanceof TextArea)).getText();
        assertTrue(source.startsWith("URL = file:" + dir.resolve("pears.html")));
        assertTrue(source.contains("<title>Green fruit</title>"));

        press(pro.bt_details);
        DetailsPanel details = (DetailsPanel) pro.detailsPanel;
        select(list(details.searchedList), row(items(details.searchedList), "pears.html"));
        // A searched page added by hand is listed after the found one, marked as not originally
        // found.
        press(pro.bt_addFound);
        assertEquals("2: Green fruit -->URL: file:" + dir.resolve("pears.html") + "  ==>(Page not originally found)",
                items(pro.resultPanel)[1]);
    }

    @Test
    void indexListsTheWordsOfThePagesVisitedLessTheExcludedOnes() throws Exception {
        // "A" is stored as "a" by readExclusions, so both "the" and "a" are left out.
        page("excluded.txt", "the\nA\n");
        fruitSite(" <a href=\"plain.html\">plain</a>");
        // The page holds no HTML, yet its word is still indexed.
        page("plain.html", "plum");
        MainDialogExtended pro = startPro("startUrl=" + dir.resolve("index.html"), "lookFor=apple");
        // A file URI is absolute, so the document base plays no part in finding it.
        pro.searchSession.indexExclusionFile = dir.resolve("excluded.txt").toUri().toString();
        search(pro);
        IndexPanel index = (IndexPanel) pro.indexPanel;
        String[] words = index.wordList.getItems();
        String[] sorted = words.clone();
        Arrays.sort(sorted);
        assertTrue(Arrays.equals(sorted, words) && has(words, "doctor") && has(words, "welcome") && has(words, "plum"), Arrays.toString(words));
        assertFalse(Arrays.asList(words).contains("the") || Arrays.asList(words).contains("a"));
        // "apple" as a word is on apples.html and pears.html; the index only has "apples".
        select(index.wordList, Arrays.asList(words).indexOf("apple"));
        String[] pages = items(index.pagesList);
        assertEquals(2, pages.length);
        assertTrue(has(pages, "apples.html -->title: Red fruit") && has(pages, "pears.html -->title: Green fruit"));

        // The relative path cannot be read, so nothing is excluded and the status says so.
        pro.searchSession.indexExclusionFile = "nowhere/excluded.txt";
        search(pro);
        assertTrue(Arrays.asList(index.wordList.getItems()).contains("the"));
        assertTrue(pro.label_status.getText().startsWith("Cannot read the index exclusion file nowhere/excluded.txt"));

        // Start search pressed again as soon as it shows, while the last search still reads the exclusion file
        String base = serve();
        // Each answer, the exclusion file's included, now waits 300 ms.
        delayMillis = 300;
        pro.searchSession.indexExclusionFile = base + "excluded.txt";
        press(pro.bt_go);
        // Waits for the label only, not for the results title that search also waits for, so the
        // next search starts sooner.
        waitFor(() -> !pro.doingSearch && pro.bt_go.getLabel().equals("Start search"));
        pro.optionsPanel.startUrlDialog.startPanel.setFilename(base + "index.html");
        search(pro);
        // The search from the served index completes and finds the served apples.html.
        assertTrue(has(items(pro.resultPanel), base + "apples.html"));
    }
}
