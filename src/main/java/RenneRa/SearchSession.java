/*
 * Holds the options and shared state for one search run, either as an applet or as a stand-alone
 * program. Option fields start from built-in defaults, and named parameters can then override
 * them. Each time a search starts, the options are copied into a new HtmlSearchEngine, which runs
 * on its own minimum-priority thread. The engine reports back through tryingPage, searchingPage,
 * foundPage, skipPage, pageError and done. These calls update the dialog and three hashtables
 * keyed by URL: pages tried, pages found by the latest search, and a stash of the pages found
 * before. The stash is refreshed when the next search starts, so that search can be limited to
 * earlier results, and displayPage opens a listed page through the applet context or an external
 * program.
 */
package RenneRa;

import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SearchSession {

    public static String copyright = "(c) Copyright Jane Example, 1998";

    /**
     * Names looked up by setParameters. forceLite has no field here; it sets
     * HtmlSearch.forceLiteFlag instead.
     */
    private static final String
	PARAM_startUrl = "startUrl",
	PARAM_nosearchDir = "nosearchDir",
	PARAM_nogoHost = "nogoHost",
	PARAM_nogoDir = "nogoDir",
	PARAM_nosearchSuffix = "nosearchSuffix",
	PARAM_targetWindow = "targetWindow",
	PARAM_caseSensitive = "caseSensitive",
	PARAM_metaTagName = "metaTagName",
	PARAM_metaOnly = "metaOnly",
	PARAM_retryErrors = "retryErrors",
	PARAM_tryIndexOnError = "tryIndexOnError",
	PARAM_forceLite = "forceLite",
	PARAM_showFoundUrl = "showFoundUrl",
	PARAM_displayContainerPage = "displayContainerPage",
	PARAM_onlyHtml = "onlyHtml",
	PARAM_otherHost = "otherHost",
	PARAM_checkContentType = "checkContentType",
	PARAM_wordOnly = "wordOnly",
	PARAM_lookFor = "lookFor",
	PARAM_maxSize = "maxSize",
	PARAM_dirLevels = "dirLevels",
	PARAM_downLevels = "downLevels",
	PARAM_displayApp = "displayApp",
	PARAM_helpFile = "helpFile",
	PARAM_indexExclusionFile = "indexExclusionFile",
	PARAM_noAdvancedPanel = "noAdvancedPanel",
	PARAM_testBoolean0 = "testBoolean0",
	PARAM_testBoolean1 = "testBoolean1",
	PARAM_testInt0 = "testInt0",
	PARAM_testInt1 = "testInt1",
	PARAM_noIndexPanel = "noIndexPanel",
	PARAM_noDetailsPanel = "noDetailsPanel",
	PARAM_noDomainSelection = "noDomainSelection",
        PARAM_showLocationInOptionsPanel = "showLocationInOptionsPanel"
	;

    /**
     * The operating system that IS (not which one is the default)
     *
     */
    static String osName = System.getProperty("os.name").toLowerCase();
    /**
     * osName is lowercased first, so a value such as "Windows NT" becomes "windows nt" and matches
     * this prefix test.
     */
    static boolean isWindowsSystem = osName.startsWith("windows");

    // the true OS flag
    static boolean isCaseSensitiveSystemFlag = ! isWindowsSystem;
    
    /**
     * Used by toString to put each setting on its own line.
     */
    static String endline = System.getProperty("line.separator");

    // Frame
    Frame theParentFrame;

    /**
     * Static and assigned by every constructor call, so it holds the value from the most recently
     * built session.
     */
    static boolean inAppletViewer;

    // Frame
    protected Frame searchFrame;
    
    // Dialog
    protected MainDialog dlg;

    protected HtmlSearchEngine searchEngine;

    // urls designates all pages that have been tried (even unsuccessfully)
    protected Hashtable urlList;

    /**
     * Source of parameters, applet context, code base and document base, and the container for the
     * dialog in applet mode.
     */
    public HtmlSearch searchApp;

    public String startUrl = ".";
    public String nosearchDir;
    public String nogoDir;
    public String nogoHost;
    public String nosearchSuffix;
    public boolean caseSensitive;
    public boolean metaOnly; // search only the meta tags
    public String metaTagName;   // if metaOnly=true, one could choose a metaTagName
    public boolean showLocationInOptionsPanel;

    public boolean otherHost;
    public boolean wordOnly;
    public boolean checkContentType;
    public boolean retryErrors;
    public boolean tryIndexOnError;
    public boolean onlyHtml;
    public int  showFoundUrl;
    public boolean displayContainerPage;
    public int  maxSize;
    public int dirLevels;
    public int downLevels;
    public String lookFor = "";
    public String displayApp = "";
    public String helpFile = "";
    public String indexExclusionFile = "";
    public String targetWindow = "";
    public boolean noAdvancedPanel;
    public boolean noIndexPanel;
    public boolean noDetailsPanel;
    public boolean noDomainSelection;

    /**
     * Chooses the pages startSearch searches: 0 for a new search from startUrl, 1 for the latest
     * results, 2 for the previous results. Any other value, including 3, makes startSearch throw;
     * 3 is only meaningful to getPageList.
     */
    public int searchDomain;
    /**
     * Not final and never assigned, so it stays 0. Because it is not a constant, it cannot be a
     * case label, which is why startSearch uses the literal 0.
     */
    int SEARCH_DOMAIN_NEW ;
    /**
     * These three are final with constant initializers, so Java accepts them as switch case labels
     * in startSearch, getPageList and getLookFor; removing final would break those switches.
     */
    final int SEARCH_DOMAIN_FOUND = 1;
    final int SEARCH_DOMAIN_PREVIOUS = 2;
    final int SEARCH_DOMAIN_VISITED = 3;

    /**
    *  all pages that have been recently found
    */
    private Hashtable foundPages = new Hashtable(300);

    /**
    *  pages found in the previous search
    */
    private Hashtable stashFoundPages;

    /**
     * Thread of the most recently started engine; stopSearch and done stop it.
     */
    private Thread searchThread;

    // the thread of a search that ends: it stops itself, not a search started since
    private Thread endingThread;

    /**
     * Filled from oldLookFor at the moment foundPages is stashed, so it always describes the pages
     * in stashFoundPages. It is null until the first stash.
     */
    private String stashLookFor; // so that one can resume the previous search

    // it's just to check if only lookFor has changed
    private String oldLookFor; 

    ////////// testing
    public static boolean testBoolean0;
    /**
     * Set only through setParameters, and only outside lite mode.
     */
    public static boolean testBoolean1;
    public static int testInt0;
    public static int testInt1;
    ///////////

    /**
     *  - theParentFrame is the frame which will contain the dialog
     * (in stand-alone mode a frame is made)
     *
     */
    public SearchSession(HtmlSearch searchApp) {

	// These are initial capacities only; the tables grow as needed.
	urlList = new Hashtable(1000);
	stashFoundPages = new Hashtable(300);

	this.searchApp = searchApp;
	// Without an applet, this is always true. Otherwise it is true when the "browser" system
	// property contains AppletViewer.
	inAppletViewer = HtmlSearch.notAnApplet ? true : 
	    (System.getProperty("browser").indexOf("AppletViewer") != -1);

	// In stand-alone mode a new frame hosts the dialog. In applet mode the loop climbs the
	// component parents to the first Frame, and theParentFrame stays null if there is none.
	if (searchApp.isStandAloneFrame()) {
	    searchFrame = new Frame("HtmlSearch");
	    theParentFrame = searchFrame;
	}
	else {
	    Component comp = searchApp.getParent();
	    while ((comp != null) && ! (comp instanceof Frame))
		comp = comp.getParent();
	    theParentFrame = (Frame) comp;
	}

	// set defaults
	maxSize = HtmlSearchEngine.default_maxSize;
	// The engine's defaults are used, so a session that never receives parameters searches exactly
	// as the engine would on its own.
	dirLevels = HtmlSearchEngine.default_dirLevels;
	downLevels = HtmlSearchEngine.default_downLevels;

	nosearchDir = HtmlSearchEngine.default_nosearchDir;
	nogoDir = HtmlSearchEngine.default_nogoDir;
	nogoHost = HtmlSearchEngine.default_nogoHost;
	nosearchSuffix = HtmlSearchEngine.default_nosearchSuffix;
	caseSensitive = HtmlSearchEngine.default_caseSensitive;

	metaTagName = HtmlSearchEngine.default_metaTagName;
	metaOnly = HtmlSearchEngine.default_metaOnly;

	retryErrors = HtmlSearchEngine.default_retryErrors;
	tryIndexOnError = HtmlSearchEngine.default_tryIndexOnError;
	// These two defaults belong to the session and do not come from the engine.
	showFoundUrl = 1;
	displayContainerPage = true;

	onlyHtml = HtmlSearchEngine.default_onlyHtml;
	otherHost = HtmlSearchEngine.default_otherHost;
	checkContentType = HtmlSearchEngine.default_checkContentType;
	wordOnly = HtmlSearchEngine.default_wordOnly;

	// Window name passed to showDocument by displayPage in applet mode.
	targetWindow = "htmlsearch";
	showLocationInOptionsPanel = true;

	noIndexPanel = false;
	noAdvancedPanel = false;
	noDetailsPanel = false;
	noDomainSelection = false;

	// Resolved against the code base by displayHelp.
	helpFile = "RenneRa/help.html";

    }



    /**
     * Lite mode gets the plain MainDialog; otherwise MainDialogExtended is built. An exception
     * during construction is reported through showError, and null is returned, which displayDialog
     * then ignores.
     */
    public MainDialog makeDialog() {

	try {
	    if (HtmlSearch.isLite())
		return new MainDialog(this);

	    else
		return new MainDialogExtended(this);
	}
	catch (Exception e) {
	    showError(e, "error creating the dialog");
	    return null;
	}

    }



    /**
     *  Pass a dialog to the frame.
     *  The uses is that the same frame can take
     * successively the main dialog and the extended dialog.
     */
    protected void displayDialog(MainDialog dlg) {

	// A null dialog, such as one from a failed makeDialog, leaves the current dialog and layout
	// unchanged.
	if (dlg == null)	return;

	// Stored first, so that status, showError and the engine callbacks all report to the dialog
	// now on screen.
	this.dlg = dlg;

	// Stand-alone mode puts the dialog in the frame's center, sizes the frame to it with pack, and
	// shows it.
	if (searchApp.isStandAloneFrame()) {
	    searchFrame.add("Center", dlg);
	    searchFrame.pack();
	    searchFrame.show();
	    return;
	}

	// applet display
	GridBagLayout gridView = new GridBagLayout();
	// With REMAINDER width, BOTH fill and weights of 1.0, the dialog is the only cell and takes
	// the whole applet area as it resizes.
	searchApp.setLayout(gridView);
	GridBagConstraints gv = new GridBagConstraints();

	gv.gridwidth = GridBagConstraints.REMAINDER;
	gv.fill = GridBagConstraints.BOTH;
	gv.weightx = 1.0;
	gv.weighty = 1.0;

	gridView.setConstraints(dlg, gv);
	searchApp.add(dlg);

    }

    /**
     *  This method checks if the developer as passed values
     * for one of the parameter (in the source code or as PARAM values)
     */
    void setParameters(String[] parameterSet) {

	// Each lookup changes a field only when the parameter is present. Booleans use
	// Boolean.valueOf, so any text other than "true" in any case gives false. Integer text that is
	// not numeric throws NumberFormatException out of this method; fields read before it keep
	// their new values and later ones are untouched.
	String param;

	param = searchApp.getParameterValue(PARAM_startUrl, parameterSet);
	if (param != null) startUrl = param;

	param = searchApp.getParameterValue(PARAM_displayApp, parameterSet);
	if (param != null) displayApp = param;

	param = searchApp.getParameterValue(PARAM_helpFile, parameterSet);
	if (param != null) helpFile = param;

	param = searchApp.getParameterValue(PARAM_noDomainSelection, parameterSet);
	if (param != null) noDomainSelection = Boolean.valueOf(param).booleanValue();

	param = searchApp.getParameterValue(PARAM_targetWindow, parameterSet);
	if (param != null) targetWindow = param;

	param = searchApp.getParameterValue(PARAM_caseSensitive, parameterSet);
	if (param != null) caseSensitive = Boolean.valueOf(param).booleanValue();

	param = searchApp.getParameterValue(PARAM_metaTagName, parameterSet);
	if (param != null) metaTagName = param;

	param = searchApp.getParameterValue(PARAM_metaOnly, parameterSet);
	if (param != null) metaOnly = Boolean.valueOf(param).booleanValue();

	param = searchApp.getParameterValue(PARAM_checkContentType, parameterSet);
	if (param != null) checkContentType = Boolean.valueOf(param).booleanValue();

	param = searchApp.getParameterValue(PARAM_wordOnly, parameterSet);
	if (param != null) wordOnly = Boolean.valueOf(param).booleanValue();

	param = searchApp.getParameterValue(PARAM_lookFor, parameterSet);
	if (param != null) lookFor = param;

	param = searchApp.getParameterValue(PARAM_showLocationInOptionsPanel, parameterSet);
	if (param != null) showLocationInOptionsPanel = Boolean.valueOf(param).booleanValue();

	param = searchApp.getParameterValue(PARAM_tryIndexOnError, parameterSet);
	if (param != null) tryIndexOnError = Boolean.valueOf(param).booleanValue();

	param = searchApp.getParameterValue(PARAM_retryErrors, parameterSet);
	if (param != null) retryErrors = Boolean.valueOf(param).booleanValue();

	param = searchApp.getParameterValue(PARAM_showFoundUrl, parameterSet);
	if (param != null) showFoundUrl = Integer.valueOf(param).intValue();

	param = searchApp.getParameterValue(PARAM_displayContainerPage, parameterSet);
	if (param != null) displayContainerPage = Boolean.valueOf(param).booleanValue();

	param = searchApp.getParameterValue(PARAM_otherHost, parameterSet);
	if (param != null) otherHost = Boolean.valueOf(param).booleanValue();

	// only html pages
	param = searchApp.getParameterValue(PARAM_onlyHtml, parameterSet);
	if (param != null) onlyHtml = Boolean.valueOf(param).booleanValue();


	param = searchApp.getParameterValue(PARAM_forceLite, parameterSet);
	// Unlike the other parameters, this flag is always assigned, so a missing forceLite resets it
	// to false. It must come before the isLite test below so that a forced lite mode skips the
	// advanced parameters.
	HtmlSearch.forceLiteFlag = (param != null) && Boolean.valueOf(param).booleanValue();

	// In lite mode, size and level limits, exclusion strings, panel flags and test values all keep
	// their defaults.
	if (! HtmlSearch.isLite()) {

	    param = searchApp.getParameterValue(PARAM_maxSize, parameterSet);
	    if (param != null) maxSize = Integer.valueOf(param).intValue();

	    param = searchApp.getParameterValue(PARAM_dirLevels, parameterSet);
	    if (param != null) dirLevels = Integer.valueOf(param).intValue();

	    param = searchApp.getParameterValue(PARAM_downLevels, parameterSet);
	    if (param != null) downLevels = Integer.valueOf(param).intValue();

	    // file containing exclusion strings for indexing (index or noindex)
	    param = searchApp.getParameterValue(PARAM_indexExclusionFile, parameterSet);
	    if (param != null) indexExclusionFile = param;

	    param = searchApp.getParameterValue(PARAM_noAdvancedPanel, parameterSet);
	    if (param != null) noAdvancedPanel = Boolean.valueOf(param).booleanValue();

	    // debug
	    param = searchApp.getParameterValue(PARAM_testBoolean0, parameterSet);
	    if (param != null) testBoolean0 = Boolean.valueOf(param).booleanValue();

	    param = searchApp.getParameterValue(PARAM_testBoolean1, parameterSet);
	    if (param != null) testBoolean1 = Boolean.valueOf(param).booleanValue();

	    param = searchApp.getParameterValue(PARAM_testInt0, parameterSet);
	    if (param != null) testInt0 = Integer.valueOf(param).intValue();

	    param = searchApp.getParameterValue(PARAM_testInt1, parameterSet);
	    if (param != null) testInt1 = Integer.valueOf(param).intValue();

	    param = searchApp.getParameterValue(PARAM_noIndexPanel, parameterSet);
	    if (param != null) noIndexPanel = Boolean.valueOf(param).booleanValue();

	    param = searchApp.getParameterValue(PARAM_noDetailsPanel, parameterSet);
	    if (param != null) noDetailsPanel = Boolean.valueOf(param).booleanValue();


	    param = searchApp.getParameterValue(PARAM_nosearchDir, parameterSet);
	    if (param != null) 
		nosearchDir = param;
	
	    param = searchApp.getParameterValue(PARAM_nogoDir, parameterSet);
	    if (param != null) 
		nogoDir = param;
	
	    param = searchApp.getParameterValue(PARAM_nogoHost, parameterSet);
	    if (param != null) 
		nogoHost = param;
	
	    param = searchApp.getParameterValue(PARAM_nosearchSuffix, parameterSet);
	    if (param != null) 
		nosearchSuffix = param;

	}

    }


    /**
     *  Display a page found in the <b>url</b> list
     * Can display the container page if the flag is set
     */
    protected void displayPage(Object url) {

	// The page recorded for this key, which may have been replaced by softLink. With
	// displayContainerPage set, its container page is shown instead.
	SearchablePage page = (SearchablePage) urlList.get(url);
	URL urlObject = null;

	if (page != null) {

	    if (displayContainerPage)
		page = page.getContainer();

	    urlObject = page.url;
	}
	else {

	    // might not be found in the url list (when stage==DONE for instance)
	    // try several ways of getting to the URL 

	    try {
		// A URL key is resolved with a blank relative spec. A String key makes the cast throw, so
		// the fallback parses the string instead; if that also fails, the method returns without
		// showing anything.
		urlObject = new URL((URL) url, " ");
	    }

	    catch (Exception e) {
		try {
		    urlObject = new URL((String) url);
		}
		catch (Exception e1) {
		    return;
		}
	    }

	}

	if (urlObject == null)
	    return;

	try {

	    // An applet asks the browser to show the page in targetWindow. A program runs displayApp
	    // with the URL as its single argument, and with no displayApp set it shows an alert.
	    if (! HtmlSearch.notAnApplet) {
		searchApp.getAppletContext().showDocument(urlObject, targetWindow);
		System.out.println("displayPage " + urlObject.toString() + " target=" + targetWindow); // dbg
	    }

	    else {
		if (displayApp != null && displayApp.length() != 0) {
		    Runtime.getRuntime().exec(new String[] {displayApp, urlObject.toString()});
		    System.out.println("displayPage " + urlObject.toString() + " displayApp=" + displayApp); // dbg
		}
		else
		    new AlertBox("You need to specify the application used for display in the 'displayApp' parameter of the application startup script (see explanations in 'howto.html')", null);
	    }

	}
	catch (Exception e) {
	    // Failures from either display path are only printed, never rethrown.
	    printDebug("Cannot display the page " + urlObject.toString() +
		" (if the search is executed as an application, check the displayApp parameter)" );
	}

    }


    /**
     * Display the HtmlSearch help page (helpFile, under the code base)
     */
    protected void displayHelp() {

	// Any failure, such as a bad helpFile or a missing applet context, is silently ignored.
	try {
	    URL u = new URL(getCodeBase(), helpFile);
	    System.out.println(u.toString()); // dbg
	    searchApp.getAppletContext().showDocument(u);
	}
	catch (Exception e) {
	}

    }



    /**
     * When the calling thread is the one that last called done, that thread is stopped rather than
     * searchThread, so a search finishing up cannot stop a newer search started in the meantime.
     */
    void stopSearch() {

	Thread thread = (Thread.currentThread() == endingThread) ? endingThread : searchThread;

	if (thread != null && thread.isAlive()) {

	    thread.stop();

	    // The engine's current page was only partly handled. Dropping it from urlList keeps it out
	    // of the visited list in getPageList.
	    SearchablePage page = searchEngine.getInProgressPage();

	    if (page != null) {
		// the page has not been (entirely) treated yet, removes it from the hashtable
		urlList.remove(page.url);
		// hence it should not appear in the list
	    }

	}

    }



    void done(boolean success) {

	// Recorded before dlg.done, so any stopSearch reached from it stops this thread and not
	// searchThread.
	endingThread = Thread.currentThread();
	dlg.done(success);

	// just in case
	if (searchThread != null && searchThread.isAlive())
	    searchThread.stop();

    }



    void startSearch() throws HtmlSearchException, Exception {

	try {

	    // A missing or empty start URL falls back to ".", the same as the field's initial value.
	    if (startUrl == null || startUrl.length() == 0)
		startUrl = ".";
	
	    // A new engine is built for every search, so options changed since the last run take
	    // effect here.
	    searchEngine = new HtmlSearchEngine(lookFor, this, startUrl);
	
	    // copy extra parameters before starting the thread
	    searchEngine.maxSize = maxSize;
	    searchEngine.otherHost = otherHost;
	    searchEngine.metaTagName = metaTagName;
	    searchEngine.metaOnly = metaOnly;
	    searchEngine.retryErrors = retryErrors;
	    searchEngine.tryIndexOnError = tryIndexOnError;
	    searchEngine.onlyHtml = onlyHtml;
	    searchEngine.dirLevels = dirLevels;
	    searchEngine.downLevels = downLevels;
	    searchEngine.checkContentType = checkContentType;
	    searchEngine.wordOnly = wordOnly;
	    searchEngine.caseSensitive = caseSensitive;
	
	    // The exclusion strings are copied too; setParameters overrides them only outside lite
	    // mode.
	    searchEngine.nogoDir = nogoDir;
	    searchEngine.nogoHost = nogoHost;
	    searchEngine.nosearchDir = nosearchDir;
	    searchEngine.nosearchSuffix = nosearchSuffix;
	
	    //////////////// Search Domain ////////////////////
	
	    switch (searchDomain) {
		
		// Case 0 is the value of SEARCH_DOMAIN_NEW, and the no-argument setSearchDomain is called
		// for it.
		case 0:
		    searchEngine.setSearchDomain();
		    break;
		
		// foundPages still holds the results of the last search at this point. When that search
		// found nothing, the stash from the search before it is used instead.
		case SEARCH_DOMAIN_FOUND:
		    if (foundPages.isEmpty())
			searchEngine.setSearchDomain(stashFoundPages);
		    else
			searchEngine.setSearchDomain(foundPages);
		    break;
		
		// Both branches pass stashFoundPages, so the previous results are used whether or not they
		// are empty.
		case SEARCH_DOMAIN_PREVIOUS:
		    if (stashFoundPages.isEmpty())
			searchEngine.setSearchDomain(stashFoundPages);
		    else
			// make the universe the pages found in last search
			searchEngine.setSearchDomain(stashFoundPages);
		    break;
	
		// The exception is caught below, shown, reported to the dialog as a failure, and rethrown.
		default:
		    throw new HtmlSearchException("Invalid search domain specified");
	    }

	    ////////////////////

	    // switch the old list of found pages
	    if (! foundPages.isEmpty()) {
		// A clone is needed because foundPages is cleared right after. The stash is replaced only
		// when something was found. For example, if search A finds 5 pages and search B finds
		// none, search C still sees A's 5 pages and A's text in the stash.
		stashFoundPages = (Hashtable) foundPages.clone();
		stashLookFor = oldLookFor;
	    }

	    // Remembers this search's text so that the next startSearch can stash it with these
	    // results.
	    oldLookFor = lookFor;
	    foundPages.clear(); // start with fresh hashtable for new results
	
	    searchThread = new Thread(searchEngine);
	    // The engine is given its thread before start so it has it from the first step. Minimum
	    // priority lets other threads run first.
	    searchEngine.setThread(searchThread);
	
	    searchThread.setPriority(Thread.MIN_PRIORITY);
	    searchThread.start();

	}
	catch (Exception e) {
	    // Any failure is shown, the dialog is told the search failed, and the exception is
	    // rethrown so the caller sees it too.
	    showError(e, "Cannot search from url: '" + startUrl + "'");
	    dlg.done(false);
	    throw e;
	}

    }


    void tryingPage(SearchablePage page) {

	dlg.tryingPage(page);

	// The first page recorded for a URL is kept; later calls for the same URL leave it unchanged,
	// and only softLink can replace it.
	if (page != null && ! urlList.containsKey(page.url))
	    urlList.put(page.url, page);

    }


    protected void searchingPage(SearchablePage page) {

	dlg.searchingPage(page);

    }


    // make soft links
    void softLink(URL url, SearchablePage page) {

	// softLink only repoints an existing URL to another page. It never adds a URL that tryingPage
	// has not recorded.
	if (page != null && urlList.containsKey(url)) {
	    urlList.put(url, page);
	}

    }


    // store the hit URL and display it
    protected void foundPage(SearchablePage page, String keyWords) {

	// Repeated hits are ignored, so each URL reaches the dialog once per search; foundPages is
	// cleared at every startSearch.
	if (!foundPages.containsKey(page.url)) {
	    dlg.foundPage(page, keyWords);
	    foundPages.put(page.url, page);
	}

    }


    protected void skipPage(URL url, String message) {
	dlg.skipPage(url, message);
    }



    /**
     *  Produce an error regarding <b>url</b>
     * Associate the error with page <b>referer</b>
     * Display <b>message</b> as the error message
     */
    protected void pageError(URL url, SearchablePage referer, String message) {

	String referers = "";

	// The referer text is added only to the stored page status. The dialog below gets the bare
	// message.
	if (referer != null)
	    referers = " - ACCESSED FROM: " + referer.url.toString();

	// search the Page that was previously stored into the urlList
	SearchablePage result = getPage(url);

	// for some exceptions, like MalformedUrl, there is not page in the list
	if (result != null)
	    result.setPageStatus("ERROR: " + message + referers);

	dlg.pageError(url, referer, message);
    }


    /**
     * Display an Error
     */
    protected void showError(Exception e, String message) {

	// With a dialog, the status shows only the message. Without one, the message is printed twice,
	// once with the exception appended, and the full error is always printed.
	String error = "HtmlSearch Exception: " + e + " - " + message;

	if (dlg != null)
	    dlg.status(message);
	else
	    printDebug(message + e);

	printDebug("ERROR " + error);

    }


    /**
     * Display an Error
     */
    private void fatalError(Exception e, String message) throws Exception {
	// Shows the error like showError does, then rethrows the same exception to the caller.
	showError(e, message);
	throw e;
    }


    void status(String message) {
	dlg.status(message);
    }


    protected void printDebug(String message) {
	// The prefix is the runtime class name, so a subclass prints its own name.
	System.out.println(this.getClass().getName() + ": " + message);
    }


    MainDialog getDialog() {
	return dlg;
    }


    URL getDocumentBase() {
	return searchApp.getDocumentBase();
    }


    String getDocumentBaseString() {
	// Returns an empty string instead of null when there is no document base.
	URL url = getDocumentBase();
	if (url != null)
	    return url.toString();
	else
	    return "";
    }


    URL getCodeBase() {
	return searchApp.getCodeBase();
    }


    AppletContext getAppletContext() {
	return searchApp.getAppletContext();
    }



    /*
     * Return the indicated list of pages.
     * When searching is done, then the two lists contain respectively
     * the last search and the previous one.
     * Actually two temporary lists storing results.
     *
     * @param listType 1 = last search, 2 = previous search, 3 = visited pages
     */
    Vector getPageList(int listType) {

	// The size is only an initial capacity. An unknown listType returns this empty vector.
	Vector list = new Vector(foundPages.size()); 

	switch (listType) {

	    case SEARCH_DOMAIN_FOUND:
		// Hashtable enumeration order is unspecified, so the list order is not the order in which
		// pages were found.
		for (Enumeration e = foundPages.elements() ; e.hasMoreElements() ; )
		    list.addElement(e.nextElement());
		break;
	
	    case SEARCH_DOMAIN_PREVIOUS:
		for (Enumeration e = stashFoundPages.elements() ; e.hasMoreElements() ; )
		    list.addElement(e.nextElement());
		break;
	
	    // Only pages marked hasBeenSearched are listed, so pages that were only tried are left
	    // out.
	    case SEARCH_DOMAIN_VISITED:
		for (Enumeration e = urlList.elements() ; e.hasMoreElements() ; ) {
		    SearchablePage page = (SearchablePage) e.nextElement();
		    if (page.hasBeenSearched)
			list.addElement(page);
		}
		break;
	
	}

	return list;

    }



    /*
     * Return the expression searched for
     * @param listType 1 = last search, 2 = previous search
     */
    String getLookFor(int listType) {

	// Type 1 gives the current lookFor text, and type 2 gives the text stashed with the previous
	// results, which is null before any stash. Any other type gives an empty string.
	switch (listType) {

	    case SEARCH_DOMAIN_FOUND:
		return lookFor;

	    case SEARCH_DOMAIN_PREVIOUS:
		return stashLookFor;
	
	    default:
		return "";
	
	}

    }



    /*
     * Return the searchable page stored for the given url
     */
    SearchablePage getPage(URL url) {

	// search the Page that was previously stored into the urlList
	return (SearchablePage) urlList.get(url);

    }



    /**
     * Reports whether the operating system is treated as case-sensitive, that is, not Windows. It
     * is separate from the user's caseSensitive option.
     */
    public static boolean isCaseSensitiveSystem() {
	return isCaseSensitiveSystemFlag;
    }



    /**
     * Writes one name=[value] pair per line. Null strings print as "null", and the test values are
     * not included.
     */
    public String toString() {

	StringBuffer str = new StringBuffer("SearchSession = ");

	str.
	append(endline).append("startUrl=[").append(startUrl).		append("]").
	append(endline).append("lookFor=[").append(lookFor).		append("]").
	append(endline).append("caseSensitive=[").append(caseSensitive).append("]").
	append(endline).append("metaOnly =[").append(metaOnly).	append("]").
	append(endline).append("metaTagName =[").append(metaTagName).	append("]").
	append(endline).append("otherHost=[").append(otherHost).		append("]").
	append(endline).append("wordOnly=[").append(wordOnly).		append("]").
	append(endline).append("checkContentType=[").append(checkContentType).append("]").
	append(endline).append("retryErrors=[").append(retryErrors).		append("]").
	append(endline).append("tryIndexOnError=[").append(tryIndexOnError).append("]").
	append(endline).append("onlyHtml=[").append(onlyHtml).		append("]").
	append(endline).append("showFoundUrl=[").append(showFoundUrl).	append("]").
	append(endline).append("maxSize=[").append(maxSize).		append("]").
	append(endline).append("dirLevels=[").append(dirLevels).		append("]").
	append(endline).append("downLevels=[").append(downLevels).	append("]").
	append(endline).append("searchDomain=[").append(searchDomain).	append("]").
	append(endline).append("displayContainerPage=[").append(displayContainerPage).append("]").
	append(endline).append("helpFile=[").append(helpFile).		append("]").
	append(endline).append("displayApp=[").append(displayApp).	append("]").
	append(endline).append("indexExclusionFile=[").append(indexExclusionFile).append("]").
	append(endline).append("targetWindow=[").append(targetWindow).	append("]").
	append(endline).append("showLocationInOptionsPanel=[").append(showLocationInOptionsPanel).append("]").
	append(endline).append("noAdvancedPanel=[").append(noAdvancedPanel).	append("]").
	append(endline).append("noIndexPanel=[").append(noIndexPanel).	append("]").
	append(endline).append("noDetailsPanel=[").append(noDetailsPanel).	append("]").
	append(endline).append("noDomainSelection=[").append(noDomainSelection).append("]").
	append(endline).append("inAppletViewer=[").append(inAppletViewer).	append("]").

	append(endline).append("nosearchDir=[").append(nosearchDir).	append("]").
	append(endline).append("nogoDir=[").append(nogoDir).		append("]").
	append(endline).append("nogoHost=[").append(nogoHost).		append("]").
	append(endline).append("nosearchSuffix=[").append(nosearchSuffix).append("]").
	append(endline);

	return str.toString();

    }



}
