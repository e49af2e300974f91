/*
 * Draws XY line charts with JFreeChart, each in a new dialog. createExtGraph plots Double values
 * against Integer extension numbers, and createKeywordGraph plots one Double vector against
 * another. Each first builds a dataset, which stores the axis titles in static fields, and then
 * calls createChart, which reads those titles. Building the dataset must therefore come first.
 * Conversion failures are reported in calvinia_2.errormessageTextField.
 */
package calvinia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class calvinia_chartdisplay {
	static JDialog chartdialog;
	static String graphtitle;
	static String xseriestitle;
	static String yseriestitle;
	static XYSeriesCollection seriesCollection;
	static JButton closeButton = new JButton("Close");
	static JPanel buttonPanel = new JPanel();
	
	/**
	 * Plots displayData against extnoData and opens a dialog only when both are non-empty.
	 * calvinia_2.rowSelected is cleared in either case.
	 */
	public static void createExtGraph(Vector displayData,Vector extnoData , String valueStr){
		// The arguments are passed as (extnoData, displayData), so extension numbers become x and
		// values become y. The dataset is null when either vector is empty.
		XYDataset dataset = createDataset(extnoData , displayData , valueStr);
		if( dataset != null){
		// keywordGraphPlot is cleared only when a chart is actually drawn.
		calvinia_2.keywordGraphPlot = false;
		JFreeChart chart = createChart(dataset);
		ChartPanel chartPanel = new ChartPanel(chart);
		chartdialog = new JDialog();
		// A final copy lets this dialog's Close button dispose of this dialog even after a later
		// call replaces chartdialog.
		final JDialog dialog = chartdialog;
		chartdialog.setVisible(true);
		chartdialog.getContentPane().setSize(new Dimension(500,270));
		chartdialog.getContentPane().setLayout(new BoxLayout(chartdialog.getContentPane(),BoxLayout.Y_AXIS));
		chartPanel.setPreferredSize(new Dimension(500,270));
		// Each dialog gets a Close button of its own, which disposes that dialog.
		buttonPanel = new JPanel();
		closeButton = new JButton("Close");
		buttonPanel.add(closeButton);
		buttonPanel.setBackground(Color.WHITE);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{	
				dialog.dispose();
			}
		});
		chartdialog.getContentPane().add(chartPanel);
		chartdialog.getContentPane().add(buttonPanel);
		chartdialog.pack();
		}
		calvinia_2.rowSelected.clear();
	}

	private static XYDataset createDataset(Vector extensionNumbers , Vector values , String valueStr) {
		// The static field is replaced on every call and becomes null when either input is empty,
		// which is what callers test for.
		seriesCollection = new XYSeriesCollection();
		if(extensionNumbers.size() > 0 && values.size() > 0){
			// The arrays are sized separately. Points come only from indices below both lengths,
			// so 3 values with 2 extension numbers give 2 points and the error message.
			double xNumbers[] = new double[extensionNumbers.size()];
			double yNumbers[] = new double[values.size()];

		    // The loop runs over values. A shorter extensionNumbers makes elementAt throw
		    // ArrayIndexOutOfBoundsException, which is caught below, and the series takes only the
		    // points that have both an x and a y; a non-Integer or non-Double element throws
		    // ClassCastException, which is not caught.
		    for(int i=0; i < values.size(); i++)
		    {   
		    	try{
		    		xNumbers[i] = (Integer)extensionNumbers.elementAt(i);
		    		yNumbers[i] = ((Double)values.elementAt(i)).doubleValue();
		    	}catch(java.lang.NumberFormatException | java.lang.ArrayIndexOutOfBoundsException e1){
		 			calvinia_2.errormessageTextField.setText("");	
					calvinia_2.errormessageTextField.setForeground(java.awt.Color.RED);
		 			calvinia_2.errormessageTextField.setText("Select a keyword with nuemeric value");
		 		}
		    	}
		    // An XYSeries built from just a key sorts its items by x and allows duplicate x
		    // values, so the line is drawn in x order.
		    XYSeries series1 = new XYSeries("");
		    // These static titles are what createChart reads for the axis labels.
		    xseriestitle = "Extension";  
		    yseriestitle = valueStr;
		    
			for(int i=0;i < yNumbers.length && i < xNumbers.length; i++){
				series1.add(xNumbers[i],yNumbers[i]);			
			}
			seriesCollection.addSeries(series1);
		}
		else{
			seriesCollection = null;
		}
		return seriesCollection;
	}

	/**
	 * Same as createDataset, except that x values are Double and the axis titles come from xKeyword
	 * and yKeyword.
	 */
	private static XYDataset createKeywordDataset(Vector xValues , Vector yValues ,String xKeyword , String yKeyword) {
		seriesCollection = new XYSeriesCollection();
		if(xValues.size() > 0 && yValues.size() > 0){
			double xNumbers[] = new double[xValues.size()];
			double yNumbers[] = new double[yValues.size()];
		    for(int i=0; i < yValues.size(); i++)
		    {   	
		    	try{
		    		// As in createDataset, a failure at index i leaves that slot 0, but only
		    		// indices below both lengths are plotted.
		    		xNumbers[i] = ((Double)xValues.elementAt(i)).doubleValue();
		    		yNumbers[i] = ((Double)yValues.elementAt(i)).doubleValue();
		    	}catch(java.lang.NumberFormatException | java.lang.ArrayIndexOutOfBoundsException e1){
		 			calvinia_2.errormessageTextField.setText("");	
					calvinia_2.errormessageTextField.setForeground(java.awt.Color.RED);
		 			calvinia_2.errormessageTextField.setText("Select a keyword with nuemeric value");
		 		}
		    	}
		    XYSeries series1 = new XYSeries("");
		    xseriestitle = xKeyword;  
		    yseriestitle = yKeyword;
			// Since the series sorts by x, keyword pairs are joined in ascending x order, not in
			// their vector order.
			for(int i=0;i < yNumbers.length && i < xNumbers.length; i++){
				series1.add(xNumbers[i],yNumbers[i]);			
			}
			seriesCollection.addSeries(series1);
		}
		else{
			seriesCollection = null;
		}
		return seriesCollection;
	    }
	
	private static JFreeChart createChart(XYDataset xydataset) {
		// Arguments are title, x label, y label, dataset, orientation, legend on, tooltips on,
		// URLs off. The title comes from graphtitle.
		JFreeChart  chart = ChartFactory.createXYLineChart(graphtitle , xseriestitle , yseriestitle,xydataset,PlotOrientation.VERTICAL,true,true,false);
		chart.setBackgroundPaint(Color.white);
		XYPlot plot = chart.getXYPlot();

		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.BLACK);
		plot.setRangeGridlinePaint(Color.BLACK);
		plot.setOutlinePaint(Color.BLACK);
		// XYLineAndShapeRenderer draws both the connecting lines and a marker shape at each point.
		plot.setRenderer(new XYLineAndShapeRenderer());
		plot.setRangeZeroBaselineVisible(true);
		
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Integer tick units keep the y-axis tick spacing at whole numbers.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setLabelPaint(Color.BLUE);
		plot.getDomainAxis().setLabelPaint(Color.BLUE);
		return chart;
	}
	/**
	 * Plots yValues against xValues with axis titles xKeyword and yKeyword. Unlike
	 * createExtGraph, it leaves rowSelected and keywordGraphPlot unchanged.
	 */
	public static void createKeywordGraph(Vector xValues,Vector yValues,Vector extensionNumbers,String xKeyword,String yKeyword){
		// Only xValues and yValues feed the dataset, and a null result means no dialog is opened.
		XYDataset dataset = createKeywordDataset(xValues,yValues,xKeyword,yKeyword);
		if( dataset != null){
		JFreeChart chart = createChart(dataset);
		ChartPanel chartPanel = new ChartPanel(chart);
		// As in createExtGraph, chartdialog is replaced and the final copy ties each Close button
		// to its own dialog.
		chartdialog = new JDialog();
		final JDialog dialog = chartdialog;
		chartdialog.setVisible(true);
		chartdialog.getContentPane().setSize(new Dimension(500,270));
		chartdialog.getContentPane().setLayout(new BoxLayout(chartdialog.getContentPane(),BoxLayout.Y_AXIS));
		chartPanel.setPreferredSize(new Dimension(500,270));
		buttonPanel = new JPanel();
		closeButton = new JButton("Close");
		buttonPanel.add(closeButton);
		buttonPanel.setBackground(Color.WHITE);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{	
				dialog.dispose();
			}
		});
		chartdialog.getContentPane().add(chartPanel);
		chartdialog.getContentPane().add(buttonPanel);
		chartdialog.pack();
		}
	}
}
