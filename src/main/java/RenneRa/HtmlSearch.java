/*
 * Starts a search either as a browser applet or as a standalone program through main. It sets the
 * document and code base, builds a SearchSession, hands it the arguments and shows the dialog the
 * session makes. Parameters are looked up first in the passed arguments, then in name=value pairs
 * queued with addparameter, then, for applets only, in the page's applet parameters. The Lite or
 * Pro edition and the registration text are found by loading optional classes by name through
 * reflection.
 */
package RenneRa;

import java.applet.Applet;
import java.applet.AppletContext;
import java.io.File;
import java.net.URL;
import java.util.Vector;

public class HtmlSearch extends Applet {
    public static String copyright = "(c) Copyright Sample Author, 1998";
    /**
     * Platform line separator used to build the banner and the info texts.
     */
    static String ls = System.getProperty("line.separator");
    private static String htmlSearchProClassName = "RenneRa.HtmlSearchPro";
    /**
     * When set through forceLite, isLite reports Lite without trying the Pro class.
     */
    protected static boolean forceLiteFlag = false;
    private static String htmlSearchRegistrationClassName = "RenneRa.Registration";

    protected static boolean notAnApplet = false; // notAnApplet is TRUE when started through main()
    /**
     * addparameter fills the vector, activate copies it into this array for one activation, and
     * clearAdditionalParameters empties both afterwards.
     */
    protected String additionalArgs[] = null;
    protected Vector additionalArgsVector;
    private static final String PARAM_standAloneFrame = "standAloneFrame";
    private AppletContext appletContext;
    private URL documentBase;
    private URL codeBase;
    private static final String HtmlSearchSite = "http://www.author-site.example/~htmlsearch";
    private static final String HtmlSearchEmail = "htmlsearch@author-site.example";
    private static final String versionRelease = "2.1.1 - 03/02/1998";
    protected String inputArgs[];

    public HtmlSearch(String arg[]) {
        inputArgs = arg;
        additionalArgsVector = new Vector();
        // The banner calls getAppletInfo, which checks the edition and registration through
        // reflection.
        System.out.println(new StringBuffer().append(ls).append("************************************************************").append(ls)
                .append(getAppletInfo()).append(ls)
                .append("************************************************************").append(ls).toString());
    }

    public HtmlSearch() {
        this(null);
    }

    public static void main(String[] argv) {
        HtmlSearch h = new HtmlSearch(argv);
        // notAnApplet is set after construction but before init, so init takes the standalone
        // branch.
        notAnApplet = true;
        h.init(argv);
        h.start();
    }

    public void init() {
        init(null);
    }

    public void init(String[] argv) {
        getParameterValue(PARAM_standAloneFrame, null);
        if (notAnApplet) {
            try {
                String userDir = System.getProperty("user.dir");
                // In standalone mode both bases are the working directory as a file URL; if
                // building the URL fails, the exception is ignored and both stay null.
                documentBase = new File(userDir).toURI().toURL();
                codeBase = documentBase;
            } catch (Exception excp) {}
            initsearch(argv);
        } else {
            appletContext = super.getAppletContext();
            documentBase = super.getDocumentBase();
            codeBase = super.getCodeBase();
            // An applet with standAloneFrame=true does not start a search during init.
            if (!isStandAloneFrame())
                initsearch(argv);
        }
    }

    public void initsearch(String argv[]) {
        SearchSession searchsession = new SearchSession(this);
        activate(searchsession, argv);
    }

    /**
     * The queued parameters must be in additionalArgs before setParameters and makeDialog run, so
     * that getParameterValue can see them during that call.
     */
    protected void activate(SearchSession searchsession, String[] argv) {
        if (HtmlSearch.notAnApplet)
            searchsession.startUrl = getDocumentBase().toString();
        int i = additionalArgsVector.size();
        if (i > 0) {
            additionalArgs = new String[i];
            for (int j = 0; j < i; j++)
                if (additionalArgsVector.elementAt(j) != null)
                    additionalArgs[j] = (String)additionalArgsVector.elementAt(j);

        }
        searchsession.setParameters(argv);
        searchsession.displayDialog(searchsession.makeDialog());
        // Clearing here means queued parameters apply to one search start only.
        clearAdditionalParameters();
    }

