/*
 * Tests whether a path or URL holds FITS data and lists its header keywords or HDU indices, using
 * nom.tam.fits. Strings that java.net.URL accepts are opened through a Fits object's stream.
 * Existing local files are opened with getBufferedObject, and isCompressed spends a first stream
 * peeking the two magic bytes; a second stream goes through streamInit when the file is
 * compressed. The resulting ArrayDataInput is read header by header, and methods that open one
 * close it in a finally block. Most public methods turn failures into false, or into an empty or
 * partial Vector, rather than throwing.
 */
package ralvefen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.Data;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.FitsFactory;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.fits.TruncatedFileException;
import nom.tam.util.ArrayDataInput;
import nom.tam.util.BufferedDataInputStream;

public class FitsUtilities {
    static String Version = "0.59";
    static boolean check = false;

    /**
     * Returns true when java.net.URL can parse the string, which needs a protocol it knows.
     * Nothing is fetched, so a well-formed URL to a missing resource still passes and a plain file
     * path fails.
     */
    public static boolean CheckUrl(String var_filename){
        try {
            URL file = new URL(var_filename);
            return true;


        }catch (MalformedURLException e){
            return false;

        }
        catch (IOException ioerr){

            return false;

        }


    }

    /**
     * Only checks that something exists at the path, file or directory. A null path makes File
     * throw, which the catch turns into false.
     */
    public static boolean isLocalFits(String filepath){

        boolean isPath = false;

        try {
            File localpath = new File(filepath);

            if(localpath.exists()){isPath=true;}

        } catch (Exception e) {
            isPath = false;
        }

        return isPath;
    }

    /**
     * Trims the path, requires it to exist or parse as a URL, then asks HeaderUtility for the
     * cards of header 0. The file counts as FITS only when the first card's first two elements are
     * SIMPLE and T.
     */
    public static boolean isFitsfile(String filepath){
       boolean isFitsfileflag =false;
        filepath=filepath.trim();
        if(isFileExists(filepath)){
             try{

              Vector HDUInfoCardsVector =
                         HeaderUtility.loadHeaderInfo(filepath, 0);

                 if (HDUInfoCardsVector.size() != 0 ) {
                     Vector FitsCardsElements = (Vector) HDUInfoCardsVector.
                             elementAt(0);

                     // String.matches is a whole-string regex match, so the keyword must be
                     // exactly SIMPLE and the value exactly T; a value such as F leaves the flag
                     // false.
                     if((((String)FitsCardsElements.elementAt(0)).matches("SIMPLE"))&&(((String)FitsCardsElements.elementAt(1)).matches("T"))){
                        isFitsfileflag =true;
                     }
                 }


        } catch (NullPointerException nlpexp) {
            isFitsfileflag = false;
        }

        catch (Error err){
            isFitsfileflag = false;
        }
        }

        return isFitsfileflag;
    }

    /**
     * Local existence wins. Otherwise any string that parses as a URL is reported as existing,
     * without checking the remote side.
     */
    public static boolean isFileExists(String filepath){
        File file = new File(filepath);
        boolean fileExists=false;
        if(!file.exists()){
            if(CheckUrl(filepath))  fileExists=true;
            }
        else{  fileExists=true;
              }


      return fileExists;
    }

    /**
     * True when the first header read declares a non-zero data size, meaning the primary HDU
     * carries data. A string that is neither a URL nor an existing path never opens a stream and
     * yields false.
     */
    public static boolean isFitsImageFile(String filepath){

        boolean isFitsImageflag=false;
        String filename=filepath.trim();
        boolean streamOpened=false;
        ArrayDataInput adi = null;

        try {

            if (CheckUrl(filename)) {


                Fits FitsFile = new Fits(filename);
                adi = FitsFile.getStream();


                streamOpened = true;

            } else {

                if (isLocalFits(filename)) {
                    boolean Iscompressed;

                    // isCompressed reads and closes the stream it is given, so a fresh one is
                    // opened on the next line for the actual read. A file that starts with neither
                    // FITS nor compression magic bytes throws FitsException here and ends as
                    // false.
                    Iscompressed = isCompressed(getBufferedObject(filename));

                    BufferedDataInputStream obj = getBufferedObject(filename);
                    // Compressed files go to streamInit, which peeks the magic bytes again on the
                    // new stream to choose gzip or .Z decoding.
                    if (Iscompressed)
                        adi = streamInit(obj, false);
                    else
                        adi = obj;


                    streamOpened = true;

                }

            }


        if (streamOpened) {
                   Header nxtHeader = Header.readHeader(adi);

                   long DataSize = nxtHeader.getDataSize();

                   if (DataSize != 0) isFitsImageflag=true;

                   Vector MetaKeyWordscontainer = HeaderUtility.
                           readFitsHeader(nxtHeader);
               }



       }
       catch (FitsException fitsexp) {
            isFitsImageflag = false;
       }
       catch(Error err){
            isFitsImageflag = false;
        }
       catch (IOException io) {

            isFitsImageflag = false;
        }
      catch(NullPointerException nexp){
             isFitsImageflag =false;
          }
       finally{
            try {
                 if (adi != null) adi.close();
           }catch(IOException err){}
            }

       return isFitsImageflag;
    }


