/*
 * Builds a right-click menu for a table of header keywords and runs the chosen action on the
 * keyword in the selected row's first column. The actions are a plot against extension number, a
 * plot of two keywords, a statistics table over a chosen extension range, and an event count. Each
 * menu entry's listener calls a static perform method, which reads the keyword through
 * readFitsHeader and hands the values and extension numbers to calvinia_chartdisplay,
 * ManipulateStatistics or EventCount. State is shared through static fields (dialog selections,
 * keys and the last values read) and through calvinia_2's table, file name and error text field.
 */
package calvinia;

import ralvefen.HeaderUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Although it extends JMenuItem, what it shows is the separate popupmenu field, which the
 * constructor fills and show displays.
 */
public class calvinia_popupmenu extends JMenuItem {
    /**
     * Each instance owns its own popup; show and returnPopupMenu both expose this same instance.
     */
    JPopupMenu popupmenu = new JPopupMenu();
    /**
     * Submenu that groups the two plotting entries under one heading.
     */
    JMenu plotGraphMenu = new JMenu("Plot Graph");
    /**
     * Each item's text is also its action command, because no explicit command is set; the perform
     * methods compare against these exact strings.
     */
    JMenuItem statisticsMenuItem = new JMenuItem("Statistics");
    JMenuItem keywordVsExtensionMenuItem = new JMenuItem("Keyword Vs Extension");
    JMenuItem keywordVsKeywordMenuItem = new JMenuItem("Keyword Vs Keyword");
    JMenuItem eventcntMenuItem = new JMenuItem("Eventcnt");
    /**
     * Reset to null by every constructor call.
     */
    static String clicked= null;
    /**
     * Latest values picked in the Statistics dialog's minimum and maximum combos.
     */
    static int minVal,maxVal;
    /**
     * Replaced by each Statistics command and cleared by each OK, so picks from an earlier dialog
     * are not counted.
     */
    static Vector minMaxVector = new Vector();
    Vector selectedforDeletion = new Vector();
    /**
     * Keyword values from the latest Statistics run; the OK listener filters them by extension
     * range.
     */
    static Vector obtainedvalue = new Vector();
    static int tableSelectedAt = 0;
    /**
     * Keyword pair for the two-keyword plot, written by that dialog's combos and read by its Plot
     * button.
     */
    static String Key1 = "";
    static String Key2 = "";
    /**
     * These flags record whether the user changed each combo since the dialog opened or the last
     * OK, so OK knows which selections still need to be recorded.
     */
    static boolean minaction = false;
    static boolean maxaction = false;

