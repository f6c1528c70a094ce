// Stand-in for the SDK's server (not the real server): a small HTTP server on loopback that checks
// each request's signature, keeps games, accounts, orders, roles and shares in memory and answers
// in the SDK's wire format. Orders stay unpaid until markPaid is called.
package okgame.server;

import com.EldaLio.config.ApiConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class SdkServer implements HttpHandler {

    static class Account {
        String password;
        String userCode;
        String secret;
    }

    private final HttpServer http;
    private final String baseUrl;
    private final Gson gson = new Gson();
    private final AtomicInteger seq = new AtomicInteger();
    private final Map<String, String> games = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> userAccounts = new ConcurrentHashMap<>();
    private final Map<String, Color> images = new ConcurrentHashMap<>();
    private volatile String failPath;
    private volatile int failStatus;
    /** Orders by id: the order's params, with Paid "true" once markPaid ran. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> shares = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Listens on the host and port of baseUrl, which must end with "/". */
    public SdkServer(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        URL url = new URL(baseUrl);
        http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        http.createContext("/", this);
        http.start();
        images.put("share.png", Color.ORANGE);
        images.put("qrcode.png", Color.BLACK);
    }

    public void addGame(String gameId, String gameKey) {
        games.put(gameId, gameKey);
    }

    public void markPaid(String orderId) {
        orders.get(orderId).put("Paid", "true");
    }

    /** Answers the next request whose path starts with pathPrefix with this HTTP status instead. */
    public void failNextRequest(String pathPrefix, int status) {
        failPath = pathPrefix;
        failStatus = status;
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (failStatus != 0 && path.startsWith(failPath)) {
            reply(exchange, failStatus, "text/plain", "failed".getBytes(StandardCharsets.UTF_8));
            failStatus = 0;
        } else if (path.startsWith("img/") && images.containsKey(path.substring(4))) {
            reply(exchange, 200, "image/png", image(images.get(path.substring(4))));
        } else if (path.startsWith("sdk/") && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(read(exchange.getRequestBody()));
            String answer = answer(path.substring(4), form.get("uid"), form.get("sign"));
            reply(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String op, String uid, String sign) {
        Map<String, String> params = gson.fromJson(sign, new TypeToken<TreeMap<String, String>>() {
        }.getType());
        String gameKey = games.get(params.get("GameId"));
        if (gameKey == null) {
            return error(1, "游戏不存在 " + params.get("GameId"));
        }
        String expected = params.remove("Sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        if (!md5(text.append(baseUrl).append(gameKey).toString()).equals(expected)) {
            return error(1, "签名校验失败");
        }
        if ("init".equals(op)) {
            return data("GameId", params.get("GameId"), "Time", String.valueOf(System.currentTimeMillis()));
        }
        if ("login".equals(op)) {
            return login(params.get("Account"), params.get("Password"));
        }
        if (uid == null || !userAccounts.containsKey(uid)) {
            // Code 3: the login has expired; its message travels encrypted.
            Map<String, Object> result = new HashMap<>();
            result.put("Code", 3);
            result.put("Msg", "登录已过期，请重新登录");
            result.put("EncryptedData", encrypt(gson.toJson(Collections.singletonMap("Msg", "登录已过期，请重新登录"))));
            return gson.toJson(result);
        }
        switch (op) {
            case "order":
                String orderId = "O" + seq.incrementAndGet();
                params.put("Paid", "false");
                orders.put(orderId, params);
                return data("OrderId", orderId, "PayUrl", baseUrl + "pay/" + orderId);
            case "checkOrder":
                Map<String, String> order = orders.get(params.get("OrderId"));
                if (order == null) {
                    return data("Code", "2");
                }
                return "true".equals(order.get("Paid")) ? data("Code", "0", "Data", gson.toJson(order)) : data("Code", "1");
            case "role":
                roles.add(params);
                return data();
            case "shareInfo":
                return data("OrderId", "S" + seq.incrementAndGet(), "Content", "一起来玩游戏 " + params.get("GameId"),
                        "Description", baseUrl + "img/share.png");
            case "shareRecord":
                shares.add(params);
                return data();
            case "share":
                return data("Url", baseUrl + "img/share.png");
            case "publicPic":
                return data("PicUrl", baseUrl + "img/qrcode.png");
            default:
                return error(1, "未知接口 " + op);
        }
    }

    /** Logs a known account in, or registers an account it does not know yet (RegisterType 2). */
    private String login(String name, String password) {
        int registerType = 0;
        Account account = accounts.get(name);
        if (account == null) {
            account = new Account();
            account.password = password;
            account.userCode = "U" + (10000 + seq.incrementAndGet());
            account.secret = UUID.randomUUID().toString();
            accounts.put(name, account);
            userAccounts.put(account.userCode, name);
            registerType = 2;
        } else if (!account.password.equals(password)) {
            return error(1, "密码错误");
        }
        Map<String, Object> user = new HashMap<>();
        user.put("UserId", name);
        user.put("UserCode", account.userCode);
        user.put("Secret", account.secret);
        user.put("LoginToken", UUID.randomUUID().toString());
        user.put("SessionKey", UUID.randomUUID().toString());
        user.put("ServerUrl", baseUrl);
        user.put("PhoneFlag", 1);
        user.put("AccountFlag", 0);
        user.put("FastFlag", 0);
        user.put("RegisterType", registerType);
        return encrypted(gson.toJson(user));
    }

    private String data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return encrypted(gson.toJson(data));
    }

    private String encrypted(String json) {
        Map<String, Object> result = new HashMap<>();
        result.put("Code", 0);
        result.put("Msg", "");
        result.put("EncryptedData", encrypt(json));
        return gson.toJson(result);
    }

    private String error(int code, String msg) {
        Map<String, Object> result = new HashMap<>();
        result.put("Code", code);
        result.put("Msg", msg);
        return gson.toJson(result);
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = (ApiConfig.keyPrimary + ApiConfig.keySuffix).getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] image(Color color) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