    /**
     * Returns an empty Vector on any failure or when nothing could be opened. Otherwise it returns
     * two elements: an Integer type code and the keyword Vector that HeaderUtility.readFitsHeader
     * builds for the first header.
     */
    public static Vector isFitsFileweb(String filepath){
        int Fitstype=0;
        boolean Data =false;
        boolean header=false;
        filepath=filepath.trim();
        ArrayDataInput adi = null;
        Vector nwVector = new Vector();
        boolean streamOpened=false;
        try{


        if (CheckUrl(filepath)) {



            Fits FitsFile = new Fits(filepath);
            adi = FitsFile.getStream();


            streamOpened = true;

        } else {

             if (isLocalFits(filepath)) {
                 boolean Iscompressed;

                Iscompressed = isCompressed(getBufferedObject(filepath));

                BufferedDataInputStream obj = getBufferedObject(filepath);
                 if (Iscompressed)
                   adi = streamInit(obj, false);
                else
                 adi = obj;


                streamOpened = true;

             }

             }


        if (streamOpened) {
                   Header nxtHeader = Header.readHeader(adi);


                   long DataSize = nxtHeader.getDataSize();

                   if (DataSize != 0) Data =true;

                   Vector MetaKeyWordscontainer = HeaderUtility.
                           readFitsHeader(nxtHeader);

                   if (MetaKeyWordscontainer.size() != 0 ) header=true;
                   else header=false;



                   // Data wins over keywords. A header with data size 0 and some keywords gives 1,
                   // any non-zero data size gives 2 whatever the keywords, and an empty header
                   // with no data gives 0.
                   if(Data==true) Fitstype=2;
                   else if(header==true && Data==false) Fitstype=1;
                   else if(header==false && Data==false) Fitstype=0;

                   nwVector.add(new Integer(Fitstype));
                   nwVector.add(MetaKeyWordscontainer);

               }



       }
     catch (FitsException fitsexp) {
         nwVector = new Vector();
        }
     catch(Error err) {
            nwVector = new Vector();
            err.printStackTrace();
        }
     catch (IOException io) {

            nwVector = new Vector();
        }
     catch(  NullPointerException nexp){
             nwVector =new Vector();

              }
       finally{
            try {
                 if (adi != null) adi.close();
           }catch(IOException err){}
            }

     return nwVector;

    }

    /**
     * Lists the 15 fixed keyword names below, then TFORMn, TTYPEn and TDIMn for n from 1 to the
     * TFIELDS value of header Nthext. With TFIELDS 2 the result has 15 + 6 = 21 names.
     */
    public static Vector retrieveStdKeys(String filepath,int Nthext){
        String value=null;
        Vector Fitskeyscontainer = new Vector();
        int tfields=0;
        boolean tfieldsNull = false;
        boolean NumFormatException=false;
        String[] KnownStdFitsKeys = {
            "SIMPLE",
                    "BITPIX",
                    "NAXIS", "NAXIS1",
                    "EXTEND",
                    "NEXTEND",
                    "GROUPS",

                    "XTENSION",
                    "NAXIS2",
                    "PCOUNT", "GCOUNT",
                    "TFIELDS", "HISTORY",
                    "COMMENT", "END"};

        // Any failure to fetch header Nthext or its TFIELDS card leaves value null, which the
        // parse below rejects, so only the fixed names are returned.
        try {
             Header hdrObj = HeaderUtility.getNthFitsHeader(filepath, Nthext);
             HeaderCard hdrCard = hdrObj.findCard("TFIELDS");
             value = hdrCard.getValue();
            }
            catch(Exception e){}

            for (int loop = 0; loop < KnownStdFitsKeys.length; loop++) {
                Fitskeyscontainer.addElement(KnownStdFitsKeys[loop]);
            }

             try{


              tfields=Integer.parseInt(value);
              }
              catch(NullPointerException npexp){
                 tfieldsNull = true;

              }
             catch(NumberFormatException nberror)
             {
                NumFormatException=true;

             }


          // A zero or negative TFIELDS also adds nothing, since the loop starts at 1.
          if((tfieldsNull != true) && ((NumFormatException != true)) ) {
                for (int loop = 1; loop <= tfields; loop++) {
                    Fitskeyscontainer.addElement("TFORM" + loop);
                    Fitskeyscontainer.addElement("TTYPE" + loop);
                    Fitskeyscontainer.addElement("TDIM" + loop);


              }
          }

                 return Fitskeyscontainer;
    }


