package reportserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Stand-in for the report server that CZApplication.rmURL points at, which cannot be reached here.
 * It takes the XML {@code <Message>} reports the app posts, keeps and prints each one, and answers
 * {@code <MESSAGE>1</MESSAGE>} for a report that parses as a Message, else {@code <MESSAGE>0</MESSAGE>}.
 * Start: {@code java -cp target/classes reportserver.ReportServer 8080} (listens on 127.0.0.1).
 */
public class ReportServer {
	private final HttpServer server;
	private final List<Document> received = new CopyOnWriteArrayList<>();

	public ReportServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String answer = "<MESSAGE>0</MESSAGE>";
			try {
				Document report = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(body));
				if (report.getDocumentElement().getTagName().equals("Message")) {
					received.add(report);
					answer = "<MESSAGE>1</MESSAGE>";
				}
			} catch (Exception e) {
				System.out.println("[report server] unreadable report: " + e.getMessage());
			}
			System.out.println("[report server] " + answer + "\n" + new String(body, StandardCharsets.UTF_8));
			byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
	}

	/** The address to store as rmURL. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The reports received so far, oldest first. */
	public List<Document> received() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ReportServer server = new ReportServer(Integer.parseInt(args[0]));
		System.out.println("[report server] listening at " + server.url());
	}
}
