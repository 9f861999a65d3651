/*
 * Checks the search rules end to end: each test builds a small site of pages, starts a dialog with
 * name=value parameters, runs the search and compares the result lines, or calls the expression
 * parser and the URL maker directly. rulesSite must run before found, because found builds the
 * start URL from the base it sets. Results are reduced to sorted file names, so the order in which
 * pages are visited does not matter.
 */
package RenneRa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

/** The rules a search rests on: the search expression, the pages followed and the URLs cleaned. */
class SearchRulesTest extends AwtTestSupport {

    /**
     * Prefix of every page URL on the served site, set by rulesSite; found appends a file name to
     * it and strips it back off each result line.
     */
    String base;

    /**
     * Each page holds one case: a, b and c differ in the case and word boundaries of apple, m1 and
     * m2 put banana in the meta head or the body, kinds and frameset reach the k pages by
     * different tags, and docs and more are folder links that name no page.
     */
    void rulesSite() throws Exception {
        base = serve();
        page("index.html", "<html><head><title>Rules</title></head><body>fruits <a href=\"a.html\">a</a> <a href=\"b.html\">b</a>"
                + " <a href=\"c.html\">c</a> <a href=\"m1.html\">m1</a> <a href=\"m2.html\">m2</a> <a href=\"kinds.html\">k</a>"
                + " <a href=\"frameset.html\">f</a> <a href=\"docs\">docs</a> <a href=\"more/\">more</a></body></html>");
        page("a.html", "<html><head><title>A</title></head><body>Apple pie</body></html>");
        page("b.html", "<html><head><title>B</title></head><body>pineapple juice</body></html>");
        page("c.html", "<html><head><title>C</title></head><body>an apple and a pear</body></html>");
        page("m1.html", "<html><head><meta charset=\"utf-8\"><meta name=\"keywords\" content=\"banana split\"></head><body>nothing here</body></html>");
        page("m2.html", "<html><head><meta http-equiv=\"content-type\" content=\"text/html\"><meta name=\"description\" content=\"about fruit\">"
                + "</head><body>banana</body></html>");
        // An anchor with a bare href comes before the real links, and the kiwi test still expects
        // all five k pages, so it must not stop the links after it.
        page("kinds.html", "<html><body><a class=\"top\" href>top</a> <a href=\"k1.html\">1</a> <map><area href=\"k2.html\"></map>"
                + " <embed src=\"k3.html\"> <img src=\"k4.html\"></body></html>");
        page("frameset.html", "<html><frameset><frame src=\"k5.html\"></frameset></html>");
        for (int i = 1; i <= 5; i++)
            page("k" + i + ".html", "<html><body>kiwi " + i + "</body></html>");
        // docs holds only index.htm and more holds only index.html, so each folder link must reach
        // its page by a different fallback name.
        page("docs/index.htm", "<html><body>melon docs</body></html>");
        page("more/index.html", "<html><body>melon more</body></html>");
    }

