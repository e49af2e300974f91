/*
 * Pins the results of the statistics helpers on small arrays worked out by hand.
 */
package ralvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FitsStatisticsTest {

	@Test
	public void totalAverageMedianAndPopulationDeviation() {
		assertEquals(22, FitsStatistics.performTotal(new double[] {0, 1, 10, 11}), 0);
		assertEquals(5.5, FitsStatistics.performAverage(new double[] {0, 1, 10, 11}), 0);
		// With an even count, the sorted values 1,2,3,4 give the mean of the middle pair, (2+3)/2
		// = 2.5.
		assertEquals(2.5, FitsStatistics.performMedian(new double[] {3, 1, 2, 4}), 0);
		assertEquals(2, FitsStatistics.performMedian(new double[] {3, 1, 2}), 0);
		assertEquals(7, FitsStatistics.performMedian(new double[] {7}), 0);
		assertEquals(0.5, FitsStatistics.performStandardDeviation(new double[] {0, 1}), 1e-12);
		// Population form: the mean is 5.5, the squared deviations 30.25+20.25+20.25+30.25 sum to
		// 101, and dividing by n=4 gives 25.25; dividing by n−1 would fail this case and the {0,1}
		// case.
		assertEquals(Math.sqrt(25.25), FitsStatistics.performStandardDeviation(new double[] {0, 1, 10, 11}), 1e-12);
		assertArrayEquals(new double[] {1, 2, 3}, FitsStatistics.sort(new double[] {3, 1, 2}), 0);
	}
}
