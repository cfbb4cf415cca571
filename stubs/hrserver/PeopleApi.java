/* Part of the HR server stand-in: departments, people and their photos, doors and salary. */
package hrserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/**
 * Serves door, door-log, salary, department and people endpoints from the server's in-memory data;
 * doors are limited by the user's Doors list and people by manages, which reads a DeptNum as a
 * prefix, so managing one department covers every department whose DeptNum starts with it.
 */
class PeopleApi {

    static void register(final HrServer server) {
        // the door log of the seed: days back become dates
        for (Object o : server.list("doorLog")) {
            JSONObject event = (JSONObject) o;
            // The seed gives each event daysAgo and a time of day, so daysAgo 1 with "08:30"
            // becomes yesterday's date and 08:30:00; reset reloads the seed first, so this rewrite
            // runs once per load.
            event.put("time", LocalDate.now().minusDays(event.getIntValue("daysAgo")) + " " + event.getString("time") + ":00");
        }

        server.on("OnlineDoor", call -> {
            JSONArray doors = new JSONArray();
            for (Object o : server.data.getJSONArray("doors")) {
                if (call.user().getJSONArray("Doors").contains(((JSONObject) o).getString("ID"))) {
                    doors.add(o);
                }
            }
            return doors;
        });

        server.on("OnlineOpenDoor", call -> {
            if ("-99".equals(call.user().getString("RoleID"))) {
                throw new HrServer.Refused("没有远程开门的权限");
            }
            return open(server, call);
        });

        server.on("OnlineSelfOpenDoor", call -> open(server, call));

        server.on("MJData", call -> {
            String name = call.s("Name");
            JSONObject pager = call.in.getJSONObject("PagerParam");
            // PageIndex counts from 1: PageIndex 2 with PageSize 10 gives rows 10 to 19 of the
            // sorted list, and a page past the end comes back empty.
            int size = pager.getIntValue("PageSize"), from = (pager.getIntValue("PageIndex") - 1) * size;
            JSONArray day = new JSONArray();
            for (Object o : server.list("doorLog")) {
                JSONObject event = (JSONObject) o;
                JSONObject emp = server.emp(event.getString("EmpID"));
                if (event.getString("time").startsWith(call.s("EveryDay")) && (emp.getString("Name").contains(name)
                        || emp.getString("GongHao").equalsIgnoreCase(name))) {
                    JSONObject row = new JSONObject();
                    row.put("Name", emp.getString("Name"));
                    row.put("DeptName", AccountApi.dept(server, emp.getString("DeptID")).getString("DeptName"));
                    row.put("CheckTime", event.getString("time"));
                    row.put("DeviceName", door(server, event.getString("Door")).getString("drname"));
                    row.put("InOut", event.getString("InOut"));
                    row.put("photopath", AccountApi.photoUrl(call, emp));
                    // The temperature fields are always sent empty.
                    row.put("temperature", "");
                    row.put("temperatureStatu", "");
                    day.add(row);
                }
            }
            // the latest first
            day.sort((a, b) -> ((JSONObject) b).getString("CheckTime").compareTo(((JSONObject) a).getString("CheckTime")));
            return new JSONArray(day.subList(Math.min(from, day.size()), Math.min(from + size, day.size())));
        });

        server.on("XinZi", call -> {
            for (Object o : server.list("salary")) {
                JSONObject month = (JSONObject) o;
                if (month.getString("EmpID").equals(call.user().getString("EmpID"))
                        && YearMonth.now().minusMonths(month.getIntValue("monthsAgo")).toString().equals(call.s("Monmth"))) {
                    return month.getJSONArray("items");
                }
            }
            return new JSONArray();
        });

        server.on("GetDeptInfo", call -> {
            JSONArray depts = new JSONArray();
            for (Object o : server.data.getJSONArray("depts")) {
                JSONObject dept = (JSONObject) o;
                String num = dept.getString("DeptNum");
                int count = 0;
                for (Object e : server.data.getJSONArray("emps")) {
                    if (AccountApi.dept(server, ((JSONObject) e).getString("DeptID")).getString("DeptNum").startsWith(num)) {
                        count++;
                    }
                }
                JSONObject row = new JSONObject();
                row.put("DeptName", dept.getString("DeptName"));
                row.put("DeptNum", num);
                row.put("DeptID", dept.getString("DeptID"));
                // the head count takes in the sub-departments: a department opens when anyone is under it
                row.put("RenShu", count);
                row.put("Enable", managesDept(server, call.user(), num));
                depts.add(row);
            }
            return depts;
        });

        server.on("GetEmpRenPic", call -> {
            String search = call.in.getString("Search");
            JSONArray people = new JSONArray();
            for (Object o : server.data.getJSONArray("emps")) {
                JSONObject emp = (JSONObject) o;
                boolean hit = search != null ? emp.getString("Name").contains(search)
                        : emp.getString("DeptID").equals(call.s("DeptID"));
                if (hit && manages(server, call.user(), emp)) {
                    String url = AccountApi.photoUrl(call, emp);
                    JSONObject row = new JSONObject();
                    row.put("EmpID", emp.getString("EmpID"));
                    row.put("Name", emp.getString("Name"));
                    row.put("GangWei", emp.getString("GangWei"));
                    row.put("Url", url);
                    row.put("HasPhoto", url.isEmpty() ? 0 : 1);
                    people.add(row);
                }
            }
            return people;
        });

        server.on("GetEmpList", call -> {
            JSONArray depts = new JSONArray();
            for (Object o : server.data.getJSONArray("depts")) {
                JSONObject dept = (JSONObject) o;
                JSONArray people = new JSONArray();
                for (Object e : server.data.getJSONArray("emps")) {
                    JSONObject emp = (JSONObject) e;
                    if (emp.getString("DeptID").equals(dept.getString("DeptID"))
                            && (emp == call.user() || manages(server, call.user(), emp))) {
                        JSONObject row = new JSONObject();
                        row.put("Gonghao", emp.getString("GongHao"));
                        row.put("Name", emp.getString("Name"));
                        row.put("EmpID", emp.getString("EmpID"));
                        row.put("Gangwei", emp.getString("GangWei"));
                        row.put("DeptName", dept.getString("DeptName"));
                        people.add(row);
                    }
                }
                if (!people.isEmpty()) {
                    JSONObject group = new JSONObject();
                    group.put("DeptName", dept.getString("DeptName"));
                    group.put("data", people);
                    depts.add(group);
                }
            }
            return depts;
        });
    }

