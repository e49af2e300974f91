// Stand-in for the update server that FitsVersionCheck reads the version list and the offered jar
// from. Start it as: java stubs/update-server/UpdateServer.java PORT
// It listens on loopback only and answers a GET with the file under this folder at the request's
// URL path, also when it is used as an HTTP proxy (the request line then carries the absolute
// URL), and 404 when there is none.
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	public static void main(String[] args) throws Exception {
		File root = new File(UpdateServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Update server stand-in serving " + root + " on 127.0.0.1:" + args[0]);
	}
}
