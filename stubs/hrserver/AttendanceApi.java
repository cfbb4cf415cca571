/* Part of the HR server stand-in: attendance (punches, day results by the shift rule, monthly
 * figures, exceptions, fences, sign-in outside, announcements). */
package hrserver;

import com.alibaba.fastjson.JSONObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

class AttendanceApi {

    static void register(HrServer server) {
    }

    /** The days of that month, up to today, whose result is an exception. */
    static List<JSONObject> exceptionDays(HrServer server, JSONObject emp, YearMonth month) {
        return new ArrayList<>();
    }
}
