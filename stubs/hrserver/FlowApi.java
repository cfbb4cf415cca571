/* Part of the HR server stand-in: leave, overtime and punch-correction requests, approval
 * templates and the approval flows. */
package hrserver;

import com.alibaba.fastjson.JSONObject;

class FlowApi {

    static void register(HrServer server) {
    }

    /** How many flows wait for this employee's decision. */
    static int waitingFor(HrServer server, JSONObject emp) {
        return 0;
    }
}