    /** Opens one of the user's doors ("Type_ID_drno") and logs it; the client reads "msg" beside "data". */
    private static HrServer.Reply open(HrServer server, HrServer.Call call) throws HrServer.Refused {
        JSONObject me = call.user();
        for (Object o : server.data.getJSONArray("doors")) {
            JSONObject door = (JSONObject) o;
            String key = door.getString("Type") + "_" + door.getString("ID") + "_" + door.getString("drno");
            if (key.equals(call.s("Door")) && me.getJSONArray("Doors").contains(door.getString("ID"))) {
                JSONObject event = new JSONObject();
                event.put("EmpID", me.getString("EmpID"));
                event.put("Door", door.getString("ID"));
                event.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                event.put("InOut", "进");
                server.list("doorLog").add(event);
                HrServer.Reply reply = new HrServer.Reply(new JSONObject());
                reply.put("msg", door.getString("drname") + "已开门");
                return reply;
            }
        }
        throw new HrServer.Refused("没有该门的开门权限");
    }

    private static JSONObject door(HrServer server, String id) {
        for (Object o : server.data.getJSONArray("doors")) {
            if (((JSONObject) o).getString("ID").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Whether "me" manages "whose": whose department lies in a department tree that me manages. */
    static boolean manages(HrServer server, JSONObject me, JSONObject whose) {
        return managesDept(server, me, AccountApi.dept(server, whose.getString("DeptID")).getString("DeptNum"));
    }

    private static boolean managesDept(HrServer server, JSONObject me, String num) {
        for (Object deptId : me.getJSONArray("Manages")) {
            if (num.startsWith(AccountApi.dept(server, (String) deptId).getString("DeptNum"))) {
                return true;
            }
        }
        return false;
    }
}
