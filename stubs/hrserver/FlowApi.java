/* Part of the HR server stand-in: leave, overtime and punch-correction requests, approval
 * templates and the approval flows. A request (data.requests) is a draft (未提交审核) until
 * SubmitFlow gives it a flow: the approvers the applicant ticked, in order, and the step that waits. */
package hrserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Keeps leave, overtime and punch-correction requests in data.requests and moves each one through
 * its approval states. GetFlowListForEmp creates a draft or refills one, then either returns the
 * matching templates or marks the request 无需审核. SubmitFlow checks the template and the chosen
 * approvers, gives the request an FIndex from the shared sequence, and starts it at step 0 as 审批中.
 * SubmitFlowCheckInfo records each decision in the history and moves the step; once the step
 * passes the last approver the request becomes 通过. A request sent back to the applicant (被回退) is
 * restarted by SumitAgain. Hours are counted either as weekday shift time or as plain elapsed
 * time.
 */
class FlowApi {
    private static final String PENDING = "审批中";
    private static final String DRAFT = "未提交审核";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] MODES = {"", "按天", "按时间范围", "按时间段"};
    private static final Map<String, String> TYPES = new HashMap<>();
    private static final Map<String, String> DECISIONS = new HashMap<>();

    static {
        TYPES.put("请假流程", "leaveTypes");
        TYPES.put("加班流程", "overtimeTypes");
        TYPES.put("补卡流程", "bukaTypes");
        DECISIONS.put("2", "同意");
        DECISIONS.put("3", "不同意");
        DECISIONS.put("4", "回退上一步");
        DECISIONS.put("6", "回退到申请人");
    }

    static void register(final HrServer server) {
        server.on("KqJiaQinTypeData", call -> server.list("leaveTypes"));
        server.on("KqJiaBanTypeData", call -> server.list("overtimeTypes"));
        server.on("KqBuKaTypeData", call -> server.list("bukaTypes"));
        server.on("GetJiaQinEnable", call -> new JSONObject().fluentPut("ApplyCanSelf", server.data.getIntValue("applyCanSelf")));

        server.on("KqJiaQinDefaultTime", call -> {
            JSONObject shift = server.data.getJSONObject("shift"), data = new JSONObject();
            String start = call.s("StartTime"), end = call.s("EndTime");
            if (start.isEmpty()) {
                String today = LocalDate.now().toString();
                start = today + " " + shift.getString("start");
                end = today + " " + shift.getString("end");
                boolean byDay = call.s("DayOrHours").equals("1");
                data.put("startdate", byDay ? today : start);
                data.put("enddate", byDay ? today : end);
            }
            double hours = call.s("Type").equals("1") ? elapsed(start, end) : working(server, start, end);
            data.put("hours", number(hours));
            data.put("days", number(hours / shift.getIntValue("hoursPerDay")));
            String applicant = applicant(call);
            double tx = 0, nj = server.data.getDoubleValue("annualLeave");
            for (JSONObject r : requests(server, r -> r.getString("EmpID").equals(applicant)
                    && Arrays.asList("通过", "无需审核").contains(r.getString("IsCheckName")))) {
                if ("1".equals(r.getString("Tiaoxiu"))) {
                    tx += r.getDoubleValue("Hours");
                }
                if ("调休".equals(r.getString("JQTypeName"))) {
                    tx -= r.getDoubleValue("Hours");
                }
                if ("年假".equals(r.getString("JQTypeName"))) {
                    nj -= r.getDoubleValue("Days");
                }
            }
            data.put("tx", number(tx));
            data.put("nj", number(nj));
            return data;
        });

        server.on("GetDaysHorus", call -> {
            String start = call.s("StartDate"), end = call.s("EndDate");
            boolean leave = first(server.list("leaveTypes"), "ID", call.s("QjType")) != null;
            double hours = leave ? working(server, start, end) : elapsed(start, end);
            return new JSONObject().fluentPut("Hours", number(hours)).fluentPut("Days",
                    number(hours / server.data.getJSONObject("shift").getIntValue("hoursPerDay")));
        });

        server.on("GetFlowListForEmp", call -> {
            String kind = call.s("FlowName");
            JSONObject r;
            if (call.s("SourceID").matches("0?")) {
                r = new JSONObject();
                r.put("ID", next(server));
                r.put("FlowName", kind);
                r.put("EmpID", applicant(call));
                r.put("FIndex", "");
                r.put("FlowNum", "");
                r.put("Files", new JSONArray());
                server.list("requests").add(r);
            } else {
                r = request(server, call.s("SourceID"), DRAFT);
            }
            boolean free = fill(server, call, r);
            JSONArray templates = new JSONArray();
            for (JSONObject t : all(server.list("templates"), t -> t.getString("FlowName").equals(kind))) {
                JSONArray emps = new JSONArray();
                for (Object id : t.getJSONArray("approvers")) {
                    JSONObject emp = server.emp((String) id);
                    emps.add(new JSONObject().fluentPut("name", emp.getString("Name")).fluentPut("empid", id)
                            .fluentPut("gonghao", emp.getString("GongHao")));
                }
                templates.add(new JSONObject().fluentPut("name", t.getString("name"))
                        .fluentPut("templateid", t.getString("templateid")).fluentPut("emps", emps));
            }
            HrServer.Reply reply;
            if (free || templates.isEmpty()) {
                r.put("IsCheckName", "无需审核");
                reply = new HrServer.Reply(new JSONObject());
                reply.put("msg", "无需审核");
            } else {
                r.put("IsCheckName", DRAFT);
                reply = new HrServer.Reply(templates);
            }
            reply.put("soureceid", r.getIntValue("ID"));
            return reply;
        });

        server.on("SubmitFlow", call -> {
            JSONObject r = request(server, call.s("SourceID"), DRAFT);
            JSONObject t = first(server.list("templates"), "templateid", call.s("TemplateID"));
            List<String> approvers = Arrays.asList(call.s("EmpIDs").split(","));
            if (t == null || !t.getString("FlowName").equals(r.getString("FlowName"))
                    || !t.getJSONArray("approvers").containsAll(approvers)) {
                throw new HrServer.Refused("请选择审批人");
            }
            int flow = next(server);
            r.put("FIndex", String.valueOf(flow));
            r.put("FlowNum", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + flow);
            r.put("approvers", approvers);
            r.put("history", new JSONArray());
            start(call, server, r, "提交申请");
            return null;
        });

        server.on("SumitAgain", call -> {
            JSONObject r = request(server, call.s("SourceID"), "被回退", "撤销");
            fill(server, call, r);
            start(call, server, r, "重新提交");
            return null;
        });

        server.on("FlowCallback", call -> {
            // one that is no longer a draft (submitted, in approval or gone) stays as it is
            server.list("requests").removeAll(requests(server, r -> r.getString("ID").equals(call.s("SourceID"))
                    && Arrays.asList(DRAFT, "被回退", "撤销").contains(r.getString("IsCheckName"))));
            return null;
        });

        server.on("GetJiaQinList", call -> rows(server, call, mine(call, "请假流程")));
        server.on("GetJiaBanList", call -> rows(server, call, mine(call, "加班流程")));
        server.on("GetBuKaList", call -> rows(server, call, mine(call, "补卡流程")));

        server.on("GetFlowInfo", call -> {
            String me = call.s("EmpID"), type = call.s("FlowType");
            return rows(server, call, r -> type.equals("1") ? waits(r, me)
                    : type.equals("2") ? !r.getString("EmpID").equals(me) && !all(history(r), e -> e.getString("by").equals(me)).isEmpty()
                    : r.getString("EmpID").equals(me) && !r.getString("FIndex").isEmpty());
        });

        server.on("GetFlowCheckInfoList", call -> {
            List<JSONObject> found = requests(server, r -> r.containsKey("history") && r.getString("FIndex").equals(call.s("FIndex")));
            if (found.isEmpty()) {
                throw new HrServer.Refused("流程不存在");
            }
            JSONObject r = found.get(0);
            history(r).getJSONObject(0).put("Files", r.getJSONArray("Files"));
            JSONArray rows = new JSONArray();
            rows.addAll(history(r));
            if (r.getString("IsCheckName").equals(PENDING)) {
                rows.add(entry(call, server, approver(r), "待审批", step(r), ""));
            }
            return rows;
        });

        server.on("GetNextFlowPerson", call -> {
            JSONObject r = waiting(server, call.s("FIndex"), call.s("EmpID"));
            JSONArray approvers = r.getJSONArray("approvers"), people = new JSONArray();
            for (Object id : approvers.subList(r.getIntValue("step") + 1, approvers.size())) {
                people.add(new JSONObject().fluentPut("EmpId", id).fluentPut("Name", server.emp((String) id).getString("Name")));
            }
            return people;
        });

        server.on("SubmitFlowCheckInfo", call -> {
            String decision = DECISIONS.get(call.s("CheckType"));
            if (decision == null) {
                throw new HrServer.Refused("未知的审批类型");
            }
            List<JSONObject> flows = new ArrayList<>();
            for (String fIndex : call.s("FlowID").split(",")) {
                flows.add(waiting(server, fIndex, call.s("EmpID")));
            }
            for (JSONObject r : flows) {
                int step = r.getIntValue("step");
                history(r).add(entry(call, server, call.s("EmpID"), decision, step(r), call.s("Remark")));
                if (decision.equals("同意")) {
                    JSONArray approvers = r.getJSONArray("approvers");
                    r.put("step", Math.max(step + 1, approvers.indexOf(call.s("zdEmpId"))));
                    if (r.getIntValue("step") >= approvers.size()) {
                        r.put("IsCheckName", "通过");
                    }
                } else if (decision.equals("不同意")) {
                    r.put("IsCheckName", "不同意");
                } else if (decision.equals("回退上一步") && step > 0) {
                    r.put("step", step - 1);
                } else { // back to the applicant, also one step back from the first approver
                    r.put("IsCheckName", "被回退");
                }
            }
            return null;
        });
    }

    /** The flows that wait for this employee's decision. */
    static List<JSONObject> waitingFor(HrServer server, JSONObject emp) {
        return requests(server, r -> waits(r, emp.getString("EmpID")));
    }

    private static boolean waits(JSONObject r, String empId) {
        return r.getString("IsCheckName").equals(PENDING) && approver(r).equals(empId);
    }

    private static String approver(JSONObject r) {
        return r.getJSONArray("approvers").getString(r.getIntValue("step"));
    }

    private static String step(JSONObject r) {
        return "第" + (r.getIntValue("step") + 1) + "步";
    }

    private static JSONArray history(JSONObject r) {
        return r.containsKey("history") ? r.getJSONArray("history") : new JSONArray();
    }

    /** The flow goes (again) to its first approver. */
    private static void start(HrServer.Call call, HrServer server, JSONObject r, String what) {
        r.put("step", 0);
        r.put("IsCheckName", PENDING);
        history(r).add(entry(call, server, r.getString("EmpID"), what, "申请人", r.getString("Reason")));
    }

    private static JSONObject entry(HrServer.Call call, HrServer server, String by, String status, String step, String remark) {
        JSONObject emp = server.emp(by);
        return new JSONObject().fluentPut("by", by).fluentPut("FlowStatusName", status).fluentPut("CurStepNOName", step)
                .fluentPut("EmpName", emp.getString("Name")).fluentPut("EmpUrl", AccountApi.photoUrl(call, emp))
                .fluentPut("Remark", remark).fluentPut("Files", new JSONArray())
                .fluentPut("CheckDate", status.equals("待审批") ? "" : LocalDateTime.now().format(TIME));
    }

    /** Takes the request's fields and attachments from the call; true when its type needs no approval. */
    private static boolean fill(HrServer server, HrServer.Call call, JSONObject r) throws HrServer.Refused {
        JSONObject type = first(server.list(TYPES.get(r.getString("FlowName"))), "ID", call.s("QJType"));
        String start = call.s("StartDate"), end = call.s("EndDate");
        if (type == null || !start.matches("\\d{4}-\\d\\d-\\d\\d.*") || !end.isEmpty() && end.compareTo(start) < 0) {
            throw new HrServer.Refused("请选择类型和正确的时间");
        }
        for (String key : new String[]{"StartDate", "EndDate", "Reason", "Days", "Hours", "DayOrHours", "Tiaoxiu"}) {
            r.put(key, call.s(key));
        }
        r.put("JQType", type.getString("ID"));
        r.put("JQTypeName", type.getString("Name"));
        JSONArray files = call.in.getJSONArray("Files");
        if (files != null && !files.isEmpty()) {
            JSONArray stored = new JSONArray();
            for (int i = 0; i < files.size(); i++) {
                String path = server.putFile("flow/" + r.getString("ID") + "-" + i + ".jpg",
                        Base64.getMimeDecoder().decode(files.getJSONObject(i).getString("base64")));
                stored.add(new JSONObject().fluentPut("Desn", files.getJSONObject(i).getString("name"))
                        .fluentPut("Url", call.url(path)));
            }
            r.put("Files", stored);
        }
        return type.getBooleanValue("NoApproval");
    }

    /** The request with this ID, if its status is one of these. */
    private static JSONObject request(HrServer server, String id, String... statuses) throws HrServer.Refused {
        List<JSONObject> found = requests(server, r -> r.getString("ID").equals(id)
                && Arrays.asList(statuses).contains(r.getString("IsCheckName")));
        if (found.isEmpty()) {
            throw new HrServer.Refused("单据不存在或已在审批中");
        }
        return found.get(0);
    }

    /** The flow with this FIndex, if it waits for this employee. */
    private static JSONObject waiting(HrServer server, String fIndex, String empId) throws HrServer.Refused {
        List<JSONObject> found = requests(server, r -> r.getString("FIndex").equals(fIndex) && waits(r, empId));
        if (found.isEmpty()) {
            throw new HrServer.Refused("该单据不在您的审批步骤");
        }
        return found.get(0);
    }

    private static List<JSONObject> requests(HrServer server, Predicate<JSONObject> which) {
        return all(server.list("requests"), which);
    }

    /** UserEmpID, the employee chosen on the screen; "0" or none: the caller. */
    private static String applicant(HrServer.Call call) {
        return call.s("UserEmpID").matches("0?") ? call.s("EmpID") : call.s("UserEmpID");
    }

    private static Predicate<JSONObject> mine(HrServer.Call call, String kind) {
        String applicant = applicant(call);
        return r -> r.getString("FlowName").equals(kind) && r.getString("EmpID").equals(applicant);
    }

    /** The requests chosen whose start date lies in StartDate..EndDate, as the lists show them. */
    private static JSONArray rows(HrServer server, HrServer.Call call, Predicate<JSONObject> which) {
        JSONArray rows = new JSONArray();
        for (JSONObject r : requests(server, which)) {
            String day = r.getString("StartDate").substring(0, 10);
            if (day.compareTo(call.s("StartDate")) < 0 || day.compareTo(call.s("EndDate")) > 0) {
                continue;
            }
            JSONObject emp = server.emp(r.getString("EmpID")), row = new JSONObject();
            for (String key : new String[]{"ID", "EmpID", "JQType", "JQTypeName", "Days", "Hours", "Reason", "FIndex",
                    "FlowNum", "IsCheckName"}) {
                row.put(key, r.getString(key));
            }
            row.put("EmpName", emp.getString("Name"));
            row.put("GangWei", emp.getString("GangWei"));
            row.put("DeptName", AccountApi.dept(server, emp.getString("DeptID")).getString("DeptName"));
            row.put("EmpPhoto", AccountApi.photoUrl(call, emp));
            row.put("StartDateTime", r.getString("StartDate"));
            row.put("EndDateTime", r.getString("EndDate"));
            row.put("FlowStatusName", r.getString("IsCheckName"));
            row.put("FlowName", r.getString("FlowName").replace("流程", "申请"));
            row.put("ZhuanWeiTiaoXiu", "1".equals(r.getString("Tiaoxiu")) ? "1" : "0");
            row.put("DayOrHoursName", MODES["0123".indexOf(r.getString("DayOrHours"))]);
            rows.add(row);
        }
        return rows;
    }

    private static JSONObject first(JSONArray list, String key, String value) {
        List<JSONObject> found = all(list, o -> value.equals(o.getString(key)));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JSONObject> all(JSONArray list, Predicate<JSONObject> which) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (which.test(list.getJSONObject(i))) {
                found.add(list.getJSONObject(i));
            }
        }
        return found;
    }

    /** IDs and FIndex values share one sequence, so no two are equal. */
    private static int next(HrServer server) {
        int n = server.data.getIntValue("flowSeq") + 1;
        server.data.put("flowSeq", n);
        return n;
    }

    /** Hours of the shift on weekdays between the two times, at most a day's hours a day. */
    private static double working(HrServer server, String from, String to) {
        JSONObject shift = server.data.getJSONObject("shift");
        LocalDateTime a = LocalDateTime.parse(from, TIME), b = LocalDateTime.parse(to, TIME);
        long minutes = 0;
        for (LocalDate day = a.toLocalDate(); !day.isAfter(b.toLocalDate()); day = day.plusDays(1)) {
            LocalDateTime in = day.atTime(LocalTime.parse(shift.getString("start"))), out = day.atTime(LocalTime.parse(shift.getString("end")));
            long worked = Duration.between(a.isAfter(in) ? a : in, b.isBefore(out) ? b : out).toMinutes();
            if (day.getDayOfWeek().getValue() <= 5 && worked > 0) {
                minutes += Math.min(worked, shift.getIntValue("hoursPerDay") * 60);
            }
        }
        return minutes / 60.0;
    }

    private static double elapsed(String from, String to) {
        return Math.max(0, Duration.between(LocalDateTime.parse(from, TIME), LocalDateTime.parse(to, TIME)).toMinutes()) / 60.0;
    }

    private static String number(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
