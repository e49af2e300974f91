/*
 * Asks the user for a .txt path and writes a two-column table of extension numbers and values,
 * headed by the keyword. performEventCount builds the path, adds the filter's suffix when the name
 * lacks it, and asks before replacing an existing file. writeTextFile then writes the rows and
 * reports the saved path in calvinia_2.errormessageTextField. selectedvalues and extensionNumbers
 * are read in step, by index.
 */
package calvinia;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class EventCount {
	static JFileChooser saveTextFile;
	public static void performEventCount(Vector selectedvalues , Vector extensionNumbers , String keyword){
		String fileNameWithPath = "";
		String suffix="";
		saveTextFile = new JFileChooser();
		saveTextFile.setAcceptAllFileFilterUsed(false);
		saveTextFile.addChoosableFileFilter(new FileFilterClass(new String[]{".txt"}));
		saveTextFile.setDialogTitle("Save As Text");
		int state = saveTextFile.showSaveDialog(null);

		if (state == JFileChooser.APPROVE_OPTION){
			// The description of a FileFilterClass built from {".txt"} is " .txt", so trimming
			// gives ".txt". "results" becomes "results.txt", while "results.txt" is kept as it is.
			suffix = saveTextFile.getFileFilter().getDescription().trim();
			File file = saveTextFile.getSelectedFile();
			if(!file.getName().endsWith(suffix)){
				fileNameWithPath = file.toString()+suffix;
			}else{
				fileNameWithPath = file.toString();
			}
			// If the user declines replacement, nothing is written and no status message is shown.
			if(new File(fileNameWithPath).exists()){
				int res = JOptionPane.showConfirmDialog(null, "File already exists.\nDo you want to replace it?", "Confirm", JOptionPane.YES_NO_OPTION);
		if (res == JOptionPane.YES_OPTION) {
			writeTextFile(fileNameWithPath ,selectedvalues,extensionNumbers,keyword);
	    }
			}else{
		writeTextFile(fileNameWithPath ,selectedvalues,extensionNumbers,keyword);	
			}
		}
	}
	
	private static void writeTextFile(String fileNameWithPath, Vector selectedvalues,Vector extensionNumbers,String keyword) {
		try
		{
			File file=new File(fileNameWithPath );
			FileOutputStream fOut = new FileOutputStream(file);
			PrintStream fOutputStream = new PrintStream(fOut);
		
			fOutputStream.print("#Keyword : "+ keyword);
			fOutputStream.println("");
			fOutputStream.println("");
			fOutputStream.print("#Ext.No");
			fOutputStream.print("     ");
			fOutputStream.print("VALUE");
			fOutputStream.println("");
			// Element i of selectedvalues must be a Double and element i of extensionNumbers an
			// Integer. extensionNumbers must be at least as long as selectedvalues, or elementAt
			// throws an ArrayIndexOutOfBoundsException, which these catch blocks do not handle.
			for(int i=0;i<selectedvalues.size();i++){
				double value = (Double)selectedvalues.elementAt(i);
			    int extensionNumber = (Integer)extensionNumbers.elementAt(i);
			    fOutputStream.print("   "+extensionNumber);
			    fOutputStream.print("     ");
			    fOutputStream.print("   "+value);
			    fOutputStream.println();
			}
			fOutputStream.close();
			// The status is set only after the rows are written, so a FileNotFoundException from
			// opening the stream skips it.
			calvinia_2.errormessageTextField.setText("");	
			calvinia_2.errormessageTextField.setForeground(Color.BLUE);
			calvinia_2.errormessageTextField.setText("File saved at : "+fileNameWithPath);
		} catch
		(FileNotFoundException ioe)
		{
			// write failures are ignored
		}catch (IOException ioe)
		{
			// write failures are ignored
		}

	}

}
