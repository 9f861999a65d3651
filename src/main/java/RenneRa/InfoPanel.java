package RenneRa;

import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class InfoPanel extends Frame {

public final static String copyright="(c) Copyright Jane Sample, 1998";

/**
 * Read once when the class loads and placed between every appended line, so the text uses the
 * host's own line breaks.
 */
static String endline=System.getProperty("line.separator");
public final static String copyrightNotice="This manual and the software described in this manual are copyrighted." + endline + 
  "No part of this manual or the described software may be copied, modified," + endline + 
  "reproduced, translated or reduced to any medium or machine-readable " + endline + 
  "form without the prior written consent of the author, " + endline + 
  "except that you may make one copy for archival or backup purposes." + endline + 
  "Please see the file license.txt for the complete licensing agreement." + endline;

  private MainDialog mainDlg;
  private TextArea textArea;
  private Button bt_close;
  private Button bt_help;
  
  public InfoPanel(MainDialog mainDlg) {
    super("HtmlSearch Info");
    this.mainDlg=mainDlg;
    setResizable(true);
    GridBagLayout gridbag=new GridBagLayout();
    setLayout(gridbag);
    GridBagConstraints c=new GridBagConstraints();
    c.weightx=1.0;
    c.weighty=1.0;
    // The text area spans every column and, with RELATIVE height, leaves the last row free for the
    // button panel.
    c.gridx=0; c.gridy=0; c.fill=GridBagConstraints.BOTH;c.gridwidth=GridBagConstraints.REMAINDER;
    c.gridheight=GridBagConstraints.RELATIVE;
    textArea=new TextArea(20,65);
    textArea.appendText(mainDlg.searchSession.searchApp.getAppletInfo());
    textArea.appendText(endline + endline + "------- Copyright Notice: ---------");
    textArea.appendText(endline + copyrightNotice);
    textArea.appendText(endline + endline + "------- HtmlSearch Parameters: -------");
    textArea.appendText(endline + mainDlg.searchSession.toString());
    textArea.appendText(endline + endline + "------- System Information: -------");
    // Stays true when notAnApplet is set. Otherwise it turns false unless the "browser" property
    // contains "AppletViewer", so a run under the appletviewer is reported as an application.
    boolean isApplication=true;
    if (!HtmlSearch.notAnApplet){
        if (System.getProperty("browser").indexOf("AppletViewer") == -1) {
          isApplication=false;
        }
    }
    if (isApplication) {
          textArea.appendText(endline + "Used as: Java application");
    } else {
          textArea.appendText(endline + "Used as: Java applet in " + System.getProperty("browser"));
    }
    printSystemProperty("os.name");
    printSystemProperty("os.version");
    printSystemProperty("browser");
    printSystemProperty("browser.vendor");
    printSystemProperty("browser.version");
    printSystemProperty("java.vendor");
    printSystemProperty("java.version");
    printSystemProperty("java.class.version");
    printSystemProperty("java.home");
    printSystemProperty("java.compiler");
    printSystemProperty("java.awt.toolkit");
    printSystemProperty("java.class.path");
    
    textArea.appendText(endline + endline + "------- Complete System Properties: -------");
    // Reading all properties can raise a security exception in restricted environments; the catch
    // turns that into a note instead of aborting the window.
    try {
      Properties p=System.getProperties();
      for (Enumeration e=p.propertyNames();e.hasMoreElements();) {
        printSystemProperty((String)e.nextElement());
      }
    } catch (Exception e) {
      textArea.appendText(endline + "Not available in this environment.");
    }
    
    c.gridy=0;
    gridbag.setConstraints(textArea, c);
    add(textArea);
    Panel p=new Panel();
    bt_close=new Button("Close");
    p.add("West", bt_close);
    // The help button exists only when helpFile is non-empty. Otherwise bt_help stays null and
    // action never matches it.
    if (mainDlg.searchSession.helpFile.length()>0) {
      bt_help=new Button("Show Help");
      p.add("East", bt_help);
    }
    // The button row gets no extra height and keeps its preferred size, so resizing the window
    // grows only the text area.
    c.weighty=0.0;
    c.fill=GridBagConstraints.NONE;
    c.ipady=2;
    c.gridy=1;
    gridbag.setConstraints(p, c);
    add(p);
    pack();
    show();
    requestFocus();
  }
  
  /**
   * As an applet, helpFile is resolved against the code base and shown in the browser window named
   * "htmlsearch_help". As an application, it is resolved against the document base and passed as
   * the sole argument to displayApp. The window closes after either branch, including the alert
   * case. A bad URL or a failed launch leaves it open with the error appended.
   */
  void showHelp() {
    String t=mainDlg.searchSession.helpFile;
    try {
      if (!HtmlSearch.notAnApplet){
         URL u=new URL(mainDlg.searchSession.searchApp.getCodeBase(), t);
         mainDlg.searchSession.searchApp.getAppletContext().showDocument(u, "htmlsearch_help");
      } else {
         URL u=new URL(mainDlg.searchSession.searchApp.getDocumentBase(), t);
         if ((mainDlg.searchSession.displayApp != null) && (mainDlg.searchSession.displayApp.length()!=0)) {
            Runtime.getRuntime().exec(new String[] {mainDlg.searchSession.displayApp, u.toString()});
         } else {
          new AlertBox("You need to specify the application used for display "+
            "in the 'displayApp' parameter of the application startup script "+
            "(see explanations in 'howto.html')", null);
         }
      } 
      hide();
      dispose();
    }
    catch (Exception e)
      {
        textArea.appendText(e + " ERROR: Cannot find the file " +  t);
      }
  }
  
  /**
   * Close disposes the frame; the help button delegates to showHelp. Any other event goes to the
   * superclass.
   */
  public boolean action(Event evt, Object arg) {
    if (evt.target==bt_close) {
      hide();
      dispose();
      return true;
    } else if (evt.target==bt_help) {
      showHelp();
      return true;
    }
    return super.action(evt,arg);
  }
  
  public boolean handleEvent(Event evt) {
    // Treats the window manager's close request like the Close button.
    if (evt.id==Event.WINDOW_DESTROY) {
      hide();
      dispose();
      return true;
    }
    return super.handleEvent(evt);
  }
  
  /**
   * Appends "name = [value]", where a missing property shows as "[null]". line.separator is
   * written as character codes so it does not break the output; for example "\r\n" gives "[
   * decimal:13 decimal:10]". Any exception prints "(not available)" instead.
   */
  private void printSystemProperty(String t) {
    try {
      if (t.equals("line.separator")) {
          textArea.appendText(endline + t + " = [");
          String s=System.getProperty(t);
          for (int i=0; i<s.length(); i++) {
            textArea.appendText(" decimal:" + String.valueOf((int)(s.charAt(i))));
          }
          textArea.appendText("]");
      } else {
      textArea.appendText(endline + t + " = [" + System.getProperty(t) + "]");
    }
      
    } catch (Exception e) {
      textArea.appendText(endline + t + " = (not available)");
    }
  }
}
