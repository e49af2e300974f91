package ralvefen;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTable;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsFactory;
import nom.tam.util.BufferedFile;

/**
 * Builds the FITS files and the local HTTP server that the tests use.
 */
public class TestFiles {

	/**
	 * headers.fits: a 3x2 int primary image (EXPTIME 12.5, TELE_NUM 2, a COMMENT and a HISTORY
	 * card), then three binary tables with columns CNT (1J) and RATE (1D), where table i holds CNT
	 * i, i+1, i+2 and RATE i/2, 1.5, 2.5, EXPTIME 100*i and EVENTCNT 10*i.
	 */
	public static File headers(File dir) throws Exception {
		Fits fits = new Fits();
		BasicHDU<?> primary = FitsFactory.hduFactory(new int[][] {{1, 2, 3}, {4, 5, 6}});
		primary.getHeader().addValue("EXPTIME", 12.5, "exposure");
		primary.getHeader().addValue("TELE_NUM", 2, "telescope");
		primary.getHeader().insertComment("a comment card");
		primary.getHeader().insertHistory("a history card");
		fits.addHDU(primary);
		for (int i = 1; i <= 3; i++) {
			BinaryTable table = new BinaryTable();
			table.addColumn(new int[] {i, i + 1, i + 2});
			table.addColumn(new double[] {i / 2.0, 1.5, 2.5});
			BinaryTableHDU hdu = (BinaryTableHDU) Fits.makeHDU(table);
			hdu.setColumnName(0, "CNT", null);
			hdu.setColumnName(1, "RATE", null);
			hdu.getHeader().addValue("EXPTIME", 100.0 * i, "exposure");
			hdu.getHeader().addValue("EVENTCNT", 10 * i, "events");
			fits.addHDU(hdu);
		}
		return write(fits, new File(dir, "headers.fits"));
	}

	public static File write(Fits fits, File file) throws Exception {
		BufferedFile out = new BufferedFile(file, "rw");
		fits.write(out);
		out.close();
		return file;
	}

	/** The number of files this process holds open. */
	public static int openFiles() {
		return new File("/proc/self/fd").list().length;
	}

	/**
	 * Serves each body at its path on 127.0.0.1, also to a request line that carries the absolute
	 * URL, as a proxy receives it; 404 for any other path.
	 */
	public static HttpServer serve(Map<String, byte[]> files) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
