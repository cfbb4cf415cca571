/* Part of the HR server stand-in: reads a multipart/form-data body into its named parts. */
package hrserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Keeps each part's bytes under its name; of the part head only name and filename are read, so
 * Content-Type is dropped, and with several file parts the last filename wins.
 */
class Multipart {

    /** Puts each part's bytes under its name; gives the file name of the part that has one. */
    static String parse(String contentType, byte[] body, Map<String, byte[]> parts) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
        String fileName = null;
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headStart = start + mark.length + 2;
            int next = indexOf(body, mark, headStart);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String name = attribute(head, "name");
            if (name != null) {
                parts.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                if (attribute(head, "filename") != null) {
                    fileName = attribute(head, "filename");
                }
            }
            start = next;
        }
        return fileName;
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
