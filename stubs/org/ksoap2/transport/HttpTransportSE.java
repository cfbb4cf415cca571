/* Stand-in for ksoap2 (not on Maven Central): the HTTP transport. call() writes the envelope,
 * POSTs it to the service URL and parses the answer's Body into the envelope's bodyIn; a SOAP
 * Fault or an HTTP error throws an IOException. */
package org.ksoap2.transport;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class HttpTransportSE {
    private static final String TAG = "HttpTransportSE";
    private static final int TIMEOUT = 20000;

    private final String url;
    /** Logs the request and the answer. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        byte[] request = write(envelope).getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            byte[] answer = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (debug) {
                // With debug set, this stub writes the request and the answer to Log.d, whereas
                // ksoap2's HttpTransportSE keeps them in its requestDump and responseDump fields
                // instead of logging them.
                Log.d(TAG, new String(request, "UTF-8"));
                Log.d(TAG, status + " " + new String(answer, "UTF-8"));
            }
            Element body;
            try {
                body = parseBody(answer);
            } catch (Exception e) {
                throw new IOException("HTTP " + status + ": not a SOAP answer", e);
            }
            if ("Fault".equals(body.getLocalName())) {
                Element reason = child(body, "faultstring");
                throw new IOException("SOAP Fault: " + (reason == null ? "" : reason.getTextContent()));
            }
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
            envelope.bodyIn = toSoapObject(body);
        } finally {
            connection.disconnect();
        }
    }

    private static String write(SoapSerializationEnvelope envelope) {
        SoapObject method = (SoapObject) envelope.bodyOut;
        // The envelope always uses the SOAP 1.1 namespace here, whatever version the envelope was
        // built with; ksoap2 chooses the envelope namespace from that version.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        String tag = envelope.dotNet ? method.getName() : "n0:" + method.getName();
        xml.append('<').append(tag).append(envelope.dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(method.getNamespace())).append("\">");
        for (int i = 0; i < method.getPropertyCount(); i++) {
            String name = method.getPropertyName(i);
            Object value = method.getProperty(i);
            // Each value goes out as bare text with no xsi:type attribute, unlike ksoap2, which by
            // default writes a type attribute on each leaf property.
            xml.append('<').append(name).append('>')
                    .append(value == null ? "" : escape(value.toString()))
                    .append("</").append(name).append('>');
        }
        xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The first element inside the Envelope's Body. */
    private static Element parseBody(byte[] answer) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        Element envelope = builder.parse(new ByteArrayInputStream(answer)).getDocumentElement();
        Element body = child(envelope, "Body");
        if (body == null) {
            throw new IOException("no SOAP Body");
        }
        Element first = child(body, null);
        if (first == null) {
            throw new IOException("empty SOAP Body");
        }
        return first;
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                // A leaf child becomes a plain String in this stub, where ksoap2 gives a
                // SoapPrimitive; the text is the same, but instanceof checks on the result differ.
                object.addProperty(child.getLocalName(),
                        child(child, null) != null ? toSoapObject(child) : child.getTextContent());
            }
        }
        return object;
    }

    /** The first child element with that local name (any name if null), or null. */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
