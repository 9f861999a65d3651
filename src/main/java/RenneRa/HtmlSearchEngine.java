package RenneRa;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the main class to perform recursive web searching.
 * Currently this is run as a separate thread and reports to the search session through its callbacks.
 * 
 */
public class HtmlSearchEngine implements Runnable {
	// statics 
	public static String copyright = "(c) Copyright Sample Author, 1998";
	
	static String metaTagKey = "META";
	static String metaTagAttrContent = "CONTENT";
	static String metaTagAttrName = "NAME";
	/**
	 * parseLookFor steps over each match by a fixed 5 characters, the length of this string, so
	 * the two must change together.
	 */
	static String andSeparator = " AND ";

	static boolean doDebug = true; // controls printDebug()

	// the Hashtable containing the visited pages
	private Hashtable visitedPages;

	// can be set to limit the search to a subset of the pages
	private Vector searchDomain;

	// the string we want to look for
	private String lookFor;

	// the starting point for the search
	private SearchablePage startingPoint;

	// my callback session
	private SearchSession searchSession;

	// these options can be set either by parameters or by setting the public field
	public static boolean default_caseSensitive = false;
	public boolean caseSensitive = default_caseSensitive;
	public static String default_nosearchDir = "";
	public String nosearchDir = default_nosearchDir;
	public static String default_nogoDir = "";
	public String nogoDir = default_nogoDir;
	public static String default_nogoHost = "";
	public String nogoHost = default_nogoHost;
	/**
	 * Parsed like a user-supplied list: run() uppercases each entry and adds the leading dot.
	 */
	public static String default_nosearchSuffix =  "bmp\n"+"jpe\n"+"jpg\n"+"jpeg\n"+"jfif\n"+"gif\n"+"tif\n"+"tiff\n"+
		"qt\n"+"mpeg\n"+"mpg\n"+"mpe\n"+"mpa\n"+"m1v\n"+"avi\n"+"mov\n"+"mid\n"+"midi\n"+"wav\n"+"au\n"+"snd\n"+
		"dll\n"+"exe\n"+"map\n"+"pdf\n"+"class\n"+"js\n"+"zip\n"+"gzi\n"+"tar\n"+"tgz\n"+"z";
	public String nosearchSuffix = default_nosearchSuffix;
	public static boolean default_otherHost = false;
	public boolean otherHost = default_otherHost;
	public static boolean default_metaOnly = false;
	public boolean metaOnly = default_metaOnly;
	public static String default_metaTagName = null;
	public String metaTagName = default_metaTagName;
	public static boolean default_tryIndexOnError = false;
	public boolean tryIndexOnError = default_tryIndexOnError;
	public static boolean default_retryErrors = false;
	public boolean retryErrors = default_retryErrors;
	public static boolean default_wordOnly = false;
	public boolean wordOnly = default_wordOnly;

	public static int default_maxSize = 200; // Default max page size in kbytes
	public int maxSize = default_maxSize;
	/**
	 * A negative value means no limit; see checkDirLevels.
	 */
	public static int default_dirLevels = -1;
	public static int default_downLevels = -1;
	public int dirLevels = default_dirLevels;
	public int downLevels = default_downLevels;
	public static boolean default_onlyHtml = true;
	public boolean onlyHtml = default_onlyHtml;
	public static boolean default_checkContentType = true;
	public boolean checkContentType = default_checkContentType;

	// internal lists for the search parameters
	private Vector nogoDirList;
	private Vector nogoHostList;
	private Vector nosearchDirList;
	private Vector nosearchSuffixList;
	private Vector lookForList;

	// my own thread
	private Thread thread;
	// current page loading
	private SearchablePage inProgressPage;

	// counter for cleanups
	private int cleanupCounter;

