/*
 * Reads FITS binary table extensions with the nom.tam library and turns them into Vectors: HDU
 * kernels, column names taken from TFIELDS and TTYPEn, whole tables as one Vector per output row,
 * and single columns paired with their TFORM. Most readers first try one way of loading the HDU
 * and, on selected exceptions or Errors, retry through Fits.getHDU; most failures are swallowed
 * and show up as a null, empty or partly filled result. The row builders put a key in slot 0 and
 * then one boxed value per column whose array type code is S, F, I, J, D or B, and returnColumName
 * supplies the labels that line up with those slots. getExtDataValues keeps one open stream in a
 * static field between calls, so calls to it share state and depend on their order. performModify
 * goes the other way and writes a rebuilt copy of a file's extensions from a flat Vector of
 * values.
 */
package ralvefen;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTable;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Data;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.FitsFactory;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.fits.ImageHDU;
import nom.tam.fits.TruncatedFileException;
import nom.tam.util.BufferedDataInputStream;
import nom.tam.util.BufferedDataOutputStream;
import nom.tam.util.Cursor;

public class DataUtility {
    static Vector innercolum = new Vector();
    /**
     * Stream shared by successive getExtDataValues calls. A call with closeStream false closes and
     * replaces it. A call with closeStream true reads the next HDU from wherever the previous call
     * left it.
     */
    static BufferedDataInputStream bdisObj = null;

    /**
     * To get HeaderData from a file
     *
     * @param filePath Filename and path
     * @param hdus HDU number
     * @return Object
     */
    public static Object getHeaderData(String filePath, int hdus) {
        // Reads the first header and data unit found in the stream that FitsUtilities opens, not
        // HDU number hdus. hdus is used only by the Fits fallback after an IOException or an
        // Error. A truncated file, or any other FitsException, yields null.
        Object kernel = null;
        BufferedDataInputStream streamBuffer = null;
        try {
            streamBuffer = FitsUtilities.getBufferedObject(filePath);

            // The header has to be read first because it decides which Data subclass dataFactory
            // builds and how many bytes read then consumes.
            Header h = Header.readHeader(streamBuffer);
            Data hduData = FitsFactory.dataFactory(h);
            hduData.read(streamBuffer);
            BasicHDU _h = FitsFactory.HDUFactory(h, hduData);
            kernel = _h.getKernel();
            streamBuffer.close();
        } catch (TruncatedFileException tfe) {
        } catch (IOException io) {
            try {
                // Fallback: Fits.getHDU reads forward through the file up to HDU index hdus,
                // counted from 0 for the primary HDU.
                kernel = (new Fits(filePath).getHDU(hdus)).getKernel();
            } catch (FitsException fe) {
            } catch (IOException ioe) {
            }
        } catch (FitsException fitsE) {
        } catch (Error e) {
            try {
                // Errors raised while reading the stream get the same Fits retry as an
                // IOException.
                kernel = (new Fits(filePath).getHDU(hdus)).getKernel();
            } catch (FitsException fe) {
            } catch (IOException ioe) {
            }
        }
        return kernel;
    }

    /**
     * Opens the file as a Fits object and delegates to the Fits overload. A FitsException from the
     * constructor is absorbed here and gives null.
     */
    public static Object getHeaderDataByFitsObj(String filePath, int hdus) {
        Object kernel = null;
        try {
            kernel = getHeaderData(new Fits(filePath), hdus);
        } catch (FitsException fe) {
        }
        return kernel;
    }

    /**
     * Returns the kernel of HDU hdus of an already opened Fits, or null if reading that HDU throws
     * a FitsException or IOException.
     */
    public static Object getHeaderData(Fits f, int hdus) {
        Object kernel = null;
        try {
            kernel = (f.getHDU(hdus)).getKernel();
        } catch (FitsException fe) {
        } catch (IOException ioe) {
        }
        return kernel;
    }

