/*
 * Turns FITS images and headers into displayable pixels and output files. getHeaderValues reads
 * the world-coordinate and data-range keywords of one header into a vector whose element order is
 * fixed, and WriteFile reads that order back when it copies those keywords into a new FITS file.
 * The scaling methods recognise 2-D arrays of byte, short, int, long, float or double by their
 * class name and map each pixel into 0..255 with a linear, square-root, square or log stretch,
 * flipping the rows on the way. The results are packed as opaque grey or RGB ints. The pixel range
 * they need arrives as pmin and pmax, such as the pair getMinMaxIntensityValues returns, and
 * drawImage and saveAsPNG turn packed ints into an AWT image and a PNG file.
 */
package ralvefen;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsDate;
import nom.tam.fits.FitsException;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.fits.ImageHDU;
import nom.tam.util.BufferedDataOutputStream;
import nom.tam.util.Cursor;

/**
 * Extending JFrame gives instances the Component.createImage method that drawImage relies on;
 * every other method is static.
 */
public class ImageUtility extends JFrame {
	
	/**
	 * Shared by all callers: getHeaderValues replaces it with a fresh vector on each call and
	 * returns that vector, so a result kept from an earlier call is not overwritten by the next
	 * one.
	 */
	static Vector inputValues = new Vector();
	
	/**
	 * Holds the header values of one image with package-level getters. Its fields mirror the
	 * locals of getHeaderValues, but with equinox as an int and naxis as a double.
	 */
	public static class ImageValues {

		BasicHDU bhdu = null;
		Header hdr    = null;
		double crval1;
		double crval2;
		double cdelt1 = 0;
		double cdelt2 = 0;
		double cd1_1  = 0;
		double cd1_2  = 0;
		double cd2_1  = 0;
		double cd2_2  = 0;
		double crpix1;
		double crpix2;
		double rot    = 0;
		int    equinox = 0;
		double epoch;
		String type;
		String ctype1 = null;
		String ctype2 = null;
		double naxis  = 0;
		double datamin = 0;
		double datamax = 0;
		int    naxis1  = 0;
		int    naxis2  = 0;

		/**
		 * Copies every argument into the field of the same name without checks, so null bhdu, hdr
		 * or ctype strings are stored as given.
		 */
		ImageValues(BasicHDU bhdu, Header hdr,
				double crval1,  double crval2, 
				double cdelt1,   double cdelt2,
				double cd1_1, double cd1_2, double cd2_1, double cd2_2, 
				double crpix1, double crpix2,  double rot,
				int    equinox,  double epoch, String type,
				String ctype1, String ctype2, double naxis, 
				double datamin, double datamax, 
				int    naxis1, int    naxis2) {
			this.bhdu    =  bhdu;
			this.hdr     =  hdr;
			this.crval1  =  crval1;
			this.crval2  =  crval2; 
			this.cdelt1  =  cdelt1; 
			this.cdelt2  =  cdelt2;
			this.cd1_1   =  cd1_1; 
			this.cd1_2   =  cd1_2;  
			this.cd2_1   =  cd2_1;  
			this.cd2_2   =  cd2_2;  
			this.crpix1  =  crpix1;  
			this.crpix2  =  crpix2;   
			this.rot     =  rot;
			this.equinox =  equinox; 
			this.epoch   =  epoch;  
			this.type    =  type; 
			this.ctype1  =  ctype1; 
			this.ctype2  =  ctype2; 
			this.naxis   =  naxis;  
			this.datamin =  datamin;  
			this.datamax =  datamax;
			this.naxis1  =  naxis1;
			this.naxis2  =  naxis2;
		}			

		BasicHDU getbhdu(){
			return bhdu;
		}
		Header gethdr(){
			return hdr;
		}
		double getcrval1(){
			return crval1;
		}
		double getcrval2(){
			return crval2;
		}
		double getcdelt1(){
			return cdelt1;
		}
		double getcdelt2(){
			return cdelt2;
		}
		double getcd1_1() {
			return cd1_1;
		}
		double getcd1_2() {
			return cd1_2;
		}
		double getcd2_1() {
			return cd2_1;
		}
		double getcd2_2() {
			return cd2_2;
		}
		double getcrpix1(){
			return crpix1;
		}
		double getcrpix2(){
			return crpix2;
		}
		double getrot() {
			return rot;
		}
		int getequinox() {
			return equinox;
		}
		double getepoch() {
			return epoch;
		}
		String gettype(){
			return type;
		}
		String getctype1(){
			return ctype1;
		}
		String getctype2(){
			return ctype2;
		}
		double getnaxis() {
			return naxis;
		}
		double getdatamin(){
			return datamin;
		}
		double getdatamax(){
			return datamax;
		}
		int getnaxis1(){
			return naxis1;
		}
		int getnaxis2(){
			return naxis2;
		};
	}
	
	/**
	 * Fixed at 30 slots, so valid indexes run from 0 to 29 and each slot is null until assigned.
	 */
	public static ImageValues[] imageval = new ImageValues[30];
	
	/**
	 * Does nothing; an instance is needed only to call drawImage.
	 */
	public ImageUtility(){
		
	}
	
