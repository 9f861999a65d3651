package RenneRa;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents the contents of a web page, with simple operations like
 * refering to a specific tag, or searching for certain words.
 * 
 */

public class PageContents {
    public static String copyright = "(c) Copyright Sam Example, 1998";

    // Set to true to check the content header.
    static boolean checkContentTypeFlag = HtmlSearchEngine.default_checkContentType;

    static boolean debug = true;

    private String contents = new String();
    /* Contents of page. */

    private String contentsUpperCase;

    // contents in uppercase =
    // contents.toUpperCase()

    private DataInputStream dis;

    // InputStream to read contents from

    PageContents(URL ur) throws IOException, FileNotFoundException {
        URLConnection uc = null;
        if (checkContentTypeFlag) {
            uc = ur.openConnection();
            if (uc != null) {
                // check for 301 error
                String headerTag = uc.getHeaderFieldKey(0);
                if (headerTag != null && headerTag.indexOf("301") != -1)
                    throw new FileNotFoundException("Error code 301");

                if (uc.getContentType() == null || (ur.getProtocol().equals("file") && uc.getContentLength() < 0)) {
                    // This check is skipped when running in the applet viewer.
                    if (!SearchSession.inAppletViewer) {
                        throw new FileNotFoundException("no URLConnection or ContentType for " + ur.toString());
                    }
                }
            }
        }

        try {
            // read through the connection checked above, if any
            dis = new DataInputStream(uc != null ? uc.getInputStream() : ur.openStream());
        } catch (IOException e) {
        }

        if (dis == null) {
            throw new FileNotFoundException("cannot read " + ur.toString());
        }
    }

    /**
     * read page contents
     * 
     * @return true if page has not been read completely yet (call again), false
     *         if end of contents has been reached.
     */
    boolean readPage() throws IOException, FileNotFoundException {
        boolean stillData = true;
        final int blockSize = 16384;

        byte[] buffer = new byte[blockSize];

        try {
            dis.readFully(buffer);
        } catch (EOFException ex) {
            if (dis != null) {
                dis.close();
            }
            dis = null;
            stillData = false;
            // cut empty bytes at the end of page -- the last block could not
            // be filled completely any longer.
            int len = blockSize;
            while (len > 0 && buffer[len - 1] == 0)
                len -= 1;

            contents = contents + new String(buffer, 0, 0, len);
            return false;
        }
        contents = contents + new String(buffer, 0, 0, buffer.length);

        return stillData;
    }

    /**
     * switch on/off content type check -- static because it concerns all pages,
     * and already read pages can be read again. Constructor is always called
     * while new contents are read, so that we can test it there.
     */
    static void setCheckContentType(boolean checkIt) {
        checkContentTypeFlag = checkIt;
    }

    private static boolean isCheckContentType() {
        return checkContentTypeFlag;
    }

    boolean isSearchable() {
        if (contents == null || contents.length() == 0)
            return false;
        else
            return true;
    }

    int length() {
        if (contents == null)
            return 0;
        else
            return contents.length();
    }

    /**
     * return the value of a tag
     */
    String getTagValue(String tagName, int startReference) {

        int from, to;

        if ((from = findTag(tagName, startReference)) == -1)
            return "";
        if ((to = contents.indexOf(">", from)) == -1)
            return "";
        String endTag = "/" + tagName;
        if ((from = findTag(endTag, to + 1)) == -1)
            return "";

        return contents.substring(to + 1, from - endTag.length() - 1);
    }

    /**
     * return attribute value, taking HTML attribute syntax as following. The
     * method endOfHtmlAttribute() returns index of the end between quotes, if
     * there are quotes
     */
    public String attributeValue(int start) throws StringIndexOutOfBoundsException {
        int end = endOfHtmlAttribute(contents, start); // contents is a String
        // is the char a beginning quote?
        char startChar = contents.charAt(start);
        if (startChar == '\'' || startChar == '"')
            start++;
        // check if last char is a quote -- only need to verify if end of
        // attribute found by default algorithm
        if (end != -1 && contents.charAt(end - 1) == '"')
            end--;
        if (end < start)
            return "";
        return contents.substring(start, end);
    }

