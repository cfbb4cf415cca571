package tools.util;

import java.util.List;

public class StringUtil {
    /**
     * Joins the items with the separator, e.g. [a, b, c] and ',' give "a,b,c"; an empty list gives
     * "".
     */
    public static String convertListToString(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
