/* Part of the HR server stand-in: departments, people and their photos, doors and salary. */
package hrserver;

import com.alibaba.fastjson.JSONObject;

class PeopleApi {

    static void register(HrServer server) {
    }

    /** Whether "me" manages "whose": whose department lies in a department tree that me manages. */
    static boolean manages(HrServer server, JSONObject me, JSONObject whose) {
        String num = AccountApi.dept(server, whose.getString("DeptID")).getString("DeptNum");
        for (Object deptId : me.getJSONArray("Manages")) {
            if (num.startsWith(AccountApi.dept(server, (String) deptId).getString("DeptNum"))) {
                return true;
            }
        }
        return false;
    }
}
