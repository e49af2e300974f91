/*
 * A Swing editor for FITS headers that shows one extension at a time as a Key, Value and Comment
 * table and writes edited cards back to the file. main either shows an empty window or parses
 * options, downloads a URL input and then prints the header or opens the window on the chosen
 * extension. A file opened by the chooser (performOpen) or typed in the name field builds the
 * extension combo and panels, and displayHeaderInfo loads the cards into the table through
 * loadTable. Edited row indices collect in changedVector until performSave or saveEditedCell write
 * each row through calvinia_modification.performModify. The static flags celledited, saveClicked,
 * extSaveClicked and checkboxselected decide whether switching extension, browsing, exiting or
 * closing asks to save first.
 */
package calvinia;

import com.centerkey.utils.BareBonesBrowserLaunch;

import ralvefen.Download;
import ralvefen.FiletypeFilter;
import ralvefen.FitsIntegration;
import ralvefen.FitsUtilities;
import ralvefen.FitsVersionCheck;
import ralvefen.HeaderUtility;
import ralvefen.calvinia_modification;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import nom.tam.fits.Fits;

public class calvinia_2 extends javax.swing.JFrame {
	//This is a globle constant telling the version no of the package;
	
	final static String version ="1.0.3";

	/**
	 * fits file variable
	 */
	static JFileChooser fitsFile;
	/**
	 * Foreground for status messages; displayHeaderInfo restores it on every load.
	 */
	static Color errormessageColor = Color.RED;
	
	/**
	* components that are used in the top panel for browsing ,
	* filename textfield , secondary panel for load , exit etc 
	*/
	private static JPanel headerdetailsPanel = new JPanel();
	/**
	 * Holds the extension numbers of the open file. Every reader casts getSelectedItem() to
	 * Integer and unboxes it, so the model must hold Integers and have a selection before a header
	 * is loaded.
	 */
	private static JComboBox extnoCombo =new JComboBox();
	private static JLabel extnoLabel = new JLabel();
	private static JButton exitButton = new JButton();
	private static JButton browseButton;
	private static JButton saveButton;
	private static JLabel fitsfilenameLabel;
	/**
	 * Created in getGUIComponents, so it is null until that method has run.
	 */
	private static JPanel fileinputPanel;
	private static JTextField fitsfilenameTextField;

	/**
	* fitsheaderFrame is the main frame to display the fits header dialog
	*/
	public static JFrame fitsheaderFrame = new JFrame();
	private static Dimension framesize;

	/**
	*fitsfilename is the name of the fits files that is given by the user
	*/
	public static String fitsfilename = null; 

	/**
	* fitsheaderdetailsPanel is where the information regarding the fits header
	* is entered and displayed
	*/
	public static JPanel fitsheaderdetailsPanel = new JPanel();
	/**
	 * Created in getGUIComponents around the table; createFitsHeaderDetailsPanel and
	 * removeComponents both use it, so they depend on that method having run first.
	 */
	private static JScrollPane fitsheaderdetailsScrollPane;
	/**
	* errormessageTextField is where the messages during various operations are
	* displayed
	*/
	public static JTextField errormessageTextField = new JTextField(); 
	private static JPanel fitsheaderPanel =new JPanel();
	
	/**
	 * Holds the status field, placed at the frame's SOUTH edge under the table.
	 */
	public static JPanel fitserrorPanel = new JPanel();
	
	static int ipred = 239;
	static int ipgreen = 239;
	static int ipblue = 239;
	/**
	 * Row of the last card whose write failed, reset to -1 after a successful write.
	 */
	private static int errorrowindex =-1;
	
 /**
  * Extension list used by the displayDetails methods; its size sets how many combo entries they
  * add.
  */
 public static Vector datavector = new Vector();
	
	int start=0 ,end =2;

	 static JList fitsheaderdetailslist = new JList();
	
	/**
	 * A table to load the data
	 */

	public static JTable table = new JTable();
	/**
	 * Created in getGUIComponents; the mouse handlers read the chosen entry through its clicked
	 * value into menuClicked.
	 */
	public static calvinia_popupmenu popupmenu ;
	/**
	 * Rows loaded by HeaderUtility for the current extension. displayHeaderInfo points
	 * saveDetailsVector at the same Vector, so Export Header writes the rows that were loaded.
	 */
	public static Vector tabledataVector = new Vector();
	public static Vector tablecolumnIdentifierVector = new Vector();
	/**
	 * Replaced by loadTable on every load, together with its edit rules and model listener.
	 */
	public static DefaultTableModel tablemodel;
	
	/**
	 * True once a cell has been opened for editing or the model has changed. Together with
	 * saveClicked and extSaveClicked it decides whether a save prompt appears.
	 */
	private static boolean celledited = false;
	/**
	 * Key of the last row recorded by handlecellChange.
	 */
	private static String key=null;
	
	/**
	 * The only row whose Key cell may be edited, set when "insert" is chosen from the pop-up.
	 * Choosing "delete" or "Plot Graph" sets it back to -1.
	 */
	public static int editableRow  =-1;
	/**
	 * Created in initComponents and starts selected, so every file opens read-only.
	 */
	public static JCheckBox readOnlyCheckBox; 
	public static JPanel checkBoxPanel = new JPanel();
	public static Icon checkBoxIcon;
	/**
	 * Read by the table's key listener: while it is false, each typed character is replaced before
	 * the table handles it.
	 */
	public static boolean doubleclick = false; 
	public static boolean tabpressed = false; 
	public static boolean F2Keypressed = false; 
	public static boolean uparrowpressed = false; 
	public static boolean downarrowpressed = false; 
	/**
	 * Set by performSave and by unchecking Readonly. It is cleared by every load, by every model
	 * change and whenever isAttributeUpdateable runs, so after a save only new edits bring back
	 * the prompt.
	 */
	public static boolean saveClicked ; 
	/**
	 * Mirrors the Readonly box. performSave writes nothing unless it is false. performOpen sets it
	 * to true to match the box it selects.
	 */
	public static boolean checkboxselected ; 
	public static JTextField tableCellEditorTextField = new JTextField();
	public static Vector saveVector = new Vector(); 
	public static Vector comparisonVector = new Vector();
	/**
	 * Row indices changed since the last load, one entry per model change. A row edited twice
	 * appears twice and is written twice.
	 */
	public static Vector changedVector = new Vector();
	public static Vector deleteVector = new Vector();
	/**
	 * Rows whose last write failed. performSave removes a row before adding it again, so each row
	 * appears at most once.
	 */
	public static Vector errorVector = new Vector();
	/**
	 * Rows used by both export actions. It stays null until the first header is loaded, which is
	 * why both export actions stay disabled until then.
	 */
	public static Vector saveDetailsVector ;
	
	/**
	*Menubar
	*/
	public static JMenuBar menuBar = new JMenuBar();
	
	/**
	*Menus
	*/
	public static JMenu helpMenu = new JMenu("Help");
	public static JMenuItem aboutMenuItem = new JMenuItem("About");

	public static JMenu viewMenu = new JMenu("View");
	public static JMenuItem fitsExtensionViewerMenuItem = new JMenuItem("FitsExtensionViewer");
	public static JMenuItem fitsImageDisplayMenuItem = new JMenuItem("FitsImageDisplay");

	public static DefaultCellEditor dce;

	public static JPanel extnoReadOnlyPanel = new JPanel();
	/**
	 * Reused for every help display. It is made modal in getGUIComponents, so createHelpDialog
	 * blocks until the dialog closes.
	 */
	JDialog dialog = new JDialog();	

	JTabbedPane tabbedpane = new JTabbedPane();
	JTextPane aboutTextPane = new JTextPane();
	JTextPane bugsTextPane = new JTextPane();
	JPanel aboutPanel = new JPanel();
	JPanel reportbugsPanel = new JPanel();
	
	JButton closeButton = new JButton("Close");
    JLabel label;
    public static JMenu fileMenu = new JMenu("File");
	static JMenu updateMenu  =new JMenu("Update");
    public static JMenuItem openMenuItem = new JMenuItem("Open");
	public static JMenuItem saveMenuItem = new JMenuItem("Save");
	public static JMenuItem saveAsMenuItem = new JMenuItem("Export Header");
	public static JMenuItem exitMenuItem = new JMenuItem("Exit");
	static JMenuItem downloadJMenu= new JMenuItem("Download");
	
	static int frameHeight ;
	static int frameWidth ;
	/**
	 * Reset to 0 when a file is chosen.
	 */
	static int extCounter;
	
	/**
	 * Text of the last chosen pop-up or menu entry, compared with "insert", "delete" and "Plot
	 * Graph".
	 */
	static String menuClicked =null;
	static String msg= "";
	/**
	 * rowSelectedAt is replaced on every click and holds at most the row of the latest left click.
	 * rowSelected keeps gaining one entry per left click.
	 */
	public static Vector rowSelectedAt = new Vector(2,0);
	public static Vector rowSelected = new Vector(1,0);
	
