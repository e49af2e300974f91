/*
 * Computes the total, mean, median and standard deviation of a vector of Double values and shows
 * them in a one-row table in a new dialog. displayStatisticsTable copies the vector into an array,
 * calls the perform methods in turn, formats each result and builds a fresh table model. The
 * results and the Swing components live in static fields, and each call replaces them.
 * performMedian reorders its array through sort.
 */
package calvinia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ManipulateStatistics {
	static JTable table = new JTable();
	static DefaultTableModel tablemodel;
	static JScrollPane scrollPane = new JScrollPane();
	static JButton closeButton = new JButton("Close");
	static JPanel centralPanel = new JPanel();
	static JPanel buttonPanel = new JPanel();
	static JDialog statisticsDialog = new JDialog();
	/**
	 * These hold the results of the most recent displayStatisticsTable call.
	 */
	static double Total = 0;
	static double SD = 0;
	static double Median = 0;
	static double Avg = 0;
	static Vector columns = new Vector();
	static Vector rows = new Vector();
	static Vector row1;
	public static void displayStatisticsTable(Vector selected , String keyword){
		statisticsDialog = new JDialog();
		// A final copy lets the Close listener dispose of this particular dialog even after a
		// later call reassigns statisticsDialog.
		final JDialog dialog = statisticsDialog;
		statisticsDialog.setBackground(Color.WHITE);
		statisticsDialog.getContentPane().setLayout(new BoxLayout(statisticsDialog.getContentPane(),BoxLayout.Y_AXIS));
		statisticsDialog.setVisible(true);
		statisticsDialog.getContentPane().setSize(new Dimension(455,70));

		// Each dialog gets panels, a table and a Close button of its own.
		table = new JTable();
		scrollPane = new JScrollPane();
		closeButton = new JButton("Close");
		centralPanel = new JPanel();
		buttonPanel = new JPanel();
		centralPanel.setBackground(Color.WHITE);
		centralPanel.setPreferredSize(new Dimension(455,37));
		centralPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		scrollPane.setBackground(Color.WHITE);
		table.setBackground(Color.WHITE);
		buttonPanel.setBackground(Color.WHITE);
		buttonPanel.setPreferredSize(new Dimension(455,30));
		buttonPanel.add(closeButton);

		statisticsDialog.getContentPane().add(centralPanel);
		statisticsDialog.getContentPane().add(buttonPanel);

		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{	
				dialog.dispose();
			}
		});
		// Elements must be Double, or the cast throws ClassCastException. An empty vector gives a
		// zero-length array: Total is 0, Median is 0, and Avg and SD are NaN, because 0.0/0 is
		// NaN.
		double values[] = new double [selected.size()];
	    for(int i=0; i < selected.size(); i++)
	    {   
	    		values[i] = ((Double)selected.elementAt(i)).doubleValue();
	    }
	    Total = performTotal(values);
	    Avg = performAverage(values);
	    // performMedian sorts values in place, so it runs after the order-independent total and
	    // mean; the standard deviation does not depend on order either.
	    Median = performMedian(values);
	    SD = performStandardDeviation(values);
	    columns = new Vector();
	    columns.addElement("Keyword");
	    columns.addElement("Total");
	    columns.addElement("Average");
	    columns.addElement("Median");
	    columns.addElement("SD");
		// Gives at most six decimals and no trailing zeros: 2.5 shows as "2.5", 1.0 as "1", and
		// 0.1234567 as "0.123457".
		DecimalFormat df = new DecimalFormat("0.######");
	    row1 = new Vector();
	    row1.addElement(String.valueOf(keyword));
	    row1.addElement(df.format(Total));
	    row1.addElement(df.format(Avg));
	    row1.addElement(df.format(Median));
	    row1.addElement(df.format(SD));
	    rows = new Vector();
	    rows.add(row1);
	    // The table model gets one row under five column headings.
	    tablemodel = new DefaultTableModel(rows , columns);
		table.setModel(tablemodel);

		scrollPane.getViewport().setView(table);
		centralPanel.add(scrollPane);

		statisticsDialog.pack();
	}

	public static double performTotal(double data[])
	{
	     int size = data.length;
	     double sum = 0;
	     
	     for (int i = 0; i < size; i++)
	            sum += data[i];
	     
	     return sum;
	}
	   /**
	    * The total is divided by the element count, so {1,2,6} gives 3.0, and an empty array gives
	    * NaN.
	    */
	   public static double performAverage(double data[])
	   {  
	     double mean = 0;
	     mean = performTotal(data)/data.length;
	     return mean;
	   }

	   // sorts the given array in place
	   public static double performMedian(double data[])
	   {  
	      double median = 0;
	      double data2[];
	      double part1 = 0;
	      double part2 = 0;
	      int arrLen = data.length;
	      // m is the upper-middle index: {1,3,4,9} averages indices 1 and 2 to give 3.5, and a
	      // five-element array takes index 2. An empty array gives 0.
	      int m = arrLen/2;
	      // sort reorders data itself and returns the same array, so data and data2 refer to one
	      // sorted array.
	      data2 = sort(data);
	      if(arrLen == 1) 
	      { 
	    	  median = data[arrLen-1]; 
	    	  
	      }
	      else if(arrLen % 2 == 0 && arrLen > 0)
	      {
	         part1 = data2[m-1];
	         part2 = data2[m];
	         median = (part1 + part2)/2;
	         
	      }
	      else if(arrLen % 2 != 0) 
		      {
		         median = data2[m];
		     }
	      return median;
	   }
	   
	   /**
	    * Population standard deviation, dividing by n rather than n minus one. For
	    * {2,4,4,4,5,5,7,9}, the mean is 5 and the squared deviations sum to 32. 32/8 is 4, and the
	    * square root of 4 gives 2.
	    */
	   public static double performStandardDeviation(double data[])
	   {
	      double mean = 0;
	      double sd1 = 0;
	      double data2[];
	        
		   mean = performAverage(data);
		     
		   data2 = performDeviation(data, mean);
		   
		   sd1 = Math.sqrt(performAverage(data2));

	      return sd1;

	   }
		/**
		 * Ascending bubble sort, in place. After pass i the largest i+1 values sit at the end, so
		 * the inner loop stops one element earlier each pass.
		 */
		public static double[] sort(double data[])
		  {
		     for(int i=0; i<data.length-1; i++)
		     {
		        for(int j=0; j<data.length-1-i; j++)
		        {
		           if(data[j]> data[j+1])
		           {
		              double x = data[j];
		              data[j] = data[j+1];
		              data[j+1] = x;
		           }
		        }
		     }
		     return data;
		  }
		 /**
		  * Returns a new array of squared differences from mean1 and leaves data unchanged. For
		  * {1,3} with mean 2, it gives {1,1}.
		  */
		 public static double[] performDeviation(double[] data , double mean1){
		 		double data1[] = new double[data.length];
			    for(int i=0; i<data.length; i++)
			    {
			        data1 [i]= data[i] - mean1; 
			        data1[i] = Math.pow(data1[i],2);
			        
			    }
				return data1;
		 }
}