    public void initsearch() {
        initsearch((String[])null);
    }

    public void initsearch(String arg) {
        String args[] = new String[1];
        args[0] = arg;
        initsearch(args);
    }

    /**
     * Stored as "name=value", the same form getParameterValueFromArgs reads from command-line
     * arguments.
     */
    public void addparameter(String strName, String strValue) {
        additionalArgsVector.addElement(new StringBuffer().append(strName).append("=").append(strValue).toString());
    }

    protected void clearAdditionalParameters() {
        additionalArgsVector.removeAllElements();
        additionalArgs = null;
    }

    static final void forceLite(boolean flag) {
        forceLiteFlag = flag;
    }

    /**
     * Prints free memory after finalization and garbage collection, with the difference from the
     * amount free before, tagged with the reason.
     */
    public static void cleanup(String reason) {
        Runtime runtime = Runtime.getRuntime();
        long freeMemoryBefore = runtime.freeMemory();
        System.runFinalization();
        System.gc();
        long freeMemory = runtime.freeMemory();
        System.out.println(new StringBuffer().append("freeMemory=").append(freeMemory).append(" (Reclaimed=").append(freeMemory - freeMemoryBefore).append(") - totalMemory=").append(runtime.totalMemory()).append(" AFTER CLEANUP - ").append(reason).toString());
    }

    public String getAppletInfo() {
        return (new StringBuffer()).append("HtmlSearch:\t Search for a string in HTML pages - follow hyperlinks").append(ls)
                                      .append("Release:\t\t ").append(versionRelease).append(ls)
                                       .append("Copyright:\t\t Sample Author, 1998").append(ls)
                                        .append(HtmlSearch.getRegistrationInfo(true)).append(ls).append(ls)
                                         .append("The full version of this program, as well as updates can be found at:")
                                          .append(ls).append("\t ").append(HtmlSearchSite)
                                           .append(ls)
                                            .append("Or email your comments to: ").append(HtmlSearchEmail)
                                             .toString();
    }

    /**
     * These overrides return the fields set in init, so standalone mode gets a working-directory
     * URL in place of an applet stub; before init they return null.
     */
    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public AppletContext getAppletContext() {
        return appletContext;
    }

    /**
     * Standalone runs count as the applet viewer; otherwise the "browser" system property must
     * contain "AppletViewer".
     */
    static boolean isInAppletViewer() {
        if (notAnApplet)
            return true;
        return System.getProperty("browser").indexOf("AppletViewer") != -1;
    }

