// Stand-in for the CSV writer that the .csv export uses; no registry serves the original. The
// writing is handed on to Apache commons-csv.
package com.mindprod.csv;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.QuoteMode;

public class CSVWriter {
	private final CSVPrinter printer;
	private final boolean trim;

	/**
	 * quoteLevel 0 quotes a field only when it needs it; any other level quotes every field.
	 */
	public CSVWriter(Writer out, int quoteLevel, char separator, char quote, boolean trim) throws IOException {
		this.printer = new CSVPrinter(out, CSVFormat.DEFAULT.builder().setDelimiter(separator).setQuote(quote)
				.setQuoteMode(quoteLevel == 0 ? QuoteMode.MINIMAL : QuoteMode.ALL).build());
		this.trim = trim;
	}

	public void put(String field) throws IOException {
		printer.print(trim ? field.trim() : field);
	}

	public void nl() throws IOException {
		printer.println();
	}

	public void close() throws IOException {
		printer.close();
	}
}
