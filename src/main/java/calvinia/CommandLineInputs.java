/*
 * Prints the header of one FITS extension to standard output. displayExtesionweb gets the file's
 * extension list from FitsUtilities and checks the requested index against its size. If the index
 * is in range, it fetches that extension's rows from HeaderUtility and prints each row as key,
 * value and, when present, comment. The results go into the static vectors, and each call
 * overwrites them.
 */
package calvinia;

import ralvefen.FitsUtilities;
import ralvefen.HeaderUtility;

import java.util.Vector;

public class CommandLineInputs {
	static Vector dataVector = new Vector();
	static Vector tabledataVector = new Vector();
	static Vector val = new Vector();
	String url = calvinia_2.url;
	
	public static void displayExtesionweb(String selectedfileNameWithPath,int Ext_num){
		dataVector = FitsUtilities.loadExtensionNumbers(selectedfileNameWithPath);
		int numberofFitsHeaders = dataVector.size();
		System.out.println("Fits File Name " + selectedfileNameWithPath + "\n");
		System.out.println("Number of fits headers are " + numberofFitsHeaders + "\n");
		// Valid indices run from 0 to size minus one. With 3 headers, indices 0 to 2 pass, while
		// -1, 3 or a file with no headers print the final message.
		if ((Ext_num >= 0) && (Ext_num < numberofFitsHeaders) && (numberofFitsHeaders != 0)){
			tabledataVector = HeaderUtility.loadHeaderInfo(selectedfileNameWithPath,Ext_num);
			if(tabledataVector.size() != 0){
				System.out.println("Key                  Value   \t\t\t         Comment");
				System.out.println("------------------------------------------------------------------------------------");
				for(int i=0;i<tabledataVector.size();i++){
					System.out.println("");
					val =  (Vector)tabledataVector.elementAt(i);
					System.out.print(" |  " + val.elementAt(0) + " " + " || " + " " + val.elementAt(1) + " " + " || ");
					// A row of three or more elements prints its third element as the comment, and
					// a two-element row closes with an empty cell. A row with fewer than two
					// elements has already thrown at elementAt(1).
					if(val.size() >= 3){
						System.out.print(val.elementAt(2)+ " | ");
					}else if(val.size() == 2){
						System.out.print(" | ");
					}
				}
			}
			else {
				System.out.println("Extension "+Ext_num+" does not exist");
			}
		}
		else{
			System.out.println("Extension does not exist or File Does not Exist");
		}
	}
}
