/*
 * Builds a word index of the pages a finished search visited and shows it as a sorted word list
 * beside a ResultPanel of the pages holding the selected word. When a search ends, stopSearch
 * first clears the previous index through reset, then reads the optional exclusion file once and
 * maps each remaining word to the pages that contain it. Selecting a word in the list hands that
 * word's page Vector to the pages panel through handleEvent. The index Hashtable, the word list
 * and the pages panel are emptied together by reset, so they hold the words of the last search
 * only.
 */
package RenneRa;

import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the Index panel: the words of the pages visited, and for a selected
 * word the pages holding it.
 */
public class IndexPanel extends HtmlSearchPanel {
    public static String copyright = "(c) Copyright Sam Example, 1998";

    /**
     * Single selection: the pages panel can show the pages of one word at a time.
     */
    protected List wordList;

    protected ResultPanel pagesList;

    // word -> Vector of the pages holding it
    private Hashtable index = new Hashtable(1000);

    /**
     * return an instance of the Index dialog.
     */
    public IndexPanel(MainDialog owner) {
        super(owner);

        GridBagLayout pnl_layout = new GridBagLayout();
        setLayout(pnl_layout);

        GridBagConstraints pnl_constraints = new GridBagConstraints();
        pnl_constraints.weightx = 1.0;
        pnl_constraints.weighty = 1.0;
        // The same constraints object serves both children, so the word list and the pages panel
        // both stretch in both directions.
        pnl_constraints.fill = GridBagConstraints.BOTH;

        wordList = new List(8, false);
        Panel wordPanel = makePrompt("Words:", wordList);
        pnl_layout.setConstraints(wordPanel, pnl_constraints);
        add(wordPanel);

        // With weights 1.0 and 3.0, the pages panel takes three quarters of any extra width;
        // REMAINDER ends the row after it.
        pnl_constraints.weightx = 3.0;
        pnl_constraints.gridwidth = GridBagConstraints.REMAINDER;
        pagesList = new ResultPanel(owner, "Pages holding the word:", 8);
        pnl_layout.setConstraints(pagesList, pnl_constraints);
        add(pagesList);
    }

    /**
     * index the pages visited, once the search is over
     */
    public void stopSearch() {
        super.stopSearch();
        // Clearing first keeps the words and pages of the previous search out of this index.
        reset(true);
        // Read once per search, before the loop; its keys are trimmed and lowercased, and the
        // lookup below is an exact match against them.
        Hashtable exclusions = readExclusions();
        for (Enumeration e = searchSession.getPageList(searchSession.SEARCH_DOMAIN_VISITED).elements(); e.hasMoreElements();) {
            SearchablePage page = (SearchablePage) e.nextElement();
            for (StringTokenizer words = page.getWordList(); words.hasMoreTokens();) {
                String word = words.nextToken();
                if (exclusions.containsKey(word))
                    continue;
                // The first sighting of a word creates its Vector of pages.
                Vector pages = (Vector) index.get(word);
                if (pages == null)
                    index.put(word, pages = new Vector());
                // A word repeated on one page, such as "apple" twice in the same body, still lists
                // that page only once.
                if (!pages.contains(page))
                    pages.addElement(page);
            }
        }
        // Hashtable enumeration order is unspecified, so the keys are copied to an array to be
        // sorted before display.
        String[] words = new String[index.size()];
        int i = 0;
        for (Enumeration e = index.keys(); e.hasMoreElements();)
            words[i++] = (String) e.nextElement();
        // Natural String order compares UTF-16 code units, so any uppercase initial sorts before
        // every lowercase one.
        Arrays.sort(words);
        for (i = 0; i < words.length; i++)
            wordList.addItem(words[i]);
    }

    /**
     * the words of the indexExclusionFile, one a line, resolved against the
     * document base; none when the file is not set or cannot be read
     */
    private Hashtable readExclusions() {
        // An empty table leaves every word in the index.
        Hashtable exclusions = new Hashtable();
        String file = searchSession.indexExclusionFile;
        if (file == null || file.length() == 0)
            return exclusions;
        try {
            // A relative name is resolved against the document base; an absolute URL is used as it
            // stands.
            BufferedReader in = new BufferedReader(new InputStreamReader(
                new URL(searchSession.getDocumentBase(), file).openStream()));
            String line;
            try {
                // The key is the trimmed lowercase line, so "A" and " a " both exclude "a"; the
                // stored value is not consulted by the lookup.
                while ((line = in.readLine()) != null)
                    exclusions.put(line.trim().toLowerCase(), line);
            } finally {
                // The finally closes the stream even when a read fails partway through.
                in.close();
            }
        } catch (Exception e) {
            // Any failure, from a malformed URL to a read error, ends up here.
            mainDlg.status("Cannot read the index exclusion file " + file + " - nothing left out of the index");
            // Words read before the failure are dropped, so a half-read file excludes nothing
            // rather than only some words.
            exclusions.clear();
        }
        return exclusions;
    }

    void reset(boolean allFields) {
        super.reset(allFields);
        // The index, the word list and the pages panel are cleared together so that they stay in
        // step.
        index.clear();
        wordList.clear();
        pagesList.reset(true);
    }

    public boolean handleEvent(Event evt) {
        // Only a selection in the word list is handled here; every other event goes on to the
        // superclass.
        if (evt.target == wordList && evt.id == Event.LIST_SELECT) {
            // The selected item is one of the index keys, because the word list is filled from
            // those keys.
            pagesList.listPages((Vector) index.get(wordList.getSelectedItem()));
            return true;
        }
        return super.handleEvent(evt);
    }
}