    /**
     * Returns one Vector per output row of the binary table at HDU hdu. It also appends "RowCount"
     * and the column names to vec, and appends every value it produces to split. Each row holds
     * its key followed by one value per column of a supported array type. When the repeat count r
     * from TFORM1 is above 1, each table row becomes r rows keyed by element position 0..r-1, and
     * vec[0] becomes "column no".
     */
    public static Vector getValues(String fileName, Vector vec, int hdu, Vector
                                   split) {
        Vector rowData = new Vector();

        HeaderCard card = null;
        Header hduhdr = null;
        Vector v = new Vector();
        int i, counter = 0, selectedIndex, count1;
        int[] n;
        Object tform = null;
        Data hduData = null;

        String tformstr = "";
        BasicHDU basichduobj = null;
        try {
            Fits f = new Fits(fileName);
            // skipHDU followed by readHDU loads the HDU at zero-based index hdu. For example, hdu
            // 1 skips the primary HDU and reads the first extension.
            f.skipHDU(hdu);
            basichduobj = f.readHDU();
            hduData = basichduobj.getData();
            hduhdr = basichduobj.getHeader();
            tform = hduhdr.getStringValue("TFORM");
            Iterator citer = hduhdr.iterator();
            card = (HeaderCard)(citer.next());
            Vector internalVector = new Vector();
        } catch (FitsException fe) {
        } catch (IOException ioe) {
        } catch (NullPointerException en) {
            try {
                // A NullPointerException or Error during the first read retries with Fits.getHDU
                // on a freshly opened file. A FitsException or IOException skips the retry.
                Fits f = new Fits(fileName);

                basichduobj = f.getHDU(hdu);
                hduData = basichduobj.getData();
                hduhdr = basichduobj.getHeader();

                Iterator citer = hduhdr.iterator();
                card = (HeaderCard)(citer.next());
            } catch (FitsException fe) {
            } catch (IOException ioe) {
            }
        } catch (Error err) {
            try {
                Fits f = new Fits(fileName);

                basichduobj = f.getHDU(hdu);
                hduData = basichduobj.getData();
                hduhdr = basichduobj.getHeader();

                Iterator citer = hduhdr.iterator();
                card = (HeaderCard)(citer.next());
            } catch (FitsException fe) {
            } catch (IOException ioe) {
            }
        }
        BinaryTable myTable;
        // The HDU must hold a BinaryTable. Any other Data type makes this cast throw
        // ClassCastException, which is not caught.
        myTable = (BinaryTable)hduData;

        // j is the row count. A table with zero rows still gets its labels appended to vec and
        // yields an empty result.
        int j = myTable.getNRows();

        // After these appends, vec[0] labels the key slot and vec[k] labels the k-th value of a
        // row, provided vec arrived empty and every column has a supported type.
        v = returnColumName(hduhdr, card);
        vec.addElement("RowCount");
        for (int no = 0; no < v.size(); no++) {
            vec.addElement(v.elementAt(no));
        }
        for (i = 0; i < j; i++) {
            try {
                Object[] obRow;
                // A FitsException from getRow drops only that row, and the loop carries on with
                // the next one.
                obRow = myTable.getRow(i);

                // counter is never changed, so this always reads TFORM1. The first column's repeat
                // count therefore drives the row expansion for every column.
                tform = basichduobj.getHeader().getStringValue("TFORM" + (counter + 1));

                tformstr = tform.toString();
                // Strips the trailing type letter and parses the repeat count: "3E" gives 3, and
                // "1J" and "J" give 1. A form with a non-numeric prefix throws
                // NumberFormatException, which the FitsException handler does not catch.
                int tformint = tformstr.length() == 1 ? 1 : Integer.valueOf(tformstr.substring(0,
                        tformstr.length() -
                        1)).intValue();

                // vector-valued column: one output row per element
                if (tformint > 1) {
                    // Relabels the key slot for element positions. This runs for every table row,
                    // but after the first time it just replaces "column no" with itself.
                    vec.removeElementAt(0);
                    vec.add(0, "column no");
                    // Each element position count1 becomes its own output row. For example, TFORM1
                    // = 3E with two table rows gives six row Vectors, keyed 0, 1, 2, 0, 1, 2.
                    // Every handled column array is indexed at count1, so each needs at least
                    // tformint elements.
                    for (count1 = 0; count1 < tformint; count1++) {
                        Vector intData = new Vector();
                        intData.addElement(new Integer(count1));

                        // split receives the same values as the row Vector in the same order, so
                        // it ends up holding all output rows concatenated.
                        split.addElement(new Integer(count1));
                        for (selectedIndex = 0; selectedIndex < obRow.length;
                                selectedIndex++) {
                            String s1 = obRow[selectedIndex].getClass().getName();
                            char s2 = s1.charAt(1);
                            if (s2 == 'S') {
                                short[] sh = (short[])obRow[selectedIndex];
                                intData.addElement(new Short(sh[count1]));

                                split.addElement(new Short(sh[count1]));
                            } else if (s2 == 'F') {
                                float[] flt = (float[])obRow[selectedIndex];
                                intData.addElement(new Float(flt[count1]));

                                split.addElement(new Float(flt[count1]));
                            } else if (s2 == 'I') {
                                int[] it = (int[])obRow[selectedIndex];
                                intData.addElement(new Integer(it[count1]));

                                split.addElement(new Integer(it[count1]));
                            } else if (s2 == 'J') {
                                long[] lt = (long[])obRow[selectedIndex];
                                intData.addElement(new Long(lt[count1]));

                                split.addElement(new Long(lt[count1]));
                            } else if (s2 == 'D') {
                                double[] dt = (double[])obRow[selectedIndex];
                                intData.addElement(new Double(dt[count1]));

                                split.addElement(new Double(dt[count1]));
                            } else if (s2 == 'B') {
                                byte[] bt = (byte[])obRow[selectedIndex];
                                intData.addElement(new Byte(bt[count1]));

                                split.addElement(new Byte(bt[count1]));
                            }
                        }
                        rowData.addElement(intData);
                    }
                } else {
                    Vector s = new Vector();
                    // Scalar case: the key is the table row number i, and each column contributes
                    // its element 0.
                    s.addElement(new Integer(i));

                    split.addElement(new Integer(i));
                    for (selectedIndex = 0; selectedIndex < obRow.length;
                                        selectedIndex++) {
                        String s1 = obRow[selectedIndex].getClass().getName();
                        char s2 = s1.charAt(1);
                        if (s2 == 'S') {
                            short[] sh = (short[])obRow[selectedIndex];
                            s.addElement(new Short(sh[0]));

                            split.addElement(new Short(sh[0]));
                        } else if (s2 == 'F') {
                            float[] flt = (float[])obRow[selectedIndex];
                            s.addElement(new Float(flt[0]));

                            split.addElement(new Float(flt[0]));
                        } else if (s2 == 'I') {
                            int[] it = (int[])obRow[selectedIndex];
                            s.addElement(new Integer(it[0]));

                            split.addElement(new Integer(it[0]));
                        } else if (s2 == 'J') {
                            long[] lt = (long[])obRow[selectedIndex];
                            s.addElement(new Long(lt[0]));

                            split.addElement(new Long(lt[0]));
                        } else if (s2 == 'D') {
                            double[] dt = (double[])obRow[selectedIndex];
                            s.addElement(new Double(dt[0]));

                            split.addElement(new Double(dt[0]));
                        } else if (s2 == 'B') {
                            byte[] bt = (byte[])obRow[selectedIndex];
                            s.addElement(new Byte(bt[0]));

                            split.addElement(new Byte(bt[0]));
                        }
                    }
                    rowData.addElement(s);
                }
            } catch (FitsException fe) {
            }
        }
        return rowData;
    }

