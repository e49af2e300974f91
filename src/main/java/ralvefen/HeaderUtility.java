/*
 * Reads FITS headers with the nom.tam library and turns them into plain values for callers. A
 * header is reached in one of two ways: through a Fits object that skips to a zero-based HDU
 * index, or by walking an input stream and skipping each earlier HDU's data by its declared size.
 * loadHeaderInfo and getHeader(String, int) switch from one way to the other when a
 * java.lang.Error is thrown. readFitsHeader flattens a header into rows of strings, getKeyValues
 * scans every header for a keyword, and readHeaderValues turns coded keywords into names using the
 * card comments. Caught read failures give null, zero or an empty result.
 */
package ralvefen;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.Data;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.FitsFactory;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.util.ArrayDataInput;
import nom.tam.util.BufferedDataInputStream;
import nom.tam.util.Cursor;

public class HeaderUtility {

	/**
	 * Reads the next header and then its data unit, which leaves the stream at the start of the
	 * following HDU, and discards the HDU built from them. It returns null only when the header
	 * itself cannot be read; if reading the data fails, the header already read is still returned.
	 */
	public static Header getFitsHeader(ArrayDataInput obj) {
		Header headerval = null;

//		read file headers from headerBlocks
		try {

			headerval = Header.readHeader(obj);
			Data data = FitsFactory.dataFactory(headerval);
			data.read(obj);
			FitsFactory.HDUFactory(headerval, data);

		} catch (IOException | FitsException e) {
		}
		return headerval;

	}

	

	/**
	 * Skips hduval HDUs and returns the header of the next one, so index 0 is the primary header.
	 * It returns null when the trimmed file name does not exist or the read throws.
	 */
	public static Header getNthFitsHeader(String filename, int hduval) {
		Header headerval = null;
		filename = filename.trim();

//		check if Fits file exist else return from method
		boolean fileExist = FitsUtilities.isFileExists(filename);
		if (fileExist) {
//			read fits file
			try {
				Fits fileobj = new Fits(filename);

//			skip to the requested HDU
				fileobj.skipHDU(hduval);
//			read file headers from headerBlocks
				BasicHDU baseHDU = fileobj.readHDU();
				headerval = baseHDU.getHeader();
			} catch (FitsException | IOException e) {
			}
		}

		return headerval;

	}

	/**
	 * Does the same lookup as getNthFitsHeader but returns the whole HDU, header and data, or
	 * null.
	 */
	public static BasicHDU getBHDU(String filename, int hduval) {
		BasicHDU baseHDU = null;
		filename = filename.trim();
		boolean fileExist = FitsUtilities.isFileExists(filename);
		if (fileExist) {
			try {
				Fits fileobj = new Fits(filename);
				fileobj.skipHDU(hduval);
				baseHDU = fileobj.readHDU();
			} catch (FitsException | IOException e) {

			}
		}

		return baseHDU;

	}

