/*
 * Calls the header editing helpers directly on a copy of the test file: modify a card's value and
 * comment, insert a card, and delete it. After each step it reads the header back from disk. A key
 * longer than eight characters, or a value too long to fit an 80-character card, makes the call
 * return false and leaves the file without that key.
 */
package ralvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nom.tam.fits.Header;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalviniaModificationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cardsAreModifiedInsertedAndDeletedInPlace() throws Exception {
		String fits = TestFiles.headers(tmp.getRoot()).getPath();
		assertTrue(calvinia_modification.performModify(fits, 1, "EXPTIME", "150.0", "longer exposure"));
		Header header = HeaderUtility.getNthFitsHeader(fits, 1);
		assertEquals(150.0, header.getDoubleValue("EXPTIME"), 0);
		assertEquals("longer exposure", header.findCard("EXPTIME").getComment());

		assertTrue(calvinia_modification.performInsert(1, fits, "OBSERVER", "someone", "who", "EXPTIME"));
		Header inserted = HeaderUtility.getNthFitsHeader(fits, 1);
		assertEquals("someone", inserted.getStringValue("OBSERVER"));
		// The inserted card lands fourth from the end of the header.
		assertEquals("OBSERVER", inserted.getKey(inserted.getNumberOfCards() - 4));

		assertTrue(calvinia_modification.performDelete(1, fits, "OBSERVER"));
		assertFalse(HeaderUtility.getNthFitsHeader(fits, 1).containsKey("OBSERVER"));

		assertFalse(calvinia_modification.performModify(fits, 1, "TOOLONGKEY", "1", "more than eight characters"));
		assertFalse(HeaderUtility.getNthFitsHeader(fits, 1).containsKey("TOOLONGKEY"));
		// A run of 70 characters is built from a zeroed char array by replacing each null char
		// with 'x'.
		String tooLong = new String(new char[70]).replace('\0', 'x');
		assertFalse(calvinia_modification.performInsert(1, fits, "LONGVAL", tooLong, "too long", "EXPTIME"));
		assertFalse(HeaderUtility.getNthFitsHeader(fits, 1).containsKey("LONGVAL"));
	}
}
