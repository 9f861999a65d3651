package RenneRa;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// The dialog that is shown in the desktop applet window

public class MainDialog extends Panel {
  
    public static String copyright="(c) Copyright Jane Sample, 1998";
    
    protected boolean doingSearch=false;
    private static Color bt_go_color_start=new Color(124,252,0);
    private static Color bt_go_color_stop=new Color(255,99,71);
    
    SearchSession searchSession;
        
  //These are the components we will show adequately
   // The keys are the panel name, given. The protected objects
  // are linked in a table with that key when we
  // build it.
  protected Hashtable panelList;
  protected Vector resultPanelList;

  //The input panel is a panel with a cardLayout that will be used to show
  // any one of the other panels, depending on the user selection
  protected Panel inputPanel;
  // These are the input panels
  protected OptionsPanel optionsPanel;
  protected HtmlSearchPanel advancedPanel;
  protected HtmlSearchPanel indexPanel;
  protected HtmlSearchPanel detailsPanel;
  //The result panel contains the search results
  protected ResultPanel resultPanel;
  //The navigation panel will permit to navigate between the
  // different sub panels; it is made with as many buttons
  // as there are sub panels
  protected Panel navigationPanel;
  //  the next panels will not be selectable with a button.
  protected HtmlSearchPanel referrersPanel;
  protected HtmlSearchPanel pageSourcePanel;
  protected Panel pageButtonPanel;
  protected ResultPanel activeListBox;

  // And here are the buttons that will activate corresponding actions
 protected Button bt_display;
 protected Button bt_parents;
 protected Button bt_addFound;
 protected Button bt_pageSource;
  protected Button activeButton;
  protected Button bt_go;
  protected Button bt_info;
  protected Button bt_exit;
  //These are the buttons that give access to the sub-menus
  protected Button bt_index;
  protected Button bt_options;
  protected Button bt_details;
  protected Button bt_advanced;
  
  //The state bar will indicate the current state of the program 
  protected Label label_status;

  // This flag indicate if the key “enter” should be transmited
 // to siblings panels or let alone
  private boolean sendEnterKeyToChild;
  // These are the names that correspond to the different panels
  public final static String OPTIONS_PANEL="Options";
  public final static String ADVANCED_PANEL="Advanced";
  public final static String INDEX_PANEL="Index";
  public final static String DETAILS_PANEL="Details";
  public final static String REFERRERS_PANEL="Referrers";
  public final static String PAGESOURCE_PANEL="PageSource";
  
  private static String START_SEARCH_LABEL="Start search";
  private static String STOP_SEARCH_LABEL=" Stop search ";

  private Date startTime;
  
/** Create a new MainDialog */
  public MainDialog(SearchSession ss) throws HtmlSearchException {
    searchSession=ss;
    if (searchSession==null) {
      throw new HtmlSearchException("Cannot get parent application");
    }
    panelList=new Hashtable();
    // The 300 only sets the starting capacity. The Vector grows beyond it.
    resultPanelList=new Vector(300);
    
    doingSearch=false;
    sendEnterKeyToChild=false;
    setBackground(Color.white);
    setControls();
    // Reset runs before the first showPanel, so the options card opens with fresh fields.
    forceReset(true, null);
    showPanel(OPTIONS_PANEL);
    bt_go.requestFocus();
  }

  void displayDomain(int i) {
      resultPanel.listPages(searchSession.getPageList(i));
      optionsPanel.setLookFor(searchSession.getLookFor(i));
  }
  
