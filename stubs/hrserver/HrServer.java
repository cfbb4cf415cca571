/* Stand-in for the company's HR and attendance server (it can't be had): a small working
 * replacement on 127.0.0.1. JSON calls arrive as POST /AppHandler/<Name>.ashx with a form field
 * "data" (Base64 of 3DES over the JSON text, key http.DES.desKey; the upload endpoint is
 * multipart with "imgfile" and "data"); paths match case-insensitively. Replies are
 * {"success":1,"data":...}, {"success":0,"data":{"msg":...}} when refused, and
 * {"success":2,"data":{"msg":...}} for an unknown or ended TicketID. State lives in memory,
 * seeded from seed.json beside this file; each area registers its endpoints (AccountApi,
 * AttendanceApi, FlowApi, PeopleApi). Start: java hrserver.HrServer [port]. */
package hrserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class HrServer {

    /** One JSON endpoint: gets the call, gives the reply's data (or a whole reply, see Reply). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A refusal: success 0 with this message. */
    public static class Refused extends Exception {
        public Refused(String msg) {
            super(msg);
        }
    }

    /** A whole reply, for the endpoints whose client reads keys beside "data". */
    public static class Reply extends JSONObject {
        public Reply(Object data) {
            put("success", 1);
            put("data", data);
        }
    }

    /** One decoded request. */
    public static class Call {
        public final JSONObject in;
        public final String host;
        public byte[] file;
        public String fileName;
        JSONObject user;

        Call(JSONObject in, String host) {
            this.in = in;
            this.host = host;
        }

        public String s(String key) {
            String value = in.getString(key);
            return value == null ? "" : value;
        }

        /** The employee whose ticket this is (checked before the handler runs). */
        public JSONObject user() {
            return user;
        }

        public String url(String path) {
            return "http://" + host + path;
        }
    }

    public JSONObject data;
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final HttpServer httpServer;

    public HrServer(int port) throws IOException {
        reset();
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", this::serve);
        httpServer.start();
    }

    public static void main(String[] args) throws IOException {
        HrServer server = new HrServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("HR stub server on 127.0.0.1:" + server.port());
    }

    /** Back to the seed: all state, sessions and stored files are replaced. */
    public synchronized void reset() throws IOException {
        try (InputStream seed = HrServer.class.getResourceAsStream("seed.json")) {
            data = JSON.parseObject(new String(readAll(seed), StandardCharsets.UTF_8));
        }
        sessions.clear();
        files.clear();
        pages.clear();
        AccountApi.register(this);
        AttendanceApi.register(this);
        FlowApi.register(this);
        PeopleApi.register(this);
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    /** An endpoint that needs a valid TicketID. */
    public void on(String name, Handler handler) {
        handlers.put(("/apphandler/" + name + ".ashx").toLowerCase(Locale.ROOT), handler);
    }

    /** An endpoint that anyone may call (LoginUser). */
    public void onOpen(String name, Handler handler) {
        open.put(("/apphandler/" + name + ".ashx").toLowerCase(Locale.ROOT), handler);
    }

    /** Stores a file and gives the path it is served under. */
    public String putFile(String name, byte[] bytes) {
        String path = "/files/" + name;
        files.put(path.toLowerCase(Locale.ROOT), bytes);
        return path;
    }

    /** Stores an HTML page under a path (matched case-insensitively). */
    public void putPage(String path, String html) {
        pages.put(path.toLowerCase(Locale.ROOT), html);
    }

    public String newTicket(String empId) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        sessions.put(ticket, empId);
        return ticket;
    }

    public void endTicket(String ticket) {
        sessions.remove(ticket);
    }

    /** The seeded employee with this EmpID, or null. */
    public JSONObject emp(String empId) {
        for (Object o : data.getJSONArray("emps")) {
            JSONObject emp = (JSONObject) o;
            if (emp.getString("EmpID").equals(empId)) {
                return emp;
            }
        }
        return null;
    }

    public JSONArray list(String key) {
        JSONArray list = data.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            data.put(key, list);
        }
        return list;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            byte[] body = readAll(ex.getRequestBody());
            if (files.containsKey(path)) {
                send(ex, 200, contentType(path), files.get(path));
            } else if (pages.containsKey(path)) {
                send(ex, 200, "text/html; charset=utf-8", pages.get(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/appservice.asmx")) {
                send(ex, 200, "text/xml; charset=utf-8", Soap.answer(this, body).getBytes(StandardCharsets.UTF_8));
            } else if (handlers.containsKey(path) || open.containsKey(path)) {
                JSONObject reply = call(path, ex, body);
                send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject call(String path, HttpExchange ex, byte[] body) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String fileName = null;
        if (type.startsWith("multipart/form-data")) {
            fileName = Multipart.parse(type, body, parts);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    parts.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        byte[] sealed = parts.get("data");
        if (sealed == null) {
            return refusal(0, "缺少参数");
        }
        Call call = new Call(JSON.parseObject(decrypt(new String(sealed, StandardCharsets.UTF_8))),
                ex.getRequestHeaders().getFirst("Host"));
        call.file = parts.get("imgfile");
        call.fileName = fileName;
        Handler handler = open.get(path);
        if (handler == null) {
            handler = handlers.get(path);
            String empId = sessions.get(call.s("TicketID"));
            // The edit screens send the request's applicant as EmpID: a manager's ticket covers his team.
            JSONObject other = emp(call.s("EmpID"));
            if (empId == null || !(empId.equals(call.s("EmpID"))
                    || other != null && PeopleApi.manages(this, emp(empId), other))) {
                return refusal(2, "登录已失效，请重新登录");
            }
            call.user = emp(empId);
        }
        try {
            Object result;
            synchronized (this) {
                result = handler.handle(call);
            }
            if (result instanceof Reply) {
                return (Reply) result;
            }
            JSONObject reply = new JSONObject();
            reply.put("success", 1);
            reply.put("data", result == null ? new JSONObject() : result);
            return reply;
        } catch (Refused r) {
            return refusal(0, r.getMessage());
        }
    }

    private static JSONObject refusal(int code, String msg) {
        JSONObject data = new JSONObject();
        data.put("msg", msg);
        JSONObject reply = new JSONObject();
        reply.put("success", code);
        reply.put("data", data);
        return reply;
    }

    static String decrypt(String base64) throws Exception {
        byte[] sealed = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(http.DES.desKey.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