    /** The pages found, by file name, searching from the site's index with these parameters. */
    TreeSet<String> found(String... args) {
        // The array is one longer, so the start URL always comes last, after the caller's
        // parameters.
        String[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = "startUrl=" + base + "index.html";
        MainDialog d = start(all);
        search(d);
        TreeSet<String> names = new TreeSet<>();
        for (String line : items(d.resultPanel))
            names.add(line.replaceAll(".*" + base + "([^ ]*).*", "$1"));
        return names;
    }

    @Test
    void lookForSplitsAlternativesAndTermsAndKeepsQuotedText() {
        assertEquals("[[red, apple]]", HtmlSearchEngine.parseLookFor("red apple").toString());
        // The outer list is split at AND and the inner lists at spaces, with quoted text kept as
        // one term; blank input gives no groups.
        assertEquals("[[red], [green pie, pear]]", HtmlSearchEngine.parseLookFor("red AND \"green pie\" pear").toString());
        assertEquals("[]", HtmlSearchEngine.parseLookFor("  ").toString());
    }

    @Test
    void searchExpressionMatchCaseAndWholeWord() throws Exception {
        rulesSite();
        assertEquals("[a.html, b.html, c.html]", found("lookFor=apple").toString());
        // Match case drops a.html, whose Apple is capitalised; whole word drops b.html, where
        // apple sits inside pineapple.
        assertEquals("[b.html, c.html]", found("lookFor=apple", "caseSensitive=true").toString());
        assertEquals("[a.html, c.html]", found("lookFor=apple", "wordOnly=true").toString());
        assertEquals("[c.html]", found("lookFor=pear", "wordOnly=true").toString());
        // Only c.html holds a term from both groups.
        assertEquals("[c.html]", found("lookFor=pear AND apple").toString());
        // alternatives, one of them quoted: "an apple" is not found in a.html
        assertEquals("[b.html, c.html]", found("lookFor=juice \"an apple\"").toString());
    }

    @Test
    void showFoundUrlSetsTheFormOfALine() throws Exception {
        rulesSite();
        // With -1 a line shows the URL and then the title; with 0 it shows the title alone.
        MainDialog d = start("startUrl=" + base + "index.html", "lookFor=juice", "showFoundUrl=-1");
        search(d);
        assertEquals("1: " + base + "b.html -->title: B", items(d.resultPanel)[0]);
        d = start("startUrl=" + base + "index.html", "lookFor=juice", "showFoundUrl=0");
        search(d);
        assertEquals("1: B", items(d.resultPanel)[0]);
    }

    @Test
    void metaOnlySearchesTheMetaContentOfTheHead() throws Exception {
        rulesSite();
        assertEquals("[m1.html, m2.html]", found("lookFor=banana").toString());
        // With metaOnly, the banana in m2's body no longer counts and m1 is found by its keywords
        // content; naming the description tag looks only at that meta, which holds fruit but no
        // banana.
        assertEquals("[m1.html]", found("lookFor=banana", "metaOnly=true").toString());
        assertEquals("[]", found("lookFor=banana", "metaOnly=true", "metaTagName=description").toString());
        assertEquals("[m2.html]", found("lookFor=fruit", "metaOnly=true", "metaTagName=description").toString());
    }

    @Test
    void everyKindOfLinkIsFollowed() throws Exception {
        rulesSite();
        // Each k page is reachable by one tag only: a, area, embed, img, or frame inside the
        // frameset page.
        assertEquals("[k1.html, k2.html, k3.html, k4.html, k5.html]", found("lookFor=kiwi").toString());
    }

    @Test
    void aMissingFolderPageIsRetriedAsIndexHtmlThenIndexHtm() throws Exception {
        rulesSite();
        assertEquals("[docs/index.htm, more/index.html]", found("lookFor=melon").toString());
    }

    @Test
    void dirLevelsAndDownLevelsBoundTheFoldersSearched() throws Exception {
        page("top/up.html", "<html><body>plum up</body></html>");
        page("top/mid/start.html", "<html><body>plum <a href=\"../up.html\">up</a> <a href=\"low/down.html\">down</a></body></html>");
        page("top/mid/low/down.html", "<html><body>plum down</body></html>");
        // Result lines of each run, with the site folder removed so the checks can look for paths
        // from the site root.
        String[] levels = {"", "", ""};
        for (int i = 0; i < 3; i++) {
            MainDialog d = start("startUrl=" + dir.resolve("top/mid/start.html"), "lookFor=plum");
            // Run 0 leaves both bounds at -1, run 1 sets dirLevels to 0 and run 2 sets downLevels
            // to 0; they are set after start and before search.
            d.searchSession.dirLevels = i == 1 ? 0 : -1;
            d.searchSession.downLevels = i == 2 ? 0 : -1;
            search(d);
            levels[i] = Arrays.toString(items(d.resultPanel)).replace(dir.toString(), "");
        }
        assertTrue(levels[0].contains("/top/up.html") && levels[0].contains("/top/mid/low/down.html"), levels[0]);
        // dirLevels 0 keeps the search out of the parent folder, so up.html is gone while the
        // start page stays.
        assertTrue(!levels[1].contains("/top/up.html") && levels[1].contains("/top/mid/start.html"), levels[1]);
        // downLevels 0 keeps the search out of subfolders, so low/down.html is gone.
        assertTrue(!levels[2].contains("/low/down.html") && levels[2].contains("/top/mid/start.html"), levels[2]);
    }

    @Test
    void makeUrlCleansTheLinks() throws Exception {
        // The constructor already drops the ./ segment of the page URL.
        SearchablePage p = new SearchablePage("http://host/a/./dir/page.html");
        assertEquals("http://host/a/dir/page.html", p.url.toString());
        // makeUrl resolves against the page's folder, collapses the double slash and drops the
        // query and fragment; a backslash counts as a slash and a trailing slash is removed.
        assertEquals("http://host/a/dir/sub/x.html", p.makeUrl("sub//x.html?q=1#part").toString());
        assertEquals("http://host/a/dir/sub/y.html", p.makeUrl("sub\\y.html").toString());
        assertEquals("http://host/a/dir/sub", p.makeUrl("sub/").toString());
        // A link to a fragment alone gives null, while a mailto link throws.
        assertNull(p.makeUrl("#top"));
        assertThrows(HtmlSearchException.class, () -> p.makeUrl("mailto:someone@host"));
    }
}