	public HtmlSearchEngine(String lookFor, SearchSession searchSession, String url) throws HtmlSearchException {
		this.lookFor = lookFor;
		lookForList = new Vector();
		nogoDirList = new Vector();
		nogoHostList = new Vector();
		nosearchDirList = new Vector();
		nosearchSuffixList = new Vector();
		visitedPages = new Hashtable(1000);
		searchDomain = null;

		this.searchSession = searchSession;
		if (this.searchSession == null)
			throw new HtmlSearchException("Error in HtmlSearchEngine "+
				"constructor: searchSession null pointer");

		// if the URL starts with www, add http://
		String urlSpec = url.trim();
		String upperCaseSpec = urlSpec.toUpperCase();
		if (upperCaseSpec.startsWith("WWW.", 0))
			urlSpec = "http://" + urlSpec;
		else if (upperCaseSpec.startsWith("FILE:", 0) || upperCaseSpec.startsWith("HTTP:", 0) || upperCaseSpec.indexOf("://", 0) != -1)
			;
		else if (upperCaseSpec.indexOf(':', 0) != -1) // Heuristics: local filename
			urlSpec = "file:/" + urlSpec;
		else if (urlSpec.startsWith("/")) // local path on a system such as Linux
			urlSpec = "file:" + urlSpec;
		upperCaseSpec = urlSpec.toUpperCase();
		// With "/." appended, the start URL always passes checkOnlyHtml.
		if (!upperCaseSpec.endsWith(".HTML") && !upperCaseSpec.endsWith(".HTM"))
			urlSpec += "/.";

		// a stand alone frame does not resolve the start URL against a document base
		if (searchSession.searchApp.isStandAloneFrame())
			startingPoint = new SearchablePage(urlSpec);
		else
			startingPoint = new SearchablePage(urlSpec, this.searchSession.getDocumentBase());
	}

	public void setThread(Thread thread) {
		this.thread = thread;
	}

	/**
	 * This method is called internally to do the search.
	 */
	public void run() {
		// Parses the comma- or newline-separated option strings into lists, then searches either
		// recursively from the start URL or only the pages of searchDomain. The option strings are
		// rewritten and the lists from the constructor are appended to, so a second run() adds
		// every entry again.
		cleanupCounter = 0;
		// The flag is set through the class, so it is shared by every engine, and the last one to
		// start sets it.
		PageContents.checkContentTypeFlag = checkContentType;
		// The search string is uppercased before parsing, so in case-insensitive mode a lowercase
		// " and " also splits terms, while in case-sensitive mode only " AND " does.
		if (!caseSensitive)
			lookFor = lookFor.toUpperCase();
		if (metaTagName != null)
			metaTagName = metaTagName.trim().toUpperCase();
		// build the searching vectors 
		lookForList = parseLookFor(lookFor);

		// Commas and newlines both separate entries, and the appended newline terminates the last
		// one. Example: "cgi-bin, /private" gives /cgi-bin and /private. A lone "/" is dropped,
		// since checkDirList matches with endsWith and it would catch every URL ending in a slash.
		int end = 0;
		int start = 0;
		nogoDir = nogoDir.replace(',', '\n');
		nogoDir += "\n"; // make sure we got valid delimiters for the search
		while ((end=nogoDir.indexOf('\n',end))!= -1) {
			String s = nogoDir.substring(start, end).trim();
			end += 1; start = end;
			if (s.length() == 0)
				continue;
			if (s.equals("/"))
				continue;
			if (!s.startsWith("/"))
				s = '/' + s;
			nogoDirList.addElement(s);
		}

		end = 0;
		start = 0;
		nogoHost = nogoHost.replace(',', '\n');
		nogoHost += "\n"; // make sure we got valid delimiters for the search
		while ((end=nogoHost.indexOf('\n',end))!= -1) {
			String s = nogoHost.substring(start, end).trim();
			end += 1; start = end;
			if (s.length() == 0)
				continue;
			nogoHostList.addElement(s);
		}

		end = 0;
		start = 0;
		nosearchDir = nosearchDir.replace(',', '\n');
		nosearchDir += "\n"; // make sure we got valid delimiters for the search
		while ((end=nosearchDir.indexOf('\n',end))!= -1) {
			String s = nosearchDir.substring(start, end).trim();
			end += 1; start = end;
			if (s.length() == 0)
				continue;
			if (s.equals("/"))
				continue;
			if (!s.startsWith("/"))
				s = '/' + s;
			nosearchDirList.addElement(s);
		}

		end = 0;
		start = 0;
		// Suffixes are uppercased and get a leading dot to match the uppercased URL in
		// checkSuffixList: "gif,.png" gives .GIF and .PNG.
		nosearchSuffix = nosearchSuffix.replace(',', '\n');
		nosearchSuffix += "\n"; // make sure we got valid delimiters for the search
		while ((end=nosearchSuffix.indexOf('\n',end))!= -1) {
			String s = nosearchSuffix.substring(start, end).trim().toUpperCase();
			end += 1; start = end;
			if (s.length() == 0)
				continue;
			if (!s.startsWith("."))
				s = '.' + s;
			nosearchSuffixList.addElement(s);
		}

		// if we don't have a list of pages to search then do a recursive search
		if (searchDomain == null) {
			// A document base that cannot be wrapped leaves page null, and the start page is then
			// fetched without a referrer.
			SearchablePage page = null;
			try {
				page = new SearchablePage(searchSession.getDocumentBase());
			} catch(Exception e) {  }
			// Only the result of this top-level call reaches done(); results of recursive calls
			// are ignored.
			searchSession.done(doSearch(startingPoint.url, page));
			if (page != null)
				page.compress();
			return;
		}

		// else search in the vector
		for (Enumeration e = searchDomain.elements(); e.hasMoreElements() ;) {
			Thread.yield();
			if (Thread.interrupted()) {
				searchSession.done(false);
				return;
			}
			SearchablePage page = (SearchablePage) e.nextElement();
			try {
				// Domain pages get no parent, and their links are not followed.
				if (!isCandidatePage(page, null))
					continue;
				SearchablePage nextPage = examinePageContents(page, null);
				if (nextPage != null)
					searchPageContents(nextPage);
				page.compress();
			} catch (Exception e2) {
				searchSession.pageError(page.url, null, e2.toString());
				page.compress();
			}
		}
		searchSession.done(true);
	}