    /**
     * Reads a binary table extension. Unless closeStream is set, the shared
     * stream is reopened and skiphdu HDUs are skipped first.
     */
    public static Vector getExtDataValues(String fileName, int skiphdu, Vector vec,
                                          int hdu, Vector split,
                                          boolean allCol, boolean closeStream) {
        // Returns rows built like those of getValues. When allCol is set, each row keeps only its
        // key and the columns whose vec labels match the names in split. Here split is only read:
        // split[0] stands for the key slot, and split[1..] are column names in the same order as
        // they appear in vec. hdu is used only by the Fits fallback, and vec must arrive empty so
        // its positions match the row slots.
        Vector rowData = new Vector();

        HeaderCard card = null;
        Header hduhdr = null;
        Vector v = new Vector();
        int i, counter = 0, selectedIndex, count1;
        int n, p;
        Object tform = null;
        Data hduData = null;
        int order = 0;
        boolean split_inc = true;
        int elementadd = 0;

        String tformstr = "";
        BasicHDU basichduobj = null;

        try {
             // A false closeStream replaces the shared stream with a new one at the start of the
             // file and skips skiphdu whole HDUs. A true closeStream reads from the current
             // position of bdisObj. If bdisObj is still null, the read throws NullPointerException
             // and the Fits fallback loads HDU hdu instead.
             if(!closeStream)
             {
                 if (bdisObj != null) {
                     bdisObj.close();
                 }
                 bdisObj = FitsUtilities.getBufferedObject(fileName);

                 for(int index=0; skiphdu> 0 && index<skiphdu; index++){
                     // Each skipped HDU costs one header read plus a skip of its data size in
                     // bytes. The size is cast to int because skipBytes takes an int. A skiphdu of
                     // zero or less skips nothing.
                     hduhdr = Header.readHeader(bdisObj);
                     long size = hduhdr.getDataSize();
                     bdisObj.skipBytes((int)size);
                 }
             }

            // Reads the header and data at the stream's current position. The read advances the
            // shared stream, so the next call with closeStream true starts after what was read
            // here.
            hduhdr = Header.readHeader(bdisObj);
            hduData = FitsFactory.dataFactory(hduhdr);
            hduData.read(bdisObj);
            basichduobj = FitsFactory.HDUFactory(hduhdr, hduData);
        } catch (FitsException fe) {
        } catch (IOException ioe) {
        } catch (NullPointerException en) {
            try {
                // Fallback after a NullPointerException or Error: loads HDU hdu through
                // Fits.getHDU on a new Fits object, leaving bdisObj untouched.
                Fits f = new Fits(fileName);

                basichduobj = f.getHDU(hdu);
                hduData = basichduobj.getData();
                hduhdr = basichduobj.getHeader();
                Iterator citer = hduhdr.iterator();
                card = (HeaderCard)(citer.next());

            } catch (FitsException fe) {
            } catch (IOException ioe) {
            }
        } catch (Error err) {
            try {
                Fits f = new Fits(fileName);

                basichduobj = f.getHDU(hdu);
                hduData = basichduobj.getData();
                hduhdr = basichduobj.getHeader();

                Iterator citer = hduhdr.iterator();
                card = (HeaderCard)(citer.next());
            } catch (FitsException fe) {
            } catch (IOException ioe) {
            }
        }

        BinaryTable myTable;
        myTable = (BinaryTable)hduData;

        int j = myTable.getNRows();

        v = returnColumName(hduhdr, card);
        vec.addElement("RowCount");
        for (int no = 0; no < v.size(); no++) {
            vec.addElement(v.elementAt(no));
        }
        int columnIndex = 0;

        for (i = 0; i < j; i++) {
            try {
                Object[] obRow;
                obRow = myTable.getRow(i);

                // As in getValues, counter stays 0, so TFORM1 alone decides whether rows are
                // expanded by element position.
                tform = basichduobj.getHeader().getStringValue("TFORM" + (counter + 1));

                tformstr = tform.toString();
                int tformint = tformstr.length() == 1 ? 1 : Integer.valueOf(tformstr.substring(0,
                        tformstr.length() -
                        1)).intValue();

                if (tformint > 1) {
                    vec.removeElementAt(0);
                    vec.add(0, "column no");
                    for (n = 0; n < tformint; n++) {
                        Vector intData = new Vector();
                        intData.addElement(new Integer(n));
                        // fillDataVector appends element n of every supported column after the
                        // position key.
                        fillDataVector(obRow, intData, n);
                        if (allCol) {
                            Vector temp = new Vector();
                            // columnIndex trails iCol by one after the first step, so the loop
                            // runs to intData.size() inclusive. Trace with vec = [RowCount, A, B,
                            // C], split = [RowCount, B] and intData = [5, a, b, c]. iCol 0 keeps
                            // 5. iCol 1 and 2 compare B with RowCount and then A, and only advance
                            // columnIndex. iCol 3 matches vec[2] = B and keeps intData[2] = b.
                            // Then order reaches split.size(), and the row is [5, b].
                            for (int iCol = 0; iCol <= intData.size(); iCol++) {
                                // order moves forward only on a match, so split must list names in
                                // vec's order. A name that is out of order or absent stops all
                                // later matches for that row.
                                if (order < split.size()) {
                                    if (iCol == 0 ||
                                        split.elementAt(order).equals(vec.
                                            elementAt(columnIndex))) {
                                        // Takes the value at columnIndex, the slot that
                                        // vec[columnIndex] labels. At iCol 0 this is slot 0, the
                                        // key.
                                        temp.addElement(intData.elementAt(columnIndex));
                                        order++;
                                        if (iCol != 0) {
                                            columnIndex++;
                                        }
                                    } else {
                                        columnIndex++;
                                    }
                                }
                            }
                            rowData.addElement(temp);
                            // Resetting order and columnIndex makes each output row filter from
                            // the start of split and vec.
                            order = 0;
                            columnIndex = 0;
                        } else {
                            // Without allCol the full row is kept and split is not consulted.
                            rowData.addElement(intData);
                        }
                    }
                } else {
                    // Scalar case: one output row per table row, keyed by i and holding element 0
                    // of each column, then filtered the same way when allCol is set.
                    Vector r = new Vector();
                    r.addElement(new Integer(i));
                    fillDataVector(obRow, r, 0);
                    if (allCol) {
                        Vector temp = new Vector();
                        for (int iCol = 0; iCol <= r.size(); iCol++) {
                            if (order < split.size()) {
                                if (iCol == 0 ||
                                    split.elementAt(order).equals(vec.
                                        elementAt(columnIndex))) {
                                    temp.addElement(r.elementAt(columnIndex));
                                    order++;
                                    if (iCol != 0) {
                                        columnIndex++;
                                    }
                                } else {
                                    columnIndex++;
                                }
                            }
                        }
                        rowData.addElement(temp);
                        order = 0;
                        columnIndex = 0;
                    } else {
                        rowData.addElement(r);
                    }
                }
            } catch (FitsException fe) {
            }
        }

        return rowData;
    }

