/*
 * Edits one header of a FITS file in place. Each method loads the header at the given HDU index
 * through HeaderUtility.getNthFitsHeader, changes it, and calls rewrite to write it back. Each
 * returns true on success and false when building the card, the file access or the rewrite throws
 * one of the caught exceptions.
 */
package ralvefen;

import java.io.IOException;

import nom.tam.fits.FitsException;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.fits.HeaderCardException;
import nom.tam.util.Cursor;

public class calvinia_modification {

	// this method performs the header modify operation
	public static boolean performModify(String filename, int hduval, String headerkey, String headerval, String cmtkey) {
		boolean bvalue = true;
		Header headerold = null;
		try {
			headerold = HeaderUtility.getNthFitsHeader(filename, hduval);
			try {
				headerold.addValue(headerkey, headerval, cmtkey);
				headerold.rewrite();
			} catch (StringIndexOutOfBoundsException e) {
				bvalue = false;
			}
		} catch (HeaderCardException e1) {
			bvalue = false;

		} catch (FitsException | java.io.IOException e) {
			bvalue = false;
		}
		return bvalue;

	}

	// this method performs the delete header operation on the selected key

	public static boolean performDelete(int hduval, String filename, String keywithcomment) {
		boolean bvalue = true;
		Header headerold1 = null;

		headerold1 = HeaderUtility.getNthFitsHeader(filename, hduval);
		try {
			// Removes the card whose keyword equals keywithcomment before the header is written
			// back.
			headerold1.deleteKey(keywithcomment);
			headerold1.rewrite();
		} catch (FitsException | java.io.IOException e1) {
			bvalue = false;
		}
		return bvalue;

	}

	// inserts a new card at the position of the given key; false when the card or the rewrite fails
	public static boolean performInsert(int hduval, String filename, String keywithcomment, String headerval, String cmtkey,
			String posofkey) {
		boolean bvalue = true;
		Header headerold = null;
		headerold = HeaderUtility.getNthFitsHeader(filename, hduval);
		Cursor cursor = headerold.iterator();
		HeaderCard card = null;
		// setKey moves the cursor to the card posofkey, and cursor.add then places the new card at
		// that cursor position rather than appending it at the end of the header.
		cursor.setKey(posofkey);
		try {
			card = new HeaderCard(keywithcomment, headerval, cmtkey);
			cursor.add(card);
			headerold.rewrite();
		} catch (HeaderCardException e) {
			bvalue = false;
		} catch (FitsException | java.io.IOException e2) {
			bvalue = false;
		} catch (java.lang.StringIndexOutOfBoundsException e4) {
			bvalue = false;
		}
		return bvalue;
	}
}