	/**
	 * Builds the same rows as readFitsHeader(Header), one per card, for the header at index hduno;
	 * a header that cannot be read gives an empty Vector.
	 */
	public static Vector readFitsHeader(String filename, int hduno) 
	{
		Vector<Vector> finalvec = new Vector<Vector>();

		Header header = null;

		header = getNthFitsHeader(filename, hduno);

		if (header != null) {
			Cursor iter = header.iterator();
			while (iter.hasNext()) {

				Vector<String> vec = new Vector<String>();
				int flagcmtkey = 0, flagnumkey = 0, flagblankkey = 0, flagenkey = 0;
				String key = null; // trimmed keyword
				String value = null; // trimmed value
				String cmtkey = null; // trimmed comment
				HeaderCard card = (HeaderCard) iter.next();
				String nonTrimmedKey = card.getKey();
				String nonTrimmedval = card.getValue();
				String nonTrimmedcmt = card.getComment();

				// cmtkey stays null unless key, value and comment are all present, and the
				// cmtkey.length() check below relies on that null to find cards lacking one of
				// them.
				if (nonTrimmedKey != null && nonTrimmedval != null && nonTrimmedcmt != null) {
					key = nonTrimmedKey.trim();
					value = nonTrimmedval.trim();
					cmtkey = nonTrimmedcmt.trim();

				}

				// COMMENT and HISTORY cards become three-element rows with a single space in the
				// value column; an END card gives a one-element row, and a blank keyword gives a
				// row holding only the comment.
				if (nonTrimmedKey.equals("COMMENT") || nonTrimmedKey.equals("HISTORY")) {
					vec.addElement(nonTrimmedKey);
					vec.addElement(" ");
					vec.addElement(nonTrimmedcmt);
					flagcmtkey = 1;
				}
				if (nonTrimmedKey.equals("END")) {
					vec.addElement(nonTrimmedKey);
					flagenkey = 1;
				}
				if (nonTrimmedKey.equals("")) {
					vec.addElement(nonTrimmedcmt);
					flagblankkey = 1;
				}

				try {
					nonTrimmedKey.length();
				} catch (java.lang.NullPointerException e) {
					vec.addElement(nonTrimmedcmt);
					flagblankkey = 1;
				}

				// When key, value or comment was null, the row gets the raw key and value. These
				// appends follow any made above, so one card can fill its row from several cases.
				try {
					cmtkey.length();
				} catch (java.lang.NullPointerException e) {
					vec.addElement(nonTrimmedKey);
					vec.addElement(nonTrimmedval);
					flagnumkey = 1;
				}

				// Only a card that matched none of the cases gets the trimmed three-element row;
				// for example, NAXIS = 2 / number of axes gives [NAXIS, 2, number of axes].
				if (flagcmtkey != 1 && flagnumkey != 1 && flagenkey != 1 && flagblankkey != 1) {
					vec.addElement(key);
					vec.addElement(value);
					vec.addElement(cmtkey);
				}
				finalvec.addElement(vec);
			}

		}
		return finalvec;
	}

	/**
	 * Flattens the given header by the same card rules as the filename overload, giving one row
	 * per card in header order. A null header gives an empty Vector.
	 */
	public static Vector readFitsHeader(Header header) {
		Vector<Vector> finalvec = new Vector<Vector>();

		if (header != null) {
			Cursor iter = header.iterator();
			while (iter.hasNext()) {

				Vector<String> vec = new Vector<String>();
				int flagcmtkey = 0, flagnumkey = 0, flagblankkey = 0, flagenkey = 0;
				String key = null; // trimmed keyword
				String value = null; // trimmed value
				String cmtkey = null; // trimmed comment
				HeaderCard card = (HeaderCard) iter.next();
				String nonTrimmedKey = card.getKey();
				String nonTrimmedval = card.getValue();
				String nonTrimmedcmt = card.getComment();

				if (nonTrimmedKey != null && nonTrimmedval != null && nonTrimmedcmt != null) {
					key = nonTrimmedKey.trim();
					value = nonTrimmedval.trim();
					cmtkey = nonTrimmedcmt.trim();

				}

				if (nonTrimmedKey.equals("COMMENT") || nonTrimmedKey.equals("HISTORY")) {
					vec.addElement(nonTrimmedKey);
					vec.addElement(" ");
					vec.addElement(nonTrimmedcmt);
					flagcmtkey = 1;
				}
				if (nonTrimmedKey.equals("END")) {
					vec.addElement(nonTrimmedKey);
					flagenkey = 1;
				}
				if (nonTrimmedKey.equals("")) {
					vec.addElement(nonTrimmedcmt);
					flagblankkey = 1;
				}

				try {
					nonTrimmedKey.length();
				} catch (java.lang.NullPointerException e) {
					vec.addElement(nonTrimmedcmt);
					flagblankkey = 1;
				}

				try {
					cmtkey.length();
				} catch (java.lang.NullPointerException e) {
					vec.addElement(nonTrimmedKey);
					vec.addElement(nonTrimmedval);
					flagnumkey = 1;
				}

				if (flagcmtkey != 1 && flagnumkey != 1 && flagenkey != 1 && flagblankkey != 1) {
					vec.addElement(key);
					vec.addElement(value);
					vec.addElement(cmtkey);
				}
				finalvec.addElement(vec);
			}

		}
		return finalvec;
	}