    /**
     * Appends element n of each column array in obRow to intData, choosing the box type from the
     * second character of the array class name. Arrays of any other type add nothing, so intData
     * can end up shorter than obRow. Each handled array must have more than n elements.
     */
    private static void fillDataVector(Object[] obRow, Vector
                                       intData, int n) {
        for (int l = 0; l < obRow.length; l++) {
            String s1 = obRow[l].getClass().getName();
            char s2 = s1.charAt(1);
            if (s2 == 'S') {
                short[] sh = (short[])obRow[l];
                intData.addElement(new Short(sh[n]));
            } else if (s2 == 'F') {
                float[] flt = (float[])obRow[l];
                intData.addElement(new Float(flt[n]));
            } else if (s2 == 'I') {
                int[] it = (int[])obRow[l];
                intData.addElement(new Integer(it[n]));
            } else if (s2 == 'J') {
                long[] lt = (long[])obRow[l];
                intData.addElement(new Long(lt[n]));
            } else if (s2 == 'D') {
                double[] dt = (double[])obRow[l];
                intData.addElement(new Double(dt[n]));
            } else if (s2 == 'B') {
                byte[] bt = (byte[])obRow[l];
                intData.addElement(new Byte(bt[n]));
            }
        }
    }

    /**
     * Returns the TTYPE column names of HDU extension rather than a number; the column count is
     * the size of the returned Vector. If the HDU cannot be read, hduhdr stays null and
     * returnColumName returns an empty Vector.
     */
    public static Vector getNumberOfColumns(String filePath,
                                            int extension) {
        Vector res1 = new Vector();
        BinaryTableHDU binTblHDU = null;
        BinaryTable myBinTab = null;
        Data hduData = null;
        Header hduhdr = null;
        HeaderCard card = null;
        Vector v = new Vector();
        Object tform = null;

        try {
            Fits f = new Fits(filePath);

            BasicHDU h = f.getHDU(extension);
            // An HDU that is not a BinaryTableHDU makes this cast throw ClassCastException, which
            // leaves the method uncaught.
            binTblHDU = (BinaryTableHDU)(f.getHDU(extension));
            hduData = h.getData();
            hduhdr = h.getHeader();
            card = (HeaderCard)(hduhdr.iterator().next());
        } catch (FitsException fe) {
        } catch (IOException ie) {
            // An IOException retries the same steps once with a fresh Fits object. An
            // OutOfMemoryError is absorbed and leads to the empty result.
            try {
                Fits f = new Fits(filePath);

                BasicHDU h = f.getHDU(extension);
                binTblHDU = (BinaryTableHDU)(f.getHDU(extension));
                hduData = h.getData();
                hduhdr = h.getHeader();
                card = (HeaderCard)(hduhdr.iterator().next());
            } catch (FitsException fe) {
            } catch (IOException ioe) {
            }
        } catch (OutOfMemoryError me) {
        }
        myBinTab = (BinaryTable)hduData;
        v = returnColumName(hduhdr, card);

        return v;
    }

