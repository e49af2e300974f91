/*
 * Exercises the file-level FITS helpers against the four-HDU file from TestFiles, which holds one
 * image and three binary tables. The tests cover telling FITS files from other files, listing HDU
 * numbers from plain and gzipped copies, and building the standard keyword list. They also count
 * the process's open descriptors before and after several calls, to check that each helper closes
 * what it opens.
 */
package ralvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FitsUtilitiesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fitsFilesAreToldFromOthers() throws Exception {
		String fits = TestFiles.headers(tmp.getRoot()).getPath();
		File text = tmp.newFile("notes.txt");
		// The text starts with SIMPLE, so detection must check more than the first keyword.
		Files.write(text.toPath(), "SIMPLE text that is no FITS".getBytes("US-ASCII"));
		assertTrue(FitsUtilities.isFitsfile(fits));
		assertFalse(FitsUtilities.isFitsfile(text.getPath()));
		// A missing path yields false rather than an exception.
		assertFalse(FitsUtilities.isFitsfile(new File(tmp.getRoot(), "missing.fits").getPath()));
		assertTrue(FitsUtilities.isFitsImageFile(fits));
		assertFalse(FitsUtilities.isFitsImageFile(text.getPath()));
		assertEquals(2, FitsUtilities.isFitsFileweb(fits).get(0));
		assertTrue(FitsUtilities.CheckUrl("http://host/x.fits"));
		assertFalse(FitsUtilities.CheckUrl(fits));
		assertTrue(FitsUtilities.isFileExists(fits));
		assertFalse(FitsUtilities.isFileExists(new File(tmp.getRoot(), "missing.fits").getPath()));
	}

	@Test
	public void extensionsAreListedFromPlainAndGzippedFiles() throws Exception {
		File fits = TestFiles.headers(tmp.getRoot());
		File gz = new File(tmp.getRoot(), "headers.fits.gz");
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			out.write(Files.readAllBytes(fits.toPath()));
		}
		// Primary HDU 0 plus tables 1–3 gives four numbers.
		Vector<Integer> four = new Vector<Integer>(Arrays.asList(0, 1, 2, 3));
		assertEquals(four, FitsUtilities.loadExtensionNumbers(fits.getPath()));
		assertEquals(four, FitsUtilities.loadExtensionNumbers(gz.getPath()));
		assertEquals(four, FitsUtilities.getNumberofHDUs(fits.getPath()));
		assertEquals(four, FitsUtilities.loadImageExtensionNumbers(fits.getPath()));
		// A file with no FITS data gives an empty list, not an error.
		assertTrue(FitsUtilities.loadExtensionNumbers(tmp.newFile("empty.txt").getPath()).isEmpty());

		// Counts the entries in /proc/self/fd, so this check needs Linux; a helper that leaves a
		// stream open raises the count.
		int open = TestFiles.openFiles();
		FitsUtilities.isFitsImageFile(fits.getPath());
		FitsUtilities.isFitsFileweb(fits.getPath());
		FitsUtilities.loadExtensionNumbers(fits.getPath());
		FitsUtilities.loadExtensionNumbers(gz.getPath());
		FitsUtilities.loadImageExtensionNumbers(fits.getPath());
		assertEquals(open, TestFiles.openFiles());
	}

	@Test
	public void standardKeysGrowByTheColumnsOfATable() throws Exception {
		String fits = TestFiles.headers(tmp.getRoot()).getPath();
		Vector primary = FitsUtilities.retrieveStdKeys(fits, 0);
		assertTrue(primary.contains("NAXIS1") && primary.contains("COMMENT"));
		assertFalse(primary.contains("TFORM1"));
		Vector table = FitsUtilities.retrieveStdKeys(fits, 1);
		// HDU 1 has two columns, CNT and RATE, and each adds TFORMn, TTYPEn and TDIMn: 2 × 3 = 6
		// keys, appended after the primary's list in column order.
		assertEquals(primary.size() + 6, table.size());
		assertEquals(Arrays.asList("TFORM1", "TTYPE1", "TDIM1", "TFORM2", "TTYPE2", "TDIM2"),
				table.subList(primary.size(), table.size()));
	}
}