    /**
     * Local files here are read as raw bytes, without the compression check the other loaders
     * apply. An unreadable or absent source gives an empty Vector.
     */
    public static Vector getNumberofHDUs(String fname) {
        ArrayDataInput adi = null;

        Vector HDUs = new Vector();
        int hdunum = 0;

        boolean streamOpened = false;
        try {

            if (CheckUrl(fname)) {


                Fits FitsFile = new Fits(fname);
                adi = FitsFile.getStream();

                streamOpened = true;

            } else {
                if (isLocalFits(fname)) {


                    BufferedDataInputStream obj = getBufferedObject(fname);
                    adi = obj;
                    streamOpened = true;

                }
            }

                if (streamOpened) {
                    // There is no exit condition: the loop ends only when
                    // HeaderUtility.getFitsHeader throws. The silent catch turns that into the
                    // normal result, one index per header read before the failure.
                    while (true) {
                        Header nxtHeader = HeaderUtility.getFitsHeader(adi);
                        HDUs.addElement(new Integer(hdunum++));

                    }

                }


            } catch (Exception e) {}

           finally{
            try {
                 if (adi != null) adi.close();
           }catch(IOException err){}
            }



            return HDUs;


    }


    /**
     * Returns null when the path cannot be opened as a local file, which includes URL strings,
     * since isFileExists accepts them but FileInputStream cannot open them. Passing that null to
     * isCompressed throws FitsException. The caller owns the returned stream and must close it.
     */
    public static BufferedDataInputStream getBufferedObject(String fpath){
        String filepath=fpath.trim();
        BufferedDataInputStream bfis=null;

        if(isFileExists(filepath))  {
            try{
                FileInputStream fis = new FileInputStream(filepath);
                bfis = new BufferedDataInputStream(fis);
        }
        catch(FileNotFoundException notfound){
         }


        }



        return bfis;
    }


    /**
     * Walks the headers one by one, skipping each data section, and records indices 0, 1, ...
     * until readHeader returns null or an exception ends the walk. A FitsException or IOException
     * keeps the indices found so far.
     */
    public static  Vector loadExtensionNumbers(String fname) {

    Vector HDUNumbers=new Vector();

    int hdunum = 0;
    ArrayDataInput adi = null;
    Fits FitsFile;
    String filepath=fname.trim();
    boolean streamOpened = false;

    try {
        if (CheckUrl(filepath)) {


            FitsFile = new Fits(filepath);
            adi = FitsFile.getStream();

            streamOpened = true;

        } else {

            if (isLocalFits(filepath)) {
                boolean Iscompressed;

                Iscompressed = isCompressed(getBufferedObject(filepath));

                BufferedDataInputStream obj = getBufferedObject(filepath);
                if (Iscompressed)
                    adi = streamInit(obj, false);
                else
                    adi = obj;


                streamOpened = true;

            }

        }

        if (streamOpened) {
            Header nxtHeader;
            while ((nxtHeader = Header.readHeader(adi)) != null) {

                if (hdunum >= 0) {
                    int n = (int) nxtHeader.getDataSize();
                    // Skipping the data block leaves the stream at the start of the next header,
                    // so the next readHeader sees a header rather than data bytes.
                    adi.skipBytes(n);
                }
                HDUNumbers.addElement(new Integer(hdunum++));
            }
        }
    } catch (FitsException e) {

    } catch (IOException e) {
    }
    catch (Error err)
   {
         try
         {
            // An Error in the streaming pass discards the partial list and counts HDUs by reading
            // the whole file into a Fits object instead.
            HDUNumbers = new Vector();
            FitsFile = new Fits(filepath);
            FitsFile.read();
            int nhdus = FitsFile.getNumberOfHDUs();
            FitsFile.close();

            for (int k = 0; k < nhdus; k++) {
              HDUNumbers.addElement(new Integer(k));
            }



       }catch( TruncatedFileException terr){}
        catch(FitsException ferr){}
        catch(IOException ioe){}
        catch(OutOfMemoryError merr){


          // When that full read runs out of memory and the text after the last dot begins with gz,
          // the external gunzip is started on the file, and the method still returns the empty
          // list. The -- stops option parsing, so a path starting with a dash is taken as a file
          // name.
          String extension = null;
          int point = filepath.lastIndexOf(".");

          if (point != -1) {
              extension =
                      filepath.substring(point + 1, filepath.length());
          try{
          if (extension.startsWith("gz"))
              Runtime.getRuntime().exec(new String[] {"gunzip", "--", filepath});
          }
          catch(java.io.IOException ioerr){};
          }
        }



   }
       finally{
            try {
                 if (adi != null) adi.close();
           }catch(IOException err){}
            }
   return HDUNumbers;
  }