    /**
     * Returns the rows of HDU extensionNo built like those of getValues, each filtered to the key
     * plus the columns named in columnLetters. columnLetters[0] stands for the key slot and is
     * overwritten with "column no" for vector rows, so in that case it must not be empty.
     * columnLetters[1..] are the wanted names in table order. columnVec lists every column name
     * without a key label, so columnVec[k-1] names row slot k.
     */
    public static Vector getSelectedValues(String filePath,
                                           Vector columnLetters,
                                           int extensionNo,
                                           Vector columnVec) {
        Vector filteredVec = new Vector();
        int i, counter = 0, selectedIndex, count1;
        int n, j, p, curIndex, doneCount = 0;
        Object tform = null;
        BasicHDU basichduobj = null;
        Data hduData = null;
        Header hduhdr = null;
        HeaderCard card = null;
        BinaryTable myTable = null;
        Vector v = new Vector();
        String tformstr = "";

        try {
            // Only an Error from the skip-and-read path triggers the getHDU retry. A FitsException
            // or IOException, here or while reading rows, ends the method with the rows gathered
            // so far.
            try {
                Fits f = new Fits(filePath);

                f.skipHDU(extensionNo);
                basichduobj = f.readHDU();
                hduData = basichduobj.getData();
                hduhdr = basichduobj.getHeader();
                tform = hduhdr.getStringValue("TFORM");
                Iterator citer = hduhdr.iterator();
                card = (HeaderCard)(citer.next());
            } catch (Error er) {
                Fits f = new Fits(filePath);

                basichduobj = f.getHDU(extensionNo);
                hduData = basichduobj.getData();
                hduhdr = basichduobj.getHeader();
                tform = hduhdr.getStringValue("TFORM");
                Iterator citer = hduhdr.iterator();
                card = (HeaderCard)(citer.next());
            }
            myTable = (BinaryTable)hduData;
            // With zero rows the result is empty and columnLetters is left unchanged.
            int totNoOfRows = myTable.getNRows();
            int vecCount = 0;
            for (curIndex = 0; curIndex < totNoOfRows;
                               curIndex++) {
                Object[] obRow;
                obRow = myTable.getRow(curIndex);
                // counter is never changed, so every row reads TFORM1 to decide on expansion.
                tform = hduhdr.getStringValue("TFORM" + (counter + 1));
                tformstr = tform.toString();
                int tformint = tformstr.length() == 1 ? 1 : Integer.valueOf(tformstr.substring(0,
                        tformstr.length() -
                        1)).intValue();
                if (tformint > 1) {
                    columnLetters.removeElementAt(0);
                    columnLetters.add(0, "column no");
                    // One output row per element position, as in getValues, but no values are
                    // copied into a second Vector.
                    for (count1 = 0; count1 < tformint; count1++) {
                        Vector intData = new Vector();
                        intData.addElement(new Integer(count1));
                        for (selectedIndex = 0; selectedIndex < obRow.length;
                                          selectedIndex++) {
                            String s1 = obRow[selectedIndex].getClass().getName();
                            char s2 = s1.charAt(1);
                            if (s2 == 'S') {
                                short[] sh = (short[])obRow[selectedIndex];
                                intData.addElement(new Short(sh[count1]));
                            } else if (s2 == 'F') {
                                float[] flt = (float[])obRow[selectedIndex];
                                intData.addElement(new Float(flt[count1]));
                            } else if (s2 == 'I') {
                                int[] it = (int[])obRow[selectedIndex];
                                intData.addElement(new Integer(it[count1]));
                            } else if (s2 == 'J') {
                                long[] lt = (long[])obRow[selectedIndex];
                                intData.addElement(new Long(lt[count1]));
                            } else if (s2 == 'D') {
                                double[] dt = (double[])obRow[selectedIndex];
                                intData.addElement(new Double(dt[count1]));
                            } else if (s2 == 'B') {
                                byte[] bt = (byte[])obRow[selectedIndex];
                                intData.addElement(new Byte(bt[count1]));
                            }
                        }
                        Vector temp = new Vector();
                        // doneCount trails cur by one, so columnVec[doneCount] names slot cur.
                        // Unlike getExtDataValues, the kept value is taken at cur itself, so the
                        // bound is exclusive. Trace with columnVec = [A, B, C], columnLetters =
                        // [column no, C] and intData = [2, a, b, c]. cur 0 keeps 2. cur 1 and 2
                        // compare C with A and then B, and only advance doneCount. cur 3 matches C
                        // and keeps c, giving [2, c].
                        for (int cur = 0; cur < intData.size(); cur++) {
                            if (vecCount < columnLetters.size()) {
                                if (cur == 0 || columnLetters.elementAt(vecCount).
                                        equals(columnVec.elementAt(doneCount))) {
                                    temp.addElement(intData.elementAt(cur));
                                    vecCount++;
                                    if (cur != 0) {
                                        doneCount++;
                                    }
                                } else {
                                    doneCount++;
                                }
                            }
                        }
                        filteredVec.addElement(temp);
                        // The counters restart for each output row, so every row is matched
                        // against the full name lists.
                        vecCount = 0;
                        doneCount = 0;
                    }
                } // end of if for tformint
              else {
                    Vector s = new Vector();
                    // Scalar case: the key is the table row number curIndex, followed by element 0
                    // of each supported column.
                    s.addElement(new Integer(curIndex));
                    for (selectedIndex = 0; selectedIndex < obRow.length;
                                        selectedIndex++) {
                        String s1 = obRow[selectedIndex].getClass().getName();
                        char s2 = s1.charAt(1);
                        if (s2 == 'S') {
                            short[] sh = (short[])obRow[selectedIndex];
                            s.addElement(new Short(sh[0]));
                        } else if (s2 == 'F') {
                            float[] flt = (float[])obRow[selectedIndex];
                            s.addElement(new Float(flt[0]));
                        } else if (s2 == 'I') {
                            int[] it = (int[])obRow[selectedIndex];
                            s.addElement(new Integer(it[0]));
                        } else if (s2 == 'J') {
                            long[] lt = (long[])obRow[selectedIndex];
                            s.addElement(new Long(lt[0]));
                        } else if (s2 == 'D') {
                            double[] dt = (double[])obRow[selectedIndex];
                            s.addElement(new Double(dt[0]));
                        } else if (s2 == 'B') {
                            byte[] bt = (byte[])obRow[selectedIndex];
                            s.addElement(new Byte(bt[0]));
                        }
                    }
                    Vector temp = new Vector();
                    for (int cur = 0; cur < s.size(); cur++) {
                        if (vecCount < columnLetters.size()) {
                            if (cur == 0 || columnLetters.elementAt(vecCount).
                                    equals(columnVec.elementAt(doneCount))) {
                                temp.addElement(s.elementAt(cur));
                                vecCount++;
                                if (cur != 0) {
                                    doneCount++;
                                }
                            } else {
                                doneCount++;
                            }
                        }
                    }
                    filteredVec.addElement(temp);
                    vecCount = 0;
                    doneCount = 0;
                } // end of else for tform

              } // end of for loop
        } catch (FitsException fe) {
        } catch (IOException ioe) {
        }
        return filteredVec;
    }

