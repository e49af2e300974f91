/*
 * Reads the test file's binary tables through DataUtility: rows with a leading RowCount, a flat
 * list of every value, chosen columns only, one whole column with its TFORM, column names, and the
 * primary image. It also covers cells that hold arrays and a TFORM with no repeat count. The last
 * test rewrites the tables into a copy beside the file, named with "~" appended, and checks that
 * the original is untouched.
 */
package ralvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import nom.tam.fits.BinaryTable;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataUtilityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void binaryTablesAreReadAsRowsColumnsAndNames() throws Exception {
		String fits = TestFiles.headers(tmp.getRoot()).getPath();
		Vector names = new Vector();
		Vector flat = new Vector();
		assertEquals(Arrays.asList(Arrays.asList(0, 2, 1.0), Arrays.asList(1, 3, 1.5), Arrays.asList(2, 4, 2.5)),
				DataUtility.getValues(fits, names, 2, flat));
		assertEquals(Arrays.asList("RowCount", "CNT", "RATE"), names);
		// The flat vector gets the same values row by row, without row boundaries.
		assertEquals(Arrays.asList(0, 2, 1.0, 1, 3, 1.5, 2, 4, 2.5), flat);

		Vector wanted = new Vector(Arrays.asList("RowCount", "RATE"));
		assertEquals(Arrays.asList(Arrays.asList(0, 1.5), Arrays.asList(1, 1.5), Arrays.asList(2, 2.5)),
				DataUtility.getExtDataValues(fits, 3, new Vector(), 3, wanted, true, false));
		assertEquals(Arrays.asList(Arrays.asList(0, 0.5), Arrays.asList(1, 1.5), Arrays.asList(2, 2.5)),
				DataUtility.getSelectedValues(fits, wanted, 1, new Vector(Arrays.asList("CNT", "RATE"))));

		// Index 0 holds the column's TFORM and index 1 its whole column array, which is how
		// Example reads the first column.
		Vector column = DataUtility.getColumnValues(fits, 1, "RATE", 1);
		assertEquals("1D", column.get(0));
		assertArrayEquals(new double[] {0.5, 1.5, 2.5}, (double[]) column.get(1), 0);
		// Despite its name, getNumberOfColumns returns the column names.
		assertEquals(Arrays.asList("CNT", "RATE"), DataUtility.getNumberOfColumns(fits, 2));
		assertEquals(Arrays.asList("CNT", "RATE"), DataUtility.getColumnNames(fits));
		// The primary HDU's data comes back as an int[][] image, here with row 1 equal to {4, 5,
		// 6}.
		assertArrayEquals(new int[] {4, 5, 6}, ((int[][]) DataUtility.getHeaderData(fits, 0))[1]);
	}

	@Test
	public void vectorCellsGiveARowPerElementAndAFormWithoutCountIsOne() throws Exception {
		BinaryTable table = new BinaryTable();
		table.addColumn(new int[][] {{1, 2}, {3, 4}});
		table.addColumn(new double[][] {{0.5, 1.5}, {2.5, 3.5}});
		BinaryTableHDU hdu = (BinaryTableHDU) Fits.makeHDU(table);
		hdu.setColumnName(0, "CNT", null);
		hdu.setColumnName(1, "RATE", null);
		Fits vectors = new Fits();
		vectors.addHDU(hdu);
		String file = TestFiles.write(vectors, new File(tmp.getRoot(), "vectors.fits")).getPath();
		Vector wanted = new Vector(Arrays.asList("RowCount", "RATE"));
		// Each cell holds two elements, so the two table rows give four output rows. RowCount
		// counts the elements within a cell, 0 then 1, and starts again for the next row.
		assertEquals(Arrays.asList(Arrays.asList(0, 0.5), Arrays.asList(1, 1.5), Arrays.asList(0, 2.5), Arrays.asList(1, 3.5)),
				DataUtility.getExtDataValues(file, 1, new Vector(), 1, wanted, true, false));

		File fits = TestFiles.headers(tmp.getRoot());
		// ISO-8859-1 maps each byte to one char and back, so only the replaced text changes in the
		// file.
		String cards = new String(Files.readAllBytes(fits.toPath()), "ISO-8859-1");
		// '1J' becomes 'J' padded to the same width, so the card keeps its length. The readers
		// must then treat a form without a count as one element.
		Files.write(fits.toPath(), cards.replace("'1J      '", "'J       '").getBytes("ISO-8859-1"));
		assertEquals(Arrays.asList(0, 2, 1.0), DataUtility.getValues(fits.getPath(), new Vector(), 2, new Vector()).get(0));
		assertEquals(Arrays.asList(0, 2, 1.0), DataUtility.getExtDataValues(fits.getPath(), 2, new Vector(), 2, new Vector(), false, false).get(0));
		assertEquals(Arrays.asList(0, 1.0), DataUtility.getSelectedValues(fits.getPath(), wanted, 2, new Vector(Arrays.asList("CNT", "RATE"))).get(0));
	}

	@Test
	public void performModifyWritesTheTablesBesideTheFileWithTheNewValues() throws Exception {
		File fits = TestFiles.headers(tmp.getRoot());
		Vector values = new Vector(Arrays.asList(7, 8, 9, 0.25, 0.75, 1.25));
		// The values are listed column by column, three per column: CNT gets 7, 8 and 9, and RATE
		// gets 0.25, 0.75 and 1.25. The second vector renames the columns to COUNT and FLUX.
		assertTrue(new DataUtility().performModify(fits.getPath(), 2, values, new Vector(Arrays.asList("COUNT", "FLUX"))));
		Fits copy = new Fits(new File(fits.getPath() + "~"));
		BinaryTableHDU changed = (BinaryTableHDU) copy.getHDU(2);
		assertArrayEquals(new int[] {7, 8, 9}, (int[]) changed.getColumn(0));
		assertArrayEquals(new double[] {0.25, 0.75, 1.25}, (double[]) changed.getColumn(1), 0);
		assertEquals("FLUX", changed.getColumnName(1));
		BinaryTableHDU other = (BinaryTableHDU) copy.getHDU(3);
		// Extension 3 is copied with its data and names unchanged.
		assertArrayEquals(new int[] {3, 4, 5}, (int[]) other.getColumn(0));
		assertEquals("RATE", other.getColumnName(1));
		// The original file still holds the old CNT column.
		assertArrayEquals(new int[] {2, 3, 4}, (int[]) ((BinaryTableHDU) new Fits(fits).getHDU(2)).getColumn(0));

		Vector wrongTypes = new Vector(Arrays.asList(7.0, 8.0, 9.0, 0.25, 0.75, 1.25));
		// Doubles for the integer CNT column make the call return false.
		assertFalse(new DataUtility().performModify(fits.getPath(), 2, wrongTypes, new Vector(Arrays.asList("CNT", "RATE"))));
	}
}