  protected void setControls() {
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c;
    setLayout(gridbag);
    c=new GridBagConstraints();

    c.gridwidth=GridBagConstraints.REMAINDER;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.anchor=GridBagConstraints.NORTH;
    c.weightx=1.0;
    
    //// This is the navigation part based upon button and added to the panel
    navigationPanel=new Panel();
    navigationPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 7));
    bt_go=new Button();
    navigationPanel.add(bt_go);
    // setButtonGo validates the button's parent, so bt_go must already be added to navigationPanel
    // here.
    setButtonGo(true);
    navigationPanel.add(new Label(" "));
    gridbag.setConstraints(navigationPanel, c);
    add(navigationPanel);
    
    inputPanel=new Panel();
    inputPanel.setLayout(new CardLayout());
    optionsPanel=make_OptionsPanel();
    bt_options=registerOptionsPanel();
    
    advancedPanel=makeAdvancedPanel();    
    bt_advanced=registerPanel(advancedPanel, ADVANCED_PANEL);
    
    detailsPanel=makeDetailsPanel();    
    bt_details=registerPanel(detailsPanel, DETAILS_PANEL);

    indexPanel=makeIndexPanel();    
    bt_index=registerPanel(indexPanel, INDEX_PANEL);
    
    referrersPanel=makeReferrersPanel();    
    registerPanelNoButton(referrersPanel, REFERRERS_PANEL);
    
    pageSourcePanel=makePageSourcePanel();    
    registerPanelNoButton(pageSourcePanel, PAGESOURCE_PANEL);
    bt_info=make_bt_info();
    // A subclass may return null from make_bt_info to leave out the Info button.
    if (bt_info!=null) {
        navigationPanel.add(bt_info);
    }
    // The Exit button exists only in a standalone frame. Otherwise bt_exit is null and its branch
    // in action never matches.
    if (searchSession.searchApp.isStandAloneFrame()) {
        bt_exit=new Button("Exit");
        navigationPanel.add(bt_exit);
    }
    c.anchor=GridBagConstraints.NORTHWEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.weightx=1.0;
    gridbag.setConstraints(inputPanel, c);
    inputPanel.setBackground(Color.lightGray);
    add(inputPanel);

    //// This is the status line
    label_status=new Label("ready...");
    c.fill=GridBagConstraints.HORIZONTAL;
    c.weightx=1.0;

    gridbag.setConstraints(label_status, c);
    add(label_status);

    //// This is the result panel
    resultPanel=new ResultPanel(this, "Pages found:", 10, false);
    c.fill=GridBagConstraints.BOTH;
    c.weightx=1.0;
    c.weighty=1.0;
    gridbag.setConstraints(resultPanel, c);
    add(resultPanel);

    //make the page button panel
    pageButtonPanel=makePageButtonPanel();
    if (pageButtonPanel!=null) {
      c.fill=GridBagConstraints.NONE;
      c.weightx=0.0;
      c.weighty=0.0;
      gridbag.setConstraints(pageButtonPanel, c);
      add(pageButtonPanel);
    }
  }

  protected OptionsPanel make_OptionsPanel() {
      return new OptionsPanel(this);
  };
  
  protected Button registerOptionsPanel() {
    // The options panel gets a card but no button, so bt_options stays null and never matches an
    // event target.
    registerPanelNoButton(optionsPanel, OPTIONS_PANEL);
    return null;
  };

  protected Panel makePageButtonPanel() {
      Panel p=new Panel();
      GridBagLayout gridbag=new GridBagLayout();
      p.setLayout(gridbag);
      GridBagConstraints c=new GridBagConstraints();
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.CENTER;
      c.insets=new Insets(0,0,0,10);
      Label l=new Label("Select a page then...");
      gridbag.setConstraints(l,c);
      p.add(l);
      bt_display=new Button("Display it");
      gridbag.setConstraints(bt_display,c);
      p.add(bt_display);
      makeAdditionalPageButtonPanel(p, gridbag, c);
      return p;
  }

  protected void makeAdditionalPageButtonPanel(Panel p, GridBagLayout g, GridBagConstraints c) {
      //to be defined in sublasses
  }
  
  // this will display the link that we are "looking" in the status or
  // log window, depending on the kind of gui in use
  void tryingPage(SearchablePage sp) {
    status("evaluating " + sp.url.toString());
  }

  void searchingPage(SearchablePage sp) {
    status("searching " + sp.url.toString());
  }
  protected void foundPage(SearchablePage sp, String reason) {
    // A non-blank reason gets the "  ==>" prefix, a null one becomes empty, and a blank one is
    // appended as it is.
    if ((reason!=null)&&(reason.trim().length()!=0))
      reason=new StringBuffer().append("  ==>").append(reason).toString();
    else if (reason==null)
      reason="";
    // -1 shows the URL first with the title, 1 shows the title then the URL, and any other value
    // shows only the title. A missing or empty title always falls back to the URL.
    if (searchSession.showFoundUrl==-1) {
        resultPanel.addPage(sp.url, new StringBuffer().append(sp.url.toString()).append(" -->title: ").append(
            sp.title).append(reason).toString());
    } else {
      if ((sp.title==null) || (sp.title.length()==0)) {
          resultPanel.addPage(sp.url, new StringBuffer().append("NO TITLE -->URL: ").append(sp.url.toString()).append(
            reason).toString());
      } else {
        if (searchSession.showFoundUrl==1) {
            resultPanel.addPage(sp.url, new StringBuffer().append(sp.title).append(" -->URL: ").append(sp.url.toString()).append(
            reason).toString());

        } else {
            resultPanel.addPage(sp.url, new StringBuffer().append(sp.title).append(reason).toString());
        }
      }
    }
  }

  void pageError(URL cl, SearchablePage sp, String error) {
    status("Error accessing page " + cl.toString());
  }

  void skipPage(URL l, String linkInError) {
  }

  protected void showLinks(SearchablePage sp) {
  };

  protected void displayPageSource(SearchablePage sp) {
  };
  
  
  // To be able to manage the selected elements in
   // more than one list
    void setActiveListBox(ResultPanel l) {
        activeListBox=l;
        // unselect all elements in other dialogs
        for (Enumeration e = resultPanelList.elements() ; e.hasMoreElements() ;) {
            ResultPanel rp=(ResultPanel)e.nextElement();
            if ((rp!=null)&&(rp!=l)) {
                rp.deselectAll();
            }
        }
    }
    
    void registerResultPanel(ResultPanel l) {
        resultPanelList.addElement(l);
    }

  // Write a message on the status line
  protected void status(String t) {
    // Invalidate then validate the parent so the label is resized to fit the new text. The label
    // must already have a parent.
    label_status.setText(t);
    label_status.invalidate();
    label_status.getParent().validate();
  }

  // end of search, cleanupping the recursion engine
  protected void done(boolean normalEnd) {
    // Cleared before stopSearch so a stop from any path leaves the dialog idle.
    doingSearch=false;
    if (normalEnd) {
        Date endTime=new Date();
        // startTime is set only in startSearch, so a normal end must follow a successful start.
        // Example: 3723456 ms gives 3723 s, then 62 min and 3 s, then 1 h and 2 min, shown as "1
        // hour(s),2 minute(s), 3.456 seconds.".
        long timeInMilliseconds=endTime.getTime()-startTime.getTime();
        long seconds=timeInMilliseconds/1000;
        String s="";
        long hours=0;
        long minutes=0;
        // The test is strictly greater, so exactly 60 s stays "60.xxx seconds" and exactly 60 min
        // stays "60 minute(s)".
        if (seconds>60) {
            minutes=seconds/60;
            seconds=seconds%60;
        }
        if (minutes>60) {
           hours=minutes/60;
           minutes=minutes%60;
        }
        if (hours>0) {
            s=new StringBuffer().append(s).append(hours)
                           .append(" hour(s),").toString();
        }
        if (minutes>0) {
            s=new StringBuffer().append(s).append(minutes)
                           .append(" minute(s), ").toString();
        }
        // milliseconds are shown as the three decimals of the seconds
        String millis=String.valueOf(timeInMilliseconds%1000);
        // Left-pads the remainder to three digits, so 5 ms reads ".005" and not ".5".
        while (millis.length()<3) {
            millis="0"+millis;
        }
        s=new StringBuffer().append(s).append(seconds)
                                .append('.').append(millis)
                                .append(" seconds.").toString();
        status(new StringBuffer().append("search completed in ").append(s).toString());
    }
    stopSearch();
  } 

    void startStop() {
        // A stop click counts as an abnormal end, so no elapsed time is shown.
        if (doingSearch) {
            status("search stopped");
            done(false);
        } else {
            try {
                startSearch();
            } catch (Exception e) {
                // When startSearch fails, stopSearch restores the start button and stops every
                // panel, and doingSearch stays false, so the next click tries to start again.
                stopSearch();
                return;
            }
            doingSearch=true;
            setButtonGo(false);
            status("searching...");
        }
    }

    URL getSelectedUrl() {
        if (activeListBox==null)
            return null;
        return activeListBox.getSelected();
    }

    void wantEnterKey(boolean b) {
      sendEnterKeyToChild=b;
    }

   public void forceReset(boolean allFields, HtmlSearchPanel dontResetThisOne) {
    // Every registered panel is reset, including those with no card. The one passed as
    // dontResetThisOne keeps its state. The constructor passes null, so it resets all of them.
    for (Enumeration e = panelList.elements() ; e.hasMoreElements() ;) {
        HtmlSearchPanel hsp=(HtmlSearchPanel)e.nextElement();
        if (hsp!=dontResetThisOne)
            hsp.reset(allFields);
    }
  }
 //  This will manage the buttons
  public boolean action(Event e, Object arg) {
      if (e.target==bt_exit) {
          stopSearch();
          hide();
          searchSession.searchFrame.dispose();
          System.exit(0);
          return true;
      }
      if (e.target==bt_go) {
          startStop();
          return true;
      }
      if (e.target==bt_info) {
          new InfoPanel(this);
          return true;
      }
          
    if ((e.target==bt_options)||(e.target==bt_details)||(e.target==bt_advanced)||(e.target==bt_index)) {
        // arg is the button label, which registerPanel makes equal to the panel key, so the label
        // is also the card name.
        showPanel((String)arg);
        // showPanel re-enables the previous button first, so the old button must still be in
        // activeButton when it runs and the new one is stored only afterwards.
        activeButton=(Button)e.target;
        activeButton.disable();
        return true;
    }
    if (e.target==bt_display) {
      URL l=getSelectedUrl();
      if (l!=null) {
        searchSession.displayPage(l);
      }
        return true;
    }
    if (e.target==bt_addFound) {
        URL l=getSelectedUrl();
      if (l!=null) {
          // Only a page the session already holds can be added. The fixed reason marks it as not
          // found by the search.
          SearchablePage sp=searchSession.getPage(l);
          if (sp!=null) 
              searchSession.foundPage(sp, "(Page not originally found)");
      }
      return true;
    }
    if (e.target==bt_pageSource) {
      URL l=getSelectedUrl();
      if (l!=null) {
          SearchablePage sp=searchSession.getPage(l);
          if (sp!=null)
             displayPageSource(sp);
         else
            status("Page not visited - cannot show the source");
      }
        return true;
    }
    if (e.target==bt_parents) {
        URL l=getSelectedUrl();
      if (l!=null) {
          SearchablePage sp=searchSession.getPage(l);
          if (sp!=null) {
              showLinks(sp);
          } else {
            status("Page not visited - cannot show the links");
        }
      }
      return true;
    }
    return super.action(e, arg);
  }

  public boolean handleEvent(Event e) {
    if (  (e.id==Event.KEY_ACTION)
      &&(e.key==Event.F4)
      && (e.modifiers==Event.CTRL_MASK) ) {
      // Ctrl+F4 ends the program even during a search, after stopping it first.
      stopSearch();
      hide();
      searchSession.searchFrame.dispose();
      System.exit(0);
      return true;
    } 
    // Closing the window only hides the dialog and does not stop a running search.
    if (e.id==Event.WINDOW_DESTROY) {
      hide();
      return true;
    }
    return super.handleEvent(e);
  }
  
  public boolean keyDown(Event evt, int key) {
    if (  (evt.id==Event.KEY_PRESS) 
      && (key==Event.ENTER) ) {
      // Enter starts a search only when idle and no child panel has claimed the key. Pressing
      // Enter during a search never stops it.
      if((!doingSearch)&&(!sendEnterKeyToChild)) {
        startStop();
        return true;
      } else {
        // Returning false lets the key go on to other components.
        return false;  //the key will be processed by someone else...
      }
    }
    return false;
  }

  ////////// tricks fot the internal panel management /////////////////////
  
  // Adds a button named "label" to the navigation panel
  // and associates that button with the instance "panel"
  // "panel" has to be of class HtmlSearchPanel
  protected Button registerPanel(HtmlSearchPanel panel, String label) {
      // The panel hooks return null in this class, so those panels add no card, key or button, and
      // the matching button field stays null.
      if ((panel==null)||(label==null)) {
          return null;
      }
      panelList.put(label, panel);
      inputPanel.add(label, panel);
      Button b=new Button(label);
      navigationPanel.add(b);
      return b;
  };

 //The difference between this method and the previous is that
  // it will not add a button on the navigation panel; it is usefull
  // for components that are not designed to be selected but must
  // only be swithced to under certains circonstances
 protected void registerPanelNoButton(HtmlSearchPanel panel, String label) {
      if ((panel==null)||(label==null)) {
          return;
      }
      panelList.put(label, panel);
      inputPanel.add(label, panel);
  };

 //This method is very similar to the previous one, but the
 // component is only defined in the hashtable, not visible.
 // Therefore, we will not be able ever to switch to that component, but
 // such a component can still get message for sibling components
 protected void registerPanelNoButtonNoNavigate(HtmlSearchPanel panel, String label) {
    if ((panel==null)||(label==null)) {
        return;
      }
      // The panel is kept only in the table, so it still gets reset, startSearch and stopSearch
      // but has no card to switch to.
      panelList.put(label, panel);
  }