    /**
     * Returns a two-element Vector: the TFORM string of zero-based column colm_no, then that
     * column's data as returned by BinaryTable.getColumn. For example, colm_no 0 pairs TFORM1 with
     * column 0. If reading fails, the result is empty.
     */
    public static Vector getColumnValues(String filePath, int
                                         extensionNo, String cname, int colm_no) {
        Vector colDataVec = new Vector();
        Vector typeAndDataVec = new Vector();
        BasicHDU basichduobj = null;
        Data hduData = null;
        Header hduhdr = null;
        HeaderCard card = null;
        BinaryTable myTable = null;
        Object colmData = null; // the col data after getting from HDU object is stored here
        Object typeofColumn = null; // to store the type of the cname column data

        try {
            try {
                Fits f = new Fits(filePath);

                // skipHDU followed by readHDU loads HDU extensionNo, counted from 0 for the
                // primary HDU.
                f.skipHDU(extensionNo);
                basichduobj = f.readHDU();
                hduData = basichduobj.getData();
                hduhdr = basichduobj.getHeader();
                Iterator citer = hduhdr.iterator();
                card = (HeaderCard)(citer.next());
                typeofColumn = hduhdr.getStringValue("TFORM" + (colm_no + 1));

                Vector datavec = new Vector(); // vector to store the col data
                myTable = (BinaryTable)hduData;

                int colm_num_of_rows = myTable.getNRows();
                colmData = myTable.getColumn(colm_no);

                datavec.add(colmData);
                // Type and data are added only after getColumn returns, so a failure before this
                // point leaves the result empty.
                typeAndDataVec.addElement(typeofColumn);
                typeAndDataVec.addElement(colmData);
            } catch (NullPointerException ne) {
                // A NullPointerException retries with getHDU. Failures of that retry are absorbed
                // and give an empty result.
                try {
                    Fits f = new Fits(filePath);

                    basichduobj = f.getHDU(extensionNo);
                    BinaryTableHDU binTblHDU = (BinaryTableHDU)
                                               (f.getHDU(extensionNo));
                    hduData = basichduobj.getData();
                    hduhdr = basichduobj.getHeader();
                    Iterator citer = hduhdr.iterator();
                    card = (HeaderCard)(citer.next());
                    typeofColumn = hduhdr.getStringValue("TFORM" + (colm_no + 1));

                    Vector datavec = new Vector(); // vector to store the col data
                    myTable = (BinaryTable)hduData;

                    int colm_num_of_rows = myTable.getNRows();
                    colmData = myTable.getColumn(colm_no);

                    datavec.add(colmData);
                    typeAndDataVec.addElement(typeofColumn);
                    typeAndDataVec.addElement(colmData);
                } catch (FitsException fe) {
                } catch (IOException ioe) {
                }
            } catch (Error er) {
                // An Error retries with getHDU, but failures here reach the outer handlers. The
                // type is added before the row is read, so a failing getRow leaves a one-element
                // Vector holding only the TFORM.
                Fits f = new Fits(filePath);

                basichduobj = f.getHDU(extensionNo);
                hduData = basichduobj.getData();
                hduhdr = basichduobj.getHeader();
                Iterator citer = hduhdr.iterator();
                card = (HeaderCard)(citer.next());
                typeofColumn = hduhdr.getStringValue("TFORM" + (colm_no + 1));

                Vector datavec = new Vector(); // vector to store the col data
                myTable = (BinaryTable)hduData;

                int colm_num_of_rows = myTable.getNRows();
                typeAndDataVec.addElement(typeofColumn);
                // fall back to the value of the first row only
                colmData = myTable.getRow(0)[colm_no];
                datavec.add(colmData);
                typeAndDataVec.addElement(colmData);
            }
        } catch (FitsException fe) {
        } catch (IOException ioe) {
        }
        return typeAndDataVec;
    }

