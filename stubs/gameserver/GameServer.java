package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's server (a game's server is not rebuilt). It answers each path the SDK
 * posts to, in the shapes the SDK parses, keeping accounts and orders in memory, and serves a
 * small page for every other path. It listens on 127.0.0.1 at the port of the URL it is given
 * (the app's domain setting).
 */
public class GameServer {
    public static final String OK = "00000";

    static class Account {
        String password;
        int userID;
    }

    private static GameServer running;
    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    private int nextUserID = 1000;

    /** While set, every path answers a plain maintenance page, as the server does during an update. */
    public volatile boolean maintenance;

    /** Each request received, as its path and its form fields, oldest first. */
    public final List<Object[]> requests = new ArrayList<Object[]>();

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts the server for the given root URL once per process and returns it. */
    public static synchronized GameServer start(String rootUrl) throws IOException {
        if (running == null) {
            running = new GameServer(URI.create(rootUrl).getPort());
        }
        return running;
    }

    /** Adds an account, as a player registered earlier would have. */
    public synchronized int addAccount(String loginAccount, String password) {
        Account account = new Account();
        account.password = password;
        account.userID = nextUserID++;
        accounts.put(loginAccount, account);
        return account.userID;
    }

    public synchronized boolean hasAccount(String loginAccount) {
        return accounts.containsKey(loginAccount);
    }

    /** The fields of the newest request to a path, or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i)[0].equals(path)) {
                @SuppressWarnings("unchecked")
                Map<String, String> fields = (Map<String, String>) requests.get(i)[1];
                return fields;
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String reply;
        synchronized (this) {
            Map<String, String> f = path.endsWith(".php") ? new HashMap<String, String>() : form(body);
            requests.add(new Object[]{path, f});
            reply = reply(path, f, body);
        }
        boolean page = reply.startsWith("<");
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String reply(String path, Map<String, String> f, String body) {
        if (maintenance) {
            return "<html><body>Down for maintenance</body></html>";
        }
        Account known = accounts.get(f.get("loginAccount"));
        boolean signedIn = known != null && known.password.equals(f.containsKey("passWord") ? f.get("passWord") : f.get("password"));
        if (path.equals("/api/member/login")) {
            if (!signedIn) {
                return error("10001", "wrong account or password");
            }
            return json("errcode", OK, "checkCode", UUID.randomUUID().toString(), "loginAccount", f.get("loginAccount"),
                    "userID", String.valueOf(known.userID));
        } else if (path.equals("/api/member/register")) {
            if (accounts.containsKey(f.get("loginAccount"))) {
                return error("10002", "account taken");
            }
            addAccount(f.get("loginAccount"), f.get("password"));
            return json("errcode", OK, "loginaccount", f.get("loginAccount"), "password", f.get("password"));
        } else if (path.equals("/member/sdk/fastregister")) {
            String name = "guest" + nextUserID + "@fast";
            String password = UUID.randomUUID().toString().substring(0, 8);
            addAccount(name, password);
            return json("loginaccount", name, "password", password);
        } else if (path.equals("/api/member/thirdpartregister")) {
            String id = f.get("idcode");
            if (id != null && id.startsWith("{")) {
                int start = id.indexOf("\"id\":\"") + 6;
                id = start < 6 ? null : id.substring(start, id.indexOf('"', start));
            }
            String type = "2".equals(f.get("usertypeid")) ? "@google" : "3".equals(f.get("usertypeid")) ? "@facebook" : null;
            if (id == null || id.isEmpty() || type == null) {
                return error("10003", "unknown third-party account");
            }
            String name = id + type;
            if (!accounts.containsKey(name)) {
                addAccount(name, UUID.randomUUID().toString().substring(0, 8));
            }
            return json("errcode", OK, "loginaccount", name, "password", accounts.get(name).password);
        } else if (path.equals("/api/member/upgrade")) {
            if (!signedIn) {
                return error("10001", "wrong account or password");
            }
            if (accounts.containsKey(f.get("newLoginAccount"))) {
                return error("10002", "account taken");
            }
            accounts.remove(f.get("loginAccount"));
            known.password = f.get("newPassword");
            accounts.put(f.get("newLoginAccount"), known);
            return json("errcode", OK, "loginAccount", f.get("newLoginAccount"), "password", known.password);
        } else if (path.equals("/api/member/dailylog") || path.equals("/api/action/actionReport")) {
            return known != null ? json("errcode", OK) : error("10004", "unknown account");
        } else if (path.equals("/api/google/ingame_request")) {
            if (!signedIn) {
                return error("10001", "wrong account or password");
            }
            Map<String, String> order = new HashMap<String, String>();
            order.put("orderID", "GO" + System.nanoTime());
            order.put("authCode", UUID.randomUUID().toString().substring(0, 12));
            order.put("userID", String.valueOf(known.userID));
            order.put("googleProductID", f.get("googleProductID"));
            orders.put(order.get("orderID"), order);
            return json("errcode", OK, "authCode", order.get("authCode"), "orderID", order.get("orderID"));
        } else if (path.equals("/api/google/ingame_after_pay")) {
            Map<String, String> order = orders.get(f.get("orderID"));
            if (order == null) {
                return error("10005", "unknown order");
            }
            return json("errcode", OK, "userID", order.get("userID"), "authCode", order.get("authCode"),
                    "googleProductID", order.get("googleProductID"), "googleOrderID", f.get("googleOrderID"),
                    "payTime", f.get("payTime"), "orderID", order.get("orderID"));
        } else if (path.equals("/api/google/purchase_log") || path.equals("/api/login.php")) {
            return body.isEmpty() ? error("10006", "empty request") : json("errcode", OK);
        }
        return "<html><body><h1>" + path + "</h1></body></html>";
    }

    private static String error(String errcode, String retmsg) {
        return json("errcode", errcode, "retmsg", retmsg);
    }

    private static String json(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            String value = pairs[i + 1] == null ? "" : pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"");
            sb.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"").append(value).append('"');
        }
        return sb.append('}').toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