    /**
     * get start position of a certain attribute within a tag
     * 
     * @param tag
     *            tag to look for
     * @param attribute
     *            attribute to look for
     * @param start
     *            position to start search from
     * @return position of attribute in the page starting from beginning of the
     *         page, or negative value of position of first occurence of '>' if
     *         attribute was not found
     */
    public int getNextTagAttribute(String tag, String attribute, int start) {
        int pos, end = -1;
        if (contentsUpperCase == null)
            contentsUpperCase = contents.toUpperCase();

        while (start != -1) {
            if ((start = findTag(tag, start)) == -1)
                return -1; // no tag beyond 'start' exist

            // check that tag is closed at some point
            if ((end = contentsUpperCase.indexOf(">", start)) == -1)
                return -1;

            // can there be something left for an attribute?
            if (start + attribute.length() + 2 < end) {
                String s = contentsUpperCase.substring(start, end);

                for (pos = 0; pos != -1; pos += attribute.length()) {
                    if ((pos = s.indexOf(attribute, pos)) == -1)
                        // not found at all
                        return -end;

                    // check that attribute is correct (i.e., preceded and
                    // followed by whitespace)
                    char c = contentsUpperCase.charAt(start + pos - 1);
                    if (c == ' ' || c == '\r' || c == '\t' || c == '\n') {
                        pos += attribute.length();
                        // skip to next char
                        while (pos < s.length()) {
                            c = s.charAt(pos);
                            if (c == ' ' || c == '\r' || c == '\t' || c == '\n') {
                                pos += 1;
                                continue;
                            }
                            if (s.charAt(pos) == '=') {
                                end = pos;
                                pos = startOfHtmlAttribute(s, end);
                                return start + pos;
                            }
                            break;
                        }
                    }
                }
                start = end + 1; // try to find attribute again after the next
                // '>' tag from the current tag position
            }
        }
        return -end;
    }

    /**
     * area around a certain offset
     * 
     * @param pos
     *            offset
     * @return string containing string looking around the specified position
     */
    public String areaAround(int pos) {
        String s;

        // return area around found entry
        int start = Math.max(0, pos - 20);
        int end = Math.min(contents.length(), start + 50);

        s = contents.substring(start, end).replace('\n', ' ').replace('\r', ' ');

        pos = s.indexOf(' ');
        if (pos == -1)
            pos = 0;
        int end2 = s.lastIndexOf(' ');
        if (end2 == -1)
            end2 = s.length();
        return s.substring(pos, end2);
    }

    int searchString(Vector alternatives, boolean caseSensitive, boolean wordOnly) {
        if (caseSensitive)
            return searchString(contents, alternatives, wordOnly);
        else {
            if (contentsUpperCase == null)
                contentsUpperCase = contents.toUpperCase();
            return searchString(contentsUpperCase, alternatives, wordOnly);
        }
    }

    private void makeContentsUpperCase() {
        if (contentsUpperCase == null)
            contentsUpperCase = contents.toUpperCase();
    }

    /**
     * Try to free memory
     */
    void compress() {
        if (contentsUpperCase != null)
            contentsUpperCase = null;
        try {
            if (dis != null)
                dis.close();
        } catch (Exception e) {
            // ignore errors while closing the stream
        }
        dis = null;
    }

    // Searches 'from' the beginning of text in the parameter.
    // Returns the matching position if found, -1 if there is no match.
    /**
     * @param alternativesList
     *            is a vector containing vectors of alternatives. All
     *            alternatives (each word or related words previously linked by
     *            'or' or 'and not') must be found.
     */
    int searchString(String text, Vector alternativesList, boolean wordOnly) {
        int pos = -1;

        if (alternativesList == null || alternativesList.isEmpty()) {
            return 0;
        }

        Vector alternatives;
        for (Enumeration e1 = alternativesList.elements(); e1.hasMoreElements();) {
            pos = -1;
            alternatives = (Vector) e1.nextElement();
            for (Enumeration e = alternatives.elements(); e.hasMoreElements();) {
                if ((pos = searchString(text, (String) e.nextElement(), wordOnly)) != -1)
                    break; // one found is as good as 'n', so stop searching
            }
            // the main separator is 'and', exit as soon as not found
            if (pos == -1) {
                return pos;
            }
        }
        return pos;
    }

    public int searchString(String text, String entry, boolean wordOnly) {
        int p = -1;

        while (true) {
            p++; // start after beginning of previous result

            // Find the position of the search term:
            if ((p = text.indexOf(entry, p)) == -1)
                // no string was found
                return -1;

            if (!wordOnly)
                return p;

            // if wordOnly , make sure the preceeding character is a
            // word-boundary.
            if (wordOnly && p > 0) {
                char prev = text.charAt(p - 1);

                if (prev != ' ' && prev != '\r' && prev != '\t' && prev != '\n'
                        && prev != ';' && prev != '.'
                        && prev != ':' && prev != ',' && prev != '\'' && prev != '"'
                        && prev != '`' && !isSign(prev) && prev != '(' && prev != '<'
                        && prev != '[' && prev != '>')
                    continue;
            }

            p += entry.length();

            if (p == text.length())
                return p - entry.length();

            if (p > text.length())
                return -1;

            // if wordOnly , make sure the following character is a
            // word-boundary.
            if (wordOnly) {
                char next = text.charAt(p);
                if (next != ' ' && next != '\r' && next != '\t' && next != '\n'
                        && next != ';' && next != '.' && next != ':' && next != ','
                        && next != '\'' && next != '"' && next != '`'
                        && !isSign(next) && next != ')' && next != '>' && next != ']' && next != '<')
                    continue;
            }
            break;
        }
        return p - entry.length();
    } // searchString(, )