    /**
     * Reads the selected keyword's values and extension numbers; with two or more extension
     * numbers it opens a dialog to choose an extension range, otherwise it shows statistics for
     * all values at once.
     */
    public static void performStatistics(ActionEvent event) {

          String command = event.getActionCommand();
          if (command.equals("Statistics")) {
               // getSelectedRow returns -1 when no row is selected, which leads to the "Row is not
               // selected!" branch.
               int selectedRow = calvinia_2.table.getSelectedRow();
               minMaxVector = new Vector();      
               // Both flags are reset here so that the new dialog's OK starts as if neither combo
               // had been touched.
               minaction = maxaction = false;
               if (selectedRow > -1) {
                    String Key = (String) calvinia_2.table.getValueAt(selectedRow,0);
                    obtainedvalue = new Vector();
                    Vector obtainedMinMaxFile = readFitsHeader(calvinia_2.fitsfilename,Key,null);
                    // An empty result means readFitsHeader has already written the error message,
                    // so nothing more is shown.
                    if (obtainedMinMaxFile.size() == 0) return;
                    obtainedvalue = (Vector)obtainedMinMaxFile.elementAt(0); 
                    Vector obtainedMinMax = (Vector)obtainedMinMaxFile.elementAt(1);
                    // Element 1 holds the extension numbers, so a range choice is only offered
                    // when there are at least two of them.
                    if (obtainedMinMax.size() > 1) {
                         
                         JLabel label =  new JLabel("Minimum");
                         JLabel label1 = new JLabel("Maximum");
                         JComboBox combo1 = new JComboBox();
                         JComboBox combo2 = new JComboBox();
                         // Both combos list the same extension numbers in the order they were
                         // read.
                         for (int i =0;i<obtainedMinMax.size();i++) {
                              combo1.addItem(obtainedMinMax.elementAt(i));
                              combo2.addItem(obtainedMinMax.elementAt(i));
                         }
                         // combo1 keeps its first item, so the default range spans the whole list;
                         // for extension numbers 0, 1, 2 it starts as 0 to 2. No listener exists
                         // yet, so this selection is not recorded in minMaxVector.
                         combo2.setSelectedItem(obtainedMinMax.lastElement());
                         JPanel panel = new JPanel();
                         JPanel panel1 = new JPanel();
                         JPanel panel2 = new JPanel();
                         JButton button = new JButton("OK");         
                         JButton button1 = new JButton("Close");         
                         // The no-argument JDialog is modeless, so setVisible returns at once and
                         // the listeners below are attached before the user can pick anything.
                         JDialog dialog = new JDialog();
                         dialog.setTitle("Statistics");
                         dialog.getContentPane().setBackground(Color.WHITE);
                         dialog.getContentPane().setLayout(new BorderLayout());
                         panel.setLayout(new FlowLayout(FlowLayout.LEFT));
                         panel.setBackground(Color.WHITE);
                         panel2.setBackground(Color.WHITE);
                         panel.add(label);
                         panel.add(combo1);
                        	panel.add(label1);         
                         panel.add(combo2);
                         panel.setPreferredSize(new Dimension(250,40));
                         panel2.setLayout(new FlowLayout(FlowLayout.CENTER));
                         button.setPreferredSize(new Dimension(70,20));
                         button1.setPreferredSize(new Dimension(70,20));
                         panel2.add(button);
                         panel2.add(button1);
                         panel1.setLayout(new BoxLayout(panel1,BoxLayout.Y_AXIS));
                         panel1.add(panel);
                         panel1.add(panel2);
                         dialog.getContentPane().add(panel1);
                         dialog.pack();
                         dialog.setVisible(true);
                         // Close clears the status message and discards the dialog without
                         // computing anything.
                         button1.addActionListener(new ActionListener() {
                              public void actionPerformed(ActionEvent event) {
	                                 calvinia_2.errormessageTextField.setText("");
                                  dialog.dispose();
                              }
                         });  
                         // Every change of the minimum combo records the value and marks the
                         // minimum as chosen.
                         combo1.addActionListener(new ActionListener() {
                              public void actionPerformed(ActionEvent event) {
                                   minVal = (Integer) combo1.getSelectedItem();
	                                 minaction = true;
                                   minMaxVector.addElement(new Integer(minVal));
                              }
	                        });
                         combo2.addActionListener(new ActionListener() {
                              public void actionPerformed(ActionEvent event) {
	                                 
	                                 maxaction = true;
	                                 maxVal = (Integer) combo2.getSelectedItem();
                                   minMaxVector.addElement(new Integer(maxVal));
                              }
	                        });         
	                   
                         // OK takes the range from the current combo selections, orders it, and
                         // shows statistics for the values whose extension number falls inside it.
                         button.addActionListener(new ActionListener() {
	                           public void actionPerformed(ActionEvent event) {        
	                            // The combo listeners append to minMaxVector on every change, so
	                            // it can hold more than two entries. When a combo was never
	                            // touched, its current selection is added here.
	                            if (minMaxVector.size() <=1 ) {
	                               if (!minaction) {
	                                  minVal = (Integer) combo1.getSelectedItem();
                                    minMaxVector.addElement(new Integer(minVal));
	                               }
                                 if (!maxaction) {
	                                  maxVal = (Integer) combo2.getSelectedItem();
                                    minMaxVector.addElement(new Integer(maxVal));                             
                                 }
                               }
                               
                               // The flags are reset here so that the next OK on this dialog again
                               // adds any combo left untouched.
                               if (minMaxVector.size() > 0) {
                                  minaction = maxaction = false;
							                             // The bounds are the selections the combos show now.
							                             int min = (Integer) combo1.getSelectedItem();
                                  int max = (Integer) combo2.getSelectedItem();
	                               // Emptied so that selections made after this OK start a fresh
	                               // record.
	                               minMaxVector.clear(); 
                                 Vector obtainedRange = new Vector();
		                             // A range with equal bounds is rejected with a red message
		                             // and no table is shown.
		                             if (min == max) {
                                    calvinia_2.errormessageTextField.setText("");
			                              calvinia_2.errormessageTextField.setForeground(Color.RED);
                                    calvinia_2.errormessageTextField.setText("Minimum and Maximum cannot be same value");
		                             } else {
				                             // Reversed bounds are swapped instead of rejected;
				                             // picking 5 as minimum and 2 as maximum gives the
				                             // range 2 to 5.
				                             if (min > max) {
                                         int tempMin = min;
					                        			 min = max;
					                        		 max = tempMin;
				                             }
			                               // obtainedMinMax holds the extension number of each value
			                               for (int i = 0; i < obtainedvalue.size(); i++) {
                                        int ext = (Integer) obtainedMinMax.elementAt(i);
                                        if (ext >= min && ext <= max) {
                                            obtainedRange.add(obtainedvalue.elementAt(i));
                                        }
			                               }
		                             	   ManipulateStatistics.displayStatisticsTable(obtainedRange,Key);
								           }
							   }
                     }
                  });
                 } else if (obtainedMinMax.size() < 2) {
                       calvinia_2.errormessageTextField.setText("");
                       calvinia_2.errormessageTextField.setForeground(Color.BLUE);
                       calvinia_2.errormessageTextField.setText(Key+" is present only in primary header.");
                       ManipulateStatistics.displayStatisticsTable(obtainedvalue,Key);
                 }
               } else {
                    calvinia_2.errormessageTextField.setText("");
                    calvinia_2.errormessageTextField.setForeground(Color.RED);
                    calvinia_2.errormessageTextField.setText("Row is not selected!");
               }
           }
    }   
    /**
     * Puts the plotting submenu, Statistics and Eventcnt into the popup and routes each item to
     * its static handler.
     */
    public calvinia_popupmenu() {
         clicked = null;
         popupmenu.add(plotGraphMenu);
         plotGraphMenu.add(keywordVsExtensionMenuItem);
         plotGraphMenu.add(keywordVsKeywordMenuItem);
         popupmenu.add(statisticsMenuItem);
         popupmenu.add(eventcntMenuItem);
         // Listeners only forward the event; the static methods check the command and do the work.
         keywordVsExtensionMenuItem.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent event) {
                 performKeywordVsExt(event);
             }
         });
         keywordVsKeywordMenuItem.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent event) {
                 performKeywordVsKeyword(event);
             }
         });
         statisticsMenuItem.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent event) {
                 performStatistics(event);
             }
         });
         eventcntMenuItem.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent event) {
                 performEventcnt(event);
             }
         });         
    }

    /**
     * Shows the popup at the given coordinates relative to the table.
     */
    public void show(JTable table, int x, int y) {
        popupmenu.show(table, x, y);
    }
    /**
     * Plots the selected row's keyword values against their extension numbers, or reports that no
     * row is selected.
     */
    public static void performKeywordVsExt(ActionEvent event) {
          String command = event.getActionCommand();
          if (command.equals("Keyword Vs Extension")) {
               int selectedRow = calvinia_2.table.getSelectedRow();
               if (selectedRow > -1) {
                    String value = (String) calvinia_2.table.getValueAt(selectedRow,0);
                    Vector keywordValue = readFitsHeader(calvinia_2.fitsfilename,value,null);
                    // An empty result has already produced an error message, so no chart is drawn.
                    if (keywordValue.size() > 0) {
                         Vector keywordValues = (Vector)keywordValue.elementAt(0);
                         Vector extensionNumbers  = (Vector)keywordValue.elementAt(1);
                         calvinia_chartdisplay.createExtGraph(keywordValues,extensionNumbers,value);
               } 
            } else {
              calvinia_2.errormessageTextField.setText("");
              calvinia_2.errormessageTextField.setForeground(Color.RED);
              calvinia_2.errormessageTextField.setText("Row is not selected!");
           }
        }
    }  
    /**
     * Opens a dialog with two keyword combos and a Plot button. The panels and buttons are created
     * on every call but only shown when the command matches.
     */
    public static void performKeywordVsKeyword(ActionEvent event) {
          String command = event.getActionCommand();
          JPanel panel1,panel2,panel;
	        JButton button1,button2;
	        panel1 = new JPanel();
	        panel2 = new JPanel();
	        JDialog dialog1 = new JDialog();
	        button2 = new JButton("Plot");
	        button1 = new JButton("Close");
          JComboBox cb = new JComboBox();
	        JComboBox cb1 = new JComboBox();
          panel = new JPanel();
          if(command.equals("Keyword Vs Keyword")) {
                 dialog1.setTitle("Keyword Vs Keyword");
                 dialog1.getContentPane().setBackground(Color.WHITE);
                 dialog1.getContentPane().setLayout(new BorderLayout());
                 panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
                 panel2.setBackground(Color.WHITE);
                 panel1.setBackground(Color.WHITE);
                 panel2.add(cb);
                 panel2.add(cb1);
                 panel2.setPreferredSize(new Dimension(220,40));
                 panel1.setLayout(new FlowLayout(FlowLayout.CENTER));
                 button2.setPreferredSize(new Dimension(70,20));
                 button1.setPreferredSize(new Dimension(70,20));
                 panel1.add(button2);
                 panel1.add(button1);
                 panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
                 panel.add(panel2);
                 panel.add(panel1);
                 dialog1.getContentPane().add(panel);
                 dialog1.pack();
                 // The dialog is modeless and visible before its combos are filled, so the items
                 // appear in the already open window.
                 dialog1.setVisible(true);                              
                 // Each row of tabledataVector is a Vector whose first element is the keyword
                 // name.
                 for (int i = 0; i< calvinia_2.tabledataVector.size();i++) {
                     Vector columnvector = (Vector) calvinia_2.tabledataVector.elementAt(i);      
                     String checkKeyValue =  (String) columnvector.elementAt(0);         
                     checkKeyValue.trim();
                     // Structural keywords are left out by prefix, so any keyword beginning with
                     // one of these words is left out as well.
                     if (!checkKeyValue.startsWith("COMMENT")  && !checkKeyValue.startsWith("END") && !checkKeyValue.startsWith("BITPIX") && !checkKeyValue.startsWith("XTENSION") && !checkKeyValue.startsWith("SIMPLE")) {
                         cb.addItem(checkKeyValue);                          
                         cb1.addItem(checkKeyValue);
                     }
                 }
                 // setSelectedIndex(0) needs at least one keyword to have passed the filter.
                 cb.setSelectedIndex(0);
                 cb1.setSelectedIndex(0);
                 // Seeded from the first item so that Plot works even if neither combo is changed.
                 Key1 = (String) cb.getSelectedItem();
                 Key2 =  (String) cb1.getSelectedItem();
                 cb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
		                       Key1 = (String) cb.getSelectedItem();
	                    }
                 });
                 cb1.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent event) {
		                       Key2 = (String) cb1.getSelectedItem();
                     }
                 });
                 // Close only disposes the dialog; Key1 and Key2 keep their last values.
                 button1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
		                      dialog1.dispose();
		                }
                 });        
                 button2.addActionListener(new ActionListener() {
                   public void actionPerformed(ActionEvent event) {
	                       // The header is read twice with the keys swapped. The plot uses the
	                       // values and extension numbers from the first read and the values
	                       // from the second.
	                       Vector keywordValue = readFitsHeader(calvinia_2.fitsfilename,Key1,Key2);
                         // A failed first read has already shown its error, so the second read is
                         // not attempted.
                         if (keywordValue.size() > 0) {
                             Vector keywordValues = (Vector)keywordValue.elementAt(0);
                             Vector extensionNumbers  = (Vector)keywordValue.elementAt(1);
                      	     keywordValue = readFitsHeader(calvinia_2.fitsfilename,Key2,Key1);
                        	   // Only element 0 of the swapped read is used, as the second
                        	   // keyword's values.
                        	   if (keywordValue.size() > 0) {
                        	       Vector keyword2Values = (Vector)keywordValue.elementAt(0);
		                        	   calvinia_chartdisplay.createKeywordGraph(keywordValues,keyword2Values,extensionNumbers,Key1,Key2);
                                 }
                          }
                     }
                 });
           }
    }     
    /**
     * Returns a two-element Vector: index 0 is the keyword's values and index 1 their extension
     * numbers from HeaderUtility.getKeyValues. Otherwise it returns an empty Vector after writing the
     * message to the error field, so callers must check size before reading elements.
     */
    public static Vector readFitsHeader(String filname,String Key1,String Key2) {
       // Key2 is null for the single-keyword callers and set only by the two-keyword plot.
       Vector holder = new Vector();
       Vector obtainedfromTable = HeaderUtility.getKeyValues(filname,Key1,Key2);
       // Element 2 of the lookup result decides success: null, or else the error message.
       calvinia_2.msg = String.valueOf(obtainedfromTable.elementAt(2));    
	     // String.valueOf on a null element yields the text "null", so msg holds that text on
	     // success; the test uses the element itself.
	     if (obtainedfromTable.elementAt(2) == null) {
           holder.add(obtainedfromTable.elementAt(0));
           holder.add(obtainedfromTable.elementAt(1));       
         } else {
           // Replaced with a new empty Vector, so the caller's size check fails and no elements
           // are read.
           holder = new Vector();
           calvinia_2.errormessageTextField.setText("");
           calvinia_2.errormessageTextField.setForeground(Color.RED);
           calvinia_2.errormessageTextField.setText(calvinia_2.msg);
         }
         return holder;                    
    }  
    /**
     * Returns the same popup instance that show displays.
     */
    public JPopupMenu returnPopupMenu() {
      return popupmenu;
    }   
    /**
     * Passes the selected keyword's values and extension numbers to EventCount.performEventCount.
     */
    public static void performEventcnt(ActionEvent event) { 
           String command = event.getActionCommand();
         if (command.equals("Eventcnt")) {
            // Without a selected row nothing is read and a red message is shown instead.
            int selectedRow = calvinia_2.table.getSelectedRow();
            if (selectedRow > -1) {
               String value = (String) calvinia_2.table.getValueAt(selectedRow,0);
               Vector keywordValue = readFitsHeader(calvinia_2.fitsfilename,value,null);
               // An empty result has already written its error, so the event count runs only when
               // both vectors were returned.
               if (keywordValue.size() > 0)
               EventCount.performEventCount((Vector)keywordValue.elementAt(0),(Vector)keywordValue.elementAt(1), value);
           } else {
              calvinia_2.errormessageTextField.setText("");
              calvinia_2.errormessageTextField.setForeground(Color.RED);
              calvinia_2.errormessageTextField.setText("Row is not selected!");
           }
       }
    }
}