    /**
     * Builds the list of names from TTYPE1 to TTYPEn, where n is the integer value of the TFIELDS
     * card. A null header or a missing TFIELDS card throws NullPointerException, which is caught
     * here and gives an empty Vector.
     */
    public static Vector returnColumName(Header h, HeaderCard card) {
        Vector resClName = new Vector();
        try {
            // getValue returns the card's text, so "5" is parsed to 5 and TTYPE1 through TTYPE5
            // are read. A non-numeric value throws NumberFormatException, which is not caught.
            int no = Integer.parseInt(h.findCard("TFIELDS").getValue());
            for (int i = 1; i <= no; i++) {
                resClName.addElement(h.getStringValue("TTYPE" + i));
            }
        } catch (NullPointerException ne) {
        }
        return resClName;
    }

    public static Vector getColumnNames(String filePath) {
        // Column names of the header that HeaderUtility.getHeader returns for this file and index
        // 1, read through returnColumName.
        Header hduHdr = HeaderUtility.getHeader(filePath, 1);
        Vector columnNames = returnColumName(hduHdr,
                                      (HeaderCard)(hduHdr.iterator().next()));
        return columnNames;
    }

    /**
     * Rebuilds every extension of fname: HDU mod_extnNo from the values in ret, the others from
     * the file. The column names of HDU mod_extnNo come from ttype, the others keep their own. Any
     * FITS, I/O or cast failure ends the method and returns false.
     */
    public final boolean performModify(String fname, int mod_extnNo,
                                    Vector ret, Vector ttype) {
        // fi collects one rebuilt BinaryTableHDU per extension of fname from index 1 upward; the
        // primary HDU at index 0 is not copied. Only columns whose TFORM is exactly 1B, 1I, 1J,
        // 1D, 1E or 1K are rebuilt. Any other form, including "J" with no repeat count or "2E", is
        // left out of the new table.
        HeaderCard card = null;
        int i, j, k, p, q;
        Fits fi = new Fits();
        BasicHDU basichduobj = null;
        Data hduData = null;
        Header hduhdr = null;
        Object tform = null;
        int first = 0;

        String tformstr = "";
        try {
            Fits fo = new Fits(fname);
            // fo.read() loads every HDU of the file up front, so the getHDU calls in the loop
            // return HDUs that have already been read.
            fo.read();
            // The size of this Vector is used as the HDU count. Its element 1 must be an Integer,
            // or the resulting ClassCastException makes the method return false.
            Vector v = FitsUtilities.getNumberofHDUs(fname);
            int extension_index = ((Integer)v.elementAt(1)).intValue();
            for (int ext_index = 1; ext_index < v.size(); ext_index++) {
                BinaryTableHDU bhdu;
                if (ext_index == mod_extnNo) {
                    basichduobj = fo.getHDU(mod_extnNo);
                    hduhdr = basichduobj.getHeader();

                    BinaryTableHDU binTblHDU = (BinaryTableHDU)
                                               (fo.getHDU(mod_extnNo));
                    // A BinaryTable built from the header alone supplies the row and column counts
                    // that drive the rebuild; the column values themselves come from ret.
                    BinaryTable myBinTab = new BinaryTable(hduhdr);
                    int numOfRows = myBinTab.getNRows();
                    int numOfCols = myBinTab.getNCols();
                    BinaryTable bTbl = new BinaryTable();
                    Iterator citer = hduhdr.iterator();
                    card = (HeaderCard)(citer.next());
                    // ret is read column by column: retIndex runs through all rows of one rebuilt
                    // column before moving to the next. For example, with 3 rows and forms 1J, 1D,
                    // ret must hold three Integer then three Double objects. A wrong box type
                    // throws ClassCastException and the method returns false. Too few elements
                    // throws ArrayIndexOutOfBoundsException, which leaves the method.
                    int retIndex = 0;
                    for (int i2 = 1; i2 <= numOfCols; i2++) {
                        Object typeOfColObj = hduhdr.getStringValue("TFORM" +
                                (first + i2));
                        String typeOfColStr = typeOfColObj.toString();
                        if (typeOfColStr.equals("1B")) {
                            Vector temp = new Vector();
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                temp.addElement(ret.elementAt(retIndex));
                                retIndex++;
                            }
                            // temp only stages the values. The array length equals numOfRows
                            // because exactly numOfRows elements were taken from ret.
                            byte[] b = new byte[temp.size()];
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                b[j1] = ((Byte)temp.elementAt(j1)).byteValue();
                            }
                            // addColumn appends, so the columns of the new table follow the order
                            // of the handled TFORMs.
                            bTbl.addColumn(b);
                        }
                        if (typeOfColStr.equals("1I")) {
                            Vector temp = new Vector();
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                temp.addElement(ret.elementAt(retIndex));
                                retIndex++;
                            }
                            short[] b = new short[temp.size()];
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                b[j1] = ((Short)temp.elementAt(j1)).
                                        shortValue();
                            }
                            bTbl.addColumn(b);
                        }

                        if (typeOfColStr.equals("1J")) {
                            Vector temp = new Vector();
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                temp.addElement(ret.elementAt(retIndex));
                                retIndex++;
                            }
                            int[] b = new int[temp.size()];
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                b[j1] = ((Integer)temp.elementAt(j1)).
                                        intValue();
                            }
                            bTbl.addColumn(b);
                        }
                        if (typeOfColStr.equals("1D")) {
                            Vector temp = new Vector();
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                temp.addElement(ret.elementAt(retIndex));
                                retIndex++;
                            }
                            double[] b = new double[temp.size()];
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                b[j1] = ((Double)temp.elementAt(j1)).
                                        doubleValue();
                            }
                            bTbl.addColumn(b);
                        }

                        if (typeOfColStr.equals("1E")) {
                            Vector temp = new Vector();
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                temp.addElement(ret.elementAt(retIndex));
                                retIndex++;
                            }
                            float[] b = new float[temp.size()];
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                b[j1] = ((Float)temp.elementAt(j1)).
                                        floatValue();
                            }
                            bTbl.addColumn(b);
                        }

                        if (typeOfColStr.equals("1K")) {
                            Vector temp = new Vector();
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                temp.addElement(ret.elementAt(retIndex));
                                retIndex++;
                            }
                            long[] b = new long[temp.size()];
                            for (int j1 = 0; j1 < numOfRows; j1++) {
                                b[j1] = ((Long)temp.elementAt(j1)).
                                        longValue();
                            }
                            bTbl.addColumn(b);
                        }
                    }
                    // makeHDU wraps the finished table. The result is cast to BinaryTableHDU and
                    // appended to fi in extension order.
                    bhdu = (BinaryTableHDU)Fits.makeHDU(
                            bTbl);
                    fi.addHDU(bhdu);
                }
                // end of highlevel if
              else {
                    // Every other extension is copied value for value from the file's column data,
                    // with the same TFORM filter.
                    basichduobj = fo.getHDU(ext_index);
                    hduhdr = basichduobj.getHeader();

                    BinaryTableHDU binTblHDU = (BinaryTableHDU)
                                               (fo.getHDU(ext_index));
                    BinaryTable myBinTab = new BinaryTable(hduhdr);
                    int numOfRows = myBinTab.getNRows();
                    int numOfCols = myBinTab.getNCols();
                    BinaryTable bTbl = new BinaryTable();
                    Iterator citer = hduhdr.iterator();
                    card = (HeaderCard)(citer.next());
                    for (int i2 = 1; i2 <= numOfCols; i2++) {
                        Object typeOfColObj = hduhdr.getStringValue("TFORM" +
                                (first + i2));
                        String typeOfColStr = typeOfColObj.toString();
                        if (typeOfColStr.equals("1B")) {
                            // getColumn takes a zero-based index while TFORM numbering starts at
                            // 1, hence i2 - 1.
                            byte[] b = (byte[])binTblHDU.getColumn(i2 - 1);
                            bTbl.addColumn(b);
                        }
                        if (typeOfColStr.equals("1I")) {
                            short[] b = (short[])binTblHDU.getColumn(i2 - 1);
                            bTbl.addColumn(b);
                        }

                        if (typeOfColStr.equals("1J")) {
                            int[] b = (int[])binTblHDU.getColumn(i2 - 1);
                            bTbl.addColumn(b);
                        }
                        if (typeOfColStr.equals("1D")) {
                            double[] b = (double[])binTblHDU.getColumn(i2 - 1);
                            bTbl.addColumn(b);
                        }

                        if (typeOfColStr.equals("1E")) {
                            float[] b = (float[])binTblHDU.getColumn(i2 - 1);
                            bTbl.addColumn(b);
                        }

                        if (typeOfColStr.equals("1K")) {
                            long[] b = (long[])binTblHDU.getColumn(i2 - 1);
                            bTbl.addColumn(b);
                        }
                    }
                    bhdu = (BinaryTableHDU)Fits.makeHDU(
                            bTbl);
                    fi.addHDU(bhdu);
                }
                // end of else
                Vector names = ext_index == mod_extnNo ? ttype : returnColumName(hduhdr, card);
                for (p = 0; p < names.size(); p++) {
                    bhdu.setColumnName(p,
                                       (String)names.elementAt(p),
                                       names.elementAt(p) + "values");
                }
            }
            // The rebuilt file is written to fname with "~" appended. This method does not move it
            // over fname.
            String infile = fname + "~";
            BufferedDataOutputStream os = new BufferedDataOutputStream(
                    new FileOutputStream(infile));
            fi.write(os);
            os.close();
            Fits fits1 = new Fits(infile);
            // Reopens the written file and casts its HDU 0 to ImageHDU. Any other HDU type makes
            // the method return false through the ClassCastException handler.
            ImageHDU imageHdu = (ImageHDU)(fits1.getHDU(0));
            // basichduobj still refers to the last extension read from fo. Its source header is
            // the one whose cursor is moved to END and which is then rewritten.
            Header headr = basichduobj.getHeader();
            Cursor iter = headr.iterator();
            iter.setKey("END");
            headr.rewrite();
            fits1.close();
            fo.close();
            // true is returned only after the write, the reopen and the header rewrite have all
            // completed.
            return true;
        } catch (FitsException fe) {
        } catch (IOException ioe) {
        } catch (ClassCastException ce) {
        }
        return false;
    }
    // performModify end
}