	/**
	 * Returns a two-element vector of Integer, NAXIS1 at index 0 and NAXIS2 at index 1, read from
	 * header number row of fname. There is no null check here, so if HeaderUtility yields no
	 * header the NullPointerException reaches the caller.
	 */
	public static Vector getNaxis1Naxis2(String fname, int row){
		Header hdr = null;
		BasicHDU bhdu = null;		
		Vector retval = new Vector();
		hdr  = HeaderUtility.getNthFitsHeader(fname, row);
		int naxis1 = hdr.getIntValue("NAXIS1");
		int naxis2 = hdr.getIntValue("NAXIS2");
		retval.add(new Integer(naxis1));
		retval.add(new Integer(naxis2));
		
		return retval;
	}
	
	/**
	 * Returns 16 elements in this order: crval1, crval2, cdelt1, cdelt2, crpix1, crpix2, rot,
	 * equinox, epoch, type, ctype1, ctype2, datamin, datamax, naxis1, naxis2. WriteFile reads them
	 * back by these indexes, so the order must not change. If a NullPointerException or
	 * StringIndexOutOfBoundsException is raised, the exception is swallowed and the vector holds
	 * only what was added before it, possibly nothing.
	 */
	public static Vector getHeaderValues(String fname, int row){
		// Starting a new vector here keeps values from an earlier file from being mixed into this
		// result.
		inputValues 		 = new Vector();
		Header hdr    		 = null;
		BasicHDU bhdu 		 = null;
		
		double crval1 		 = 0;
		double  crval2 		 = 0;
		double  cdelt1 		 = 0;
		double  cdelt2 	 	 = 0;
		double  cd1_1 		 = 0;
		double  cd1_2  		 = 0;
		double  cd2_1  		 = 0;
		double  cd2_2  		 = 0;
		double  crpix1 		 = 0;
		double  crpix2 		 = 0;
		double rot    		 = 0;
		String  type  		 = null;
		String ctype1 		 = null;
		String ctype2 		 = null;
		double datamin 		 = 0;
		double datamax 		 = 0;
		int naxis1    		 = 0;
		int naxis2    		 = 0;
		
		double equinox       = 0;
		double epoch         = 0;


		
		try {	
			
			hdr  = HeaderUtility.getNthFitsHeader(fname, row);	
			crval1 = hdr.getDoubleValue("CRVAL1");
			crval2 = hdr.getDoubleValue("CRVAL2");		
			ctype1 = hdr.getStringValue("CTYPE1");
			ctype2 = hdr.getStringValue("CTYPE2");
			
			// Characters 5 to 7 of a standard eight-character CTYPE give the projection code, so
			// "RA---TAN" yields "TAN". A shorter or missing CTYPE1 falls back to "TAN".
			if (ctype1!= null && ctype1.length() >= 8){
				type = ctype1.substring(5,8);
			}else{
				type = "TAN";
			}		
			// The CDELT/CROTA form takes precedence. A zero CDELT1, which is also what the library
			// returns for a missing card, drops to the CD-matrix form. CROTA1 is used unless it
			// reads as zero, in which case CROTA2 is tried.
			if ((cdelt1 = hdr.getDoubleValue("CDELT1")) != 0) {
				cdelt2 = hdr.getDoubleValue("CDELT2");
				rot = hdr.getDoubleValue("CROTA1");
				if (rot == 0.0) {
					rot = hdr.getDoubleValue("CROTA2");
				}
			}
			else if ((cd1_1 = hdr.getDoubleValue("CD1_1")) != 0) {
				// Reached only when CDELT1 is zero and CD1_1 is nonzero; when both are zero,
				// cdelt1, cdelt2 and rot all stay 0.
				cd1_2 = hdr.getDoubleValue("CD1_2");
				cd2_1 = hdr.getDoubleValue("CD2_1");
				cd2_2 = hdr.getDoubleValue("CD2_2");
				
				// Adjust for negative parity
				int parity = 1;
				// A negative determinant means the axes are flipped. For cd1_1=-0.001 and
				// cd2_2=0.001 with no cross terms, the determinant is -1e-6, so parity is -1.
				if (cd1_1 * cd2_2 - cd1_2 * cd2_1 < 0)
					parity = -1; //neg
				
				// With no cross terms, the diagonal is taken as is, so its signs carry any flip
				// and no parity factor is applied.
				if (cd2_1 == 0 && cd1_2 == 0) { // No rotation
					rot = 0.0;	
					cdelt1 = cd1_1;	// cd1_1
					cdelt2   = cd2_2;	//cd2_2
				}
				else {
					// For cd1_1=0.0006, cd1_2=0.0008, cd2_1=-0.0008, cd2_2=0.0006: parity is 1,
					// cdelt1 = cdelt2 = 0.001, and rot = atan2(0.0008, 0.0006) in degrees, as CROTA
					// holds it: about 53.13.
					double belastar = cd1_1 * cd1_1 + cd1_2 * cd1_2;
					double belcstar = cd2_2 * cd2_2 + cd2_1 * cd2_1;
					// Only cdelt1 carries the parity sign; cdelt2 is always the positive length of
					// its row.
					cdelt1 = parity * Math.sqrt(belastar); //cd1_1
					cdelt2 = Math.sqrt(belcstar); //cd2_2
					// Rotation angle
					rot = Math.toDegrees(Math.atan2(parity * cd1_2, parity * cd1_1));
					// When the first row gives a zero angle, the angle is recomputed from the
					// second row.
					if (rot == 0.0) {
						rot = Math.toDegrees(Math.atan2(-1. * cd2_1, cd2_2));
					}
				}
			} 
			crpix1 = hdr.getDoubleValue("CRPIX1");
			crpix2 = hdr.getDoubleValue("CRPIX2");
			
			// Both EQUINOX and EPOCH default to 2000.0 when the card is absent. A card that is
			// present is used even if it holds 0.
			if (hdr.containsKey("EQUINOX")) {
				equinox = hdr.getDoubleValue("EQUINOX");
			} else 
				equinox = 2000.0;
			if (hdr.containsKey("EPOCH")) {
				epoch = hdr.getDoubleValue("EPOCH");
			}else 
				epoch = 2000.0;
			// No presence check is made for DATAMIN and DATAMAX, so missing cards come back as the
			// library's default value.
			datamin = hdr.getDoubleValue("DATAMIN");
			datamax = hdr.getDoubleValue("DATAMAX");
			
			// NAXIS1 and NAXIS2 stay 0 when absent.
			if (hdr.containsKey("NAXIS1")){
				naxis1 = hdr.getIntValue("NAXIS1");
			}
			if (hdr.containsKey("NAXIS2")){
				naxis2 = hdr.getIntValue("NAXIS2");				
			}
			// The type and CTYPE strings are copied with new String, so a null CTYPE1 or CTYPE2
			// throws here. The catch below then leaves the vector cut short at that element.
			inputValues.addElement(new Double(crval1));
			inputValues.addElement(new Double(crval2));
			inputValues.addElement(new Double(cdelt1));
			inputValues.addElement(new Double(cdelt2));
			inputValues.addElement(new Double(crpix1));
			inputValues.addElement(new Double(crpix2));
			inputValues.addElement(new Double(rot));
			inputValues.addElement(new Double(equinox));
			inputValues.addElement(new Double(epoch));
			inputValues.addElement(new String(type));
			inputValues.addElement(new String(ctype1));
			inputValues.addElement(new String(ctype2));
			inputValues.addElement(new Double(datamin));
			inputValues.addElement(new Double(datamax));
			inputValues.addElement(new Integer(naxis1));
			inputValues.addElement(new Integer(naxis2));
			
			
			
		}catch(NullPointerException npe){
			
		}
		catch( StringIndexOutOfBoundsException sioob) {
			
		}
		return inputValues;
	}
	
