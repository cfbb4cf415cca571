/* Part of the HR server stand-in: attendance (punches, day results by the shift rule, monthly
 * figures, exceptions, fences, sign-in outside, announcements). A punch (data.punches) is
 * {EmpID, date, time, checktype, address}; the seeded ones give daysAgo for their date. */
package hrserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Builds attendance answers from the shared punches list and the shift, computing each day's
 * result on demand rather than storing it. At registration, a seeded punch's daysAgo becomes a
 * date counted back from today, and each announcement gets its own page. Day lists, monthly
 * figures, exception lists and department totals all come from day(). CheckInOrOut appends a
 * punch: the first of the day is a sign-in and any later one is a sign-out. The Master variants,
 * and the department views, show only the caller or employees that PeopleApi.manages reports the
 * caller manages. Department results are cut to one page of PagerParam.
 */
class AttendanceApi {
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String[] FIGURES = {"应出勤天数", "出勤天数", "迟到次数", "迟到分钟", "早退次数", "早退分钟", "旷工天数", "休息天数"};

    static void register(final HrServer server) {
        for (Object o : server.list("punches")) {
            JSONObject punch = (JSONObject) o;
            if (punch.containsKey("daysAgo")) {
                punch.put("date", LocalDate.now().minusDays(punch.getIntValue("daysAgo")).toString());
            }
        }
        for (Object o : server.list("announcements")) {
            JSONObject ann = (JSONObject) o;
            server.putPage(annPath(ann), AccountApi.page(ann.getString("Title"), ann.getString("Body")));
        }

        server.on("KqDataDealList", call -> days(server, call.user(), month(call), false));
        server.on("KqDataDealListMaster", call -> days(server, whose(server, call), month(call), false));
        server.on("KqDataDealList_YC", call -> days(server, call.user(), month(call), true));
        server.on("KqDataDealListYcMaster", call -> days(server, whose(server, call), month(call), true));
        server.on("KqMonthData", call -> figures(server, call.user(), month(call)));
        server.on("KqMonthDataMaster", call -> figures(server, whose(server, call), month(call)));
        server.on("KqJl", call -> records(server, call.user(), month(call)));
        server.on("KqJlMaster", call -> records(server, whose(server, call), month(call)));
        server.on("KqJlOnDay", call -> {
            List<JSONObject> punches = punches(server, call.user(), LocalDate.now());
            JSONArray list = details(punches);
            for (int i = 0; i < punches.size(); i++) {
                // the photo that CheckInOrOut stored with an outside punch
                list.getJSONObject(i).put("imageUrl", punches.get(i).containsKey("photo") ? call.url(punches.get(i).getString("photo")) : "");
            }
            return list;
        });

        server.on("DeptKqYcTotal", call -> {
            LocalDate start = LocalDate.parse(call.s("Start")), end = LocalDate.parse(call.s("End"));
            JSONArray rows = new JSONArray();
            for (Object o : server.list("depts")) {
                JSONObject dept = (JSONObject) o;
                List<JSONObject> members = members(server, call.user(), dept.getString("DeptID"), "");
                String fullName = fullName(server, dept);
                if (members.isEmpty() || !fullName.contains(call.s("DeptName"))) {
                    continue;
                }
                int withExceptions = 0;
                for (JSONObject emp : members) {
                    withExceptions += exceptions(server, emp, start, end).isEmpty() ? 0 : 1;
                }
                rows.add(new JSONObject().fluentPut("DeptFullName", fullName).fluentPut("DeptID", dept.getString("DeptID"))
                        .fluentPut("DeptNum", dept.getString("DeptNum")).fluentPut("RsTotal", members.size())
                        .fluentPut("RsYcTotal", withExceptions));
            }
            return page(rows, call);
        });

        server.on("DeptKqYcRyTotal", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject emp : members(server, call.user(), call.s("DeptID"), call.s("Name"))) {
                for (JSONObject day : exceptions(server, emp, LocalDate.parse(call.s("Start")), LocalDate.parse(call.s("End")))) {
                    JSONObject row = new JSONObject().fluentPut("EmpName", emp.getString("Name"));
                    for (String key : new String[]{"EveryDay", "flagResualt", "dksjd", "WeekDay", "sbsjduan"}) {
                        row.put(key, day.getString(key));
                    }
                    rows.add(row);
                }
            }
            return page(rows, call);
        });

        server.on("ServerTime", call -> new JSONObject().fluentPut("time",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        server.on("GetLocationDirection", call -> new JSONObject().fluentPut("direction", server.data.get("direction")));

        server.on("EmpKqjlGeoFence", call -> {
            JSONArray fences = new JSONArray();
            for (Object o : server.list("fences")) {
                if (call.user().getJSONArray("Fences").contains(((JSONObject) o).getString("ID"))) {
                    fences.add(o);
                }
            }
            return fences;
        });

        server.on("CheckInOrOut", call -> {
            JSONObject me = call.user();
            LocalDateTime now = LocalDateTime.now();
            boolean in = punches(server, me, now.toLocalDate()).isEmpty();
            JSONObject punch = new JSONObject().fluentPut("EmpID", me.getString("EmpID"))
                    .fluentPut("date", now.toLocalDate().toString())
                    .fluentPut("time", now.format(DateTimeFormatter.ofPattern("HH:mm")))
                    .fluentPut("checktype", in ? "外勤签到" : "外勤签退").fluentPut("address", call.s("Address"))
                    .fluentPut("Note", call.s("Note")).fluentPut("InArea", call.s("InArea"))
                    .fluentPut("Jingdu", call.s("Jingdu")).fluentPut("Weidu", call.s("Weidu"));
            String photo = call.s("ImageBase64Str");
            if (!photo.isEmpty() && !photo.equals("null")) {
                punch.put("photo", server.putFile("punches/" + me.getString("GongHao") + "-" + System.currentTimeMillis()
                        + ".jpg", Base64.getMimeDecoder().decode(photo)));
            }
            server.list("punches").add(punch);
            return new JSONObject().fluentPut("msg", in ? "签到成功" : "签退成功");
        });

        server.on("GetAnnInfoList", call -> {
            List<JSONObject> anns = new ArrayList<>();
            for (Object o : server.list("announcements")) {
                anns.add((JSONObject) o);
            }
            anns.sort(Comparator.comparingInt(ann -> ann.getIntValue("daysAgo")));
            JSONArray list = new JSONArray();
            for (JSONObject ann : anns) {
                list.add(new JSONObject().fluentPut("ID", ann.getString("ID")).fluentPut("Title", ann.getString("Title"))
                        .fluentPut("Remark", ann.getString("Remark"))
                        .fluentPut("Url", call.url(annPath(ann) + "?ID=" + ann.getString("ID")))
                        .fluentPut("Time", LocalDate.now().minusDays(ann.getIntValue("daysAgo")).toString()));
            }
            return list;
        });
    }

    /** The days of that month, up to today, whose result is an exception. */
    static List<JSONObject> exceptionDays(HrServer server, JSONObject emp, YearMonth month) {
        return exceptions(server, emp, month.atDay(1), month.atEndOfMonth());
    }

    private static List<JSONObject> exceptions(HrServer server, JSONObject emp, LocalDate from, LocalDate to) {
        List<JSONObject> days = new ArrayList<>();
        for (LocalDate date = from; !date.isAfter(to) && !date.isAfter(LocalDate.now()); date = date.plusDays(1)) {
            JSONObject day = day(server, emp, date);
            if (day.getString("FlagSign").equals("异常")) {
                days.add(day);
            }
        }
        return days;
    }

    /**
     * A day's result by the shift rule: weekends rest; on a workday no punch is absent (today: not
     * yet), the first punch after the start is late, the last before the end early leave (today:
     * only once signed out).
     */
    private static JSONObject day(HrServer server, JSONObject emp, LocalDate date) {
        JSONObject shift = server.data.getJSONObject("shift");
        List<JSONObject> punches = punches(server, emp, date);
        boolean workday = date.getDayOfWeek().getValue() <= 5, over = date.isBefore(LocalDate.now());
        long late = 0, early = 0;
        String result = "";
        if (!workday) {
            result = "休息";
        } else if (!punches.isEmpty()) {
            late = Math.max(0, ChronoUnit.MINUTES.between(LocalTime.parse(shift.getString("start")),
                    LocalTime.parse(punches.get(0).getString("time"))));
            if (over || punches.size() > 1) {
                early = Math.max(0, ChronoUnit.MINUTES.between(LocalTime.parse(punches.get(punches.size() - 1)
                        .getString("time")), LocalTime.parse(shift.getString("end"))));
            }
            result = late > 0 && early > 0 ? "迟到,早退" : late > 0 ? "迟到" : early > 0 ? "早退" : "正常";
        } else if (over) {
            result = "旷工";
        }
        List<String> times = new ArrayList<>();
        for (JSONObject punch : punches) {
            times.add(punch.getString("time"));
        }
        return new JSONObject().fluentPut("Day", String.format("%02d", date.getDayOfMonth()))
                .fluentPut("EveryDay", date.toString()).fluentPut("WeekDay", WEEK[date.getDayOfWeek().getValue() - 1])
                .fluentPut("Sbqd1", times.isEmpty() ? "" : times.get(0))
                .fluentPut("Xbqd1", times.size() < 2 ? "" : times.get(times.size() - 1))
                .fluentPut("Sbqd2", "").fluentPut("Xbqd2", "")
                .fluentPut("FlagSign", result.isEmpty() ? "" : result.equals("正常") || result.equals("休息") ? "正常" : "异常")
                .fluentPut("flagResualt", result).fluentPut("DayProperty", workday ? "工作日" : "休息日")
                .fluentPut("sbsjduan", workday ? shift.getString("start") + "-" + shift.getString("end") : "")
                .fluentPut("cdsj", String.valueOf(late)).fluentPut("ztsj", String.valueOf(early)).fluentPut("jbsctotal", "0")
                .fluentPut("dksjd", String.join(",", times));
    }

    private static JSONArray days(HrServer server, JSONObject emp, YearMonth month, boolean exceptionsOnly) {
        if (exceptionsOnly) {
            return new JSONArray(new ArrayList<>(exceptionDays(server, emp, month)));
        }
        JSONArray days = new JSONArray();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            days.add(day(server, emp, month.atDay(d)));
        }
        return days;
    }

    private static JSONArray figures(HrServer server, JSONObject emp, YearMonth month) {
        long[] n = new long[FIGURES.length];
        for (Object o : days(server, emp, month, false)) {
            JSONObject day = (JSONObject) o;
            boolean workday = day.getString("DayProperty").equals("工作日");
            long late = day.getLongValue("cdsj"), early = day.getLongValue("ztsj");
            long[] add = {workday ? 1 : 0, workday && !day.getString("Sbqd1").isEmpty() ? 1 : 0, late > 0 ? 1 : 0, late,
                    early > 0 ? 1 : 0, early, day.getString("flagResualt").equals("旷工") ? 1 : 0, workday ? 0 : 1};
            for (int i = 0; i < n.length; i++) {
                n[i] += add[i];
            }
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < n.length; i++) {
            list.add(new JSONObject().fluentPut("Name", FIGURES[i]).fluentPut("Value", String.valueOf(n[i])));
        }
        return list;
    }

    /** The punches of the month, grouped by day. */
    private static JSONArray records(HrServer server, JSONObject emp, YearMonth month) {
        JSONArray records = new JSONArray();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            LocalDate date = month.atDay(d);
            List<JSONObject> punches = punches(server, emp, date);
            if (!punches.isEmpty()) {
                records.add(new JSONObject().fluentPut("date", date.toString())
                        .fluentPut("week", WEEK[date.getDayOfWeek().getValue() - 1]).fluentPut("data", details(punches)));
            }
        }
        return records;
    }

    private static JSONArray details(List<JSONObject> punches) {
        JSONArray list = new JSONArray();
        for (JSONObject punch : punches) {
            list.add(new JSONObject().fluentPut("time", punch.getString("time"))
                    .fluentPut("checktype", punch.getString("checktype")).fluentPut("address", punch.getString("address")));
        }
        return list;
    }

    private static List<JSONObject> punches(HrServer server, JSONObject emp, LocalDate date) {
        List<JSONObject> punches = new ArrayList<>();
        for (Object o : server.list("punches")) {
            JSONObject punch = (JSONObject) o;
            if (punch.getString("EmpID").equals(emp.getString("EmpID")) && punch.getString("date").equals(date.toString())) {
                punches.add(punch);
            }
        }
        punches.sort(Comparator.comparing(punch -> punch.getString("time")));
        return punches;
    }

    private static YearMonth month(HrServer.Call call) {
        return YearMonth.parse(call.s("Date"));
    }

    /** The employee of UserEmpID, when the caller may see him: himself, or one of his team. */
    private static JSONObject whose(HrServer server, HrServer.Call call) throws HrServer.Refused {
        JSONObject whose = server.emp(call.s("UserEmpID"));
        if (whose == null || !sees(server, call.user(), whose)) {
            throw new HrServer.Refused("没有查看该员工考勤的权限");
        }
        return whose;
    }

    private static boolean sees(HrServer server, JSONObject me, JSONObject whose) {
        return whose.getString("EmpID").equals(me.getString("EmpID")) || PeopleApi.manages(server, me, whose);
    }

    /** The members of a department that the caller sees, whose name holds the filter. */
    private static List<JSONObject> members(HrServer server, JSONObject me, String deptId, String name) {
        List<JSONObject> members = new ArrayList<>();
        for (Object o : server.list("emps")) {
            JSONObject emp = (JSONObject) o;
            if (emp.getString("DeptID").equals(deptId) && emp.getString("Name").contains(name) && sees(server, me, emp)) {
                members.add(emp);
            }
        }
        return members;
    }

    /** The department's name after those of the departments above it, e.g. 易七科技/研发部/前端组. */
    private static String fullName(HrServer server, JSONObject dept) {
        List<JSONObject> above = new ArrayList<>();
        for (Object o : server.list("depts")) {
            if (dept.getString("DeptNum").startsWith(((JSONObject) o).getString("DeptNum"))) {
                above.add((JSONObject) o);
            }
        }
        above.sort(Comparator.comparingInt(d -> d.getString("DeptNum").length()));
        List<String> names = new ArrayList<>();
        for (JSONObject d : above) {
            names.add(d.getString("DeptName"));
        }
        return String.join("/", names);
    }

    /** One 1-based page of PagerParam's size. */
    private static JSONArray page(JSONArray rows, HrServer.Call call) {
        JSONObject pager = call.in.getJSONObject("PagerParam");
        int size = pager.getIntValue("PageSize"), from = (pager.getIntValue("PageIndex") - 1) * size;
        return new JSONArray(new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
    }

    private static String annPath(JSONObject ann) {
        return "/AppWebpage/Ann" + ann.getString("ID") + ".aspx";
    }
}