   public static void skipHDU(String fname, int hdunum){
       try {

             Fits FitsFile = new Fits(fname);
             FitsFile.skipHDU(hdunum);

        } catch (FitsException e) {
        } catch (IOException e) {};

   }

   /**
    * Fully decodes each HDU, header and then data through FitsFactory, instead of skipping the
    * data, and records one index per HDU. The endless loop ends only by an exception, which the
    * catch absorbs, keeping the indices recorded so far.
    */
   public static Vector loadImageExtensionNumbers(String filepath) {
       Fits FitsFile;
       Vector HDUNumbers = new Vector();
       int hdunum = 0;
       ArrayDataInput adi = null;
       filepath = filepath.trim();
       boolean streamOpened = false;

       try {

           if (CheckUrl(filepath)) {


               FitsFile = new Fits(filepath);
               adi = FitsFile.getStream();

               streamOpened = true;

           } else {

               if (isLocalFits(filepath)) {
                   boolean Iscompressed;

                   Iscompressed = isCompressed(getBufferedObject(filepath));

                   BufferedDataInputStream obj = getBufferedObject(filepath);
                   if (Iscompressed)
                       adi = streamInit(obj, false);
                   else
                       adi = obj;


                   streamOpened = true;

               }

           }

           if (streamOpened) {
             while(true) {
              Header nxtHeader = Header.readHeader(adi);
              Data data = FitsFactory.dataFactory(nxtHeader);
              data.read(adi);
              BasicHDU hdu = FitsFactory.HDUFactory(nxtHeader, data);

              HDUNumbers.addElement(new Integer(hdunum++));

             }
           }
       }catch (Exception e) {}

        catch (Error err){
      // After an Error in the streaming pass, the HDU count comes from reading the whole file into
      // a Fits object.
      try {
          FitsFile = new Fits(filepath);
          FitsFile.read();
          int nhdus = FitsFile.getNumberOfHDUs();
          FitsFile.close();

          for (int k = 0; k < nhdus; k++) {
              HDUNumbers.addElement(new Integer(k));
          }


      } catch (FitsException ferr) {
      } catch (IOException ioe) {
      } catch (OutOfMemoryError merr) {


          String extension = null;
          int point = filepath.lastIndexOf(".");
          // A path without a dot returns at once. The finally block still closes the stream before
          // the return completes.
          if (point == -1) return HDUNumbers;
          else
          extension = filepath.substring(point + 1, filepath.length());


          try{
          // As in loadExtensionNumbers, only an extension starting with gz starts gunzip, with --
          // so that a leading dash is not read as an option.
          if (extension.startsWith("gz"))
              Runtime.getRuntime().exec(new String[] {"gunzip", "--", filepath});
          }
          catch(java.io.IOException ioerr){};

        }
      }

      finally{
              try {

                  if (adi != null) adi.close();
              }catch(IOException err){}
       }

          return HDUNumbers;
      }

