/*
 * Checks the image helpers on a 2×2 image: reading WCS values from a CD matrix and copying them
 * into a written file, scaling pixels to packed grey levels with the rows flipped, combining three
 * images into colour channels, finding the intensity range, and saving the result as a PNG.
 */
package ralvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Image;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsFactory;
import nom.tam.fits.Header;
import nom.tam.fits.ImageHDU;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final short[][] PIXELS = {{0, 100}, {200, 400}};

	/**
	 * Packs an opaque grey: alpha 255 in the top byte and v in red, green and blue, so grey(63) =
	 * 0xFF3F3F3F.
	 */
	private static int grey(int v) {
		return 255 << 24 | v << 16 | v << 8 | v;
	}

	@Test
	public void wcsValuesAreReadFromACdMatrixAndWrittenWithAnImage() throws Exception {
		Fits fits = new Fits();
		BasicHDU<?> hdu = FitsFactory.hduFactory(PIXELS);
		Header header = hdu.getHeader();
		header.addValue("CTYPE1", "RA---TAN", "");
		header.addValue("CTYPE2", "DEC--TAN", "");
		header.addValue("CRVAL1", 150.0, "");
		header.addValue("CRVAL2", -12.5, "");
		header.addValue("CRPIX1", 1.0, "");
		header.addValue("CRPIX2", 2.0, "");
		header.addValue("CD1_1", 0.0006, "");
		header.addValue("CD1_2", 0.0008, "");
		header.addValue("CD2_1", -0.0008, "");
		header.addValue("CD2_2", 0.0006, "");
		header.addValue("DATAMAX", 400.0, "");
		fits.addHDU(hdu);
		String image = TestFiles.write(fits, new File(tmp.getRoot(), "image.fits")).getPath();

		Vector values = ImageUtility.getHeaderValues(image, 0);
		// Each CD row and column has length √(0.0006²+0.0008²) = 0.001, the value expected for
		// both scales, and the rotation is atan2(0.0008, 0.0006) ≈ 53.13°.
		double rotation = Math.toDegrees(Math.atan2(0.0008, 0.0006));
		// The list mixes Integer and Double, so it is compared through toString, where 2 and 2.0
		// would differ.
		assertEquals(Arrays.asList(150.0, -12.5, 0.001, 0.001, 1.0, 2.0, rotation, 2000.0, 2000.0, "TAN", "RA---TAN",
				"DEC--TAN", 0.0, 400.0, 2, 2).toString(), values.toString());
		assertEquals(Arrays.asList(2, 2), ImageUtility.getNaxis1Naxis2(image, 0));

		String written = new File(tmp.getRoot(), "written.fits").getPath();
		// The written file receives the CD matrix in CDELT/CROTA2 form, plus CTYPE, CRPIX and
		// DATAMAX from the source image.
		assertEquals("file written", ImageUtility.WriteFile((ImageHDU) FitsFactory.hduFactory(PIXELS), image, written));
		Header out = new Fits(written).getHDU(0).getHeader();
		assertEquals(0.001, out.getDoubleValue("CDELT1"), 1e-15);
		assertEquals(rotation, out.getDoubleValue("CROTA2"), 1e-12);
		assertEquals("DEC--TAN", out.getStringValue("CTYPE2"));
		assertEquals(2.0, out.getDoubleValue("CRPIX2"), 0);
		assertEquals(400.0, out.getDoubleValue("DATAMAX"), 0);

		String missing = new File(tmp.getRoot(), "missing.fits").getPath();
		// A missing source file is reported through the returned string, not by an exception.
		assertEquals("file not written", ImageUtility.WriteFile((ImageHDU) FitsFactory.hduFactory(PIXELS), missing, written));
	}

	@Test
	public void pixelsAreScaledToGreyLevelsFromTheBottomRowUp() {
		int[] linear = {grey(127), grey(255), grey(0), grey(63)};
		// Linear mode 1 computes v·255/400, truncated, for 0, 100, 200 and 400, giving 0, 63, 127
		// and 255; the output starts with row 1 (200, 400) and then row 0, so the last array row
		// comes first.
		assertArrayEquals(linear, ImageUtility.getScaledArray(PIXELS, 0, 400, 2, 2, 1));
		assertArrayEquals(linear, ImageUtility.getScaledArray(PIXELS, 0, 400, new int[4], 2, 2, 1, "grey"));
		// Mode 2 maps 100 to 127 instead of 63.
		assertEquals(grey(127), ImageUtility.getScaledArray(PIXELS, 0, 400, 2, 2, 2)[3]);
		// Same order and levels, but as bare values without alpha or channel packing.
		assertArrayEquals(new int[] {127, 255, 0, 63}, ImageUtility.getOriginalArray(PIXELS, 0, 400, new int[4], 2, 2));

		short[][] dark = new short[2][2];
		int[] combined = ImageUtility.getCombinedArray(PIXELS, dark, PIXELS, 0, 400, 2, 2, new int[4], 1, 0, 400, 2, 2, 0, 400,
				2, 2, 2, 2);
		// Pixel 0 is 200, which scales to 127; the two PIXELS inputs fill red and blue, while the
		// all-zero image leaves green at 0.
		assertEquals(255 << 24 | 127 << 16 | 127, combined[0]);
		assertArrayEquals(new double[] {200, 400}, ImageUtility.getArrayforStatistics(PIXELS, new double[2], 0, 2, 1, 2), 0);
	}

	@Test
	public void intensityRangeIsTheImagesOwnPassingOverNaN() {
		// The NaN is skipped, so the range is 10 to 50.
		assertEquals(Arrays.asList(10.0, 50.0),
				ImageUtility.getMinMaxIntensityValues(new float[][] {{10, Float.NaN}, {50, 20}}, 2, 2));
		// Both values are negative, so the maximum must come from the data rather than start at 0.
		assertEquals(Arrays.asList(-5.0, -3.0), ImageUtility.getMinMaxIntensityValues(new int[][] {{-5, -3}}, 2, 1));
	}

	@Test
	public void aDrawnImageIsSavedAsPng() throws Exception {
		int[] pixels = ImageUtility.getScaledArray(PIXELS, 0, 400, 2, 2, 1);
		Image image = new ImageUtility().drawImage(pixels, 2, 2);
		File png = new File(tmp.getRoot(), "image.png");
		ImageUtility.saveAsPNG(image, 2, 2, png.getPath());
		// Output row 0 is the image's top row, so (1,0) holds 400 → 255 and (1,1) holds 100 → 63.
		assertEquals(grey(255), ImageIO.read(png).getRGB(1, 0));
		assertEquals(grey(63), ImageIO.read(png).getRGB(1, 1));
	}
}
