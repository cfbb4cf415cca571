/* Part of the HR server stand-in: sign-in, sessions, passwords, version and server messages,
 * photo upload, and the app's static pages and files. */
package hrserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Registers this server's handlers for sign-in, sign-out, password change, server messages,
 * version checks and photo upload, and at registration decodes the seeded Base64 photos into files
 * and publishes two static pages. All state lives in the shared server.data JSON. LoginUser
 * matches the employee by GongHao ignoring case, checks the password, stores the registrationid
 * and returns profile fields with a new ticket; the other handlers take the caller from
 * call.user(). GetServerMessage counts the exception days and waiting flows that the previous
 * answer had not yet given this employee, then stores the current lists. Version strings compare
 * number by number, and a missing or non-numeric part counts as 0.
 */
class AccountApi {

    static void register(final HrServer server) {
        JSONObject photos = server.data.getJSONObject("photos");
        for (Map.Entry<String, Object> photo : photos.entrySet()) {
            server.putFile("photos/" + photo.getKey(), Base64.getDecoder().decode((String) photo.getValue()));
        }
        server.putPage("/AppWebpage/GongNeng.aspx", page("功能说明",
                "考勤打卡、外出签到、请假加班补卡申请与审批、门禁、工资查询、员工照片。"));
        server.putPage("/AppWebpage/MianZe.aspx", page("免责声明",
                "本应用所示考勤与工资数据以公司人事系统记录为准。"));

        server.onOpen("LoginUser", call -> {
            String ecode = call.s("ecode");
            if (!ecode.isEmpty() && !ecode.equalsIgnoreCase(server.data.getString("ecode"))) {
                throw new HrServer.Refused("企业代码不存在");
            }
            JSONObject emp = null;
            for (Object o : server.data.getJSONArray("emps")) {
                if (((JSONObject) o).getString("GongHao").equalsIgnoreCase(call.s("gonghao"))) {
                    emp = (JSONObject) o;
                }
            }
            if (emp == null || !emp.getString("Password").equals(call.s("password"))) {
                throw new HrServer.Refused("用户名或密码错误");
            }
            emp.put("registrationid", call.s("registrationid"));
            JSONObject data = new JSONObject();
            for (String key : new String[]{"Name", "GongHao", "ShoujiHaoma", "Xingbie", "Nianling", "ChushengRq",
                    "JiatingDz", "GangWei", "EmpID", "Version", "RoleID", "ImageSelf", "ImageManage", "WebCustom"}) {
                data.put(key, emp.getString(key));
            }
            data.put("Kaoqinhao", emp.getString("GongHao"));
            data.put("DeptName", dept(server, emp.getString("DeptID")).getString("DeptName"));
            data.put("SafePassword", "");
            data.put("CheckTimeType", "0");
            data.put("Photo", photoUrl(call, emp));
            data.put("TicketID", server.newTicket(emp.getString("EmpID")));
            return data;
        });

        server.on("LoginOut", call -> {
            server.endTicket(call.s("TicketID"));
            return null;
        });

        server.on("ChangePW", call -> {
            JSONObject emp = call.user();
            if (!emp.getString("Password").equals(call.s("oldPass"))) {
                throw new HrServer.Refused("原密码错误");
            }
            if (call.s("newPass").isEmpty()) {
                throw new HrServer.Refused("新密码不能为空");
            }
            emp.put("Password", call.s("newPass"));
            return null;
        });

        server.on("GetServerMessage", call -> {
            JSONObject data = versionCheck(server, call);
            List<String> days = new ArrayList<>(), flows = new ArrayList<>();
            for (JSONObject day : AttendanceApi.exceptionDays(server, call.user(), YearMonth.now())) {
                days.add(day.getString("EveryDay"));
            }
            for (JSONObject flow : FlowApi.waitingFor(server, call.user())) {
                flows.add(flow.getString("ID"));
            }
            // the app adds these to its counters: only what this employee has not been told yet
            data.put("ExecptionData", untold(call.user(), "toldExceptions", days));
            data.put("FlowCheckInfo", untold(call.user(), "toldFlows", flows));
            return data;
        });

        server.on("GetVersion", call -> versionCheck(server, call));

        server.on("GetEmpSavePic", call -> {
            JSONObject me = call.user();
            JSONObject whose = server.emp(call.s("UserEmpID"));
            if (whose == null) {
                throw new HrServer.Refused("员工不存在");
            }
            boolean self = whose == me;
            if (self && !"1".equals(me.getString("ImageSelf"))) {
                throw new HrServer.Refused("没有修改本人照片的权限");
            }
            if (!self && !("1".equals(me.getString("ImageManage")) && PeopleApi.manages(server, me, whose))) {
                throw new HrServer.Refused("没有修改该员工照片的权限");
            }
            if (call.file == null || call.file.length == 0) {
                throw new HrServer.Refused("没有收到照片");
            }
            String name = whose.getString("GongHao").toLowerCase() + "-" + System.currentTimeMillis() + ".jpg";
            server.putFile("photos/" + name, call.file);
            whose.put("Photo", name);
            JSONObject data = new JSONObject();
            data.put("url", photoUrl(call, whose));
            return data;
        });
    }

    /** How many of these keys the employee was not given at the last answer; they are stored as given now. */
    private static int untold(JSONObject emp, String told, List<String> keys) {
        List<String> before = emp.containsKey(told) ? emp.getJSONArray(told).toJavaList(String.class) : new ArrayList<>();
        emp.put(told, keys);
        int count = 0;
        for (String key : keys) {
            count += before.contains(key) ? 0 : 1;
        }
        return count;
    }

    /** FileUrl, only when the caller's version is older than the latest (whose APK it serves). */
    private static JSONObject versionCheck(HrServer server, HrServer.Call call) {
        JSONObject app = server.data.getJSONObject("app");
        JSONObject data = new JSONObject();
        if (older(call.s("Version"), app.getString("version"))) {
            data.put("FileUrl", call.url(server.putFile(app.getString("apk"), apk(app.getString("version")))));
        }
        return data;
    }

    static boolean older(String mine, String latest) {
        String[] a = mine.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String photoUrl(HrServer.Call call, JSONObject emp) {
        String photo = emp.getString("Photo");
        return photo == null || photo.isEmpty() ? "" : call.url("/files/photos/" + photo);
    }

    static JSONObject dept(HrServer server, String deptId) {
        for (Object o : server.data.getJSONArray("depts")) {
            if (((JSONObject) o).getString("DeptID").equals(deptId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }

    /** The download the update prompt fetches: a small package file naming its version. */
    private static byte[] apk(String version) {
        return ("E7HRS " + version).getBytes(StandardCharsets.UTF_8);
    }
}
