/*
 * Stand-in for the ticket web service (/WebServicet/wsdpservicet.asmx, namespace
 * http://tempuri.org/), which can't be had here. It speaks SOAP 1.1 over the JDK's HTTP server,
 * answers for any host (point http.proxyHost/http.proxyPort at it) and serves over GET the images
 * and articles whose addresses it hands out. The rules live in TicketOffice.
 *
 * Run on its own: java standin.WebService PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers SOAP POSTs and file GETs on a loopback HTTP server. For a POST, the first element under
 * the Body names the method, and that element's child elements become name-to-text parameters for
 * TicketOffice.call. The reply is wrapped as a methodResult element followed by its out values. A
 * GET returns office.file bytes or a 404, and an uncaught exception becomes a soap:Server fault.
 */
public class WebService {

	public static final String NS = "http://tempuri.org/";

	private final HttpServer server;
	public final TicketOffice office;

	/**
	 * Starts the service on loopback.
	 * @param port 0 for a free port
	 */
	public WebService(int port, TicketOffice office) throws IOException {
		this.office = office;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points the standard proxy setting at this service, so every http:// request comes here. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		WebService ws = new WebService(port, TicketOffice.seeded());
		System.out.println("stand-in web service on 127.0.0.1:" + ws.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if ("POST".equals(ex.getRequestMethod())) {
				soap(ex);
			} else {
				String path = ex.getRequestURI().getPath();
				byte[] body = office.file(path);
				if (body == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "text/html;charset=utf-8", body);
				}
			}
		} catch (Exception e) {
			send(ex, 500, "text/xml;charset=utf-8", fault("soap:Server", String.valueOf(e.getMessage())));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
		Element body = child(env, "Body");
		Element call = body == null ? null : child(body, null);
		if (call == null) {
			send(ex, 500, "text/xml;charset=utf-8", fault("soap:Client", "no method"));
			return;
		}
		String method = call.getLocalName();
		Map<String, String> params = new LinkedHashMap<>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		TicketOffice.Reply reply = office.call(method, params);
		if (reply == null) {
			send(ex, 500, "text/xml;charset=utf-8", fault("soap:Client", "unknown method " + method));
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
			.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
			.append('<').append(method).append("Response xmlns=\"").append(NS).append("\">")
			.append('<').append(method).append("Result>");
		if (reply.table != null) {
			dataSet(sb, reply.table);
		} else if (reply.result != null) {
			sb.append(escape(reply.result));
		}
		sb.append("</").append(method).append("Result>");
		for (Map.Entry<String, String> e : reply.out.entrySet()) {
			element(sb, e.getKey(), e.getValue());
		}
		sb.append("</").append(method).append("Response></soap:Body></soap:Envelope>");
		send(ex, 200, "text/xml;charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A .NET DataSet: the schema, then the diffgram holding the table's rows. */
	private static void dataSet(StringBuilder sb, List<Map<String, String>> rows) {
		// The schema written here only declares NewDataSet, and the rows carry no msdata:rowOrder.
		// A DataSet serialized by .NET instead has an inline schema that lists each column and its
		// type, so here every value arrives as untyped text.
		sb.append("<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">")
			.append("<xs:element name=\"NewDataSet\" /></xs:schema>")
			.append("<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
		int i = 0;
		for (Map<String, String> row : rows) {
			sb.append("<Table diffgr:id=\"Table").append(++i).append("\">");
			for (Map.Entry<String, String> e : row.entrySet()) {
				element(sb, e.getKey(), e.getValue());
			}
			sb.append("</Table>");
		}
		sb.append("</NewDataSet></diffgr:diffgram>");
	}

	private static void element(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(escape(value == null ? "" : value))
			.append("</").append(name).append('>');
	}

	private static byte[] fault(String code, String text) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
			+ "<faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring>"
			+ "</soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
