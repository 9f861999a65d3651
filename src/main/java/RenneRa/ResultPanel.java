/*
 * An AWT panel that shows a titled, numbered list of pages and keeps each row's URL in a parallel
 * vector at the same index. Both constructors store the title and register the panel with the main
 * dialog before building the layout, because the label is built from the stored title. Selecting
 * the same row twice in a row asks the main dialog for the selected URL and has the search session
 * display it. A checkbox, present only with the four-argument constructor, toggles scrolling to
 * the newest row.
 */
package RenneRa;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

// Control panel used to hold a list of pages.
public class ResultPanel extends HtmlSearchPanel {
   
   static public String copyright = "(c) Copyright Sample Author, 1998";
   /**
    * Row i of this list always describes element i of pageList, since rows and URLs are added and
    * cleared together.
    */
   private List    displayList;   
   private Vector  pageList;
   private int     displayLines;
   /**
    * Index of the previous list selection, or -1 when nothing has been selected since the last
    * deselectAll.
    */
   private int     lastSelection = -1;

   protected boolean              focusOnLast;
   protected GridBagConstraints   gbc;
   protected GridBagLayout        gridBagLayout;
   protected Label                label_title;
   protected String               title;   
   protected Checkbox             cb_focusOnLast;      
   
   public ResultPanel(MainDialog mainDlg, String title, int displayLines) {
      super(mainDlg);
      init(mainDlg, title,displayLines);
      // setControls ends with reset(true), so the panel starts empty with its count shown as
      // "(0)".
      setControls(false);
   }      
   
   public ResultPanel(MainDialog mainDlg, String title, int displayLines, boolean focusOnLast) {
      super(mainDlg);
      init(mainDlg, title, displayLines);
      this.focusOnLast = focusOnLast;
      // focusOnLast is set before setControls so the checkbox starts in the matching state.
      setControls(true);
   }      

   private void init(MainDialog mainDlg, String title, int displayLines) {
      this.displayLines = displayLines;
      pageList = new Vector(300);
      mainDlg.registerResultPanel(this);
      this.title = title;
   }
   
   protected void setControls(boolean checkBoxOn) {
      gridBagLayout = new GridBagLayout();
      super.setLayout(gridBagLayout);
      gbc = new GridBagConstraints();
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      makePanelLabel(checkBoxOn);
      makePanelList();
      reset(true);
   }
   
   protected void makePanelLabel(boolean checkBoxOn) {
      // RELATIVE makes the label next-to-last in its row so the checkbox can end that row.
      if(checkBoxOn)
         gbc.gridwidth = GridBagConstraints.RELATIVE;
      label_title = new Label(title);
      // Zero vertical weight keeps the label row from growing when the panel is resized.
      gbc.weighty = 0;
      gridBagLayout.setConstraints(label_title, gbc);
      add(label_title);
      if(checkBoxOn) {
         gbc.weighty = 0;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         cb_focusOnLast = new Checkbox("Always show last line"); 
         cb_focusOnLast.setState(focusOnLast);
         gridBagLayout.setConstraints(cb_focusOnLast, gbc);
         add(cb_focusOnLast);
      }
   }
   
   protected void makePanelList() {
      displayList = new List (displayLines, false);
      // The list gets all vertical weight, so it takes any extra height.
      gbc.weighty = 1;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gridBagLayout.setConstraints(displayList, gbc);
      add(displayList);
   }
   
   void reset(boolean clearPageList) {
      super.reset(clearPageList);
      displayList.clear();
      pageList.removeAllElements();
      setTitle();
   }
   
   void listPages(Vector pages) {
      reset(true);
      Enumeration pageEnum = pages.elements();
      while(pageEnum.hasMoreElements()) {
         SearchablePage p = (SearchablePage)pageEnum.nextElement();
         pageList.addElement(p.url);
         // Numbering uses the size after adding, so it starts at 1; the third page reads "3: <url>
         // -->title: <title>".
         String st = String.valueOf(pageList.size())+": "+p.url.toString()+" -->title: "+p.title;
         displayList.addItem(st);
      }
      setTitle();
   }
   
   void addPage(URL url, String line) { 
      pageList.addElement(url); 
      String st = String.valueOf(pageList.size())+": "+line;
      displayList.addItem(st); 
      // The new row's index is size minus one, so this scrolls it into view.
      if(focusOnLast)
         displayList.makeVisible(pageList.size() - 1);
      setTitle();
   }
   
   void deselectAll() { 
      int selectedIndexes [] = displayList.getSelectedIndexes();
      for(int i = 0; i < selectedIndexes.length; i++)
         displayList.deselect(selectedIndexes[i]);
      lastSelection = -1;
   }
   
   protected URL getSelected() {
      int n;
      // With exactly one row, that row counts as selected even if the user never clicked it.
      if(displayList.countItems() == 1)
         n = 0;
      else
         n = displayList.getSelectedIndex();
      // -1 means no selection; the bound check guards against an index past the rows.
      if( n == -1 || n >= displayList.countItems())
         return null;
      return (URL)pageList.elementAt(n);
   }
   
   Vector getPageList() {
      // Vector.clone copies only the vector, so callers can change the returned list freely but
      // share the URL objects.
      return (Vector)pageList.clone();
   }
   
   public boolean handleEvent(Event evt) {
      if(evt.target == cb_focusOnLast) {
         focusOnLast = cb_focusOnLast.getState();
         return true;
      }
      else if(evt.target == displayList) {
         if(evt.id == Event.LIST_SELECT) {
            mainDlg.setActiveListBox(this);
            int n = Integer.valueOf(evt.arg.toString()).intValue();
            // "lastSelection" keeps track of what was selected last: a page is
            // displayed only when the same entry is selected twice in a row.
            if(lastSelection != -1 && lastSelection == n) {
               URL url = mainDlg.getSelectedUrl();
               if(url != null)
                  searchSession.displayPage(url);
            }
            else
               lastSelection = n;
            return true;
         }
      }
      return super.handleEvent(evt);
   }
   
   public void paint(Graphics g){}
   
   void setTitle(String title) {
      this.title = title;
      // The count in brackets is the number of pages, for example "Results (5)".
      label_title.setText(this.title+" ("+pageList.size()+")");
   }
      
   private void setTitle() {
      label_title.setText(title + " ("+pageList.size()+")");
   }
   
}
