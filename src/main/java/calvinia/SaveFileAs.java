/*
 * Exports header rows, each a Vector of key, value and optional comment, to a file the user picks.
 * saveFile offers .xls, .csv, .dat, .doc and .txt filters and adds the chosen suffix when the name
 * lacks it. It asks before replacing a file, then routes to writeExcelFile (jxl), writeCSVFile
 * (CSVWriter) or writeTextFile. saveAsText offers .txt only. The writers discard I/O exceptions,
 * so a returned path does not show that the write succeeded.
 */
package calvinia;

import com.mindprod.csv.CSVWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class SaveFileAs {
	static JFileChooser saveTextFile;
	static JFileChooser saveAs; 
	static File file;
	static FileOutputStream fileOutputStream;
	private static WritableWorkbook workbook;
	static Label label;
	/**
	 * Shared across calls; writeExcelFile sets its locale again on each call before creating the
	 * workbook.
	 */
	static WorkbookSettings workbookSettings = new WorkbookSettings(); 
	static WritableSheet sheet;

	public static String saveFile(Vector details , String fileName , String calvinia_2_ver , int selectedExt){
		String fileNameWithPath = "";
		String suffix="";
		JFileChooser saveAs = new JFileChooser();
		saveAs.setDialogTitle("Save As");
		saveAs.setAcceptAllFileFilterUsed(false);
		saveAs.addChoosableFileFilter(new FileFilterClass(new String[]{".xls"}));
		saveAs.addChoosableFileFilter(new FileFilterClass(new String[]{".csv"}));
		saveAs.addChoosableFileFilter(new FileFilterClass(new String[]{".dat"}));
		saveAs.addChoosableFileFilter(new FileFilterClass(new String[]{".doc"}));
		saveAs.addChoosableFileFilter(new FileFilterClass(new String[]{".txt"}));
		int state = saveAs.showSaveDialog(null);

		if (state == JFileChooser.APPROVE_OPTION){
			// The trimmed filter description gives the suffix, such as ".csv", which both picks
			// the writer and is appended to the name.
			suffix = saveAs.getFileFilter().getDescription().trim();
			File file = saveAs.getSelectedFile();
			// endsWith is case-sensitive, so "data.CSV" saved under the .csv filter becomes
			// "data.CSV.csv".
			if(!file.getName().endsWith(suffix)){
				fileNameWithPath = file.toString()+suffix;

			}else{
				fileNameWithPath = file.toString();
			}
			if(new File(fileNameWithPath).exists()){
				int res = JOptionPane.showConfirmDialog(null, "File already exists.\nDo you want to replace it?", "Confirm", JOptionPane.YES_NO_OPTION);
		if (res == JOptionPane.YES_OPTION) {
			// .txt, .dat and .doc share one plain-text layout.
			if(suffix.equals(".txt")){
				writeTextFile(fileNameWithPath ,details,fileName,calvinia_2_ver,selectedExt);
			}else{
				if(suffix.equals(".xls")){
					writeExcelFile(fileNameWithPath , details,fileName);
				}else if(suffix.equals(".dat")){
					writeTextFile(fileNameWithPath ,details,fileName,calvinia_2_ver,selectedExt);
				}else if(suffix.equals(".doc")){
					writeTextFile(fileNameWithPath ,details,fileName,calvinia_2_ver,selectedExt);
				}else if(suffix.equals(".csv")){
					writeCSVFile(fileNameWithPath ,details ,fileName);
				}
			}
	    }
			}else{
				if(suffix.equals(".txt")){
					writeTextFile(fileNameWithPath ,details , fileName,calvinia_2_ver,selectedExt);
				}else{
					if(suffix.equals(".xls")){
						writeExcelFile(fileNameWithPath , details ,fileName );
					}else if(suffix.equals(".dat")){
						writeTextFile(fileNameWithPath ,details ,fileName,calvinia_2_ver,selectedExt);
					}else if(suffix.equals(".doc")){
						writeTextFile(fileNameWithPath ,details ,fileName,calvinia_2_ver,selectedExt);
					}else if(suffix.equals(".csv")){
						writeCSVFile(fileNameWithPath , details ,fileName );
					}

				}
			}
		}
		// Returns the built path whenever the dialog was approved, even when the user declined to
		// replace the file. It returns "" on cancel.
		return fileNameWithPath;
	}
	
	public static String saveAsText(Vector details , String fileName  ,String calvinia_2_ver , int selectedExt){
		String fileNameWithPath = "";
		String fileNameWithPathReturn="";
		saveTextFile = new JFileChooser();
		saveTextFile.setAcceptAllFileFilterUsed(false);
		saveTextFile.addChoosableFileFilter(new FileFilterClass(new String[]{".txt"}));
		saveTextFile.setDialogTitle("Save As Text");
		int state = saveTextFile.showSaveDialog(null);

		if (state == JFileChooser.APPROVE_OPTION){
			String suffix = saveTextFile.getFileFilter().getDescription().trim();
			File file = saveTextFile.getSelectedFile();
			fileNameWithPath = file.toString();
			if(!file.getName().endsWith(suffix)){
				fileNameWithPath = file.toString()+suffix;
			}
			if(new File(fileNameWithPath).exists()){
				int res = JOptionPane.showConfirmDialog(null, "File already exists.\nDo you want to replace it?", "Confirm", JOptionPane.YES_NO_OPTION);
		if (res == JOptionPane.YES_OPTION) {
			writeTextFile(fileNameWithPath ,details,fileName,calvinia_2_ver,selectedExt);	
			fileNameWithPathReturn=fileNameWithPath;
	    }
			}else{
		writeTextFile(fileNameWithPath ,details,fileName,calvinia_2_ver,selectedExt);		
		fileNameWithPathReturn=fileNameWithPath;
			}
		}
		// Unlike saveFile, this returns "" both on cancel and when replacement is declined, so a
		// non-empty result means a write was attempted.
		return fileNameWithPathReturn;
	}
	
	// writes to fileNameWithPath exactly as given
	public static void writeTextFile(String fileNameWithPath,Vector details , String fileName,String calvinia_2_ver , int selectedExt){
		// Calendar.getInstance().getTime() is a Date, so the export time uses Date.toString in the
		// default time zone.
		String dateTime=String.valueOf(Calendar.getInstance().getTime());
		try
		{
			file=new File(fileNameWithPath);
			// FileOutputStream truncates an existing file, so a replaced file keeps none of its
			// old content.
			fileOutputStream = new FileOutputStream(file);
			PrintStream fOutputStream = new PrintStream(fileOutputStream);
			// Each header line starts with '#', which sets it apart from the KEY/VALUE/COMMENT
			// table that follows.
			fOutputStream.println("#calvinia v"+calvinia_2_ver);
			fOutputStream.println("#input fits file: "+fileName);
			fOutputStream.println("#primary/extension No: " +selectedExt+" header exported as text");
			fOutputStream.println("#");
			fOutputStream.println("#calvinia is a part of UVS Fits Utils package");
			fOutputStream.println("#copyright (c) Sample Dev Group, Sample Research Lab");
			fOutputStream.println("#Project website: http://fits-utils.example/fits-utils/");
			fOutputStream.println("#Bugs: http://fits-utils.example/bugzilla/");
			fOutputStream.println("#Date & Time of export operation: "+dateTime);
			fOutputStream.println("#--------------------------------------------------------------------#");
			fOutputStream.println("");
			fOutputStream.print("KEY");
			fOutputStream.print("\t    ");
			fOutputStream.print("VALUE");
			fOutputStream.print("\t\t\t\t");
			fOutputStream.print("COMMENT");
			fOutputStream.println("");
			// A newline precedes each row rather than following it. Key, value and comment are
			// separated by tabs, and the comment is printed for rows of three or more elements.
			for(int i=0;i<details.size();i++){
				fOutputStream.println("");
				Vector val = (Vector)details.elementAt(i);
				fOutputStream.print(val.elementAt(0));
				fOutputStream.print("\t  ");
				fOutputStream.print(val.elementAt(1));
				fOutputStream.print("\t\t\t  ");
				if(val.size()>=3){
					fOutputStream.print(val.elementAt(2));
				}
			}
			fOutputStream.close();
		} catch
		(FileNotFoundException ioe)
		{
			// write failures are ignored
		}catch (IOException ioe)
		{
			// write failures are ignored
		}

	}

	/**
	 * Writes to fileNameWithPath: the file name in the first cell, headings on zero-based
	 * row 2, and data from zero-based row 4 on.
	 */
	public static void writeExcelFile(String fileNameWithPath ,Vector details , String fileName ){
		// k is the zero-based sheet row for the next data line. It starts at 4, which leaves row 3
		// blank under the headings.
		int k = 4;
		try {
			workbookSettings.setLocale(new Locale("en", "EN"));
			// jxl builds the workbook in memory, and nothing reaches the file until
			// workbook.write() runs near the end.
			workbook = Workbook.createWorkbook(new File(fileNameWithPath),workbookSettings);
			sheet = workbook.createSheet("Data Sheet", 0);
			Vector val;
			// A WriteException from a single cell is caught here, so the workbook is still written
			// with the cells added so far. For [[A,1],[B],[C,2,x]], A goes to row 4, B is skipped,
			// and C lands on row 5 with "x" in column 2.
			try {
				label = new Label(0,0,"File name : "+fileName);
				sheet.addCell(label);		  
				label = new Label(0,2,"Key");
				sheet.addCell(label);
				label = new Label(1,2,"Value");
				sheet.addCell(label);
				label = new Label(2,2,"Comment");
				sheet.addCell(label);
				for(int i=0;i<details.size();i++){
					val = (Vector)details.elementAt(i);
					// Rows of fewer than two elements are skipped without advancing k, so no blank
					// rows appear. Every element must be a String for the cast below.
					if(val.size() >= 2){
						for(int j=0; j<3 && j<val.size(); j++){
							label = new Label(j,k,(String)val.elementAt(j));
							sheet.addCell(label);
						}
					k++;	
					}
				}
			}catch(WriteException e ){
				// cell write failures are ignored
			}
			// write() must come before close(). Either call can throw, and the outer catch
			// discards the failure.
			workbook.write(); 
			workbook.close();
		}	catch (IOException | WriteException e) {
			// write failures are ignored
		}
	}

	/**
	 * Each details row becomes one CSV line of up to three fields, with no header lines.
	 * String.valueOf lets non-String elements through, and null becomes "null".
	 */
	public static void writeCSVFile(String fileNameWithPath ,Vector details ,String fileName ){
		Vector val;
		try {     
			CSVWriter csvwriter = new CSVWriter(new FileWriter(fileNameWithPath), 0, ',', '"', true);
			for(int i=0;i<details.size();i++){
				val = (Vector)details.elementAt(i);
				for(int j=0; j<3 && j<val.size(); j++){
					csvwriter.put(String.valueOf(val.elementAt(j)));
				}
				// nl() ends the current line even for an empty row, so every details row yields
				// exactly one line.
				csvwriter.nl();
			}
			csvwriter.close();
		} catch (IOException e) {
			// write failures are ignored
		}
	}
}
