/*
 * Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.1 request over HttpURLConnection (so the
 * standard http.proxyHost/http.proxyPort settings apply) and parses the reply into nested
 * SoapObjects. A soap:Fault in the reply is thrown as SoapFault.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

	private final String url;
	private final int timeout;

	/** Kept for the callers; the stand-in keeps no copy of the messages. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		// The envelope's version and dotNet flag are not read here. Every request is written as a
		// SOAP 1.1 envelope with untyped parameter elements, whereas ksoap2 picks the envelope
		// namespace from the version.
		byte[] request = serialize((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction);
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			envelope.bodyIn = parse(readAll(in), code);
		} finally {
			conn.disconnect();
		}
	}

	private static String serialize(SoapObject rpc) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
			.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\">")
			.append("<soap:Body><").append(rpc.getName())
			.append(" xmlns=\"").append(rpc.getNamespace()).append("\">");
		for (int i = 0; i < rpc.getPropertyCount(); i++) {
			String name = rpc.getPropertyName(i);
			Object value = rpc.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" />");
			} else {
				sb.append('<').append(name).append('>').append(escape(value.toString()))
					.append("</").append(name).append('>');
			}
		}
		sb.append("</").append(rpc.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	private static SoapObject parse(byte[] xml, int code) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("HTTP " + code + ": not a SOAP message", e);
		}
		Element body = firstChild(root, "Body");
		Element response = body == null ? null : firstChild(body, null);
		if (response == null) {
			throw new IOException("HTTP " + code + ": no SOAP body");
		}
		if ("Fault".equals(localName(response))) {
			Element faultcode = firstChild(response, "faultcode");
			Element faultstring = firstChild(response, "faultstring");
			throw new SoapFault(faultcode == null ? null : faultcode.getTextContent(),
					faultstring == null ? null : faultstring.getTextContent());
		}
		return (SoapObject) read(response);
	}

	/** An element with child elements, or an empty one, is a SoapObject; else its text. */
	private static Object read(Element element) {
		SoapObject so = new SoapObject(element.getNamespaceURI(), localName(element));
		boolean hasChild = false;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				hasChild = true;
				so.addProperty(localName(n), read((Element) n));
			}
		}
		String text = element.getTextContent();
		if (!hasChild && text.length() > 0) {
			// A leaf element's text comes back as a plain String in this stub, where ksoap2 hands
			// back a SoapPrimitive holding that text.
			return text;
		}
		return so;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(localName(n)))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}
}