     static ArrayDataInput streamInit(InputStream inf, boolean compressed)
                throws nom.tam.fits.FitsException {
    if (inf == null) {
        throw new nom.tam.fits.FitsException("Null stream in constructor");
    }

    // A pushback capacity of 2 is exactly enough to return both peeked bytes.
    PushbackInputStream pbstr = new PushbackInputStream(inf, 2);
    int b1 = -1;
    int b2 = -1;

    try {
        // Check for compression
        b1 = pbstr.read();
        b2 = pbstr.read();
        // Pushback is last-in first-out, so b2 goes back before b1 to restore the original byte
        // order.
        pbstr.unread(b2);
        pbstr.unread(b1);
    } catch (IOException e) {
        throw new nom.tam.fits.FitsException("Unable to peek on input stream:" + e);
    }

    if ((b1 == 'S' && b2 == 'I') || (b1 == 'X' && b2 == 'T')) {
        // Not compressed
        return streamInit(pbstr, false, compressed, false);

    } else if (b1 == 31) { // gzip (139) or .Z (157) compressed
        if (b2 == 139) {
            return streamInit(pbstr, true, false, true);
        } else if (b2 == 157) {
            return streamInit(pbstr, true, false, false);
        }
    }

    // If we reach this point this is probably not a FITS file.
    throw new nom.tam.fits.FitsException("Invalid Magic number for FITS file");



}

   /**  True if the underlying data is compressed */
    static boolean isCompressed(InputStream inf) throws nom.tam.fits.FitsException {

        // Applies the same magic-byte test as streamInit but only reports the result. Anything
        // that is neither FITS nor compressed throws instead of returning false. inf is closed
        // after the peek, so callers read the file through a stream of its own.

        if (inf == null) {
            throw new nom.tam.fits.FitsException("Null stream in constructor");
        }

        PushbackInputStream pbstr = new PushbackInputStream(inf, 2);
        int b1 = -1;
        int b2 = -1;

        try {
            // Check for compression
            b1 = pbstr.read();
            b2 = pbstr.read();
            pbstr.unread(b2);
            pbstr.unread(b1);
        } catch (IOException e) {
            throw new nom.tam.fits.FitsException("Unable to peek on input stream:" + e);
        } finally {
            try {
                pbstr.close();
            } catch (IOException e) {
            }
        }

        if ((b1 == 'S' && b2 == 'I') || (b1 == 'X' && b2 == 'T')) {
            return false;

        } else if (b1 == 31) { // gzip (139) or .Z (157) compressed
            if (b2 == 139) {
               return true;
            } else if (b2 == 157) {
                return true;
            }
        }


        // If we reach this point this is probably not a FITS file.
        throw new nom.tam.fits.FitsException("Invalid Magic number for FITS file");





    }


    /**
     * Adds a decompressing layer when compressed is true, GZIPInputStream for gzip and the .Z path
     * below otherwise. It then returns the stream as an ArrayDataInput.
     */
    static ArrayDataInput streamInit(InputStream inf, boolean compressed, boolean padded, boolean GZIP)
            throws nom.tam.fits.FitsException {
        ArrayDataInput bfStr = null;

        if (compressed) {
            if (GZIP) {
                try {
                    inf = new GZIPInputStream(inf);
                } catch (IOException e) {
                    throw new nom.tam.fits.FitsException("Cannot inflate input stream" + e);
                }
            } else {
                try {
                    // .Z data is piped through the external uncompress tool
                    final Process process = Runtime.getRuntime().exec("uncompress -c");
                    final InputStream src = inf;
                    final OutputStream output = process.getOutputStream();
                    // The raw bytes are copied into the process on a separate thread because the
                    // caller reads the decompressed output on this one. Writing all the input
                    // first could block once the process's output pipe fills with nobody draining
                    // it.
                    Thread decompressTrigger = new Thread(new Runnable() {
                        public void run() {
                            try {
                                byte buffer[] = new byte[8192];
                                int length;
                                // Copies until read returns -1 at the end of the raw input.
                                while ((length =
                                        src.read(buffer, 0, buffer.length)) > 0) {
                                    output.write(buffer, 0, length);
                                }
                                src.close();
                            } catch (IOException e) {
                            } finally {
                                // Closing the process input marks end of data, so uncompress can
                                // finish and close its output, also after a failed read or write.
                                try {
                                    output.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    });
                    decompressTrigger.start();
                    // The process's standard output becomes the stream the caller reads.
                    // IOExceptions in the feeder thread are swallowed, so a failed copy shows up
                    // only as truncated output.
                    InputStream decompressedStream = process.getInputStream();
                    inf = decompressedStream;
                } catch (Exception e) {
                    throw new nom.tam.fits.FitsException("Unable to read .Z compressed stream.\n" +
                            "Is `uncompress' in the path?\n:" + e);

                }
            }
         }
            // Wraps the stream in BufferedDataInputStream unless it already implements
            // ArrayDataInput, so callers always get the array read methods.
            if (inf instanceof ArrayDataInput) {
                bfStr = (ArrayDataInput) inf;
            } else {
                bfStr = new BufferedDataInputStream(inf);
            }

            return bfStr;
         }

  }
