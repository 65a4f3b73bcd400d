/*
 * Answers each request by parsing the raw query into decoded name/value pairs, dispatching on the
 * parameter r, and writing the JSON with status 200 even when code is 0; a pair without '=' or
 * with an empty name is dropped. Accounts live in a map keyed by username, with each id set to the
 * map size plus one when added. auth/authorize issues a random token mapped back to the username
 * and reports is_new as "1" only on an account's first login. user/certificate finds its account
 * through that token, so it needs a prior authorize. answer and addAccount are synchronized,
 * guarding both maps.
 */
package example.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the game's account server behind api.sdkserver.example and api.gamesdk.example:
 * a small HTTP server on the loopback address that keeps accounts in memory. start() makes it the
 * JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the SDK's own URLs reach it unchanged.
 * Every answer is {"code":1 or 0,"message":...,"result":{...}}.
 */
public class AccountServer implements HttpHandler {
    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Random random = new Random();
    /** Whether a newly registered account counts as already certified (real-name checked). */
    public volatile boolean certifyNewAccounts;

    private static class Account {
        final int id;
        final String password;
        boolean certified;
        boolean loggedIn;
        String phone = "";

        Account(int id, String password, boolean certified) {
            this.id = id;
            this.password = password;
            this.certified = certified;
        }
    }

    private AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
    }

    public static AccountServer start() throws IOException {
        AccountServer accountServer = new AccountServer();
        accountServer.server.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(accountServer.server.getAddress().getPort()));
        return accountServer;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(String username, String password, boolean certified) {
        accounts.put(username, new Account(accounts.size() + 1, password, certified));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = answer(params(exchange.getRequestURI().getRawQuery())).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static boolean empty(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private synchronized JSONObject answer(Map<String, String> p) throws JSONException {
        String username = p.get("username");
        Account account = username == null ? null : accounts.get(username);
        JSONObject result = new JSONObject();
        switch (String.valueOf(p.get("r"))) {
            case "user/rand":
                String name;
                do {
                    name = "jd" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                result.put("username", name);
                result.put("password", Long.toString(Math.abs(random.nextLong()) % 2821109907456L, 36));
                return reply(1, "success", result);
            case "user/register":
                if (empty(username, p.get("password"))) {
                    return reply(0, "用户名和密码不能为空", result);
                }
                if (account != null) {
                    return reply(0, "该用户名已被注册", result);
                }
                addAccount(username, p.get("password"), certifyNewAccounts);
                result.put("username", username);
                return reply(1, "注册成功", result);
            case "auth/authorize":
                if (account == null || !account.password.equals(p.get("password"))) {
                    return reply(0, "用户名或密码错误", result);
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, username);
                result.put("access_token", token);
                result.put("gameuserid", String.valueOf(account.id));
                result.put("is_certificate", account.certified ? 1 : 0);
                result.put("is_new", account.loggedIn ? "0" : "1");
                account.loggedIn = true;
                return reply(1, "success", result);
            case "user/callphonenumbyusername":
                if (account == null) {
                    return reply(0, "用户不存在", result);
                }
                result.put("phone", account.phone);
                return reply(1, "success", result);
            case "user/certificate":
                Account owner = accounts.get(tokens.get(String.valueOf(p.get("token"))));
                if (empty(p.get("real_name"), p.get("id_number"))) {
                    return reply(0, "请填写真实姓名和身份证号", result);
                }
                if (owner == null) {
                    return reply(0, "登录已失效，请重新登录", result);
                }
                owner.certified = true;
                return reply(1, "认证成功", result);
            case "user/bindphone":
                if (empty(p.get("phone"))) {
                    return reply(0, "请输入手机号", result);
                }
                if (account == null) {
                    return reply(0, "用户不存在", result);
                }
                account.phone = p.get("phone");
                return reply(1, "绑定成功", result);
            default:
                return reply(0, "unknown route " + p.get("r"), result);
        }
    }

    private static JSONObject reply(int code, String message, JSONObject result) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("result", result);
    }
}