	/**
	 * Returns opaque grey ARGB pixels, one int per pixel with R, G and B equal, xlen*ylen long,
	 * laid out row by row from the top of the displayed image. scaleUnit selects the stretch: 1
	 * linear, 2 square root, 3 square, 4 log. Any other value leaves fval at 0.0, so every pixel
	 * comes out black. null is returned for a null obj or for anything that is not a 2-D array of
	 * a primitive numeric type.
	 */
	public static int[] getScaledArray(Object obj, double pmin, double pmax,int xlen, int ylen,int scaleUnit) {
		// Allocated before the null check, so xlen*ylen must be a valid array size even when obj
		// is null.
		int[] retval = new int[xlen*ylen];
		double fval=0.0;
		int v=0;
		int j=0;
		if (obj == null) return null;
		// A 2-D primitive array's class name is "[[" followed by the element code, for example
		// "[[F" for float[][]. A 3-D array has '[' as its third character and reaches the default
		// branch.
		String sig = obj.getClass().getName();
		
		if (sig.charAt(0) != '[' || sig.charAt(1) != '[') {
			return null;
		}
		// Each case repeats the same arithmetic and differs only in the element type it casts to.
		switch (sig.charAt(2)) {
		case 'B':
			byte[][] imageB = (byte[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int k=0; k<xlen; k++) {	
					// Row ylen-1-i is read first, so the last array row becomes the top displayed
					// row. With pmin=0 and pmax=1000, a pixel of 100 gives 25.5 linear, 80.6
					// square root, 2.55 square and 170.0 log, which truncate to 25, 80, 2 and 170.
					if (scaleUnit ==1)
						fval = ((double) imageB[ylen-1-i][k]-pmin)*255./(pmax-pmin);
					else if (scaleUnit == 2)
						fval = Math.sqrt(((double)imageB[ylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
					else if (scaleUnit == 3)
						fval = Math.pow(((double)imageB[ylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
					else if (scaleUnit == 4)
						fval = Math.log((double)imageB[ylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
					// Clamps into 0..255. NaN, which comes from the square root of a value below
					// pmin or the log of a negative difference, fails fval>0 and becomes 0, as
					// does the negative infinity from log(0).
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					// The alpha byte is set to 255 so the pixel is fully opaque, and v is copied
					// into the red, green and blue bytes.
					retval[j++] = 255<<24 | v<<16 | v<<8 |v;
				}	
			}	  
			break;
		case 'S':
			short[][]imageS = (short[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int k=0; k<xlen; k++) 
				{	
					if (scaleUnit ==1)
						fval = ((double) imageS[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					else if (scaleUnit == 2)
						fval = Math.sqrt(((double)imageS[ylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
					else if (scaleUnit == 3)
						fval = Math.pow(((double)imageS[ylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
					else if (scaleUnit == 4)
						fval = Math.log((double)imageS[ylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					retval[j++] = 255<<24 | v<<16 | v<<8 |v;
				}		
			}
			break;
		case 'I':
			int[][] imageI = (int[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int k=0; k<xlen; k++) {
					if (scaleUnit ==1)
						fval = ((double)imageI[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					else if (scaleUnit == 2)
						fval = Math.sqrt(((double)imageI[ylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
					else if (scaleUnit == 3)
						fval = Math.pow(((double)imageI[ylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
					else if (scaleUnit == 4)
						fval = Math.log((double)imageI[ylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					retval[j++] = 255<<24 | v<<16 | v<<8 |v;
				}		
			}
			break;
		case 'J':
			long[][] imageJ = (long[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int k=0; k<xlen; k++) 	{
					if (scaleUnit ==1)
						fval = ((double) imageJ[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					else if (scaleUnit == 2)
						fval = Math.sqrt(((double)imageJ[ylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
					else if (scaleUnit == 3)
						fval = Math.pow(((double)imageJ[ylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
					else if (scaleUnit == 4)
						fval = Math.log((double)imageJ[ylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					retval[j++] = 255<<24 | v<<16 | v<<8 |v;
				}        
			}
			break;
		case 'F':
			float[][] imageF = (float[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int k=0; k<xlen; k++) {	
					if (scaleUnit ==1)
						fval = ((double) imageF[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					else if (scaleUnit == 2)
						fval = Math.sqrt(((double)imageF[ylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
					else if (scaleUnit == 3)
						fval = Math.pow(((double)imageF[ylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
					else if (scaleUnit == 4)
						fval = Math.log((double)imageF[ylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					retval[j++] = 255<<24 | v<<16 | v<<8 |v;
				}		
			}
			break;
		case 'D':
			double[][] imageD = (double[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int k=0; k<xlen; k++) {
					
					if (scaleUnit ==1)
						fval = ((double) imageD[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					else if (scaleUnit == 2)
						fval = Math.sqrt(((double)imageD[ylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
					else if (scaleUnit == 3)
						fval = Math.pow(((double)imageD[ylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
					else if (scaleUnit == 4)
						fval = Math.log((double)imageD[ylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					retval[j++] = 255<<24 | v<<16 | v<<8 |v;
				}        
			}
			break;    
		default:
			return null;
		}
		return retval;

	}
	
	/**
	 * Builds a colour image in the caller's retval, which must hold at least xlen*ylen ints and at
	 * least each channel's width times height. Each channel is scaled with its own pmin and pmax
	 * but the shared scaleUnit, and written into its own byte of retval. The result is null if any
	 * channel object is null.
	 */
	public static int[] getCombinedArray(Object redObj, Object greenObj, Object blueObj, double pminRed, double pmaxRed,int redxlen, int redylen,
			int[] retval, int scaleUnit, double pminGreen, double pmaxGreen,  int greenxlen, int greenylen,
				double pminBlue, double pmaxBlue,  int bluexlen, int blueylen, int xlen, int ylen) {
		
		System.gc();
		
		if (redObj == null || greenObj == null || blueObj == null) return null;
		
		int j=0;
		
		// Each call writes its channel byte into retval and returns that same array. The three
		// calls therefore build up the colour pixel in place, and their order does not matter
		// because each call keeps the other bytes.
		int[] redArray = getScaledArray(redObj, pminRed, pmaxRed, retval, redxlen, redylen, scaleUnit, "red");
		int[] greenArray = getScaledArray(greenObj, pminGreen, pmaxGreen, retval, greenxlen, greenylen, scaleUnit, "green");
		int[] blueArray = getScaledArray(blueObj, pminBlue, pmaxBlue, retval, bluexlen, blueylen, scaleUnit, "blue");
		
		// redArray, greenArray and blueArray are retval itself, so this pass keeps each channel
		// byte and forces the alpha byte to 255.
		for (int i=0; i<ylen; i++) {
			for (int k=0; k<xlen; k++) 	{
				
				retval[j] = 255<<24 | (redArray[j]&0x00ff0000) | (greenArray[j]&0x0000ff00) | (blueArray[j]&0x000000ff);
				j++;
			}        
		}
		return retval;
		
		
	}
	
	/**
	 * Fills one byte of each pixel of the caller's retval and returns retval. "red", "green" and
	 * "blue" replace only bits 16-23, 8-15 or 0-7, leaving the other bytes, alpha included, as
	 * they were. Any other type writes a full opaque grey pixel. Output indexes advance by this
	 * channel's own width, so channels line up only when they share the same xlen.
	 */
	public static int[] getScaledArray(Object obj, double pmin, double pmax, 
			int[] retval, int redxlen, int redylen, int scaleUnit,  String type) {

		int j;
		double fval=0.0;
		int k=0;
		int v=0;
		String sig;
		if (obj == null) return null;
		sig = obj.getClass().getName();
		if (sig.charAt(0) != '[' || sig.charAt(1) != '[') {
			return null;
		}
		switch (sig.charAt(2)) {
		case 'B':
			byte[][] imageB = (byte[][])obj;
			j=0;
			for (int i=0; i<redylen; i++) {
				for (k=0; k<redxlen; k++) {
					if (scaleUnit ==1)
						fval = ((double) imageB[redylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					else if (scaleUnit == 2)
						fval = Math.sqrt(((double)imageB[redylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
					else if (scaleUnit == 3)
						fval = Math.pow(((double)imageB[redylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
					else if (scaleUnit == 4)
						fval = Math.log((double)imageB[redylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);	
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					
					// Masking keeps every byte but red, and the masked term reduces to v<<16.
					// Starting from 0xFF102030 with v=200, the result is 0xFFC82030.
					if (type.equals("red")){
						retval[j] =  retval[j]&0xff00ffff | (255<<24 | v<<16)&0x00ff0000;
						j++;
					}
					else if (type.equals("green")){
						retval[j] = retval[j]&0xffff00ff |(255<<24 | v<<8)&0x0000ff00;
						j++;
					}
					else if (type.equals("blue")){
						retval[j] = retval[j]&0xffffff00 | (255<<24 | v)&0x000000ff;
						j++;
					}
					else 
						retval[j++] = 255<<24 | v<<16 | v<<8 |v; 
					
				}	
			}	  
			break;
		case 'S':
			short[][]imageS = (short[][])obj;
			j=0;
			for (int i=0; i<redylen; i++) {
				for (k=0; k<redxlen; k++) 
				{	
					if (scaleUnit ==1)
						fval = ((double) imageS[redylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					else if (scaleUnit == 2)
						fval = Math.sqrt(((double)imageS[redylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
					else if (scaleUnit == 3)
						fval = Math.pow(((double)imageS[redylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
					else if (scaleUnit == 4)
						fval = Math.log((double)imageS[redylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					
					if (type.equals("red")){
						retval[j] = retval[j]&0xff00ffff | (255<<24 | v<<16)&0x00ff0000;
						j++;
					}
					else if (type.equals("green")){
						retval[j] = retval[j]&0xffff00ff | (255<<24 | v<<8)&0x0000ff00;
						j++;
					}
					else if (type.equals("blue")){
						retval[j] = retval[j]&0xffffff00 | (255<<24 | v)&0x000000ff;
						j++;
					}
					else 
						retval[j++] = 255<<24 | v<<16 | v<<8 |v;
			}		
		}
		break;
	case 'I':
		int[][] imageI = (int[][])obj;
		j=0;
		for (int i=0; i<redylen; i++) {
			for (k=0; k<redxlen; k++) {
				if (scaleUnit ==1)
					fval = ((double) imageI[redylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
				else if (scaleUnit == 2)
					fval = Math.sqrt(((double)imageI[redylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
				else if (scaleUnit == 3)
					fval = Math.pow(((double)imageI[redylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
				else if (scaleUnit == 4)
					fval = Math.log((double)imageI[redylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
				v =  (int)(fval>0.?fval:0);
				v =  (v<255? v:255);
				
				if (type.equals("red")){
					retval[j] = retval[j]&0xff00ffff | (255<<24 | v<<16)&0x00ff0000;
					j++;
				}
				else if (type.equals("green")){
					retval[j] = retval[j]&0xffff00ff | (255<<24 | v<<8)&0x0000ff00;
					j++;
				}
				else if (type.equals("blue")){
					retval[j] = retval[j]&0xffffff00 | (255<<24 | v)&0x000000ff;
					j++;
				}
				else 
					retval[j++] = 255<<24 | v<<16 | v<<8 |v;
			}		
		}
		break;
	case 'J':
		long[][] imageJ = (long[][])obj;
		j=0;
		for (int i=0; i<redylen; i++) {
			for (k=0; k<redxlen; k++) 	{
				if (scaleUnit ==1)
					fval = ((double) imageJ[redylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
				else if (scaleUnit == 2)
					fval = Math.sqrt(((double)imageJ[redylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
				else if (scaleUnit == 3)
					fval = Math.pow(((double)imageJ[redylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
				else if (scaleUnit == 4)
					fval = Math.log((double)imageJ[redylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
				v = (int)(fval>0.?fval:0);
				v = (v<255? v:255);
				
				if (type.equals("red")){
					retval[j] = retval[j]&0xff00ffff | (255<<24 | v<<16)&0x00ff0000;
					j++;
				}
				else if (type.equals("green")){
					retval[j] = retval[j]&0xffff00ff | (255<<24 | v<<8)&0x0000ff00;
					j++;
				}
				else if (type.equals("blue")){
					retval[j] = retval[j]&0xffffff00 | (255<<24 | v)&0x000000ff;					j++;
				}
				else 
					retval[j++] = 255<<24 | v<<16 | v<<8 |v;
			}        
		}
		break;
	case 'F':
		float[][] imageF = (float[][])obj;
		j=0;
		for (int i=0; i<redylen; i++) {
			for (k=0; k<redxlen; k++) {	
				if (scaleUnit ==1)
					fval = ((double) imageF[redylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
				else if (scaleUnit == 2)
					fval = Math.sqrt(((double)imageF[redylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
				else if (scaleUnit == 3)
					fval = Math.pow(((double)imageF[redylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
				else if (scaleUnit == 4)
					fval = Math.log((double)imageF[redylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
				v = (int)(fval>0.?fval:0);
				v = (v<255? v:255);
				
				if (type.equals("red")){
					retval[j] = retval[j]&0xff00ffff | (255<<24 | v<<16)&0x00ff0000;
					j++;
				}
				else if (type.equals("green")){
					retval[j] = retval[j]&0xffff00ff | (255<<24 | v<<8)&0x0000ff00;
					j++;
				}
				else if (type.equals("blue")){
					retval[j] = retval[j]&0xffffff00 | (255<<24 | v)&0x000000ff;
					j++;
				}
				else 
					retval[j++] = 255<<24 | v<<16 | v<<8 |v;
			}		
		}
		break;
	case 'D':
		double[][] imageD = (double[][])obj;
		j=0;
		for (int i=0; i<redylen; i++) {
			for (k=0; k<redxlen; k++) {
				if (scaleUnit ==1)
					fval = ((double) imageD[redylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
				else if (scaleUnit == 2)
					fval = Math.sqrt(((double)imageD[redylen-1-i][k]-pmin))*255.0/Math.sqrt(pmax-pmin);
				else if (scaleUnit == 3)
					fval = Math.pow(((double)imageD[redylen-1-i][k]-pmin),2)*255.0/Math.pow(pmax-pmin,2);
				else if (scaleUnit == 4)
					fval = Math.log((double)imageD[redylen-1-i][k]-pmin)*255.0/Math.log(pmax-pmin);
				
				v = (int)(fval>0.?fval:0);
				v = (v<255? v:255);
				
				if (type.equals("red")){
					retval[j] = retval[j]&0xff00ffff | (255<<24 | v<<16)&0x00ff0000;
					j++;
				}
				else if (type.equals("green")){
					retval[j] = retval[j]&0xffff00ff | (255<<24 | v<<8)&0x0000ff00;
					j++;
				}
				else if (type.equals("blue")){
					retval[j] = retval[j]&0xffffff00 | (255<<24 | v)&0x000000ff;
					j++;
				}
				else 
					retval[j++] = 255<<24 | v<<16 | v<<8 |v;
			}        
		}
		break;    
	default:
		return null;
	}
	
	return retval;
	
	}
	
	
	/**
	 * Linear stretch only. It stores bare values 0..255 with no alpha or colour packing into the
	 * caller's retval, which needs xlen*ylen entries, and rows are flipped as in getScaledArray.
	 * With pmin=100 and pmax=300, a pixel of 200 maps to 127.5 and is stored as 127.
	 */
	public static int[] getOriginalArray(Object obj, double pmin, double pmax,int[] retval, int xlen, int  ylen) {

		int j=0;
		int k=0;
		int v=0;
		
		if (obj == null) return null;
		String sig = obj.getClass().getName();
		
		if (sig.charAt(0) != '[' || sig.charAt(1) != '[') {
			return null;
		}
		switch (sig.charAt(2)) {
		case 'B':
			byte[][] imageB = (byte[][])obj;
			j=0;
			for (int i=0; i<ylen; i++) {
				for (k=0; k<xlen; k++) {
					// If pmax equals pmin, the division yields an infinity or NaN, which the clamp
					// turns into 255 or 0.
					double fval = ((double) imageB[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					retval[j++] = v;
				}	
			}	  
			break;
		case 'S':
			short[][]imageS = (short[][])obj;
			j=0;
			for (int i=0; i<ylen; i++) {
				for (k=0; k<xlen; k++) 
				{	
					double fval = ((double) imageS[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					retval[j++] = v;
				}		
			}
			break;
		case 'I':
			int[][] imageI = (int[][])obj;
			j=0;
			for (int i=0; i<ylen; i++) {
				for (k=0; k<xlen; k++) {
					double fval =  ((double)imageI[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					v =  (int)(fval>0.?fval:0);
					v =  (v<255? v:255);
					retval[j++] = v;
				}		
			}
			break;
		case 'J':
			long[][] imageJ = (long[][])obj;
			j=0;
			for (int i=0; i<ylen; i++) {
				for (k=0; k<xlen; k++) 	{
					double fval = ((double) imageJ[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					retval[j++] = v;
				}        
			}
			break;
		case 'F':
			float[][] imageF = (float[][])obj;
			j=0;
			for (int i=0; i<ylen; i++) {
				for (k=0; k<xlen; k++) {	
					double fval = ((double) imageF[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					retval[j++] = v;
				}		
			}
			break;
		case 'D':
			double[][] imageD = (double[][])obj;
			j=0;
			for (int i=0; i<ylen; i++) {
				for (k=0; k<xlen; k++) {
					double fval = ((double) imageD[ylen-1-i][k]-pmin)*255.0/ (pmax-pmin);
					v = (int)(fval>0.?fval:0);
					v = (v<255? v:255);
					retval[j++] = v;
				}        
			}
			break;    
		default:
			return null;
		}
		return retval;
	}	
	
	/**
	 * Copies the rectangle of rows ylower up to yupper and columns xleft up to xright, upper
	 * bounds excluded, into retval as doubles, row by row without flipping. retval needs
	 * (yupper-ylower)*(xright-xleft) entries; for xleft=2, xright=5, ylower=0 and yupper=2 that is
	 * 6, and retval[3] is obj[1][2].
	 */
	public static double[] getArrayforStatistics(Object obj, double [] retval, int xleft, int xright, int ylower, int yupper){
		
		int j=0;
		int k=0;
		double v=0;
		
		if (obj == null) return null;
		String sig = obj.getClass().getName();
		
		if (sig.charAt(0) != '[' || sig.charAt(1) != '[') {
			return null;
		}
		switch (sig.charAt(2)) {
		case 'B':
			byte[][] imageB = (byte[][])obj;
			j=0;
			for (int i=ylower; i<yupper; i++) {
				for (k=xleft; k<xright; k++) {
					// The first index is the row, matching the y bounds, and values are copied
					// unscaled.
					v =  (double) imageB[i][k];
					retval[j++] = v;
				}	
			}	  
			break;
		case 'S':
			short[][]imageS = (short[][])obj;
			j=0;
			for (int i=ylower; i<yupper; i++) {
				for (k=xleft; k<xright; k++) 
				{	
					v =  (double) imageS[i][k];
					
					retval[j++] = v;
				}		
			}
			break;
		case 'I':
			int[][] imageI = (int[][])obj;
			j=0;
			for (int i=ylower; i<yupper; i++) {
				for (k=xleft; k<xright; k++) {
					v =  (double) imageI[i][k];
					retval[j++] = v;
				}		
			}
			break;
		case 'J':
			long[][] imageJ = (long[][])obj;
			j=0;
			for (int i=ylower; i<yupper; i++) {
				for (k=xleft; k<xright; k++) 	{
					v =  (double) imageJ[i][k];
					retval[j++] = v;
				}        
			}
			break;
		case 'F':
			float[][] imageF = (float[][])obj;
			j=0;
			for (int i=ylower; i<yupper; i++) {
				for (k=xleft; k<xright; k++) {	
					v =  (double)imageF[i][k];
					retval[j++] = v;
				}		
			}
			break;
		case 'D':
			double[][] imageD = (double[][])obj;
			j=0;
			for (int i=ylower; i<yupper; i++) {
				for (k=xleft; k<xright; k++) {
					v = (double) imageD[i][k];
					retval[j++] = v;
				}        
			}
			break;    
		default:
			return null;
		}
		return retval;
	}
	
	
	/**
	 * Returns a two-element vector of Double, min at index 0 and max at index 1, over the first
	 * ylen rows and xlen columns. A zero xlen or ylen leaves the starting infinities in place, so
	 * the result is [+Infinity, -Infinity].
	 */
	public static Vector getMinMaxIntensityValues(Object obj, int xlen, int ylen)	{
		
		// min and max start at the infinities, so the first pixel replaces both. NaN pixels fail
		// both comparisons and are skipped.
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;
				
		Vector retval = new Vector();
		
		if (obj == null) return null;
		String sig = obj.getClass().getName();
		
		if (sig.charAt(0) != '[' || sig.charAt(1) != '[') {
			return null;
		}
		switch (sig.charAt(2)) {
		case 'B':
			byte[][] imageB = (byte[][])obj;		
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					min = imageB[i][j] < min ? imageB[i][j] : min; 
				}
			}
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					// The maximum is found in a second pass over the same range, separate from the
					// minimum pass.
					max = imageB[i][j] > max ? imageB[i][j] : max; 
				}
			}
			break;
		case 'S':
			short[][]imageS = (short[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					min = imageS[i][j] < min ? imageS[i][j] : min; 
				}
			}
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					max = imageS[i][j] > max ? imageS[i][j] : max; 
				}
			}
			break;
		case 'I':
			int[][] imageI = (int[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					min = imageI[i][j] < min ? imageI[i][j] : min; 
				}
			}
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					max = imageI[i][j] > max ? imageI[i][j] : max; 
				}
			}
			break;
		case 'J':
			long[][] imageJ = (long[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					min = imageJ[i][j] < min ? imageJ[i][j] : min; 
				}
			}
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					max = imageJ[i][j] > max ? imageJ[i][j] : max; 
				}
			}
			break;
		case 'F':
			float[][] imageF = (float[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					min = imageF[i][j] < min ? imageF[i][j] : min; 
				}
			}
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					max = imageF[i][j] > max ? imageF[i][j] : max; 
				}
			}
			break;
		case 'D':
			double[][] imageD = (double[][])obj;
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					min = imageD[i][j] < min ? imageD[i][j] : min; 
				}
			}
			for (int i=0; i<ylen; i++) {
				for (int j=0; j<xlen; j++) {
					max = imageD[i][j] > max ? imageD[i][j] : max; 
				}
			}
			break;    
		default:
			return null;
		}
		// Integer element types come back widened to double, so the pair can be passed straight on
		// as pmin and pmax.
		retval.add(new Double(min));
		retval.add(new Double(max));
		
		return retval;
	}
		

	
	/**
	 * Writes hdu as the only HDU of a new FITS file at outFileName, adding WCS and data-range
	 * cards taken from the first header of fileName. It returns "file written" on success and
	 * "file not written" after any of the caught exceptions.
	 */
	public static String WriteFile(ImageHDU hdu, String fileName, String outFileName){
		
		Vector imagePanelArrayList = new Vector();
		// Reads from header 0 regardless of which header hdu came from. A header that lacks CTYPE
		// leaves this vector short, and the elementAt calls below then throw
		// ArrayIndexOutOfBoundsException.
		Vector inputValues = ImageUtility.getHeaderValues(fileName, 0);
		BufferedDataOutputStream imageFile = null;
		try {
			
			Fits f = new Fits();

			// The output file is created before any card is added, so a failure after this point
			// can leave an empty or partial file behind.
			imageFile = new BufferedDataOutputStream(new FileOutputStream(outFileName));
       
			f.addHDU(hdu);
			hdu = (ImageHDU)f.getHDU(0);
			Header hdr = hdu.getHeader();
       
			String now = FitsDate.getFitsDateString();
       
			// now set the WCS values
			Cursor iter = hdr.iterator();
			// Placing the cursor on END makes each add insert its card before END, keeping END
			// last in the header.
			iter.setKey("END");
			// Vector indexes follow getHeaderValues: 0 and 1 are the CRVAL pair, 2 and 3 the CDELT
			// pair, 4 and 5 the CRPIX pair, 6 the rotation.
			iter.add("CRVAL1", new HeaderCard("CRVAL1",
            		((Double)inputValues.elementAt(0)).doubleValue(),
                         "REF POINT VALUE IN DEGREES"));
			iter.add("CRPIX1", new HeaderCard("CRPIX1", 
						((Double)inputValues.elementAt(4)).doubleValue(),
                         "REF POINT PIXEL LOCATION"));
			iter.add("CDELT1", new HeaderCard("CDELT1",
						((Double)inputValues.elementAt(2)).doubleValue(),
                         "DEGREES PER PIXEL"));
			iter.add("CROTA1", new HeaderCard("CROTA1",
						((Double)inputValues.elementAt(6)).doubleValue(),
                         "ROTATION FROM ACTUAL AXIS"));
			iter.add("CTYPE1",new HeaderCard("CTYPE1", (String)inputValues.elementAt(10), "COORDINATE TYPE"));
			
			iter.add("CRVAL2", new HeaderCard("CRVAL2",
						((Double)inputValues.elementAt(1)).doubleValue(),
                         "REF POINT VALUE IN DEGREES"));
			iter.add("CRPIX2", new HeaderCard("CRPIX2",
						((Double)inputValues.elementAt(5)).doubleValue(),
                         "REF POINT PIXEL LOCATION"));
			iter.add("CDELT2", new HeaderCard("CDELT2",
						((Double)inputValues.elementAt(3)).doubleValue(),
							 "DEGREES PER PIXEL"));
			// CROTA2 receives the same rotation as CROTA1, element 6.
			iter.add("CROTA2", new HeaderCard("CROTA2",
						((Double)inputValues.elementAt(6)).doubleValue(),
                         "ROTATION FROM ACTUAL AXIS"));
			iter.add("CTYPE2",new HeaderCard("CTYPE2", (String)inputValues.elementAt(11), "COORDINATE TYPE"));

			// Element 8 is the epoch value; element 7, the equinox, is not written.
			iter.add("EPOCH", new HeaderCard("EPOCH", 
						((Double)inputValues.elementAt(8)).doubleValue(),
							 "EQUINOX"));
			iter.add("DATAMIN", new HeaderCard("DATAMIN", 
					((Double)inputValues.elementAt(12)).doubleValue(), 
							 "Minimum Data Pixel"));
			iter.add("DATAMAX", new HeaderCard("DATAMAX", 
					((Double)inputValues.elementAt(13)).doubleValue(), 
						 "Maximum Data Pixel"));
			
			// Writes the whole Fits object, header and data, through the buffered stream opened
			// above.
			f.write(imageFile);
			return "file written";
		}catch(NullPointerException e){
			System.out.println("Nullptr: " + e );
		}
		catch(IOException e){
			System.out.println("ioe =" + e );
		}
		catch(FitsException e){
			System.out.println("FitsException in writeImage = " + e );
		} 
		catch(ArrayIndexOutOfBoundsException e){
			System.out.println("ae =" + e );
		} 
		finally {
			// Runs on success and on failure, so the stream is closed either way, and an error
			// while closing is ignored.
			try {
				if (imageFile != null)
					imageFile.close();
			} catch (IOException e) {
			}
		}
		
		// Failures are printed to standard output as well.
		return "file not written";
		
	}
	
	
	/**
	 * The default RGB colour model reads each int as 0xAARRGGBB, so arrays from getScaledArray or
	 * getCombinedArray, which set alpha to 255, show as opaque. arr must hold width*height ints,
	 * read with offset 0 and a scan length of width.
	 */
	public Image drawImage(int[] arr, int width, int height) {
		
		Image drawImage = createImage(new MemoryImageSource(width, height, arr, 0, width));
		
		return drawImage;

	}
	
	/**
	 * Draws image into a new RGB buffer, dropping alpha, and writes it as PNG to outPng. An
	 * IOException is printed rather than thrown, so the caller gets no signal of failure.
	 */
	public static void saveAsPNG(Image image, int width, int height, String outPng){

		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);		
		// Draws at the origin without an observer, so the image's size should match width and
		// height or it will be cropped or leave black margins.
		bufferedImage.createGraphics().drawImage(image, 0,0, null);
		try {
			ImageIO.write(bufferedImage, "png", new File(outPng));
		} catch (IOException e) {
			System.out.println("IOException:" + e);
		}
		
	}

}
