/*
 * Computes the sum, mean, median and population standard deviation of a double array. The median
 * sorts the caller's array in place with a bubble sort. The standard deviation is the square root
 * of the mean squared deviation from the mean.
 */
package ralvefen;

public class FitsStatistics{
	
	
	public static double performTotal(double[] data){
		double total=0;
		
		for(int i=0;i<data.length;i++)
			total+=data[i];
		
		return total;
	}
	
	public static double performAverage(double[] data){
		double average=0;
		
		// An empty array gives 0/0, which is NaN.
		average=performTotal(data)/data.length;
		
		return average;
	}
	
	public static double performMedian(double[] data){
		
		double median=0;
		
		int dataSize=data.length;
		int middle=dataSize/2;
		
		double[] sortedArray=sort(data);
		
		
		if(dataSize!=1){
			// Example {3,1,2,4}: sorted {1,2,3,4}, middle 2, median (2+3)/2 = 2.5.
			if(dataSize%2==0)
				median=(sortedArray[middle-1]+sortedArray[middle])/2;
			else if(dataSize%2!=0)
				median=sortedArray[middle];
		}
		else if(dataSize==1){
			median=data[dataSize-1];
		}
		
		return median;
	}
	
	public static double performStandardDeviation(double[] data){
		
		double average=0;
		double standardDeviation=0;
		
		average=performAverage(data);
		double[] deviation=performDeviation(data,average);
		
		// Divides by n, not n-1: {2,4} has mean 3, squares {1,1}, result 1.
		standardDeviation=Math.sqrt(performAverage(deviation));
		
		return standardDeviation;
	}
	
	public static double[] performDeviation(double[] data,double average){
		
		double[] deviation=new double[data.length];
		
		for(int i=0;i<data.length;i++){
			deviation[i]=Math.pow(data[i]-average,2);
		}
		
		return deviation;
	}
	
	public static double[] sort(double[] data){
		
		double temp;
		for (int out = 0; out < data.length - 1; out++){
		        for (int in = 0; in < data.length - 1 - out; in++){
		                if( data[in] > data[in + 1] ){
		                        temp = data[in];
		                        data[in] = data[in + 1];
		                        data[in + 1] = temp;
		                }
		        }
		}
		
		return data;
	}
	
}