	// Retrieves header information for a particular header block and returns it
	// as a Vector of rows
	public static Vector loadHeaderInfo(String filename, int headerno) {
		// Reaches the header by walking the stream rather than through Fits.skipHDU. The rows come
		// from readFitsHeader(Header), and the Vector stays empty if the file is missing or a read
		// throws.
		Vector<Vector> vec = new Vector<Vector>();
		Header header = null;
		int n = 0;

		filename = filename.trim();
		boolean fileExist = FitsUtilities.isFileExists(filename);
		if (fileExist) {
			try {
//				create an input object 
				ArrayDataInput in;
				// When CheckUrl accepts the name, the stream comes from a Fits object; otherwise
				// FitsUtilities supplies a buffered input.
				if (FitsUtilities.CheckUrl(filename)) {
					Fits Fobj = new Fits(filename);
					in = Fobj.getStream();
				} else {
					in = FitsUtilities.getBufferedObject(filename);
				}

				// Reads headers 0 to headerno in order and skips the data of every earlier one so
				// that each read starts at a header. For example, headerno 2 reads header 0, skips
				// its data, reads header 1, skips its data, reads header 2, and stops with n = 3.
				while (n <= headerno) {

//					read file headers from headerBlocks

					header = Header.readHeader(in);

					// Running out of headers before headerno leaves header null, and
					// readFitsHeader then returns an empty Vector.
					if (header == null)
						break;
					else if (n != headerno && n >= 0) {
						in.skipBytes((int) header.getDataSize());
					}

					n++;
				}
				in.close();
				vec = readFitsHeader(header);
			}

			catch (FitsException | java.io.IOException e) 
			{
				
			}
			catch (java.lang.Error e) 
			{
				// On a java.lang.Error the header is fetched again by index through Fits.getHDU,
				// without manual skipping.
				try {
					header = new Fits(filename).getHDU(headerno).getHeader();
					vec = readFitsHeader(header);
				} catch (FitsException e1) 
				{
				
				} catch (IOException e1) {
					
				}
			}
		}
		return vec;
	}

//	To retrieve header of a fits file given a file name and hdu value.

	public static Header getHeader(String filename, int hduval) {
		// First tries Fits.skipHDU and readHDU and closes the file. It returns null when the file
		// is missing or that read throws an exception.
		Header headerval = null;
		BufferedDataInputStream obj = null;
		int n = 0;
		filename = filename.trim();
		boolean fileExist = FitsUtilities.isFileExists(filename);
		if (fileExist) {
			try 
			{
				Fits file = new Fits(filename);
				file.skipHDU(hduval);
				BasicHDU baseHDU = file.readHDU();
				headerval = baseHDU.getHeader();
				file.close();
				
			} 
			catch (FitsException | java.io.IOException e) 
			{
			}
				catch (java.lang.Error e) 
				{
					// Only a java.lang.Error starts this stream walk. It reads headers up to index
					// hduval and skips the data of the earlier ones; if the file holds fewer HDUs,
					// headerval ends null.
					try {
						obj = FitsUtilities.getBufferedObject(filename);
						while (n <= hduval) 
						{
							headerval = Header.readHeader(obj);
							if (headerval == null) 
							{
								break;
							}
							if (n < hduval) 
							{
								obj.skipBytes((int) headerval.getDataSize());// skip data
							}
							n++;

						}
						obj.close();

					} catch (FitsException | java.io.IOException e1) {

					}
				}
			}

		return headerval;
	}