	/**
	 * A null or empty vector leaves the current domain unchanged. The copy is shallow: later
	 * changes to the caller's vector do not affect the search, but the pages are shared.
	 */
	public void setSearchDomain(Vector searchDomain) {
		if (searchDomain == null || searchDomain.isEmpty()) 
			return;
		this.searchDomain = (Vector) searchDomain.clone();
	}
	
	/**
	 * Clears the current domain first. If a domain was already set, a null or empty table leaves
	 * it empty but non-null, so run() searches nothing instead of falling back to the recursive
	 * search.
	 */
	public void setSearchDomain(Hashtable searchDomain) {
		if (this.searchDomain != null)
			this.searchDomain.removeAllElements();
		if (searchDomain == null || searchDomain.isEmpty()) {
			return;
		}
		if (this.searchDomain == null)
			this.searchDomain = new Vector(searchDomain.size());
		Enumeration e = searchDomain.elements();
		while (e.hasMoreElements())
			this.searchDomain.addElement(e.nextElement());
	}
	
	/**
	 * Returns to the recursive search from the start URL.
	 */
	public void setSearchDomain() {
		if (this.searchDomain != null)
			searchDomain.removeAllElements();
		searchDomain = null;
	}
	
	/** 
	 * this method is called to do the actual recursive search.
	 * This is the core of the engine.
	 */
	private boolean doSearch(URL url, SearchablePage parent) {
		// try some memory cleanup every 500 pages...
		if (cleanupCounter++ == 500) {
			// The test reads the counter before incrementing, so cleanup runs on the 501st call
			// and then every 501 calls.
			cleanupCounter = 0;
			HtmlSearch.cleanup("periodic search cleanup");
		}
		// Recursion depth follows the length of the link chain; only visitedPages, through
		// isCandidatePage, stops cycles. True means the page was handled or skipped, false that it
		// failed or the search was interrupted.
		SearchablePage nextPage = null;
		try {
			Thread.yield();
			if (Thread.interrupted()) {
				searchSession.done(false);
				return false;
			}

			// tell the session callback we are starting this page 
			searchSession.status("page " + url.toString());

			// without a parent there is no referrer for this page
			if (parent == null)
				nextPage = new SearchablePage(url);
			else
				nextPage = new SearchablePage(url, parent);

			// check if we can try this page, using the directory, suffix and host lists,
			// but without downloading the page to be sure: this is more efficient
			// DO NOT examine the page here
			if (!isCandidatePage(nextPage, parent)) {
				return true; // Continue with next unvisited page
			}

			// first parse the page and load nextPage.pageContents with the actual text
			// we have extracted
			try {
				// Examination may throw FileNotFoundException
				nextPage = examinePageContents(nextPage, parent);
			} catch(FileNotFoundException fnfe) {
				// Many servers will not default to index.html or index.htm. Try it just in case.
				// First, signal the original url problem to the session.
				try {
					String sUrl = url.toString().toLowerCase();
					// a missing html page is an error unless tryIndexOnError is set
					if (!tryIndexOnError && (sUrl.endsWith(".html") || sUrl.endsWith(".htm"))) {
						System.out.println("Exception "+fnfe+" for "+nextPage.url.toString()+
									(parent != null ? " from "+parent.url.toString() : ""));
						searchSession.pageError(nextPage.url, parent, fnfe.toString());
						return false;
					}
					else if (sUrl.endsWith("index.html") || sUrl.endsWith("index.htm")) {
						// Avoid looping on index.htm or index.html
						System.out.println("Exception for a INDEX.HTML or HTM file = " + fnfe +
									" for "+nextPage.url.toString()+
									(parent != null ? " from "+parent.url.toString() : ""));
						searchSession.pageError(nextPage.url, parent, fnfe.toString());
						return true;
					} 
					else {
						if (parent != null) {
							System.out.println("Exception e1 = "+fnfe+" for "+nextPage.url.toString()+
									" from "+parent.url.toString());
						} else {
							System.out.println("Exception e1 = "+fnfe+" for "+nextPage.url.toString());
						}
						searchSession.pageError(url, parent,
										fnfe.toString() + 
										" - it may be a directory: try index.html and index.htm");
						String s = url.toString() + "/index.html";
						nextPage = new SearchablePage(s, parent);
						nextPage.setComment("page tried in lieu of "+url.toString());

						// now try the retrieving of the real page
						// but before that, check if the page is NOT in the visitedPages table
						// to avoid loop errors
						if (!isCandidatePage(nextPage, parent))
							return true;

						// reload the pages contents again with the modified page
						nextPage = examinePageContents(nextPage, parent);

						// in case of success, tell the callback object that we successfully 
						// internally retried the page -- hopefully, the session callback object can record
						// the bad URL as a soft link
						searchSession.softLink(url, nextPage);
					}
				} catch(FileNotFoundException fnfe2) {
					// index.html failed as well, try index.htm
					if (parent != null) {
						System.out.println("Exception e2 = "+fnfe2+" for "+nextPage.url.toString()+
								" from "+parent.url.toString());
					} else {
						System.out.println("Exception e2 = "+fnfe2+" for "+nextPage.url.toString());
					}
					searchSession.pageError(nextPage.url, parent, fnfe2.toString());
					// This attempt is outside the inner try, so its FileNotFoundException goes to
					// the general catch below and the page counts as failed.
					String s = url.toString() + "/index.htm";
					nextPage = new SearchablePage(s, parent);
					nextPage.setComment("page tried in lieu of "+url.toString());

					if (!isCandidatePage(nextPage, parent))
						return true;

					// reload the pages contents again with the modified page
					nextPage = examinePageContents(nextPage, parent);

					// in case of success, tell the callback object that we successfully 
					// internally retried the page -- hopefully, the session callback object can record
					// the bad URL as a soft link
					searchSession.softLink(url, nextPage);
				}
			}
			// if we cannot parse the page for some reason, skip it
			if (nextPage == null)
				return false;

			// search for the matching string in nextPage.pageContents 
			searchPageContents(nextPage);

			// and search recursively all the links found in the page
			Vector v = nextPage.getLinks(nextPage.url);
			Enumeration e = v.elements();
			while (e.hasMoreElements()) {
				doSearch((URL) e.nextElement(), nextPage);
				// may save some memory -- this is still pretty heavy for huge nets
				nextPage.compress();
			}
		} catch (Exception e) {
			if (parent != null) {
				System.out.println("PAGE Exception: "+e+" - URL= "+url.toString()+" from "+parent.url.toString());
			} else {
				System.out.println("PAGE Exception: "+e+" - URL= "+url.toString());
			}
			// in this last catch, we check for the SearchablePage nextPage because we may have
			// never entered to try/catch loop for the SearchablePage construction
			if (nextPage != null) {
				// use nextPage only if isError is not set -- examinePageContents() has updated the status
				if (!nextPage.isError())
					searchSession.pageError(nextPage.url, parent, e.toString()+" - target="+url.toString());
				// ignore this page and continue as much as possible 
				// never forget to try to cleanly release the page
				nextPage.compress();
			}
			return false;
		}

		// never forget to try to cleanly release the page
		nextPage.compress();
		return true;
	}