// This will show one of the registered panels in the main input panel
 protected void showPanel(String whichPanel) {
   if (activeButton!=null)
    activeButton.enable();
   ((CardLayout)inputPanel.getLayout()).show(inputPanel, whichPanel);
   // If whichPanel was never registered, hsp is null and the allowsAddToFoundPages call fails
   // whenever bt_addFound exists.
   HtmlSearchPanel hsp=(HtmlSearchPanel)panelList.get(whichPanel);
   if (bt_addFound!=null) {
    if (hsp.allowsAddToFoundPages()) {
      bt_addFound.enable();
    } else {
      bt_addFound.disable();
    }
  }
}

 //////////// methods for other components to manage the search /////////////

 /** this method will be called to signal that the search is starting.
        it will call the startSearch method for all sub-panels
  */

 protected void startSearch() throws Exception {
     startTime=new java.util.Date();
     // let's initialize all subcompoments
    for (Enumeration e = panelList.elements() ; e.hasMoreElements() ;) {
        ((HtmlSearchPanel)e.nextElement()).startSearch();
    }
    resultPanel.setTitle("Search in progress... - Pages Found:");
    resultPanel.startSearch();
    searchSession.startSearch();
 }

 /** this method will be called to signal that the search is over
        it must (it will) call the stopSearch method for all sub-panels
  */

 protected void stopSearch() {
   setButtonGo(true);
    for (Enumeration e = panelList.elements() ; e.hasMoreElements() ;) {
        ((HtmlSearchPanel)e.nextElement()).stopSearch();
    }
    resultPanel.setTitle("Pages Found:");
    // Cleanup runs before the session is told to stop.
    HtmlSearch.cleanup("end of search");
    searchSession.stopSearch();
 }

 private void setButtonGo(boolean start) {
   if (start) {
     bt_go.setLabel(START_SEARCH_LABEL);
    bt_go.setBackground(bt_go_color_start);
   } else {
     bt_go.setLabel(STOP_SEARCH_LABEL);
    bt_go.setBackground(bt_go_color_stop);
   }
   bt_go.invalidate();
   bt_go.getParent().validate();
 }

 ////////// The methods below are hooks for subclasses; the base dialog has none of these panels
 protected HtmlSearchPanel makeAdvancedPanel() {
  return null;
 } 

 protected HtmlSearchPanel makeDetailsPanel() {
  return null;
 } 

 protected HtmlSearchPanel makeIndexPanel() {
  return null;
 } 

 protected HtmlSearchPanel makeReferrersPanel() {
  return null;
 } 

 protected HtmlSearchPanel makePageSourcePanel() {
  return null;
 } 

 protected Button make_bt_info() {
  return new Button("Info");
 } 

}