	/**
	 * Works like getFitsHeader: it reads the header and then its data, so the stream ends at the
	 * next HDU, but it also catches java.lang.Error. getKeyValues relies on this to step through
	 * the stream one HDU per call.
	 */
	public static Header getHeader(ArrayDataInput obj) {
		Header headerval = null;

//		read file headers from headerBlocks
		try {

			headerval = Header.readHeader(obj);
			Data data = FitsFactory.dataFactory(headerval);
			data.read(obj);
			FitsFactory.HDUFactory(headerval, data);

		} catch (IOException | FitsException | Error e) {
		}
		return headerval;

	}

//	To get telescope number from the header
	public static int getTelescopeNumber(String filename, int hduval) {
		// Returns TELE_NUM from the header at index hduval, or 0 when no header can be read.
		int teleno = 0;

		Header header = getHeader(filename, hduval);
		if (header != null)
			teleno = header.getIntValue("TELE_NUM");

		return teleno;
	}

//	Collects the numeric value of keyword str1 from every header that holds it
//	(and also str2, when given), together with the index of that header.
	public static Vector getKeyValues(String filename, String str1, String str2) {
	
	// keyValues and headernum grow together, one entry each per matching header. They are returned
	// with err as a three-element Vector.
	Vector keyValues = new Vector();
	Vector headernum = new Vector();
	Vector finalVec = new Vector();
	String err=null;
	// i starts at -1 and is raised for each header read, so the first header gets index 0; for
	// example, str1 present only in headers 0 and 2 gives indices [0, 2].
	int i=-1;
	double value=0;
	
	Header header=null;
	
	
	if (FitsUtilities.isFileExists(filename)) 
	{
		ArrayDataInput in = null;
		try
		{
			if (FitsUtilities.CheckUrl(filename)) {
				Fits Fobj = new Fits(filename);
				in = Fobj.getStream();
			} else {
				in = FitsUtilities.getBufferedObject(filename);
			}
			
	while (true)
	
	{
		header = getHeader(in);
		if(header!=null)
			{
				i++;
				try
				{
					// When both keywords are given, str2 only has to be present; only str1's value
					// is collected.
					if (str1!=null && str2!=null)
					{
						if (header.findKey(str1)!= null && header.findKey(str2)!= null)
					
						{	
							value = header.getDoubleValue(str1);
							keyValues.addElement(new Double(value));
							headernum.addElement(new Integer(i));
						}
					} 
					else if (str1!=null && str2==null)
					{
						if (header.findKey(str1)!= null)
							{
								value = header.getDoubleValue(str1);
								keyValues.addElement(new Double(value));
								headernum.addElement(new Integer(i));
							}
					}
				}
				catch (java.lang.NullPointerException e)
				{
					// A NullPointerException during the lookup is reported through err instead of
					// ending the scan.
					err = "Select a keyword with numeric value";
				}
			}
	}
		}catch(Exception e)
		{
			
		}
		finally
		{
			// The stream is closed however the try block is left.
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}
	
	finalVec.add(keyValues);
	finalVec.add(headernum);
	finalVec.add(err);
	
	
	return finalVec;
	
	}
	
	public static int eventCount(String filename,int headerno)
	{
		// Returns EVENTCNT from the header at index headerno, or 0 if the file is missing or the
		// read throws.
		Header hdr = null;
		int eventcount=0;
		
		filename = filename.trim();
		boolean fileExist = FitsUtilities.isFileExists(filename);
		if (fileExist) {
			try {
				Fits fileobj = new Fits(filename);
				fileobj.skipHDU(headerno);
				BasicHDU baseHDU = fileobj.readHDU();
				hdr = baseHDU.getHeader();
				eventcount = hdr.getIntValue("EVENTCNT");
				fileobj.close();

			} catch (FitsException | java.io.IOException e) {
			}
		}

		return eventcount;
	}
	
	/**
	 * Collects values from the setup and telemetry header
	 * @param header
	 * @param telemetryHeader
	 * @return Vector
	 */
	
	public static Vector readHeaderValues(Header header,Header telemetryHeader){
		 // Returns 22 entries in fixed order: telescope number; the filter, system mode, telescope
		 // status, filter status and lamp names; frame count, event count, UT time and OBT; clock
		 // name, DEC and RA centre, sun and moon angles; TAUVEX X, Y and Z; the MDP flag and
		 // threshold warning names; trigger count; and the housekeeping mode name. A name stays
		 // empty when its code is not listed.
		 Vector retVal=new Vector();

		 int fltStcode = -999;
			
		 int telnum = header.getIntValue("TELE_NUM");
		 
		 int filtercode = header.getIntValue("FILTER");
		 
			String filname = "";
			String delimeter = ",=-():>";
			String buffer;
		String sysModeName = "";
		
		int telStatcode = telemetryHeader.getIntValue("TEL_STAT");
		String telStatName = "";
		
		HeaderCard value;
		
		// The names belonging to the codes are decoded from the card comments
				value = header.findCard("FILTER");
		String filterstr = value.getComment();
		
		
		// Each coded keyword below is decoded the same way. Its comment is split on the characters
		// in delimeter, the first token is skipped as a label, and the rest are read as code/name
		// pairs, keeping the name that follows a matching code. For example, "Mode: 0=OFF, 1=ON"
		// with code 1 skips Mode, reads 0, which does not match, consumes OFF, then matches 1 and
		// keeps ON. A code token that is not a number throws NumberFormatException.
		StringTokenizer str1 = new StringTokenizer(filterstr,delimeter);
		 		buffer = str1.nextToken().trim();
		 		while(str1.hasMoreTokens())
		 		{

		 			if(filtercode == Integer.parseInt(str1.nextToken().trim()))
		 			{
		 				filname = str1.nextToken().trim();	
		 			}
		 			else
		 			{
		 				buffer = str1.nextToken().trim();
		 			}
		 		}
		
		int sysModeCode = header.getIntValue("SYSMOD");
		
		try{
			// SYSMOD is not decoded when its code is -999. A NullPointerException here, such as
			// from a missing SYSMOD card, leaves sysModeName empty; none of the other decodes has
			// this guard.
			if(sysModeCode != -999){
		
		value = header.findCard("SYSMOD");
		String syserrstr = value.getComment();

		StringTokenizer str2 = new StringTokenizer(syserrstr,delimeter);
 		buffer = str2.nextToken().trim();
 		while(str2.hasMoreTokens())
 		{
 		if(sysModeCode == Integer.parseInt(str2.nextToken().trim()))
 		{
 			sysModeName = str2.nextToken().trim();	
 		}
 		else
 		{
 			buffer = str2.nextToken().trim();
 		}
			}
		}
		}catch(NullPointerException e){}
					
		
		value = telemetryHeader.findCard("TEL_STAT");
		 String telstatcom = value.getComment();
		StringTokenizer str3 = new StringTokenizer(telstatcom,delimeter);
 		buffer = str3.nextToken().trim();
 		while(str3.hasMoreTokens())
 		{
 		if(telStatcode == Integer.parseInt(str3.nextToken().trim()))
 		{
 			telStatName = str3.nextToken().trim();	
 		}
 		else
 		{
 			buffer = str3.nextToken().trim();
 		}
			}
 	
 		
		String filtercom=null;
		String fltStName = "";
		  // A telnum of 1, 2 or 3 picks that telescope's FLTn_ST code and card. For any other
		  // value, fltStcode stays -999 and value still holds the TEL_STAT card, whose comment is
		  // then decoded.
		  if(telnum == 1){
		fltStcode = telemetryHeader.getIntValue("FLT1_ST");
		value = telemetryHeader.findCard("FLT1_ST");
		  }
		  else if(telnum == 2){
			fltStcode = telemetryHeader.getIntValue("FLT2_ST");
			value = telemetryHeader.findCard("FLT2_ST");
			  
		  }
		  else if(telnum == 3){
				fltStcode = telemetryHeader.getIntValue("FLT3_ST");
				value = telemetryHeader.findCard("FLT3_ST");
				  
			  }
		  filtercom = value.getComment();

		 StringTokenizer str5 = new StringTokenizer(filtercom,delimeter);
	 		buffer = str5.nextToken().trim();
	 		while(str5.hasMoreTokens())
	 		{
	 		if(fltStcode == Integer.parseInt(str5.nextToken().trim()))
	 		{
	 			fltStName = str5.nextToken().trim();	
	 		}
	 		else
	 		{
	 			buffer = str5.nextToken().trim();
	 		}
				}
	 		String lampName = "";
			int lampcode = telemetryHeader.getIntValue("LAMP_TLM");
			
			value = telemetryHeader.findCard("LAMP_TLM");
			 String lampcom = value.getComment();
			StringTokenizer str6 = new StringTokenizer(lampcom,delimeter);
	 		buffer = str6.nextToken().trim();
	 		while(str6.hasMoreTokens())
	 		{
	 		if(lampcode == Integer.parseInt(str6.nextToken().trim()))
	 		{
	 			lampName = str6.nextToken().trim();	
	 		}
	 		else
	 		{
	 			buffer = str6.nextToken().trim();
	 		}
				}	
	 		
	 		
	 		int framecnt = telemetryHeader.getIntValue("FRAME_NO");
			int eventcnt = telemetryHeader.getIntValue("EVENTCNT");
			// The substring(11) below throws StringIndexOutOfBoundsException when UT is shorter
			// than 11 characters.
			String utime = telemetryHeader.getStringValue("UT");
			// keep only the time part of UT
			utime = utime.substring(11);
				
			int obt = telemetryHeader.getIntValue("OBT");
			
			String clkname = telemetryHeader.getStringValue("CLK_NAME");
			double DecCent = telemetryHeader.getDoubleValue("DEC_CENT");
			double RaCent = telemetryHeader.getDoubleValue("RA_CENT");
			double SunAngle = telemetryHeader.getDoubleValue("SUNANGLE");
			double MoonAngle = telemetryHeader.getDoubleValue("MOONANGL");
			
			 
			int Tauvexx = telemetryHeader.getIntValue("TAUVEXX");
			int Tauvexy = telemetryHeader.getIntValue("TAUVEXY");
			int Tauvexz = telemetryHeader.getIntValue("TAUVEXZ");

			 String MdpFlgName = "";
			int mdpflgcode = telemetryHeader.getIntValue("MDPFLG");
		
			value = telemetryHeader.findCard("MDPFLG");
			 String mdpcom = value.getComment();
			StringTokenizer str7 = new StringTokenizer(mdpcom,delimeter);
	 		buffer = str7.nextToken().trim();
	 		while(str7.hasMoreTokens())
	 		{
	 		if(mdpflgcode == Integer.parseInt(str7.nextToken().trim()))
	 		{
	 			MdpFlgName = str7.nextToken().trim();	
	 		}
	 		else
	 		{
	 			buffer = str7.nextToken().trim();
	 		}
				}	
	 		
	 		
			
			String ThrWrnName = "";
			int thrwrncode = telemetryHeader.getIntValue("THRWARN");
			
			value = telemetryHeader.findCard("THRWARN");
			 String thrwrncom = value.getComment();
			StringTokenizer str8 = new StringTokenizer(thrwrncom,delimeter);
	 		buffer = str8.nextToken().trim();
	 		while(str8.hasMoreTokens())
	 		{
	 		if(thrwrncode == Integer.parseInt(str8.nextToken().trim()))
	 		{
	 			ThrWrnName = str8.nextToken().trim();	
	 		}
	 		else
	 		{
	 			buffer = str8.nextToken().trim();
	 		}
				}
				
			
			int trigcnt = telemetryHeader.getIntValue("TRIGCNT");
			

			String HkModeName = "";
			int hkModecode = telemetryHeader.getIntValue("HKMODE");
			
			value = telemetryHeader.findCard("HKMODE");
			 String hkMcom = value.getComment();
			StringTokenizer str9 = new StringTokenizer(hkMcom,delimeter);
	 		buffer = str9.nextToken().trim();
	 		while(str9.hasMoreTokens())
	 		{
	 		if(hkModecode == Integer.parseInt(str9.nextToken().trim()))
	 		{
	 			HkModeName = str9.nextToken().trim();	
	 		}
	 		else
	 		{
	 			buffer = str9.nextToken().trim();
	 		}
				}
	
	 		retVal.add(new Integer(telnum));
	 		retVal.add(filname);
	 		retVal.add(sysModeName);
	 		retVal.add(telStatName);
			retVal.add(fltStName);

	 		
	 		retVal.add(lampName);
			retVal.add(new Integer(framecnt));
			retVal.add(new Integer(eventcnt));
			retVal.add(utime);
			retVal.add(new Integer(obt));
	 		
			
			retVal.add(clkname);
			retVal.add(new Double(DecCent));
			retVal.add(new Double(RaCent));
			retVal.add(new Double(SunAngle));
			retVal.add(new Double(MoonAngle));
			
			
			
			retVal.add(new Integer(Tauvexx));
			retVal.add(new Integer(Tauvexy));
			retVal.add(new Integer(Tauvexz));
			retVal.add(MdpFlgName);
			retVal.add(ThrWrnName);
			
			
			retVal.add(new Integer(trigcnt));
			retVal.add(HkModeName);
	    
	 		return retVal;

	}
	

}