	/**
	 * This method searches in the page nextPage.pageContents for the search string
	 * if the search succeed, call the searchSession.foundPage() method.
	 */
	private void searchPageContents(SearchablePage nextPage) {
		// save the nextPage in the visitedPages table
		// this is also needed for the SearchablePage sorting methods
		visitedPages.put(nextPage.url, nextPage);

		// don't research a searched page...
		if (nextPage.hasBeenSearched && !checkOnlyHtml(nextPage))
			return;
		// A page already searched is searched again only when it passes both the HTML and level
		// checks; a page failing them is reported as skipped by the check itself.
		if (nextPage.hasBeenSearched && !checkDirLevels(nextPage))
			return;
		// Marked before the directory check, so a page in a nosearchDir counts as searched.
		// nosearchDir only stops the match: the page has still been fetched and its links are
		// still followed, whereas nogoDir stops the fetch in isCandidatePage.
		nextPage.hasBeenSearched = true;

		// If the nextPage is not in a directory to skip, search it
		if (checkDirList(nextPage.url.toString(), nosearchDirList)) {
			// notify the session that we start searching for the string
			searchSession.searchingPage(nextPage);
			if (metaOnly) {
				int startHead = nextPage.pageContents.findTag("HEAD", 0);
				if (startHead == -1)
					return;
				int endHead = nextPage.pageContents.findTag("/HEAD", startHead);
				if (endHead == -1)
					return;
				// getNextTagAttribute returns -1 when no tag is left, a negated position for a tag
				// lacking the attribute, and the attribute position otherwise. A continue in this
				// do-while jumps to the pos < endHead test, and the next round flips a negative i
				// back before starting from it.
				int i = startHead;
				int pos;
				do {
					if (i < 0) i = -i;
					// position where this round of the meta tag search starts
					pos = i;
					// An empty or null metaTagName matches every META tag.
					if (metaTagName != null && metaTagName.length() != 0) {
						i = nextPage.pageContents.getNextTagAttribute(metaTagKey, metaTagAttrName, pos);
						if (i == -1) return;
						if (i < 0) continue; // a META tag without NAME
						if (!metaTagName.equals(nextPage.pageContents.attributeValue(i).toUpperCase()))
							continue;
					}
					i = nextPage.pageContents.getNextTagAttribute(metaTagKey, metaTagAttrContent, pos);
					if (i == -1) return;
					if (i < 0) continue; // a META tag without CONTENT
					int found;
					// In case-insensitive mode run() has already uppercased lookForList, so the
					// attribute value is uppercased to match.
					if (caseSensitive)
						found = nextPage.pageContents.searchString(nextPage.pageContents.attributeValue(i), 
													lookForList, wordOnly);
					else
						found = nextPage.pageContents.searchString(nextPage.pageContents.attributeValue(i).toUpperCase(), 
													lookForList, wordOnly);
					// if we found the string, notify the callback object via a foundPage message
					if (found != -1) {
						searchSession.status("string found");
						searchSession.foundPage(nextPage,
									nextPage.pageContents.areaAround(found));
						return;
					}
				} while (pos < endHead);
			} else {
				int i = nextPage.pageContents.searchString(lookForList, caseSensitive, wordOnly);
				// if we found the string, notify the callback object via a foundPage message
				if (i != -1) {
					searchSession.status("string found");
					searchSession.foundPage(nextPage,
									nextPage.pageContents.areaAround(i));
					return;
				}
			}
		} else {
			// or if the page is in a directory not to search, call the skipPage() message
			searchSession.skipPage(nextPage.url, "Directory to not search for "+nextPage.url.toString());
		}
	}