    static boolean isAnApplet() {
        if (notAnApplet)
            return false;
        return true;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so any other value keeps a
     * browser applet embedded.
     */
    public boolean isStandAloneFrame() {
        String strValue = getParameterValue(PARAM_standAloneFrame, null);
        if (notAnApplet || strValue != null && Boolean.valueOf(strValue).booleanValue())
            return true;
        return false;
    }

    /**
     * Getting a value from an earlier source stops the lookup, so a command-line argument
     * overrides a queued one, and a queued one overrides the page.
     */
    protected String getParameterValue(String strName, String args[]) {
        String strValue = getParameterValueFromArgs(strName, args);
        if (strValue == null)
            strValue = getParameterValueFromArgs(strName, additionalArgs);
        if (strValue == null && !notAnApplet)
            strValue = getParameter(strName);
        return strValue;
    }

    /**
     * Example: name "depth" and argument "Depth=\"3\"" match case-insensitively, the text after
     * length+1 is "\"3\"", and the quotes are stripped to give "3". Only the first match is used;
     * any exception resets the result to null.
     */
    String getParameterValueFromArgs(String strName, String args[]) {
        int i = 0;
        String strValue = null;
        if (args == null || strName == null)
            return strValue;
        try {
            for (i = 0; i < args.length; i++) {
                int j = args[i].indexOf('=');
                if (j != -1 && strName.equalsIgnoreCase(args[i].substring(0, j))) { // First part of argument matches name
                    strValue = args[i].substring(strName.length() + 1);
                    if (strValue.startsWith("\"")) {
                        strValue = strValue.substring(1);
                        if (strValue.endsWith("\""))
                            strValue = strValue.substring(0, strValue.length() - 1);
                    }
                    printDebug(new StringBuffer().append("parameter ").append(strName).append("  =").append(strValue).toString());
                    break;
                }
            }

        } catch (Exception e) {
            printDebug(new StringBuffer().append("error getting parameters at ").append(i).append(" strName=").append(strName).append(" args.length=").append(args.length).append(" strName.length()=").append(strName.length()).append(" strValue=").append(strValue).append("  ").append(e).toString());
            strValue = null;
        }
        return strValue;
    }

    protected void printDebug(String s) {
        System.out.println(new StringBuffer().append(getClass().getName()).append(": ").append(s).toString());
    }

    protected static final String getEmail() {
        return HtmlSearchEmail;
    }

    protected static final String getSite() {
        return HtmlSearchSite;
    }

    /**
     * flag true gives a multi-line, tab-aligned block for the banner; false gives a single line
     * joined by "  -  ".
     */
    public static final String getRegistrationInfo(boolean flag) {
        StringBuffer stringbuffer = new StringBuffer();
        if (flag)
            stringbuffer.append(ls);
        stringbuffer.append("Version:");
        if (flag)
            stringbuffer.append("\t\t");
        stringbuffer.append(HtmlSearch.isLite() ? "HtmlSearch Lite - with basic capabilities" : "HtmlSearch Pro");
        if (flag)
            stringbuffer.append(ls);
        else
            stringbuffer.append("  -  ");
        stringbuffer.append("Registration:");
        if (flag)
            stringbuffer.append("\t");
        // getRegistration runs twice here, and each run instantiates the registration class again.
        if (getRegistration() != null)
            stringbuffer.append(getRegistration());
        else {
            stringbuffer.append("Unregistered copy - Please register this copy at: ");
            if (flag)
                stringbuffer.append(new StringBuffer().append(ls).append("\t\t").toString());
            stringbuffer.append("http://www.author-site.example/~htmlsearch");
        }
        return stringbuffer.toString();
    }

    /**
     * Pro is reported only when the named class loads, keeps that name and gives an instance whose
     * hashCode equals magicCookiePro(); any failure leaves the Lite result.
     */
    public static final boolean isLite() {
        if (forceLiteFlag)
            return true;
        boolean flag = true;
        try {
            Class class1 = Class.forName(htmlSearchProClassName);
            if (htmlSearchProClassName.equals(class1.getName())) {
                Object obj = class1.newInstance();
                if (obj.hashCode() == magicCookiePro())
                    flag = false;
            }
        } catch (Exception Ex) {}
        return flag;
    }

    static final int magicCookiePro() {
        return 12345;
    }

    static final int magicCookieRegistration() {
        return 5432;
    }

    public static final String getVersion() {
        if (HtmlSearch.isLite())
            return "HtmlSearch Lite - with basic capabilities";
        return "HtmlSearch Pro";
    }

    public static final String getRegistration() {
        String s = null;
        try {
            // The result is the toString of a second new instance, and stays null unless its first
            // instance's hashCode equals magicCookieRegistration().
            Class class1 = Class.forName(htmlSearchRegistrationClassName);
            if (class1 != null && htmlSearchRegistrationClassName.equals(class1.getName())) {
                Object obj = class1.newInstance();
                if (obj.hashCode() == magicCookieRegistration())
                    s = class1.newInstance().toString();
            }
        } catch (Exception Ex) {}
        return s;
    }
} // End Applet HtmlSearch
