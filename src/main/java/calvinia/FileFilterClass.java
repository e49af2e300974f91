/*
 * Swing chooser filter that shows directories, plus files whose lower-cased name ends with one of
 * the given extensions. The save dialogs here trim its description to get the suffix they append.
 */
package calvinia;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileFilterClass extends FileFilter{
	 String[] extn;
	 String desc;

	 public FileFilterClass(String[] extn){
		 this.extn = extn;
	   
	   StringBuffer b = new StringBuffer();
	   for (int i = 0; i < this.extn.length; i++) {
		   b.append(" "+extn[i]);
	   }
	   // {".txt"} gives the description " .txt", with a leading space per extension.
	   this.desc = b.toString();
	 }

	 public String getDescription(){
		 return desc;
	 }

	 public boolean accept(File f){
		 if (f.isDirectory()) {
	      return true;
		 }
	   
		 String test = f.getName().toLowerCase();
	   
		 for(int i=0;i<extn.length;i++){
			 if (test.endsWith(extn[i])) {
				 return true;
			 }
		 }
		 return false;
	 }
}
