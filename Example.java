// One short example of the ralvefen calls that no window of calvinia reaches: the first column of
// each binary table with its statistics, and the primary image scaled and saved as primary.png.
// Run it against the built jar (drawImage needs a display):
//   xvfb-run -a java -cp target/calvinia.jar Example.java FILE.fits
import java.awt.Image;
import java.lang.reflect.Array;
import java.util.Vector;

import ralvefen.DataUtility;
import ralvefen.FitsStatistics;
import ralvefen.FitsUtilities;
import ralvefen.HeaderUtility;
import ralvefen.ImageUtility;

public class Example {

	public static void main(String[] args) {
		String file = args[0];
		Vector hdus = FitsUtilities.loadExtensionNumbers(file);
		System.out.println(file + ": " + hdus.size() + " HDUs");
		for (int ext = 1; ext < hdus.size(); ext++) {
			if (!"BINTABLE".equals(HeaderUtility.getHeader(file, ext).getStringValue("XTENSION"))) {
				continue;
			}
			String name = (String) DataUtility.getNumberOfColumns(file, ext).get(0);
			Object column = DataUtility.getColumnValues(file, ext, name, 0).get(1);
			double[] values = new double[Array.getLength(column)];
			for (int i = 0; i < values.length; i++) {
				values[i] = ((Number) Array.get(column, i)).doubleValue();
			}
			System.out.printf("HDU %d column %s: total %g, average %g, SD %g, median %g%n", ext, name,
					FitsStatistics.performTotal(values), FitsStatistics.performAverage(values),
					FitsStatistics.performStandardDeviation(values), FitsStatistics.performMedian(values));
		}
		if (FitsUtilities.isFitsImageFile(file)) {
			Object pixels = DataUtility.getHeaderData(file, 0);
			Vector size = ImageUtility.getNaxis1Naxis2(file, 0);
			int width = (Integer) size.get(0), height = (Integer) size.get(1);
			Vector range = ImageUtility.getMinMaxIntensityValues(pixels, width, height);
			System.out.println("primary image " + width + "x" + height + ", pixels from " + range.get(0) + " to " + range.get(1));
			int[] grey = ImageUtility.getScaledArray(pixels, (Double) range.get(0), (Double) range.get(1), width, height, 1);
			Image image = new ImageUtility().drawImage(grey, width, height);
			ImageUtility.saveAsPNG(image, width, height, "primary.png");
			System.out.println("saved primary.png");
		}
	}
}