	/**
	 * Pull the content from the nextPage url and parse the HTML to extract the links
	 * This method can be INTERRUPTED by the session callback object by invoking interrupt()
	 */
	private SearchablePage examinePageContents(SearchablePage nextPage, 
				SearchablePage parent) throws Exception {
		// save the nextPage in the visitedPages table
		// this is also needed for the SearchablePage sorting methods and to resolve
		// relative links
		visitedPages.put(nextPage.url, nextPage);

		// use the page already known by the session, if any
		SearchablePage page = searchSession.getPage(nextPage.url);
		// visitedPages keeps the object passed in, even when the session supplies its own page for
		// this URL. A page that already has contents is neither reread nor relinked; an errored
		// page is reread only with retryErrors.
		if (page != null)
			nextPage = page;
	
		// we retry the page only if the pageContents is null
		if ((!nextPage.isError() || retryErrors) && nextPage.pageContents == null) {
			// set the status of the page to "tried"
			nextPage.setPageStatus();
			// first, build the pageContents object
			nextPage.pageContents = new PageContents(nextPage.url);
			// don't search non HTML files
			if (!checkOnlyHtml(nextPage)) {
				// set the pageContents to null -- we don't want to do anything with this page
				nextPage.pageContents = null;
				return null;
			}
			// don't search too high in the directory tree
			if (!checkDirLevels(nextPage)) {
				// set the pageContents to null -- we don't want to do anything with this page
				nextPage.pageContents = null;
				return null;
			}

			// remember the page being loaded, as reading it can stall for quite some time
			inProgressPage = nextPage;
			int bytes;
			// this is ugly and not efficient, but the constant loop is making sure we can
			// cleanly interrupt at any time 
			String msg = " reading page " + nextPage.url.toString() + " - bytes=";
			while (nextPage.pageContents.readPage()) {
				bytes = nextPage.pageContents.length();
				// maxSize is in kilobytes: the default 200 stops at 204800 bytes, and 0 rejects a
				// page after its first read.
				if (bytes >= maxSize * 1024) {
					bytes /= 1024;
					String out = "File size larger than the limit ("+ maxSize + " Kb)";
					nextPage.setPageStatus(out);
					searchSession.skipPage(nextPage.url, out);
					nextPage.pageContents = null;
					return null;
				}
				searchSession.status(msg + bytes);
			}
			nextPage.hasBeenSearched = false;

			// retrieve the <title>
			nextPage.title = nextPage.pageContents.getTagValue("TITLE",0);
			// now extract the links we'll follow later, using the getNextTagAttribute() routine

			// extract links in <A HREF=...</a>
			String outMsg = "searching for links in page - found: ";
			// counter runs across all link kinds, so a status goes out at every tenth link
			// overall.
			int counter = 0;
			int start = 0;
			// A negative result is a tag without the attribute; its negation is where the scan
			// resumes.
			while ((start = nextPage.pageContents.getNextTagAttribute("A", "HREF", start)) != -1) {
				if (start < 0) { start = -start; continue; }
				counter++;
				if (counter % 10 == 0) // call the session callback about every 10 links found
					searchSession.status(outMsg+counter);
				nextPage.addLink(nextPage.pageContents.attributeValue(start),
						SearchablePage.LINK_TYPE_A_HREF);
			}

			Thread.yield();
			if (Thread.interrupted()) {
				searchSession.done(false);
				return null;
			}

			// extract links in <EMBED SRC=...</EMBED>
			start = 0;
			while ((start = nextPage.pageContents.getNextTagAttribute("EMBED", "SRC", start)) != -1) {
				if (start < 0) { start = -start; continue; }
				counter++;
				if (counter % 10 == 0) // call the session callback about every 10 links found
					searchSession.status(outMsg+counter);
				nextPage.addLink(nextPage.pageContents.attributeValue(start),
						SearchablePage.LINK_TYPE_EMBED_SRC);
			}
			// extract links in <AREA HREF=...</AREA>
			start = 0;
			while ((start = nextPage.pageContents.getNextTagAttribute("AREA", "HREF", start)) != -1) {
				if (start < 0) { start = -start; continue; }
				counter++;
				if (counter % 10 == 0) // call the session callback about every 10 links found
					searchSession.status(outMsg+counter);
				nextPage.addLink(nextPage.pageContents.attributeValue(start),
						SearchablePage.LINK_TYPE_AREA_HREF);
			}
			// extract links in <IMG SRC=...>
			start = 0;
			while ((start = nextPage.pageContents.getNextTagAttribute("IMG", "SRC", start)) != -1) {
				if (start < 0) { start = -start; continue; }
				counter++;
				if (counter % 10 == 0) // call the session callback about every 10 links found
					searchSession.status(outMsg+counter);
				nextPage.addLink(nextPage.pageContents.attributeValue(start),
						SearchablePage.LINK_TYPE_IMG_SRC);
			}
			// extract links in <FRAME SRC=...> only if we have nothing found yet
			start = 0;
			// FRAME SRC links are collected only when no A, EMBED, AREA or IMG link was found.
			if (!nextPage.hasLinks())
				while ((start = nextPage.pageContents.getNextTagAttribute("FRAME", "SRC", start)) != -1) {
					if (start < 0) { start = -start; continue; }
					counter++;
					if (counter % 10 == 0) // call the session callback about every 10 links found
						searchSession.status(outMsg + counter);
					nextPage.addLink(nextPage.pageContents.attributeValue(start),
							SearchablePage.LINK_TYPE_FRAME_SRC);
				}

			inProgressPage = null;

		}
		if (nextPage.pageContents != null) {
			if (nextPage.pageContents.isSearchable())
				return nextPage; // successfully retrieved the page
		}
		// Reached when there are no contents or they are not searchable, including errored pages
		// that were not retried.
		searchSession.skipPage(nextPage.url, "Cannot access ");
		return null;
	}