	public static boolean keywordGraphPlot = false;
	/**
	 * Set to true by the frame's resize listener.
	 */
	static boolean frameResize = false;
	/**
	 * True while the table panel has not been built. createFitsHeaderDetailsPanel clears it, and a
	 * rejected file sets it again so that the next valid file rebuilds the panel.
	 */
	static boolean createtablepanel = true;
	/**
	 * Set to BUTTON3 by the table's right-click release handler. performSave and saveOnClose then
	 * stop counting a selected row as an edit.
	 */
	static int buttonNum = 0;
	static Fits fits = null;
	/**
	 * Path of the running jar, worked out in main and passed to the update download.
	 */
	static String parentDir;
	static String FS;
	static Calendar c;
	static Date d;
	static boolean fitsfileflag =false;
	static boolean fitsimageflag = false;
	static String successfulSave = "Modifications are saved Succcessfully!";
	/**
	 * Extension whose edits are still unsaved when the combo switches. It is taken from extno
	 * before the reload changes extno.
	 */
	static int prevExtNo;
	/**
	 * Number of the shown extension, refreshed from the combo whenever a header loads or is saved.
	 */
	static int extno;
	/**
	 * Set when Save is used from the menu. It suppresses the prompt on an extension switch until
	 * the next model change clears it.
	 */
	static boolean extSaveClicked = false;
	/**
	 * Set by main just before it calls displayDetails(filename, ext). That method acts only while
	 * the flag is true and clears it at once.
	 */
	static boolean extGUI = false;
	static boolean extCUI = false;
	/**
	 * Background shared by the menus, panels and status field.
	 */
	static Color color = new Color(238,238,238); //defultjava  
	Color fontColor = new Color(51,51,51);
	Font plainFont = new Font("Arial",Font.PLAIN, 10);
	Font boldFont = new Font("Arial",Font.BOLD, 10);
	
	/**
	 * Set only when the -i argument starts with "http"; main passes it to Download.
	 */
	public static String url ;

