/*
 * Checks the file chooser filter: FITS extensions pass in any letter case, and other extensions
 * fail.
 */
package ralvefen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class FiletypeFilterTest {

	@Test
	public void theChooserFilterTakesFitsNamesInAnyCaseAndFolders() {
		FiletypeFilter filter = new FiletypeFilter();
		assertTrue(filter.accept(new File("/data/A.FITS")));
		assertTrue(filter.accept(new File("/data/a.fts")));
		// The system temp directory exists, so this shows that a folder passes without a FITS
		// extension.
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertFalse(filter.accept(new File("/data/a.txt")));
	}
}
