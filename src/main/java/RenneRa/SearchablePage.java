package RenneRa;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class SearchablePage {

	public static String copyright = "(c) Copyright Sample Author, 1998";

	static boolean debug = true;
	// Types for links
	static int LINK_TYPE_A_HREF = 1;
	static int LINK_TYPE_EMBED_SRC = 2;
	static int LINK_TYPE_AREA_HREF = 3;
	static int LINK_TYPE_FRAME_SRC = 4;
	static int LINK_TYPE_IMG_SRC = 5;

	URL url; // URL of the page.
	String title; // Title of page, when it exists;
	boolean hasBeenSearched; // Tells if this page has been totally
								// searched for links.
	public PageContents pageContents; // Page contents.

	/* Private instance variables */
	private Hashtable referrer;
	private Hashtable links;
	private String statusText;
	private StringBuffer commentText;
	private SearchablePage containerPage; // Page containing elements in the
											// page or in other frames

	SearchablePage(URL url) throws HtmlSearchException {
		if (url == null) {
			throw new HtmlSearchException("Cannot access a page with an empty URL");
		} else {
			this.url = url;
		}
		init(null);
	}

	/**
	 * No base URL is set yet, so pageStr must be an absolute URL or makeUrl throws.
	 */
	SearchablePage(String pageStr) throws HtmlSearchException {
		url = makeUrl(pageStr);
		if (url == null) {
			throw new HtmlSearchException("Cannot start the search from " + pageStr);
		}

		init(null);
	}
	
	SearchablePage(String pageStr, SearchablePage referrerPage) throws HtmlSearchException {
		if (pageStr.length() == 0) {
			throw new HtmlSearchException("Cannot access a page with an empty URL");
		}
		if (referrerPage == null) {
			throw new HtmlSearchException("Cannot access the link " + pageStr + " from an empty referrer");
		}
		// The referrer's URL is stored first so that makeUrl resolves pageStr relative to it; the
		// field is then replaced by the cleaned result.
		url = referrerPage.url;
		url = makeUrl(pageStr); // This line can throw an Exception
		if (url == null) {
			throw new HtmlSearchException("Cannot access the link " + pageStr + " from " + referrerPage.url);
		}
		init(referrerPage);
	}
	
	SearchablePage(URL url, SearchablePage referrerPage) throws HtmlSearchException {
		if (url == null) {
			throw new HtmlSearchException("Cannot access a page with an empty URL");
		}

		if (referrerPage == null) {
			throw new HtmlSearchException(
				"Cannot access the url "
					+ url.toString()
					+ " from an empty referrer");
		}

		this.url = url;
		init(referrerPage);
	}
	
	SearchablePage(String pageStr, URL relUrl) throws HtmlSearchException {
		if (pageStr.length() == 0) {
			throw new HtmlSearchException("Cannot access a page with an empty URL");
		}
		if (relUrl == null) {
			throw new HtmlSearchException("Cannot access the page " + pageStr + " from an empty referrer");
		}
		// relUrl is only used as the base for resolving pageStr, and init(null) records no
		// referrer.
		url = relUrl;
		url = makeUrl(pageStr);
		if (url == null) {
			throw new HtmlSearchException("Cannot start the search from " + pageStr);
		}
		init(null);
	}

	private void init(SearchablePage referrerPage) {
		referrer = new Hashtable(50);
		links = new Hashtable(100);
		addReferrer(referrerPage, true);
		commentText = new StringBuffer();
		hasBeenSearched = false;
	}

	/**
	 * Add a referrer
	 */
	void addReferrer(SearchablePage referrerPage) {
		addReferrer(referrerPage, false);
	}
	private void addReferrer(SearchablePage referrerPage, boolean force) {
		if (referrerPage == null)
			return;
		// force is used only from init, so the initial referrer is always stored; later referrers
		// with the same URL keep the first entry.
		if (force || !referrer.containsKey(referrerPage.url))
			referrer.put(referrerPage.url, referrerPage);
		// The referrer's links must already hold this page's URL for it to be seen as a container.
		// Only the first such referrer is kept.
		if ((containerPage == null) && (referrerPage.isContainer(this))) {
			containerPage = referrerPage;
		}
	}

	void addLink(String strLink, int linkType) {
		URL url;
		try {
			url = makeUrl(strLink);
		} catch (Exception e) {
			return;
		}
		if (url != null && url.toString().length() != 0) {
			// For a URL linked more than once, the first link type is kept.
			if (!links.containsKey(url)) {
				links.put(url, new Integer(linkType));
			}
		}
	}
	
	/**
	 * Set the Status of the page.
	 */
	void setPageStatus(String statusText) {
		this.statusText = statusText;
	}
	void setPageStatus() {
		this.statusText = null;
	}

	/**
	 * Add a comment to the page comment list.
	 */
	void setComment(String comment) {
		commentText.append(comment).append("\n");
	}

	/**
	 * Compact some memory.
	 */
	void compress() {
		if (pageContents != null) {
			pageContents.compress();
			// Asks the runtime to reclaim the memory that compress released.
			Runtime.getRuntime().gc();
		}
	}

	URL makeUrl(String urlStr) throws HtmlSearchException {
		URL url = null;
		if (urlStr.startsWith("#"))
			return null; // This is just a reference anchor in the same file
		try {
			if (this.url != null) {
				url = new URL(this.url, urlStr);
			} else {
				url = new URL(urlStr);
			}
		} catch (Exception e) {
			throw new HtmlSearchException(
				"URL '" + urlStr + "' not accessible for search");
		}
		if (url == null)
			return url;
		String urlSpec = url.toString();
		String upperCaseSpec = urlSpec.toUpperCase();
		// Non-web schemes are rejected with an exception; addLink catches it and drops the link.
		if (!upperCaseSpec.startsWith("MAILTO:")
			&& !upperCaseSpec.startsWith("WAIS:")
			&& !upperCaseSpec.startsWith("GOPHER:")
			&& !upperCaseSpec.startsWith("FTP:")
			&& !upperCaseSpec.startsWith("NNTP:")
			&& !upperCaseSpec.startsWith("TELNET:")
			&& !upperCaseSpec.startsWith("NEWS:")
			&& !upperCaseSpec.startsWith("JAVASCRIPT:")) {
				
			// Remove references to other anchors in source
			// and any query string
			String spec = urlSpec.trim().replace('\\', '/');
			int i = spec.lastIndexOf('#');
			if (i != -1)
				spec = spec.substring(0, i);
			i = spec.lastIndexOf('?');
			if (i != -1)
				spec = spec.substring(0, i);

			// Strip all ending '/'
			int l;
			while ((l = spec.length()) != 0 && spec.charAt(l - 1) == '/') {
				spec = spec.substring(0, l - 1);
			}
			if (spec.length() == 0) {
				return null;
			}

			// Collapse '/./' into '/'
			i = 0;
			// Keeps the slash after the dot, so "a/./b" becomes "a/b"; i is not advanced, so
			// "/././" also collapses fully.
			while ((i = spec.indexOf("/./", i)) != -1) {
				spec = spec.substring(0, i) + spec.substring(i + 2);
			}

			// Collapse '//' into '/'
			// Check for "//" going forward from just after the scheme's "://".
			i = spec.indexOf(':');
			i += 2;
			while ((i = spec.indexOf("//", i)) != -1) {
				spec = spec.substring(0, i) + spec.substring(i + 1);
			}

			// Lowercase file URLs on case-insensitive systems
			if (!SearchSession.isCaseSensitiveSystemFlag
				&& spec.startsWith("file:"))
				spec = spec.toLowerCase();

			try {
				// Build the URL again, from the cleaned spec.
				url = new URL(spec);
			} catch (Exception e) {
				throw new HtmlSearchException(
					"URL '" + spec + "' not accessible for search");
			}
		} else {
			throw new HtmlSearchException(
				"URL '" + urlSpec + "' not accessible for search");
		}
		return url;
	}

	/**
	 * Is this page a container of the other page?
	 */
	private boolean isContainer(SearchablePage searchablePage) {
		Object objType = links.get(searchablePage.url);
		if (objType == null)
			return false;
		int type;
		try {
			type = ((Integer) objType).intValue();
		} catch (Exception e) {
			return false;
		} // Not an Integer Type? Big problem!
		// Only EMBED, FRAME and IMG links make the referrer a container; A HREF and AREA HREF do
		// not.
		if (type != LINK_TYPE_EMBED_SRC
			&& type != LINK_TYPE_FRAME_SRC
			&& type != LINK_TYPE_IMG_SRC)
			return false;
		return true;
	}

	/**
	 * Follows the containers of this page recursively and returns the
	 * outermost one.
	 */
	SearchablePage getContainer() {
		if (containerPage == null) {
			return this;
		} // The container page is itself!
		return containerPage.getContainer();
	}

	/**
	 * Return the string describing the type of link.
	 */
	String getLinkType(int linkType) {
		if (linkType == LINK_TYPE_A_HREF) {
			return "link=A HREF";
		}
		if (linkType == LINK_TYPE_EMBED_SRC) {
			return "link=EMBED SRC";
		}
		if (linkType == LINK_TYPE_AREA_HREF) {
			return "link=AREA HREF (image map)";
		}
		if (linkType == LINK_TYPE_FRAME_SRC) {
			return "link=FRAME SRC (frame in a frameset)";
		}
		if (linkType == LINK_TYPE_IMG_SRC) {
			return "link=IMG SRC (image in a page)";
		}
		return "";
	}

	/**
	 * Return the string describing the type of link between 'this' page
	 * and the referrer page passed as a parameter.
	 */
	String getReferrerLinkType(SearchablePage refSearchablePage) {
		Object objType = refSearchablePage.links.get(this.url);
		if (objType == null)
			return "";
		return getLinkType(((Integer) objType).intValue());
	}

	/**
	 * Return the string describing the type of link between 'this' page
	 * and the checked page passed as a parameter.
	 */
	String getLinkToType(URL urlLinkTo) {
		Object objType = links.get(urlLinkTo);
		if (objType == null)
			return "";
		return getLinkType(((Integer) objType).intValue());
	}

	Hashtable getReferrers() {
		return referrer;
	}

	boolean hasLinks() {
		if (links.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Return the list of links from this page.
	 * Links on the same host as this page appear first in the list.
	 **/
	Vector getLinks(URL urlRoot) {
		Vector vector = new Vector(links.size());
		String rootHost = this.url.getHost().toString();
		for (Enumeration e = links.keys(); e.hasMoreElements();) {
			URL url = (URL) e.nextElement();
			if (rootHost.compareTo(url.getHost().toString()) == 0) {
				// Same-host links are inserted at the front, so they end up in reverse enumeration
				// order, ahead of the others.
				vector.insertElementAt(url, 0);
			} else {
				vector.addElement(url);
			}
		}
		return vector;
	}

	boolean isError() {
		// A non-empty status marks the page as failed; setPageStatus() clears it.
		if (statusText != null && statusText.length() != 0) {
			return true;
		}
		return false;
	}

	StringTokenizer getWordList() {
		// pageContents must be set before this is called.
		return pageContents.getWordList();
	}

	public String getComment() {
		return commentText.toString();
	}

	public String getTitle() {
		return this.title;
	}

	
	public String info() {
		StringBuffer infoString = new StringBuffer();
		infoString.append("URL = ").append(url).append("\n");
		infoString.append("Title = ").append(title).append("\n");
		if (referrer != null) {
			infoString.append("Links to this page = ").append(referrer.size()).append("\n");
		}
		if (links != null) {
			infoString.append("Links from this page = ").append(links.size()).append("\n");
		}
		if (pageContents != null) {
			infoString.append("Size = ").append(pageContents.length()).append(" bytes\n");
		}
		if (statusText != null && statusText.length() > 0) {
			infoString.append("Last Access Status = ").append(statusText).append("\n");
		}
		if (commentText != null && commentText.length() > 0) {
			infoString.append("\nComments: ").append(commentText).append("\n");
		}
		return infoString.toString();
	}

	public String toString() {
		if (pageContents != null) {
			return pageContents.toString();
		} else {
			return "";
		}
	}
	private void printDebug(String message) {
		if (debug)
			System.out.println(message);
	}
}