	/**
	* get Main GUI components to run the display ,GUI scroll bars
	* load more forms of filename an so on
	* This can be used as a method that can be loaded by the 
	* main method or by other method which needs to display basic Fits
	* Header GUI
	*/
	public  void getGUIComponents()
	{
		
		// getGUIComponents builds the menus, the top input panel, the file chooser and all
		// listeners, starts the update check and then shows the frame. It has to run before any
		// file is opened, because performOpen is reached only through the chooser listener added
		// here. Each run adds its listeners again.
		fitsheaderdetailsScrollPane = new JScrollPane(table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		JFrame.setDefaultLookAndFeelDecorated(true);
		
		DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer();
		headerRenderer.setHorizontalAlignment(SwingConstants.LEFT);
		// Save stays disabled until Readonly is unchecked or an extension switch turns it on.
		saveVector.clear();
		saveMenuItem.setEnabled(false);
		// Modal, so setVisible in createHelpDialog returns only after the help dialog closes.
		dialog.setModal(true);
		
			menuBar.setBackground(color);
            menuBar.setBorderPainted(false);

			fileMenu.setFont(boldFont);
			viewMenu.setFont(boldFont);
			helpMenu.setFont(boldFont);
			updateMenu.setFont(boldFont);
			openMenuItem.setFont(plainFont);
			saveMenuItem.setFont(plainFont);
			saveAsMenuItem.setFont(plainFont);
			exitMenuItem.setFont(plainFont);
			fitsExtensionViewerMenuItem.setFont(plainFont);
			fitsImageDisplayMenuItem.setFont(plainFont);
			aboutMenuItem.setFont(plainFont);
			downloadJMenu.setFont(plainFont);
			menuBar.add(fileMenu);
			menuBar.add(viewMenu);
			menuBar.add(helpMenu);
			menuBar.add(updateMenu);
			
			fileMenu.add(openMenuItem);
			fileMenu.addSeparator();
			fileMenu.add(saveMenuItem);
			fileMenu.addSeparator();
			fileMenu.add(saveAsMenuItem);
			fileMenu.addSeparator();
			fileMenu.add(exitMenuItem);
			
			viewMenu.add(fitsExtensionViewerMenuItem);
			viewMenu.addSeparator();
			viewMenu.add(fitsImageDisplayMenuItem);
			
			fileMenu.setBackground(color);
			fileMenu.setForeground(fontColor);
			
			viewMenu.setBackground(color);
			viewMenu.setForeground(fontColor);
			
			helpMenu.setForeground(fontColor);
			
			openMenuItem.setForeground(fontColor);
			openMenuItem.setBackground(color);
		    saveMenuItem.setForeground(fontColor);
			saveAsMenuItem.setBackground(color);
			saveAsMenuItem.setForeground(fontColor);
			saveMenuItem.setBackground(color);
			exitMenuItem.setForeground(fontColor);
			exitMenuItem.setBackground(color);
			updateMenu.setBackground(color);
			downloadJMenu.setBackground(color);
			fitsExtensionViewerMenuItem.setForeground(fontColor);
			fitsExtensionViewerMenuItem.setBackground(color);
			fitsImageDisplayMenuItem.setForeground(fontColor);
			fitsImageDisplayMenuItem.setBackground(color);
			updateMenu.setForeground(fontColor);
			updateMenu.setBackground(color);
			downloadJMenu.setForeground(fontColor);
			downloadJMenu.setBackground(color);
			helpMenu.setBackground(color);
			aboutMenuItem.setForeground(fontColor);
			aboutMenuItem.setBackground(color);

			helpMenu.add(aboutMenuItem);
			updateMenu.add(downloadJMenu);
			
			 // Frame 0 of a fresh stack trace is this method, so this yields the declaring class's
			 // full name. For example "calvinia.calvinia_2" becomes "calvinia_2" after
			 // the last dot. FitsVersionCheck receives it together with version.
			 final String fullClassName = new Throwable()
			    .getStackTrace()[0]
			    .getClassName();
	         final String className= fullClassName.substring(fullClassName.lastIndexOf('.')+1, fullClassName.length());
			// Runs the remote version check on its own thread so that setting up and showing the
			// window does not wait for it. A true result enables the Update menu and adds a
			// tooltip. A malformed URL or an I/O failure leaves the menu as it was. The Download
			// listener is attached even when the check fails; it runs versionCheck with parentDir
			// and then disables the menu.
			class VersionThread extends Thread
				{
					public void run()
					{
						try {
							updateMenu.setEnabled(FitsVersionCheck.checkUpDate(className,version));
							updateMenu.add(downloadJMenu);
							if(FitsVersionCheck.checkUpDate(className,version))
							{
							updateMenu.setToolTipText("UpDates Available !!");
							}
							
						} catch (MalformedURLException e1) {
						} catch (IOException e1) {
						}
						downloadJMenu.addActionListener(new ActionListener(){
							public void actionPerformed(ActionEvent event){
								FitsVersionCheck.versionCheck(className,version,parentDir);
								updateMenu.setEnabled(false);
							}
						});
					}
				}
			
			// The thread is not joined, so the Update menu can change at any time after this
			// point, including after the frame is shown.
			VersionThread t =new VersionThread();
			t.start();
			
			/** Add action listener for the menu item clicks */
			
			openMenuItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						openMenuItemActionPerformed(e);
					}
				}
			);

				// Clicks with no row selected only show "Row is not selected!". A right click sets
				// buttonNum to BUTTON3, which performSave and saveOnClose check before treating a
				// selected row as an edit.
				table.addMouseListener( new MouseAdapter(){
				public void mouseReleased(MouseEvent event){
					boolean selected = readOnlyCheckBox.isSelected();
					errormessageTextField.setText("");
					
					
					if( table.getSelectedRow()>-1){
					calvinia_popupmenu popup_table = new calvinia_popupmenu();
					
					if(event.getButton()== event.BUTTON3){
					buttonNum = MouseEvent.BUTTON3;
					
					// Show a pop-up menu on right click 
					popup_table.show(table,event.getX(),event.getY());
					
					// The pop-up choice is acted on only when this release is the platform's
					// pop-up trigger and Readonly is unchecked. Choosing "insert" on a Key cell
					// makes that row editableRow, and editCellAt then passes the key check in
					// isAttributeUpdateable.
					if(event.isPopupTrigger() && selected ==false)
					{
						JTable source = (JTable)event.getSource();
						int row = source.getSelectedRow();
						int col = source.getSelectedColumn();
						popup_table.returnPopupMenu();
						menuClicked =popupmenu.clicked;
						
						if(col == 0)
						{ 
							if(menuClicked!=null && menuClicked.equals("insert")) 
							{ 
							int colind = source.getSelectedColumn();
							editableRow  = row;
								// editCellAt calls the model's isCellEditable, which returns true
								// for column 0 only when the selected row equals editableRow.
								table.editCellAt(row,colind);
								
							}
						}
			
						
					}
					}}else
					{
						errormessageTextField.setText("");
							errormessageTextField.setForeground(errormessageColor);
						errormessageTextField.setText("Row is not selected!");
					}
					
					}
				});
				
				  table.addMouseListener( new MouseAdapter(){
						// Right clicks show the pop-up without checking the Readonly box or
						// whether a row is selected, so an unselected table can set editableRow to
						// -1. Left clicks record the selected row, which is -1 when nothing is
						// selected.
						public void mouseClicked(MouseEvent event) {
								
								errormessageTextField.setText("");
						
						 	if ( event.getButton() == event.BUTTON3 ) {					 
							
						        calvinia_popupmenu popup_table = new calvinia_popupmenu();

							popup_table.show(table,event.getX(),event.getY());
							
								JTable source = (JTable)event.getSource();
								int row = source.getSelectedRow();
								int col = source.getSelectedColumn();
								popup_table.returnPopupMenu();
								menuClicked =popupmenu.clicked;
								
								if(col == 0)
								{ 
									if(menuClicked!=null && menuClicked.equals("insert")) 
									{ 
									int colind = source.getSelectedColumn();
									editableRow  = row;
										table.editCellAt(row,colind);
										
									}
								}
					            }
						 	// Replaced before the button is checked, so a right click leaves it
						 	// empty.
						 	rowSelectedAt=new Vector();
							if ( event.getButton() == event.BUTTON1 ) {
								JTable table =(JTable) event.getSource();
							    int row = table.getSelectedRow();
							   		    
							    rowSelectedAt.addElement(new Integer(row));
							    rowSelected.add(new Integer(row));
							}
					
					      }
					    
					    });
			
		
			/**
			* Add event to the fits extension menuItem
			*/
			fitsExtensionViewerMenuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event){
				// Hands the module name and the currently open file to FitsIntegration.
				// performOpen and main enable only the viewer that fits the file's type.
				FitsIntegration.OpenfitsModules("FitsExtensionViewer",fitsfilename);
				}});
			
			fitsImageDisplayMenuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event){
				FitsIntegration.OpenfitsModules("FitsImageDisplay",fitsfilename);
				}});
			
			
			/**
			* Add SaveMenu item to save the modifications in the extension
			*/
		
			saveMenuItem.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// Recomputes saveClicked from the Readonly state instead of trusting it. For
				// example, with Readonly unchecked, checkboxselected is false, so saveClicked and
				// extSaveClicked become true and performSave runs. With Readonly checked, the item
				// is simply disabled again.
				if (!checkboxselected)
		        {		
		                saveMenuItem.setEnabled(true);
		                saveClicked	= true;
		        }
		        else
		        {			        		                
		                saveMenuItem.setEnabled(false);
		                saveClicked	= false;
		        }
				if(saveClicked)
				{
					extSaveClicked = true;
					performSave();
				}
			}
			});
			
		    /**
		     * Add Exit Action performed for the exitmenuitem
		     */
			exitMenuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event){
					performExit();
				}});
			
			/**
			 * Action listener to display help menu when help dialog clicked
			 */
			aboutMenuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event){
					createHelpDialog();
		    }});
			
			/**
			 * Bounds the hyperlinks in the textpane
			 */
			      bugsTextPane.addHyperlinkListener(new HyperlinkListener() {
					
					public void hyperlinkUpdate(HyperlinkEvent e) {
						// Only an activated link, which is a click rather than a hover, opens the
						// browser.
						if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        String url = e.getURL().toString();
                        BareBonesBrowserLaunch.openURL(url);
						}
					}
			      });
			
			fitsheaderFrame.setJMenuBar(menuBar);
			
		/**
		*Close Operation :
		*/
		fitsheaderFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		String fitsMessage="calvinia";
		fitsheaderFrame.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent exit){

		// The prompt appears only while edits are pending and neither save flag is set. Answering
		// Yes stops any open editor so its text reaches the model, then writes each changed row.
		// Closing the prompt keeps the window open; Yes or No lets the close exit.
		if(celledited  && !saveClicked&& !extSaveClicked) {
						
						int write_save = JOptionPane.showConfirmDialog(null,"Do you want to save?",fitsMessage+"-Save",JOptionPane.YES_NO_OPTION);
						if((write_save == JOptionPane.YES_OPTION)||(write_save == JOptionPane.CANCEL_OPTION)) {
						fitsheaderFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);}
						if(write_save == JOptionPane.YES_OPTION) {
							if(table.getCellEditor()!=null)
							{
								table.getCellEditor().stopCellEditing();
								
							}
							// Holds a row index from changedVector, not a count of rows.
							int noofrows = 0;
							extno = (Integer)extnoCombo.getSelectedItem();
							for (int i=0; i<changedVector.size();i++)
							{
								noofrows = (Integer)changedVector.elementAt(i);
			
								String keyValue = (String)table.getValueAt(noofrows, 0);
			
								String valueValue = ( String)table.getValueAt(noofrows, 1);
			
								String commentValue = (String)table.getValueAt(noofrows, 2);
			
								// A failed write is passed over here, and only successful writes
								// change the status text.
								if (calvinia_modification.performModify(fitsfilename, extno, keyValue
										, valueValue, commentValue))
								{
			
									Color color = new Color(128,0,0);
			
									errormessageTextField.setForeground(color);
			
									if (!errormessageTextField.getText().equals(successfulSave)) {
										errormessageTextField.setText(successfulSave);
			
									}
								}
								}
							
							
						}
						// Closing the prompt itself keeps the window and the edits.
						if (write_save == JOptionPane.CLOSED_OPTION) {
							fitsheaderFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			
						}else
						{
				
							fitsheaderFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);}
						
						
			}
			
			// After a save, or with Readonly unchecked, the close exits even when no prompt was
			// shown.
			if ( saveClicked == true ){			
				
				fitsheaderFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);				
				
			}
		
		}
		});
		
		fileinputPanel = new javax.swing.JPanel();

		fileinputPanel.setBackground(color);
		extnoReadOnlyPanel.setBackground(color);
		extnoReadOnlyPanel.setLayout(new BoxLayout(extnoReadOnlyPanel,javax.swing.BoxLayout.X_AXIS));
			
		saveButton = new javax.swing.JButton();
		saveButton.setFont(boldFont);
		saveButton.setSize(300, 23);
		saveButton.setText("Export Header");
		
		fitsfilenameLabel = new javax.swing.JLabel();
		fitsfilenameLabel.setFont(boldFont);
		fitsfilenameLabel.setForeground(fontColor);
		fitsfilenameTextField = new javax.swing.JTextField();
		fitsfilenameTextField.setFont(plainFont);
		fitsfilenameTextField.setEditable(true);
		fitsfilenameTextField.setEnabled(true);
		browseButton = new javax.swing.JButton();
		browseButton.setFont(boldFont);
		
		// Replaces the DO_NOTHING_ON_CLOSE set above, so until the close handler or a save prompt
		// changes it, closing the window exits.
		fitsheaderFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fitsheaderFrame.setTitle("FitsHeader:-" + version);
		
		fileinputPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		fitsheaderPanel.setLayout(new BoxLayout(fitsheaderPanel,javax.swing.BoxLayout.Y_AXIS));
		
		
		fitsfilenameLabel.setText("FileName");
		fileinputPanel.add(fitsfilenameLabel);

		fitsfilenameTextField.setPreferredSize(new Dimension(150, 20));
		fileinputPanel.add(fitsfilenameTextField);

		browseButton.setText("Browse");
		fileinputPanel.add(browseButton);
		fileinputPanel.add(saveButton);
		fileinputPanel.add(exitButton);
		// Both export actions stay off until a valid file is loaded; performOpen and the
		// name-field handler enable them.
		saveButton.setEnabled(false);
		saveAsMenuItem.setEnabled(false);
		
		
		extnoReadOnlyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		headerdetailsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		headerdetailsPanel.setBackground(color);
		checkBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		checkBoxPanel.setBackground(color);
		
		extnoLabel.setFont(boldFont);
		extnoLabel.setForeground(fontColor);
		exitButton.setFont(boldFont);
		extnoLabel.setText("Ext.No:");
		exitButton.setText("Exit");
		
		extnoCombo.setBackground(Color.WHITE);
		extnoCombo.setFont(plainFont);
		extnoCombo.setPreferredSize(new Dimension(80,20));
		
		
		fitsFile = new JFileChooser();
		fitsFile.addChoosableFileFilter(new FiletypeFilter());
		
		// Must follow the creation of fitsfilenameTextField and browseButton, because it adds
		// listeners to both. It also creates readOnlyCheckBox, which the table's mouse handlers
		// read.
		initComponents();
		popupmenu  = new calvinia_popupmenu() ;
	
	  	fitsheaderFrame.getContentPane().add(fileinputPanel,BorderLayout.NORTH);
	 			errormessageTextField.setBackground(color);
		
				// The chooser fires this for both Open and Cancel. performOpen resets the status
				// and edit flags in either case, but loads a file only on approval.
				fitsFile.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent event){
						performOpen(event);
											}});
				
				exitButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent event){
							performExit();
					}});
				// setSelectedIndex in displayHeaderInfo(int) also triggers this, as well as a
				// user's choice. Pending unsaved edits lead to a prompt for the previous extension
				// before the newly selected one is loaded.
				extnoCombo.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent event){		
						errormessageTextField.setText("");
						errorVector.clear();

						saveMenuItem.setEnabled(true);	
						// For example, if rows of extension 1 were edited and 3 is now chosen,
						// extno is still 1 here. saveEditedCell therefore writes the rows, still
						// shown in the table, to extension 1, and only then does displayHeaderInfo
						// set extno to 3.
						prevExtNo =extno;
				
						if (celledited  && !saveClicked && !extSaveClicked){
				
							extSaveClicked = false;
						
							saveEditedCell(prevExtNo,successfulSave);
							
						}
				
						displayHeaderInfo();
					}});
			saveButton.addActionListener(new ActionListener(){
							public void actionPerformed(ActionEvent event){
								
								// The button writes through SaveFileAs.saveAsText, while the menu
								// item below uses SaveFileAs.saveFile. A non-empty returned name
								// is shown in blue as the saved path.
								if(saveDetailsVector.size()>0)
								{
								
								 msg =  SaveFileAs.saveAsText(saveDetailsVector, fitsfilename, version,extno);
								 errormessageTextField.setText("");
									if (!msg.equals("")){
										errormessageTextField.setForeground(Color.BLUE);
										errormessageTextField.setText("File saved as : "+ msg) ;
									}
								}
							}
							
							
						});
						
						
			saveAsMenuItem.addActionListener( new ActionListener(){
								public void actionPerformed(ActionEvent event){
								
									if(saveDetailsVector.size()>0)
									{
									
										 msg =  SaveFileAs.saveFile(saveDetailsVector, fitsfilename, version, extno);
										 errormessageTextField.setText("");
											if (!msg.equals("")){
											errormessageTextField.setForeground(Color.BLUE);
											errormessageTextField.setText("File saved as : "+ msg) ;
										}
									}
								}
			
							
							
					});
	
		for (int n=0; n<table.getColumnCount(); n++){
			TableColumn col = table.getColumnModel().getColumn(n);
	
				
			if( n==0 ) {
			
				col.setPreferredWidth(70);
		
	
			}
	
			if( n==1 ) col.setPreferredWidth(175);
			if( n== 2) col.setPreferredWidth(350);
			
			table.setDragEnabled(true);
		     table.getTableHeader().setReorderingAllowed(false); //disable column moving
	
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	
		}
	
		
			
		// Only resizing has an effect: it sets frameResize.
		fitsheaderFrame.addComponentListener(new ComponentListener(){
		public void componentHidden(ComponentEvent event) {
			
		}

		public void componentMoved(ComponentEvent event) {
		
		}

		public void componentResized(ComponentEvent event) {
			frameResize = true;
		}

		public void componentShown(ComponentEvent event){
		}
		});

		fitsheaderFrame.pack();

		fitsheaderFrame.setVisible(true);
		fitsheaderFrame.getContentPane().setBackground(color); 
	
	}
	/**
	 * Wraps the look-and-feel's check box icon so that it paints a white square behind the box.
	 * Registering the wrapper with UIManager before the Readonly box is created means that box
	 * picks it up.
	 */
	private void initComponents() {
		
		// Check box icon painted on a white background
		checkBoxIcon = new Icon(){
		   // Read when the wrapper is created, before the put below replaces the UI default, so
		   // the wrapper draws the original icon and not itself.
		   Icon wrapped = UIManager.getIcon( "CheckBox.icon" );

		    public void paintIcon( Component c, Graphics g, int x, int y ){
		        g.setColor( Color.WHITE );
		        // The white square is one pixel smaller than the icon on each axis.
		        g.fillRect( x, y, getIconWidth()-1, getIconHeight()-1 );
		        wrapped.paintIcon( c, g, x, y );
		    }

		    public int getIconWidth(){
		        return wrapped.getIconWidth();
		    }

		    public int getIconHeight(){
		        return wrapped.getIconHeight();
		    }
		};

		UIManager.put("CheckBox.icon", checkBoxIcon);
		
		//Add a checkbox for ReadOnly 
	
		readOnlyCheckBox = new JCheckBox("Readonly",true);
		readOnlyCheckBox.setForeground(fontColor);
		readOnlyCheckBox.setFont(boldFont);
		checkBoxPanel.add(readOnlyCheckBox);
		readOnlyCheckBox.setBackground(color);
		
		
		
		// A ChangeListener on a check box also fires on rollover and press, so each call derives
		// everything from isSelected(). Unchecking enables Save and sets saveClicked; checking
		// disables Save and clears it.
		readOnlyCheckBox.addChangeListener(new ChangeListener(){
			
			public void stateChanged(ChangeEvent event) {
				errormessageTextField.setText("");
				checkboxselected = readOnlyCheckBox.isSelected();
		           
	                if (!checkboxselected) {	                   
	                    saveMenuItem.setEnabled(true);
	                    saveClicked=true;
	                } else {
	                	saveMenuItem.setEnabled(false);
	                	saveClicked=false;
	                }
				
			}				

		});
		
		// Enter in the name field loads the typed file.
		fitsfilenameTextField.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt) {
			fitsfilenameTextFieldKeyPressed();
		}
		});
	
		browseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				browseButtonActionPerformed(evt);
			}
			});
	}
	
	private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Pending unsaved edits lead to a prompt before the chooser opens. The chosen file is then
		// handled by the chooser listener, which calls performOpen.
		if(celledited && !saveClicked)
		{
			saveOnClose();
		}
		fitsFile.showOpenDialog(null);
		
	}


	/**
	 * This method can create a fits header details panel
	 */
	private   static void createFitsHeaderDetailsPanel() {
		
         // Builds the table area once: createtablepanel is cleared so later opens only reload the
         // rows. Adding the details panel at SOUTH and then at CENTER moves it to CENTER, because
         // a component has one slot in its parent, and the status panel then takes SOUTH. The
         // result is the table in the middle and the status field below it.
         createtablepanel=false;         
		/**
		 * Add all other components to their respective containers
		 */
		   
        fitsheaderdetailsPanel.remove(table);
        fitsheaderdetailsPanel.remove(fitsheaderdetailsScrollPane);
        fitsheaderdetailsPanel.revalidate();
        fitsheaderdetailsPanel.repaint();
        fitsheaderFrame.remove(fitsheaderdetailsPanel);
        fitsheaderFrame.validate();
        fitsheaderFrame.repaint();
        fitsheaderdetailsPanel.setBackground(color);
        fitsheaderdetailsPanel.setLayout(new BoxLayout(fitsheaderdetailsPanel,BoxLayout.Y_AXIS));
        fitsheaderdetailsScrollPane.getViewport().setView(table);
        fitserrorPanel.setLayout(new BoxLayout(fitserrorPanel,BoxLayout.Y_AXIS));
        fitsheaderdetailsPanel.add(fitsheaderdetailsScrollPane);
        
        errormessageTextField.setEditable(false);
        fitserrorPanel.add(errormessageTextField);
		fitsheaderFrame.getContentPane().add(fitsheaderdetailsPanel, java.awt.BorderLayout.SOUTH);
		fitsheaderFrame.getContentPane().add(fitsheaderdetailsPanel, BorderLayout.CENTER);
		fitsheaderFrame.getContentPane().add(fitserrorPanel, java.awt.BorderLayout.SOUTH);
		errormessageTextField.setText("");
		
	}


	void performOpen(ActionEvent event)
	{

		  // The status field, error rows and edit flags are reset before the chooser's command is
		  // checked, and checkboxselected matches the Readonly box, which starts selected.
		  errormessageTextField.setText("");
		  extCounter = 0;
		  errorVector.clear();
		  saveClicked = false;
		  celledited = false;
		  
		  checkboxselected = true;
		  
		  String command = event.getActionCommand();
		  
		   
	          // A cancelled chooser stops here, so the shown file and table stay as they were.
	          if (command.equals(JFileChooser.APPROVE_SELECTION)){ 
	          /*get the fits filename and display it in the header name text field*/
	          fitsfilename = fitsFile.getSelectedFile().toString();
	          // The type flags are computed before the FITS check, so the View menu is switched
	          // even for a file that is then rejected.
	          fitsfileflag = FitsUtilities.isFitsfile(fitsfilename);
	          fitsimageflag = FitsUtilities.isFitsImageFile(fitsfilename);
	          
	          if(fitsimageflag){
	        	  fitsImageDisplayMenuItem.setEnabled(true);
	        	  fitsExtensionViewerMenuItem.setEnabled(false);
	          }
	          else
	          {
	        	
	        	  fitsExtensionViewerMenuItem.setEnabled(true);
	        	  fitsImageDisplayMenuItem.setEnabled(false);
	          }
	          // displayDetails starts false, so the branch is taken exactly when isFitsfile is
	          // true. Inside it is set true, so the later check on it always passes.
	          boolean displayDetails = false;

	  			if (displayDetails == true || fitsfileflag== true){
	  				
		          
		          displayDetails= true;
			  		
					
				
					fitsfilenameTextField.setText(fitsfilename);
					
					
				
			  		{
			  			// Adding a component to a container that already holds it moves it rather
			  			// than adding a copy, so opening files one after another does not
			  			// duplicate these controls.
			  			checkBoxPanel.add(readOnlyCheckBox);
			  			headerdetailsPanel.add(extnoLabel);
			  			
					
			  			Vector extensionno = FitsUtilities.loadExtensionNumbers(fitsfilename);
					
			  			// A null extension list stops here: the name is shown, but the previous
			  			// table and combo stay in place.
			  			if (extensionno!= null){
			  				saveButton.setEnabled(true);
			  				saveAsMenuItem.setEnabled(true);
		  					// The model takes the extension list and selects its first entry when
		  					// the list is not empty. displayHeaderInfo unboxes that selection, so
		  					// it needs a non-empty list.
		  					DefaultComboBoxModel cardsModel = new DefaultComboBoxModel(extensionno);
					
			  				extnoCombo.setModel(cardsModel);
		  					headerdetailsPanel.add(extnoCombo);
						
		  					readOnlyCheckBox.setSelected(true);
		  					extnoReadOnlyPanel.add(headerdetailsPanel);
		  					extnoReadOnlyPanel.add(checkBoxPanel);
		  					fitsheaderPanel.add(fileinputPanel);
		  					fitsheaderPanel.add(extnoReadOnlyPanel);
		  					fitsheaderFrame.getContentPane().add(fitsheaderPanel, java.awt.BorderLayout.NORTH);
		  					
		  					
		  					if (displayDetails){
		  						
		  						// The first valid file builds the table panel and packs the frame;
		  						// later files only reload the rows.
		  						if (createtablepanel){
		  							createFitsHeaderDetailsPanel();
		  							displayHeaderInfo();
		  							fitsheaderFrame.pack();
		  			
		  							
		  					}else
		  						{
		  						
		  							displayHeaderInfo();
		  						}
		  					}

		  				} 
			  		}

		  		}else{
				
	  				/*Set back the field to empty string, show the message and clear the table*/
	  				fitsfilenameTextField.setText("");
	  				// Rejection clears the dynamic panels and leaves only the input panel in a 470
	  				// by 95 frame. It also sets createtablepanel, so the next valid file rebuilds
	  				// the table area.
	  				JOptionPane.showMessageDialog(null,"" + fitsfilename +" is not "
						+ " a Fits file. Retry!!","FitsHeader-Error",JOptionPane.ERROR_MESSAGE);
	  				removeComponents();
		  			fitsheaderFrame.add(fileinputPanel);
		  			fitsheaderFrame.setSize(470,95);
		  			fitsheaderFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		  			createtablepanel = true;
					saveButton.setEnabled(false);
				
				}

           }
	}
	
  
	/**
	 * A JTextField fires its action on Enter, so this runs when a name is typed and confirmed. An
	 * empty name sets displayDetails and skips every later step. A missing file sets fileMissing
	 * so the not-a-FITS message is not shown as well. An empty extension list means the file is not
	 * FITS.
	 */
	private void fitsfilenameTextFieldKeyPressed() {
		
			errormessageTextField.setText("");
			Vector extensionno = new Vector();
			
			boolean displayDetails = false; 
			boolean invalidfile = false;
			boolean fileMissing = false;
			saveClicked = false;
			celledited = false;
			extensionno.clear();
			errorVector.clear();
			fitsfilename = fitsfilenameTextField.getText();
			File file = new File(fitsfilename );
			
			if (fitsfilename.equals(""))
			{
				
				displayDetails = true;
				fitsfilenameTextField.setText("");
				JOptionPane.showMessageDialog(null, "You have not given any inputfile name.\n " +
				"Give a File name and Retry!!.","FitsHeader-Error",JOptionPane.ERROR_MESSAGE);
			}		
			if( !file.exists() && displayDetails!= true){
				
				fitsfilenameTextField.setText("");
				displayDetails = false;
				fileMissing = true;
				JOptionPane.showMessageDialog(null, "The file "+fitsfilename +" does not exist. Retry!!","FitsHeader-Error",JOptionPane.ERROR_MESSAGE);
				createtablepanel = true;
				saveButton.setEnabled(false);
				removeComponents();
				fitsheaderFrame.add(fileinputPanel);
				fitsheaderFrame.setSize(470,85);

		      }
			if (!fitsfilename.equals("")){
			extensionno = FitsUtilities.loadExtensionNumbers(fitsfilename);
			if ((extensionno == null || extensionno.isEmpty())&&(fileMissing != true)){
				fitsfilenameTextField.setText("");
				
				//Remove all the components related to FitsHeader Display
				removeComponents();
				fitsheaderFrame.add(fileinputPanel);
				fitsheaderFrame.setSize(470,85);
				JOptionPane.showMessageDialog(null, "" + fitsfilename +" is not  a "
							+ "Fits file.Retry!!","FitsHeader-Error"	,JOptionPane.ERROR_MESSAGE);
				createtablepanel = true;
				saveButton.setEnabled(false);
				fitsfilenameTextField.setText("");
				fitsheaderFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				invalidfile = true;
			}
			
			}
			// The panels are assembled only when the name is non-empty, the file exists and its
			// extension list is not empty. The steps match the valid branch of performOpen, minus
			// the View menu switching.
			if ( (invalidfile == false) && (displayDetails != true)&& (fileMissing == false)){
				saveButton.setEnabled(true);
				saveAsMenuItem.setEnabled(true);
				headerdetailsPanel.add(extnoLabel);
				DefaultComboBoxModel cardsModel = new DefaultComboBoxModel(extensionno);
				extnoCombo.setModel(cardsModel);
				headerdetailsPanel.add(extnoCombo);
				extnoReadOnlyPanel.add(headerdetailsPanel);
				checkBoxPanel.add(readOnlyCheckBox);
				readOnlyCheckBox.setSelected(true);
				extnoReadOnlyPanel.add(checkBoxPanel);
				fitsheaderPanel.add(fileinputPanel);
				fitsheaderPanel.add(extnoReadOnlyPanel);
				fitsheaderFrame.getContentPane().add(fitsheaderPanel, java.awt.BorderLayout.NORTH);
				
				if (createtablepanel){
					createFitsHeaderDetailsPanel();
					displayHeaderInfo();
					fitsheaderFrame.pack();
					
				}else{

					displayHeaderInfo();
						}	
			}
	}
	
	
	/**
	 * Can be used to initiate the display of header information 
	 */
	public static void displayHeaderInfo()
	{
		// Reloads the extension selected in the combo. Clearing changedVector and the edit flags
		// first drops any unsaved edits, so callers that care must save before calling it; the
		// combo listener does this through saveEditedCell. With terminateEditOnFocusLost set, an
		// open cell editor stops when the table loses focus instead of staying open.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_COPY, 0);
		im.put(copy, im.get(copy));
		tablecolumnIdentifierVector.clear();	 
		tabledataVector.clear();
		changedVector.clear();
		// A null combo selection makes this unboxing throw NullPointerException.
		extno =(Integer) extnoCombo.getSelectedItem();
		celledited = false;
		saveClicked = false;
		errormessageTextField.setForeground(errormessageColor);

		{
			tabledataVector = HeaderUtility.loadHeaderInfo(fitsfilename, extno);
			// Export reads this same Vector, so exports follow whichever extension was loaded
			// last.
			saveDetailsVector = tabledataVector;
			
			loadTable(extno);

			
 		}
		
	}
	public static void displayHeaderInfo(int extensionNo)
	{
		// Loads an extension by position. setSelectedIndex also fires the combo listener, which
		// loads the selection once through displayHeaderInfo(); this method then loads it again.
		// It relies on the combo index equalling the extension number, which holds for the 0 to
		// n-1 entries added by displayDetails.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_COPY, 0);
		im.put(copy, im.get(copy));		
		tablecolumnIdentifierVector.clear();	 
		tabledataVector.clear();
		changedVector.clear();
		
		extnoCombo.setSelectedIndex(extensionNo);
		celledited = false;
		saveClicked = false;
		errormessageTextField.setForeground(errormessageColor);

		{
			tabledataVector = HeaderUtility.loadHeaderInfo(fitsfilename, extensionNo);
			saveDetailsVector = tabledataVector;
			
			loadTable(extensionNo);

			
 		}
		
	}
	/**
	 * Loads the data extracted from the fits file in to table
	 * @param extno
	 */
	private static void loadTable(int extno) {

		// Builds a new model whose isCellEditable enforces the edit rules, installs it, and
		// attaches the key and model listeners. The key listener goes on the table itself, so
		// every load adds one more. The model listener goes on the new model, so there is one per
		// model. A null row Vector only shows an error dialog.
		tablecolumnIdentifierVector = new Vector();

		if (tabledataVector!= null){
			// The leading spaces indent the header text, which getGUIComponents left-aligns.
			tablecolumnIdentifierVector.addElement("  Key");
			tablecolumnIdentifierVector.addElement("  Value");
			tablecolumnIdentifierVector.addElement("  Comment");
			tablemodel = new DefaultTableModel ( tabledataVector, tablecolumnIdentifierVector){
				
				@SuppressWarnings("static-access")
				public boolean isCellEditable(int row, int column) 
				{
					// While Readonly is selected, no cell is editable, whatever its column.
					if (readOnlyCheckBox.isSelected()== true){

						return false;
					}
	
					return isAttributeUpdateable(column);
			
				}
				
				// JTable calls isCellEditable whenever an edit is attempted, so this check also
				// has side effects. When there is a selection, it marks the table as edited,
				// clears saveClicked, enables Save and updates the status text. It reads the key
				// from the selected row rather than the row being asked about.
				public boolean isAttributeUpdateable(int column) {
					int row = table.getSelectedRow();
					int col = table.getSelectedColumn();
					String cellValue=null;
					if (row != -1 || col != -1){
						
						cellValue = (String)table.getValueAt(row, 0);
						saveClicked = false;
						saveMenuItem.setEnabled(true);
						celledited = true;
						
					}
					
					  // Choosing delete or plot in the pop-up cancels any key insertion that is
					  // still pending.
					  if(menuClicked!=null && menuClicked.equals("delete"))  
					  {
						  editableRow = -1; 
						
					  }
					
					  if(menuClicked!=null && menuClicked.equals("Plot Graph"))  
					  { 
						  editableRow = -1; 
					  }
				
						/*
						 * checks that the standard keys need not be modified;
						 */

						Vector keysvector = FitsUtilities.retrieveStdKeys(fitsfilename, extno);
						boolean updateable = false;
						errormessageTextField.setText("");
						
					switch (column) 
				    {
				    // Worked case: after "insert" on row 5, editableRow is 5, so the Key cell at
				    // row 5, column 0 may be edited while it is selected. Any other Key cell shows
				    // "Cannot modify Key".
				    case 0:
				    	if (col == 0 && row == editableRow){ 
				    		updateable = true; 
				    		
				    		}
				    			else{			
				    				updateable = false;
				    				errormessageTextField.setText("");
									errormessageTextField.setForeground(errormessageColor);
				    				errormessageTextField.setText("Cannot modify Key");
				    		}
				    		break;
				    // Values of standard keys stay locked. If the key list is null, contains()
				    // throws, the catch breaks out and updateable stays false.
				    case 1: try {
					
				    		if (keysvector.contains(cellValue) == true){

				    				errormessageTextField.setText("");
				    				errormessageTextField.setForeground(errormessageColor);
				    				errormessageTextField.setText("Cannot modify value for the Standard Key");
					    		updateable = false;
					    				
				    			}else{	
				    				
			    					errormessageTextField.setForeground(new Color(238,0,238));
			    					errormessageTextField.setText("Double click or press F2 to edit");
				    					 	updateable = true; 
				    			}

					    		break;
				    		}catch(NullPointerException npe){
					    			break;
					    		}
					// Since && binds tighter than ||, this reads as (standard key and HISTORY) or
					// COMMENT. A COMMENT card's comment is always locked, and a HISTORY card's
					// only when HISTORY is a standard key. A null key throws, is caught and leaves
					// the cell locked.
					case 2:	try {	    		
								if ((keysvector.contains(cellValue) == true) && 
										cellValue.equals("HISTORY") ||cellValue.equals("COMMENT")){
								
									errormessageTextField.setText("");
									errormessageTextField.setForeground(errormessageColor);
									errormessageTextField.setText("Cannot modify");
									updateable = false;
									
								}else{
										errormessageTextField.setForeground(new Color(238,0,238));
				    					errormessageTextField.setText("Double click or press F2 to edit");
										updateable = true; 
								}
								break;
							}catch(NullPointerException npe){
				    			break;
								}
					default: 	errormessageTextField.setForeground(new Color(238,0,238));
			    				errormessageTextField.setText("Double click or press F2 to edit");
			    				updateable = true; 
				    
				    }
				return updateable;
				
				}
			
			
			};

			table.setModel(tablemodel);
			
				table.addKeyListener(new KeyListener()
				{
			
					@Override
					public void keyTyped(KeyEvent keyEvent) {
						// While doubleclick is false, every typed character reaching the table is
						// replaced with a form feed before the table's own key handling sees it.
						if(doubleclick == false)
						{
						 keyEvent.setKeyChar('\f');
						}
					}

					@Override
					public void keyReleased(KeyEvent keyEvent) {
		
					}

					@Override
					public void keyPressed(KeyEvent keyEvent) {
						
							uparrowpressed = false;
						
						/*Cancel the tab and arrow keys in the table*/
						if(keyEvent.getKeyCode() ==KeyEvent.VK_TAB||
								keyEvent.getKeyCode() ==KeyEvent.VK_UP||
								keyEvent.getKeyCode() ==KeyEvent.VK_DOWN||
								keyEvent.getKeyCode() ==KeyEvent.VK_LEFT ||
								keyEvent.getKeyCode() ==KeyEvent.VK_RIGHT)
							{
					 keyEvent.setKeyChar('\f');
						}
				}
				});//addKeyListener end
			
			table.getModel().addTableModelListener(new TableModelListener()
			{
				// Any change to the model, such as a committed cell edit, counts as an unsaved
				// edit: both save flags are cleared, Save is enabled and the row is recorded
				// through handlecellChange.
				public void tableChanged(TableModelEvent tableModelEvent){	
					 saveClicked = false;
					 extSaveClicked = false;
					 saveMenuItem.setEnabled(true);
					 celledited = true;
					 int row = table.getSelectedRow();
					String keyValue =(String)table.getValueAt(row,0);
					String valueValue =(String)table.getValueAt(row,1);
					String commentValue =(String)table.getValueAt(row,2);
					int extno = (Integer)extnoCombo.getSelectedItem();
					handlecellChange();
				   }
					
			});
		}else{
			JOptionPane.showMessageDialog(null,"calvinia_Error","Cannot processfile",
							JOptionPane.ERROR_MESSAGE);
				}
	}
	
