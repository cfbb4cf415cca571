/* Part of the HR server stand-in: the SOAP 1.1 service /AppService.asmx. Its one operation,
 * ServerTime(TicketID, EmpID), answers a table row with the server's time, or a row with
 * ErrorMessage when the ticket is not a live session of that employee. */
package hrserver;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the operation from the envelope's first child element, so a request carrying a SOAP Header
 * is read from the Header; no SOAP Fault is ever sent, and an unknown operation gets an
 * ErrorMessage row.
 */
class Soap {

    static String answer(HrServer server, byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element operation = firstElement(firstElement(envelope));
        String ns = operation.getNamespaceURI();
        String name = operation.getLocalName();
        String row;
        if (!"ServerTime".equals(name)) {
            row = "<ErrorMessage>未知的操作</ErrorMessage>";
        } else {
            String empId = server.sessions.get(text(operation, "TicketID"));
            if (empId == null || !empId.equals(text(operation, "EmpID"))) {
                row = "<ErrorMessage>登录已失效，请重新登录</ErrorMessage>";
            } else {
                row = "<time>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "</time>";
            }
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + name + "Response xmlns=\"" + ns + "\"><" + name + "Result><Table>" + row + "</Table></"
                + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP element");
    }

    private static String text(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return "";
    }
}
