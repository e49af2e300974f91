/*
 * Checks the header readers on the TestFiles layout, where table i carries EXPTIME 100·i and
 * EVENTCNT 10·i, and the primary has EXPTIME 12.5 and TELE_NUM 2. The tests cover header rows,
 * lookups by HDU number, key values collected across HDUs, a missing file and leaked descriptors.
 * A second test builds headers by hand to check that coded values are turned into the names given
 * in their comments.
 */
package ralvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Header;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HeaderUtilityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void headersAreReadAsRowsAndKeywordsAcrossExtensions() throws Exception {
		String fits = TestFiles.headers(tmp.getRoot()).getPath();
		Vector rows = HeaderUtility.loadHeaderInfo(fits, 2);
		// Each row is keyword, value, comment; the first row of table 2 is its XTENSION card.
		assertEquals(Arrays.asList("XTENSION", "BINTABLE", "marks beginning of new HDU"), rows.get(0));
		assertTrue(rows.contains(Arrays.asList("EXPTIME", "200.0", "exposure")));
		assertEquals(HeaderUtility.readFitsHeader(fits, 2), rows);
		Vector primary = HeaderUtility.readFitsHeader(fits, 0);
		// Only the first three entries of the COMMENT row are checked; the card has no value,
		// which is read here as a single space.
		assertEquals(Arrays.asList("COMMENT", " ", "a comment card"), ((Vector) primary.get(primary.size() - 3)).subList(0, 3));

		assertEquals(300.0, HeaderUtility.getNthFitsHeader(fits, 3).getDoubleValue("EXPTIME"), 0);
		assertEquals(100.0, HeaderUtility.getHeader(fits, 1).getDoubleValue("EXPTIME"), 0);
		assertTrue(HeaderUtility.getBHDU(fits, 1) instanceof BinaryTableHDU);
		// 20 is table 2's EVENTCNT (10·2), although the table itself holds only three rows.
		assertEquals(20, HeaderUtility.eventCount(fits, 2));
		assertEquals(2, HeaderUtility.getTelescopeNumber(fits, 0));

		// The result holds the values, the HDU numbers they came from, and null as its third
		// entry; all four HDUs carry EXPTIME.
		assertEquals(Arrays.asList(Arrays.asList(12.5, 100.0, 200.0, 300.0), Arrays.asList(0, 1, 2, 3), null),
				HeaderUtility.getKeyValues(fits, "EXPTIME", null));
		// With EVENTCNT given, only HDUs 1–3, which carry that key, are listed.
		assertEquals(Arrays.asList(Arrays.asList(100.0, 200.0, 300.0), Arrays.asList(1, 2, 3), null),
				HeaderUtility.getKeyValues(fits, "EXPTIME", "EVENTCNT"));

		// A missing file gives 0 rather than an exception.
		assertEquals(0, HeaderUtility.getTelescopeNumber(new File(tmp.getRoot(), "missing.fits").getPath(), 0));
		int open = TestFiles.openFiles();
		HeaderUtility.loadHeaderInfo(fits, 2);
		HeaderUtility.getHeader(fits, 1);
		HeaderUtility.eventCount(fits, 2);
		HeaderUtility.getKeyValues(fits, "EXPTIME", null);
		assertEquals(open, TestFiles.openFiles());
	}

	@Test
	public void readHeaderValuesDecodesTheCodesNamedInTheComments() throws Exception {
		Header setup = new Header();
		setup.addValue("TELE_NUM", 2, "telescope");
		setup.addValue("FILTER", 2, "Filter: 1=UV1, 2=UV2, 3=NUV");
		setup.addValue("SYSMOD", 1, "Mode: 0=IDLE, 1=OBS");
		Header telemetry = new Header();
		telemetry.addValue("TEL_STAT", 0, "Status: 0=OK, 1=FAULT");
		telemetry.addValue("FLT1_ST", 0, "Filter status: 0=SHUT, 1=MOVING");
		telemetry.addValue("FLT2_ST", 1, "Filter status: 0=CLOSED, 1=OPEN");
		telemetry.addValue("LAMP_TLM", 1, "Lamp: 0=OFF, 1=ON");
		telemetry.addValue("FRAME_NO", 7, "frame");
		telemetry.addValue("EVENTCNT", 42, "events");
		telemetry.addValue("UT", "2006-05-01T12:34:56", "time");
		telemetry.addValue("OBT", 99, "on-board time");
		telemetry.addValue("CLK_NAME", "MAIN", "clock");
		telemetry.addValue("DEC_CENT", -12.5, "dec");
		telemetry.addValue("RA_CENT", 150.25, "ra");
		telemetry.addValue("SUNANGLE", 80.0, "sun");
		telemetry.addValue("MOONANGL", 40.0, "moon");
		telemetry.addValue("TAUVEXX", 1, "x");
		telemetry.addValue("TAUVEXY", 2, "y");
		telemetry.addValue("TAUVEXZ", 3, "z");
		telemetry.addValue("MDPFLG", 0, "MDP: 0=NONE, 1=SET");
		telemetry.addValue("THRWARN", 1, "Warning: 0=NO, 1=YES");
		telemetry.addValue("TRIGCNT", 5, "triggers");
		telemetry.addValue("HKMODE", 0, "HK: 0=NORMAL, 1=DUMP");
		// Each coded value is replaced by its name from the n=NAME pairs in its comment, for
		// example FILTER 2 → UV2 and SYSMOD 1 → OBS. OPEN is FLT2_ST's 1, whereas FLT1_ST's 0
		// would read SHUT, and UT keeps only the time after the T. Plain values pass through
		// unchanged.
		assertEquals(Arrays.asList(2, "UV2", "OBS", "OK", "OPEN", "ON", 7, 42, "12:34:56", 99, "MAIN", -12.5, 150.25, 80.0,
				40.0, 1, 2, 3, "NONE", "YES", 5, "NORMAL"), HeaderUtility.readHeaderValues(setup, telemetry));
	}
}