/**
 * JTable writes the editor's value into the model before removing the editor, so getEditingRow
 * still returns the edited row while this runs from tableChanged. Each call appends the row, even
 * when it is already listed.
 */
private static void handlecellChange()
{
	errormessageTextField.setText(" ");
		int row		= table.getEditingRow();
			
		key	= (String)table.getValueAt(row,0);
		
				changedVector.addElement(new Integer(row));
			
			new calvinia_popupmenu().returnPopupMenu();

}

	/**
	 * This method can be used to exit the calvinia GUI
	 */
	void performExit()
	{
			
		// System.exit follows whatever the answer to the save prompt is, so dismissing the prompt
		// does not keep the application open.
		saveOnClose();
		
		System.exit(0);
	}
	
	
	/**
	 * This method can be used to display the details of the fits files that is passed to it
	 * @param filename  fits filename is given
	 */
	private static void displayDetails(String filename)
	{
	
		
		{
			// Rebuilds the window for a file and shows the extension selected in the combo. The
			// panels are removed first and then added again in the same order as performOpen.
			errormessageTextField.setText("");
			/*flag to set that display details for particular extension is called*/ 
			int fitsdisplay_flag= 0;
			     /* removes the fits header frames already present*/
			    removeComponents();   
			    datavector.clear();
				
				fitsfilenameTextField.setText(filename);
				datavector =FitsUtilities.loadExtensionNumbers(filename);
				
			    int noofheaders = datavector.size();
			    System.out.println("Fits File Name " + filename + "\n");
			    System.out.println("Number of fits headers are "+ noofheaders + "\n");
				if (datavector!= null){
					
					 saveButton.setEnabled(true);
					 saveAsMenuItem.setEnabled(true);
						
					 // The combo gets the numbers 0 to n-1 for n extensions, rather than the
					 // list's own elements, so combo index and extension number match.
					 for (int i = 0; i  <datavector.size(); i++){
						 extnoCombo.addItem(new Integer(i));
						
					    } 
				
				
					headerdetailsPanel.add(extnoLabel);
					headerdetailsPanel.add(extnoCombo);
					checkBoxPanel.add(readOnlyCheckBox);
					readOnlyCheckBox.setSelected(true);
					extnoReadOnlyPanel.add(headerdetailsPanel);
					extnoReadOnlyPanel.add(checkBoxPanel);
					fitsheaderPanel.add(fileinputPanel);
					fitsheaderPanel.add(extnoReadOnlyPanel);
					fitsheaderFrame.getContentPane().add(fitsheaderPanel, java.awt.BorderLayout.NORTH);
					// The table is built only when the file has at least one extension.
					if (datavector.size() > 0){
						fitsdisplay_flag = 1;
					}
		  		
					if (fitsdisplay_flag == 1){
					
					createFitsHeaderDetailsPanel();
					displayHeaderInfo();
					fitsheaderFrame.pack();
		
					}
				}
			}
          
		}

	/**
	 * This method can be used to  Display Details for the file specific,header specific to user
	 * @param filename
	 * @param extensionno
	 */
	private static void displayDetails(String filename,int extensionno)
	{
	
		// Called from main with extGUI set. For example, for a file with 3 extensions, 0 to 2 are
		// accepted and shown through displayHeaderInfo(extensionno). A value of 3 equals the
		// count, so, like a negative value, it gives "Extension 3 does not exist" and the input
		// panel alone. With extGUI false, only the removal of panels happens.
		errormessageTextField.setText("");
		{
			     /* removes the fits header frames already present*/
			    removeComponents();   
			    datavector.clear();
			    boolean db = false;
			   
				
				fitsfilenameTextField.setText(filename);
				datavector =FitsUtilities.loadExtensionNumbers(filename);
				
			    int noofheaders = datavector.size();
			    System.out.println("Fits File Name " + filename + "\n");
			    System.out.println("Number of fits headers are "+ noofheaders + "\n");
				if (datavector!= null){
						
						if ((extensionno<noofheaders)&& 
								(extensionno>=0)&&(extGUI)){
							extGUI = false;
					
					 saveButton.setEnabled(true);
					 saveAsMenuItem.setEnabled(true);
						
					 for (int i = 0; i  <datavector.size(); i++){
						 extnoCombo.addItem(new Integer(i));
						
					    } 
				
				
					headerdetailsPanel.add(extnoLabel);
					headerdetailsPanel.add(extnoCombo);
					checkBoxPanel.add(readOnlyCheckBox);
					readOnlyCheckBox.setSelected(true);
					extnoReadOnlyPanel.add(headerdetailsPanel);
					extnoReadOnlyPanel.add(checkBoxPanel);
					fitsheaderPanel.add(fileinputPanel);
					fitsheaderPanel.add(extnoReadOnlyPanel);
					fitsheaderFrame.getContentPane().add(fitsheaderPanel, java.awt.BorderLayout.NORTH);
					if (datavector.size() > 0){
						db = true;
					   }
			
					if (db){
						
					createFitsHeaderDetailsPanel();
					displayHeaderInfo(extensionno);
					fitsheaderFrame.pack();
					}
				}else if(((extensionno == noofheaders) 
							|| (extensionno > noofheaders)||(extensionno<0))&&(extGUI)){
							
						extGUI = false;
							fitsfilenameTextField.setText("");
							removeComponents();
							fitsheaderFrame.add(fileinputPanel);
							fitsheaderFrame.setSize(470,95);
				
				
							JOptionPane.showMessageDialog(null,"Extension " + extensionno +" does not "
									+ " exist.","FitsHeader-Error",JOptionPane.ERROR_MESSAGE);
							fitsheaderFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
								createtablepanel = true;
							saveButton.setEnabled(false);
					
					}
			
				}
			}
          
		}

	
	
	/**
	 * Detaches every file-dependent panel and the input panel, validating and repainting each
	 * container. Callers then add fileinputPanel straight to the frame and resize it, so only the
	 * name field and buttons remain.
	 */
	private static void removeComponents(){
	    headerdetailsPanel.remove(extnoLabel);
	    headerdetailsPanel.remove(extnoCombo);
		headerdetailsPanel.validate();
		headerdetailsPanel.repaint();
		
		checkBoxPanel.remove(readOnlyCheckBox);
		checkBoxPanel.validate();
		checkBoxPanel.repaint();
		
	    extnoReadOnlyPanel.remove(headerdetailsPanel);
	    extnoReadOnlyPanel.remove(checkBoxPanel);
	    fitsheaderFrame.remove(extnoReadOnlyPanel);
	    fitsheaderdetailsPanel.remove(table);
	    fitsheaderdetailsPanel.remove(fitsheaderdetailsScrollPane);
	    fitsheaderdetailsPanel.remove(errormessageTextField);
	    fitsheaderdetailsPanel.validate();
	    fitsheaderdetailsPanel.repaint();
	    fitsheaderFrame.remove(fitsheaderdetailsPanel);
	    fitsheaderFrame.remove(fitserrorPanel);
	    fitsheaderFrame.remove(fileinputPanel);
	    fitsheaderFrame.validate();
	    fitsheaderFrame.repaint();

	}
	public static JTable returnTableObject() {
		return table;
		
	}
	/**
	 * Rows of the installed model, each a Vector of key, value and comment.
	 */
	public static Vector returntabledataVector(){
		DefaultTableModel dtm = (DefaultTableModel)table.getModel(); 
		return dtm.getDataVector();
		
	}
	/**
	 * Prefers the chooser's selection: once a file has been picked there, it is returned even if a
	 * different name was typed later. Otherwise the typed name is returned only if it exists and
	 * is a FITS file, and null in every other case.
	 */
	public static String returnFilename() {
		File selectedfile = fitsFile.getSelectedFile() ;
		String filename = null;
		if(selectedfile!=null){
			filename = selectedfile.toString();

		}else {
			boolean fileexists = true;
			String filename1;
			filename1 =  fitsfilenameTextField.getText();
			fileexists = FitsUtilities.isFileExists(filename1);
			boolean fitsfileflag =FitsUtilities.isFitsfile(filename1);
			if((filename1!= null) && (fileexists))
			{
				if (fitsfileflag){
					filename = filename1;
					}
			}

		}
	 	return filename;
	}
	/**
	 * Also refreshes the shared extno field from the combo.
	 */
	public static int returnextensionNo() {
		extno =  (Integer)extnoCombo.getSelectedItem();
		
		return extno;
	}
	/**
	 * Null unless both a row and a column are selected.
	 */
	public static String returnKey() {
	int row = table.getSelectedRow();
	int col = table.getSelectedColumn();
	String keyvalue = null;
	 if (row != -1 && col !=-1)
	 {
		 keyvalue = (String)table.getValueAt(row, 0);
	 }
		return keyvalue;
	}
	public static JTextField returnTextField() {
		
		return errormessageTextField;
	}
	/**
	 * Walks the open menu path and keeps the text of the last JMenuItem on it. JMenu is a subclass
	 * of JMenuItem, so menus count too. With no open path, the previous menuClicked is returned
	 * unchanged.
	 */
	public static String checktheclick() {
		
		MenuElement superelement1[] = MenuSelectionManager.defaultManager().getSelectedPath();
		
		
		if (superelement1.length != 0){
			for(int i=0;i<superelement1.length;i++){
		
				Component menuComponent1 = superelement1[i].getComponent();
				
				if(menuComponent1 instanceof JMenuItem)
				{
					menuClicked = ((JMenuItem)menuComponent1).getText();
				}
			}
		}

		return menuClicked;
	}
	
	//This is the Help related fuction

	public void createHelpDialog()
	{
		// Builds the help content into reused fields on every call and adds another window
		// listener each time. Both the Close button and the window's close box run
		// refreshHelpDialog, which strips the content so the next call can add it again.
		String fitsMessage = "calvinia";
		dialog.setTitle(fitsMessage +"-Help");
		dialog.getContentPane().setBackground(color);
		dialog.addWindowListener(new WindowAdapter() {
			
			public void windowClosing(WindowEvent exit){
				performHelpDialogClosing();
				
			}
			
		});
		dialog.getContentPane().setLayout(new BorderLayout());

        label = new JLabel("FitsHeader:- " +version);
        label.setFont(new Font("Arial",Font.PLAIN,14));
        label.setForeground(fontColor);
        dialog.getContentPane().add(label, BorderLayout.NORTH);
       
		
        aboutPanel = new JPanel();
       aboutPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
       aboutPanel.setBackground(Color.WHITE);

       tabbedpane.setPreferredSize(new Dimension(265,355));
       aboutPanel.setPreferredSize(new Dimension(260,335));
       aboutTextPane.setPreferredSize(new Dimension(260,335));
       aboutTextPane.setFont(plainFont);
       aboutPanel.setFont(plainFont);
       tabbedpane.setFont(plainFont);
       aboutTextPane.setContentType("text/html");
       aboutTextPane.setEditable(false);

		StringBuffer buffer = new StringBuffer();
		buffer.append("<html> <b> "+ fitsMessage + "</b> is a GUI tool written in java.It is a "+ 
				"utility program to view and handle <b> FITS  header </b>."+ 
				" By default the file is opened in <b> ReadOnly </b> mode." + 
				
				"It allows you to update Header Cards when <b> not in ReadOnly mode </b>  "+ 
				"but Header keywords cannot be updated. "+ 
				"<p><b> Note: </b> changes made can be saved only extension by extension and the changes "+ 
				"made has to be saved before switching to next extension."+ 
				"<p> &copy;2006-2007 the Example Team under GNU General Public License."+ 
				"<p>Programmed by: J.Doe"+"</html>");
		aboutTextPane.setText(buffer.toString());
		aboutPanel.add(aboutTextPane);
		
        tabbedpane.addTab("About",aboutPanel);

       bugsTextPane.setPreferredSize(new Dimension(260,210));
       reportbugsPanel.setPreferredSize(new Dimension(260,210));
       bugsTextPane.setFont(plainFont);
       reportbugsPanel.setFont(plainFont);
       StringBuffer buffer2 = new StringBuffer();
       bugsTextPane.setContentType("text/html");
       bugsTextPane.setEditable(false);
       buffer2.append("<html>"+ fitsMessage + " GUI tool can always be improved and we are ready to do so.You as "+ 
    		   "a user can suggest the way of improving when you find that it is not working as expected or could be done better."+ 
    		   "<p> We have a bug tracking system,"+ 
    		   "If you encounter any bug or if you feel that "+ 
    		   fitsMessage + " needs enhancement,You can feel free"+ 
    		   " to report it to" +  " <a href=http://bugs.example/bugzilla/enter_bug.cgi?product=FITSUtils>bugzilla</a></html>");
       bugsTextPane.setText(buffer2.toString());
       reportbugsPanel.setBackground(Color.WHITE);
       reportbugsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
       reportbugsPanel.add(bugsTextPane);
       tabbedpane.addTab("Report Bugs",reportbugsPanel);
       dialog.getContentPane().add(tabbedpane, BorderLayout.CENTER);

       closeButton.setFont(plainFont);
       closeButton.setMnemonic('C');
       
       dialog.getContentPane().add(closeButton, BorderLayout.SOUTH);
		closeButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event){
					closeHelp();
				}});
	  dialog.pack();
      dialog.setVisible(true);
	}

	/**
	 * Removes every component that createHelpDialog adds and disposes the dialog. The same JDialog
	 * object is filled and shown again on the next help request.
	 */
	private void refreshHelpDialog(){
		
		aboutPanel.remove(aboutTextPane);
		aboutPanel.revalidate();
		aboutPanel.repaint();
		reportbugsPanel.remove(bugsTextPane);
		reportbugsPanel.revalidate();
		reportbugsPanel.repaint();
		dialog.remove(label);
		dialog.remove(closeButton);
		tabbedpane.remove(aboutPanel);
		tabbedpane.remove(reportbugsPanel);
		tabbedpane.revalidate();
		tabbedpane.repaint();
		dialog.remove(tabbedpane);
		dialog.dispose();
	}
	private void performHelpDialogClosing(){
		
		refreshHelpDialog();
	}
	/**
	 * Row indices whose last write failed in performSave.
	 */
	public static Vector getErrorVector(){
		
		return errorVector;
	}
	void closeHelp(){
		
		refreshHelpDialog();
	}
	/**
	*	Writes the edited cards of the current extension back to the fits file.
	*	saveClicked is set to mark that the changes have been saved.
	*/
	public static void performSave()
	{
		
		// saveClicked is set before any write, so it is true even when nothing is written. A
		// selected row in an editable table counts as an edit unless the last recorded mouse
		// button was a right click.
		saveClicked = true;
			int row;
			Color color2 = new Color(128,0,0);
			int noofrows = 0;
			extno = (Integer)extnoCombo.getSelectedItem();
			row = table.getSelectedRow();
			boolean selected = readOnlyCheckBox.isSelected();
			if((row > -1)&&(buttonNum!=MouseEvent.BUTTON3)&& selected == false)
			{
				
				celledited = true;
			}
			
			// Writes happen only when Readonly is unchecked. Stopping the open editor first
			// commits typed text, which fires tableChanged, so that row enters changedVector
			// before the loop reads it.
			if (celledited &&(checkboxselected == false)) {
		

				if(table.getCellEditor()!=null)
				{
					table.getCellEditor().stopCellEditing();
				}
				for (int i=0; i<changedVector.size();i++)
				{
					noofrows = (Integer)changedVector.elementAt(i);
					
					String keyValue = (String)table.getValueAt(noofrows, 0);
					
					String valueValue = ( String)table.getValueAt(noofrows, 1);
					
					String commentValue = (String)table.getValueAt(noofrows, 2);
				
				
					if (calvinia_modification.performModify(fitsfilename, extno, keyValue
							, valueValue, commentValue)){
						
						errorrowindex = -1;
					
						errormessageTextField.setText("");
						
						errormessageTextField.setForeground(color2);
					
						if (!errormessageTextField.getText().equals(successfulSave)) {
							errormessageTextField.setText(successfulSave);
					
						}
					}else {
						
						
						// A failed write shows the limits of the FITS standard, records the row
						// once in errorVector and asks the table to redraw that row. Calling
						// table.tableChanged directly repaints the row without notifying the
						// model's listeners.
						JOptionPane.showMessageDialog(null, "FITS standard: Keywords should not exceed 8 characters, \n and the Header Card can contain a maximum of 80 characters. \n \n The changes done are not according to FITS standard." ,"Error", JOptionPane.ERROR_MESSAGE);
						errormessageTextField.setText("");
						errormessageTextField.setText("Modification failed");
						
						
						if(errorVector.contains(changedVector.elementAt(i)))
						{
							errorVector.removeElement(changedVector.elementAt(i));
						}
						errorVector.addElement(changedVector.elementAt(i));
						errorrowindex =(Integer)changedVector.elementAt(i);
						table.tableChanged(new TableModelEvent(table.getModel(),errorrowindex));
						
						
							}	
					}
			
			}
			else
			{
				// With nothing to write, the edit mark is cleared and the message is shown in the
				// current status colour.
				celledited = false;
				errormessageTextField.setText("You have not made any changes to Save");
			}
	}
	
	private void openMenuItemActionPerformed(ActionEvent event) {
		// Unlike Browse, the menu's Open shows the chooser without first asking to save pending
		// edits.
		fitsFile.showOpenDialog(null);
		
	}

	/**
	 * Applies the same row and mouse-button test as performSave, then asks to save pending edits
	 * for the extension shown. Without pending edits it only makes the next window close exit.
	 */
	private void saveOnClose() {
		int row = table.getSelectedRow();
		boolean selected = readOnlyCheckBox.isSelected();
			if((row > -1)&&(buttonNum!=MouseEvent.BUTTON3)&& selected == false)
			{
				
				celledited = true;
			}
			
		
		if(celledited  && !saveClicked&& !extSaveClicked) {
			extno = (Integer)extnoCombo.getSelectedItem();
			saveEditedCell(extno,successfulSave);
								
		}else {
	
			fitsheaderFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		}
	}

	/**
	 * Asks once and, on Yes, writes every row listed in changedVector to the given extension,
	 * reading each row's current table values. For example, [4, 7, 4] writes row 4 twice and row 7
	 * once. Any answer other than cancel leaves closing set to exit.
	 */
	private static void saveEditedCell(int extno,String successMessage) {
		
		String fitsMessage ="calvinia";
		
		int write_save = JOptionPane.showConfirmDialog(null,"Do you want to save?",fitsMessage+"-Save",JOptionPane.YES_NO_OPTION);
		
		if((write_save == JOptionPane.YES_OPTION)||(write_save == JOptionPane.CANCEL_OPTION)) {
		fitsheaderFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);}
		if(write_save == JOptionPane.YES_OPTION) {
			if(table.getCellEditor()!=null)
			{
				table.getCellEditor().stopCellEditing();
				
			}
			int noofrows = 0;
			for (int i=0; i<changedVector.size();i++)
			{
				noofrows = (Integer)changedVector.elementAt(i);
		
				String keyValue = (String)table.getValueAt(noofrows, 0);
		
				String valueValue = ( String)table.getValueAt(noofrows, 1);
		
				String commentValue = (String)table.getValueAt(noofrows, 2);
		
				if (calvinia_modification.performModify(fitsfilename, extno, keyValue
						, valueValue, commentValue))
				{
		
					Color color = new Color(128,0,0);
		
					errormessageTextField.setForeground(color);
		
					if (!errormessageTextField.getText().equals(successMessage)) {
						errormessageTextField.setText(successMessage);
		
					}
				}
				}
			
			
		}
		if (write_save == JOptionPane.CANCEL_OPTION) {
			fitsheaderFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		}else
		{

			fitsheaderFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			}
		
	}

	/**
	 * As an Application
	 */
	
	public static void main(String args[])
	{
	// Finds where the classes were loaded from. A file path, as when run from a jar, is used as it
	// is. A directory gets the separator and "calvinia.jar" appended. The URL-decoding turns
	// escapes such as %20 back into characters.
	boolean extension_view = false;
	String dirname = "";

	/** Create the editor object */

	calvinia_2 obj = new calvinia_2();
	try {
		String filepath = obj.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
				filepath =URLDecoder.decode(filepath,System.getProperty("file.encoding"));
		File file = new File(filepath);
	
			
		if(!file.isDirectory()){
			
			parentDir =  file.getAbsolutePath();
		}
		else
		{
			parentDir = file.getAbsolutePath();
			FS = System.getProperty("file.separator");
			parentDir = parentDir + FS + "calvinia.jar";
			
		}
	} catch (UnsupportedEncodingException e) {
		
	}
	
	// Usage is printed on every start, whatever the arguments.
	System.out.println("\nThe Usage: [Input][options]\n"+
			"Input: -i/-infile<Location of the file/Url of the file>\n"+
			"options: \n"+
			"-nogui: When set! result is displayed in the command line\n"+
			"-show_header=<number of the header>\n"+
			"-d=<download directory>: Set it if the input is a Web url it will be downloaded in the specified directory and wget should be installed \n");
	
	{
		int gui_choices_flag = 1;
		int  extno = 0;
		
		 LongOpt[] longopts = new LongOpt[4];
		 
		 longopts[0] = new LongOpt("nogui", LongOpt.NO_ARGUMENT, null,'n');
		 longopts[1] = new LongOpt("infile", LongOpt.REQUIRED_ARGUMENT, null,'i');
		 longopts[2] = new LongOpt("show_header", LongOpt.REQUIRED_ARGUMENT, null,'s');
		 longopts[3] = new LongOpt("download", LongOpt.REQUIRED_ARGUMENT, null,'d');

		// Fewer than two arguments opens an empty window. For example, "-nogui" alone still starts
		// the GUI, while "-i x.fits" is two arguments and takes the option path.
		if (args.length < 2){
			//Activate the GUI Modification	
			obj.getGUIComponents();
			
		}else
		{
		
		// The leading '-' makes each non-option argument come back as code 1, which the switch
		// reports as invalid. The last argument, true, accepts long options with a single dash,
		// such as -nogui and -infile.
		Getopt g = new Getopt("calvinia", args, "-:i:", longopts, true);


	int c;
	
	while ((c = g.getopt()) != -1){
		switch (c)
		{
			case 'n':  
				gui_choices_flag = 0; 
				
				break;
				
			case 'i':   
				String filenameorurl = g.getOptarg();
				fitsfilename=filenameorurl;
				if(filenameorurl.startsWith("http"))
				{
					url = filenameorurl;
				}
			
				
				break;
				
			case 's':
				String extensionvalue = g.getOptarg();
				// A non-numeric value ends main with a NumberFormatException, which the
				// NullPointerException handler below does not catch.
				extno = new Integer(extensionvalue);

				break;
				
			case 1:
				System.out.println("Invalid options Please refer syntax");
				break;
			
			case 2:
				System.out.println("Invalid options Please refer syntax");
				break;
			
			case 'd':
				dirname = g.getOptarg();
			
				break;
				
			default:

		                break;

		}
		
	}
	// Any argument left after option parsing prints the invalid-options message.
	for (int i= g.getOptind() ; i < args.length ; i++){
		System.out.println("Invalid options Please refer syntax");
		
	}
try
{	
	
	// Without -i, fitsfilename is still null here, so this call throws and the handler at the end
	// prints the invalid-options message.
	if(fitsfilename.startsWith("http"))
	{

			// The returned local path replaces the URL, and all later checks use that file.
			fitsfilename = Download.urlDownload(url,"null","null",dirname);
	}
		boolean fileexist = FitsUtilities.isFileExists(fitsfilename);

		// A missing file ends the program with status 1 after the message.
		if(!fileexist)
		{
			JOptionPane.showMessageDialog(null, 
					"Input file" + fitsfilename + " does not exist.Retry!!"
					,"FitsHeader-Error",JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
			boolean validfitsfile = FitsUtilities.isFitsfile(fitsfilename);
	
			boolean Imagefitsfile = FitsUtilities.isFitsImageFile(fitsfilename);
	
			
	// A non-FITS file gets a message but does not stop main. The GUI then opens without header
	// details, and in -nogui mode the printer is still called.
	if(!validfitsfile)
	{
		if (fileexist)
		{
			
			JOptionPane.showMessageDialog(null, 
					"Input file" + fitsfilename + " is not a Fits file.Retry!!"
					,"FitsHeader-Error",JOptionPane.ERROR_MESSAGE);
		}
	}

	if(gui_choices_flag == 0)
	{
		extCUI = true;
		CommandLineInputs.displayExtesionweb(fitsfilename,extno);
		
	}else if(gui_choices_flag == 1){
		// Enables the one call to displayDetails(filename, ext) below. Only the viewer matching
		// the file's type is enabled; getGUIComponents does not change these items.
		extGUI = true;
		
		if(Imagefitsfile == true){
			
			fitsImageDisplayMenuItem.setEnabled(true);
			fitsExtensionViewerMenuItem.setEnabled(false);
		}else
		{
			fitsExtensionViewerMenuItem.setEnabled(true);
			fitsImageDisplayMenuItem.setEnabled(false);
		}
			
		obj.getGUIComponents();
		// Only an existing, valid FITS file is shown, at the extension given by -show_header,
		// which defaults to 0.
		if ((extension_view != true) && validfitsfile && fileexist){
			displayDetails(fitsfilename, extno);
		}
	}
	}catch(NullPointerException npe){
		// Reached when an option that is needed is missing, for example when no input file is
		// given.
		System.out.println("Invalid options Please refer syntax");
	}

}
}
}
}