	/**
	 * This method parse the search string to extract the ANDs and the quoted strings.
	 * The strings are stored in a vector of vectors, with the first level
	 * vector containing one entry per AND term, and the second level Vector is 
	 * containing the actual strings to search for in a particular AND.
	 * Next stage is to extract the ORed strings (using a space as delimiters).
	 */
	static Vector parseLookFor(String parms) {
		String subparm;
		Vector connectedList;
		Vector list = new Vector(10);

		// don't parse empty search strings
		if (parms == null || parms.trim().length() == 0)
			return list;

		// append an AND separator at the end to ease the search, without hurting the string
		parms = parms + andSeparator;

		int curLevelAnd = -1;
		int start = 0;
		// Each pass finds the next separator, and a word ends at the space in front of it; the
		// separator appended above gives the last term one too. Example: foo bar AND "a b" gives
		// [[foo, bar], ["a b"]], read as ANDed groups of alternatives.
		while ((curLevelAnd = parms.indexOf(andSeparator, ++curLevelAnd)) != -1) {
			// create a new level in the vector of vectors
			connectedList = new Vector(20);
			while (start < curLevelAnd) {
				while (start < curLevelAnd && parms.startsWith(" ", start))
					start++;
				if (start >= curLevelAnd)
					break;
				int end;
				// this code find quoted strings
				if (parms.startsWith("\"",start)) {
					start++;
					end = parms.indexOf('"', start);
					if (end != -1 && end < curLevelAnd) {
						subparm = parms.substring(start, end).trim();
						if (subparm.length() != 0) {
							connectedList.addElement(subparm);
							start = end + 1;
						}
						continue;
					}
				}
				// this extracts "non quoted" strings
				end = parms.indexOf(" ", start);
				if (end == -1 || end > curLevelAnd)
					break;
				subparm = parms.substring(start, end).trim();
				if (subparm.length() != 0) {
					connectedList.addElement(subparm);
					start = end + 1;
				}
			}
			if (!connectedList.isEmpty())
				list.addElement(connectedList);
			// skip the AND separator
			curLevelAnd += 5;
			start = curLevelAnd;
		}
		// check if we got only blank (like in search for " ")
		if (curLevelAnd == -1 && start == 5) {
			connectedList = new Vector(20);
			connectedList.addElement(" ");
			list.addElement(connectedList);
		}
		return list;
	}