    /**
     * return a StringTokenizer over the whole page text. The text is not
     * coalesced yet.
     * 
     * @return StringTokenizer over the whole text in the <BODY></BODY>, without
     *         HTML tokens
     */
    StringTokenizer getWordList() {
        String boundaries = " \t\r\n()<>,.:;-+=-*/!?&%\"'[]}{#$";
        StringBuffer str = new StringBuffer();
        StringBuffer s = new StringBuffer(contents);
        int end, BODY_POS; // BODY_POS is the position of the last '>'
        makeContentsUpperCase();

        BODY_POS = -1;
        if ((end = contentsUpperCase.indexOf("<BODY")) == -1) {
            end = -1;
        } else {
            // search for end of this tag
            end++;
            while (end < s.length() - 1 && s.charAt(end) != '>')
                end++;
            BODY_POS = end;
        }

        // loop over all contents to get strings
        while (++end < s.length()) {
            // search for '<' beginning of a tag
            if (s.charAt(end) == '<') {
                // take text between '>' of previous to '<' of current
                // tag
                str.append(contents.substring(BODY_POS + 1, end));
                BODY_POS = end;
                // search for end of tag
                while (BODY_POS < s.length() - 1) {
                    BODY_POS++;
                    if (s.charAt(BODY_POS) == '>')
                        // now we have reached end of tag and read the whole
                        // text from previous tag to current tag
                        break;
                } // while for end of tag

                // text after this tag is found in the next loop pass
                end = BODY_POS;
            } // if <
        }
        // text after the last tag
        str.append(contents.substring(BODY_POS + 1));

        // free the upper case contents as soon as possible and parse only text
        contentsUpperCase = null;

        return new StringTokenizer(str.toString().toLowerCase(), boundaries, false);
    }

    public String toString() {
        return contents;
    }

    public int findTag(String tag, int pos) {
        String uptag = "<" + tag;

        if (contentsUpperCase == null)
            contentsUpperCase = contents.toUpperCase();

        while (true) {
            if ((pos = contentsUpperCase.indexOf(uptag, pos)) == -1)
                return pos;
            try {
                pos += uptag.length();
                char ch = contentsUpperCase.charAt(pos);
                if (ch == ' ' || ch == '\r' || ch == '\t' || ch == '\n' || ch == '>')
                    break;
            } catch (StringIndexOutOfBoundsException e) {
                // page was not correctly formatted (maybe it ended up without closing tag
                return -1;
            }
        }
        return pos;
    }

    private int startOfHtmlAttribute(String contents, int i) {
        // skip whitespace and '=' up to the start of the attribute value
        try {
            char ch;
            while (true) {
                ch = contents.charAt(i);
                if (ch != ' ' && ch != '\r' && ch != '\t' && ch != '\n'
                        && contents.charAt(i) != '=') {
                    break;
                }
                i += 1;
            }
            if (contents.charAt(i) == '>')
                return -1;
            return i;
        } catch (StringIndexOutOfBoundsException e) {
            return -1;
        }
    }

    // returns the end of the attribute value: the closing quote if the value
    // is quoted, otherwise the first whitespace or '>'; -1 if not found
    private int endOfHtmlAttribute(String contents, int i) {
        try {
            char ch, c = contents.charAt(i);
            if (c == '\'' || c == '"') {
                i = contents.indexOf(c, i + 1);
                while (i != -1) {
                    if (contents.charAt(i - 1) != '\\')
                        return i;
                    i++;
                    i = contents.indexOf(c, i);
                }
                return -1;
            }
            while (true) {
                ch = contents.charAt(i);
                if (ch == ' ' || ch == '\r' || ch == '\t' || ch == '\n'
                        || contents.charAt(i) == '>') {
                    return i;
                }
                i += 1;
            }
        } catch (StringIndexOutOfBoundsException e) {
        }
        return -1;
    }

    private boolean isBoundary(char c) {
        return (c == ' ' || c == '\r' || c == '\t' || c == '\n');
    }

    // check for the 'character boundaries' around a token
    private boolean isQuote(char c) {
        return (c == '\'' || c == '"' || c == '`');
    }

    private boolean isPunctuation(char c) {
        return (c == ';' || c == '.' || c == ':' || c == ',');
    }

    private boolean isSign(char c) {
        // these are the more commonly used signs in text
        return (c == '-' || c == '+' || c == '=' || c == '/' || c == '*' || c == '&' || c == '%' || c == '$' || c == '#');
    }

    private void printDebug(String msg) {
        if (debug)
            System.out.println(msg);
    }

}