	SearchablePage getInProgressPage() {
		return inProgressPage;
	}

	/**
	 * Returns false for a URL already in visitedPages, recording parent as another referrer, or
	 * for one excluded by directory, suffix or host. tryingPage is reported before the filters, so
	 * the session hears of skipped URLs too. URLs with an empty host, such as file: URLs, pass the
	 * other-host test.
	 */
	private boolean isCandidatePage(SearchablePage originalPage, SearchablePage parent) {
		// first see if it is not in the visitedPages Hashtable
		SearchablePage page = (SearchablePage) visitedPages.get(originalPage.url);
		if (page != null) {
			page.addReferrer(parent);
			return false;
		}

		// this is the first place we have a chance to stop but the page has already been tried
		searchSession.tryingPage(originalPage);

		// don't search in nogo directories
		if (!checkDirList(originalPage.url.toString(), nogoDirList)) {
			searchSession.skipPage(originalPage.url, "Directory to skip");
			return false;
		}
		// don't search in nogo file suffixes
		if (!checkSuffixList(originalPage.url.toString())) {
			searchSession.skipPage(originalPage.url, "Suffix to skip");
			return false;
		}
		// don't search in nogoHost
		if (!checkHostList(originalPage.url)) {
			searchSession.skipPage(originalPage.url, "Host to skip");
			return false;
		}
		// don't search other host if otherHost is not set
		if (!otherHost && !originalPage.url.getHost().equalsIgnoreCase(startingPoint.url.getHost())
							&& originalPage.url.getHost().length() != 0) {
			searchSession.skipPage(originalPage.url, "Page on a different host");
			return false;
		}
		return true;
	}

	/**
	 * Returns true if we can search this host.
	 */
	private boolean checkHostList(URL url) {
		// Exact, case-sensitive comparison: entries differing only in letter case from the URL
		// host do not match.
		String host = url.getHost();
		for (Enumeration e1 = nogoHostList.elements() ;e1.hasMoreElements() ;){
			String s = (String)e1.nextElement();
			if (s == null || s.length() == 0)
				continue;
			if (host.compareTo(s) == 0)
				return false;
		}
		return true;
	}

	/**
	 * Returns true if we can search this url, false if its directory is in skipList.
	 * This method checks the directory AND its parent to skip pages like 
	 * index.html or any other directory listed in nogoDir.
	 */
	private boolean checkDirList(String url, Vector skipList) {
		String dir = url;
		if (dir.trim().length()==0)
			return false; // don't allow empty url

		if (skipList.isEmpty())
			return true; // if the skipList is empty, it is OK

		// try to get the parent directory for url
		int i = dir.lastIndexOf('/');
		String parentdir = null; // may be useless
		if (i != -1)
			parentdir = dir.substring(0, i);
		if (parentdir != null && parentdir.length()<1)
			parentdir = null;
		for (Enumeration e1 = skipList.elements() ;e1.hasMoreElements() ;){
			String s = (String)e1.nextElement();
			if (s == null || s.length() == 0)
				continue;
			if (dir.endsWith(s))
				return false; // no need to look further
			if (parentdir != null && parentdir.endsWith(s))
				return false; // we want to skip only directories
		}
		return true;
	}

	/**
	 * Returns false if we can skip this url, according to the nosearchSuffixes.
	 */
	private boolean checkSuffixList(String url) {
		String file = url;
		if (file.trim().length()==0)
			return false; // don't allow empty urls

		if (nosearchSuffixList.isEmpty())
			return true; // if the skip list is empty, it is OK

		file = file.toUpperCase();
		for (Enumeration e1 = nosearchSuffixList.elements() ;e1.hasMoreElements() ;){
			String s = (String)e1.nextElement();
			if (file.endsWith(s))
				return false;
		}
		return true;
	}

	/**
	 * Returns true if the nextPage have a valid HTML extension or no extension
	 * if the page is not HTML and onlyHtml is set, then the page is skipped.
	 * This routine also make sure that we search index.htm and index.html files.
	 */
	private boolean checkOnlyHtml(SearchablePage nextPage) {
		String page = nextPage.url.toString().toUpperCase();
		// don't skip a page ending by '/' or '/.'
		if (page.endsWith("/.") || page.endsWith("/"))
			return true;
		// search for a '.' after the last slash -- this may help us find index.htm[l]
		int i = page.lastIndexOf('/');
		if (i != -1 && page.substring(i, page.length()).indexOf('.') == -1)
			return true;
		if (!onlyHtml || page.endsWith(".HTML") || page.endsWith(".HTM"))
			return true;
		// the page has no HTML extension and onlyHtml is set
		searchSession.skipPage(nextPage.url, "Skipping non HTML file");
		return false;
	}

	/**
	 * Returns true if we can search because we are not getting up too high
	 * or down too deep.
	 */
	private boolean checkDirLevels(SearchablePage nextPage) {

		String subs = "";

		// not dirLevels -> skip all this
		if (dirLevels < 0 && downLevels < 0)
			return true;

		// look for the last slash in the URL to get the directory
		int pos = nextPage.url.toString().lastIndexOf('/');
		// get everything up to the last slash 
		String dir;
		if (pos != -1)
			dir = nextPage.url.toString().substring(0, pos);
		else
			dir = nextPage.url.toString();
		// if the startingPoint URL is not even in the sub-string of the next page, then we stop
		String start = startingPoint.url.toString();
		if (dir == null)
			return true;
		
		if (dirLevels >= 0) {
			if (!start.startsWith(dir)) // does the url begin with the directory specified?
				return false;
			// count the directory levels between dir and the start URL
			int curpos = dir.length(), level = 0;
			while ((curpos = start.indexOf('/', curpos+1)) != -1) {
				// is the current directory level going below the dirLevels?
				if (level++ < dirLevels)
					continue;
				// if it does, decline it
				searchSession.skipPage(nextPage.url, "Skipping page: directory is " + level +
					" level(s) above the start URL");
				return false;
			}
			// we are OK, go on with the downLevels test
		}

		if (downLevels >= 0) {
			int curpos = start.lastIndexOf('/');
			pos = 0;
			if (curpos != -1)
				pos = curpos;
			subs = start.substring(0, pos);
			// if the url does not contain the prefix, then we decline this URL too
			if (!dir.startsWith(subs))
				return false;
			int level = 0;
			// start from the last slash -- the start directory may be deeper than what we check
			curpos = pos;
			while ((curpos = dir.indexOf('/', curpos)) != -1) {
				// is the current directory level going below the downLevels?
				if (level++ < downLevels) {
					curpos++;
					continue;
				}
				// if it does, decline it
				searchSession.skipPage(nextPage.url, "Skipping page: directory is " + level + 
					" level(s) below the start URL");
				return false;
			}
			// we are OK
			return true;
		}
		return true;
	}

	private void printDebug(String s){
		if (doDebug)
			System.out.println(s);
	}
}
