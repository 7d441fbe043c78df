/*
 * Stand-in for the shop's API server and Qiniu's upload server, which can't be had here. A JDK
 * HttpServer on 127.0.0.1 answers each ApiAskService call and Qiniu's form upload by path, whatever
 * host the request names (the app reaches it through http.proxyHost and http.proxyPort), computing
 * its replies from a data file (setting shop.data, default stubs/shop-data.json) and what it is sent.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ShopServer {
    /** users, categories, goods and the service notice; replies read and update it. */
    public final JsonObject data;
    /** Each request answered: method, host, path, parameters and the user behind its token. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final byte[] secret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final HttpServer server;

    public ShopServer(int port) throws IOException {
        try (FileReader reader = new FileReader(System.getProperty("shop.data", "stubs/shop-data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if (type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(form(body));
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject user = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getHost() + path + " " + params
                + (user == null ? "" : " user " + user.get("phone").getAsString()));
        JsonObject reply;
        switch (path) {
            case "/user/login":
                reply = login(params);
                break;
            case "/category/childLists":
                reply = reply(1, "", copies(find("categories", "parent_id", params.get("parentId"))));
                break;
            case "/category/hots":
                reply = reply(1, "", copies(find("categories", "hot", "true")));
                break;
            case "/qiniu/applogToken":
                reply = new JsonObject();
                reply.addProperty("uptoken", uploadToken());
                break;
            case "/service":
                reply = reply(1, "", data.get("service"));
                break;
            case "/log/submit":
                logs.add(params);
                reply = reply(1, "提交成功", null);
                break;
            case "/goods/details":
                reply = details(params.get("goodsId"), user);
                break;
            case "/goods/collect":
                reply = collect(params.get("goodsId"), user);
                break;
            case "/goods/isBuy":
                reply = isBuy(user);
                break;
            case "/":
                reply = upload(type, body);
                break;
            default:
                reply = null;
        }
        byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().add("X-Reqid", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(reply == null ? 404 : reply.has("error") ? 401 : 200, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static JsonObject reply(int code, String msg, JsonElement replyData) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", replyData);
        return reply;
    }

    /** The items of list whose field, as text, equals value. */
    private List<JsonObject> find(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray(list)) {
            JsonObject object = item.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                found.add(object);
            }
        }
        return found;
    }

    private static JsonArray copies(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(item -> array.add(item.deepCopy()));
        return array;
    }

    private JsonObject login(Map<String, String> params) {
        List<JsonObject> users = find("users", "phone", params.get("phone"));
        if (users.isEmpty() || !users.get(0).get("pwd").getAsString().equals(params.get("pwd"))) {
            return reply(0, "手机号或密码错误", null);
        }
        JsonObject user = users.get(0);
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        if (params.containsKey("clientId")) {
            user.addProperty("clientId", params.get("clientId"));
        }
        JsonObject userData = new JsonObject();
        for (String field : new String[] {"id", "name", "vipType"}) {
            userData.add(field, user.get(field));
        }
        userData.addProperty("token", token);
        return reply(1, "登录成功", userData);
    }

    /** Qiniu's shape: access key, signature and the base64url policy {scope, deadline}. */
    private String uploadToken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "applog");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        return "applog:" + sign(encoded) + ":" + encoded;
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject goods(String goodsId) {
        List<JsonObject> found = find("goods", "id", goodsId);
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean collected(JsonObject user, String goodsId) {
        return user != null && user.has("collects") && user.getAsJsonArray("collects").contains(new JsonPrimitive(Integer.parseInt(goodsId)));
    }

    /** The goods with the user's collected flag, and the other goods of its category. */
    private JsonObject details(String goodsId, JsonObject user) {
        JsonObject goods = goods(goodsId);
        if (goods == null) {
            return reply(0, "商品不存在", null);
        }
        List<JsonObject> recommends = find("goods", "categoryId", goods.get("categoryId").getAsString());
        recommends.remove(goods);
        JsonObject reply = reply(1, "", goods.deepCopy());
        reply.getAsJsonObject("data").addProperty("collect", collected(user, goodsId));
        reply.getAsJsonObject("data").add("category", find("categories", "id", goods.get("categoryId").getAsString()).get(0).deepCopy());
        reply.add("recommends", copies(recommends));
        return reply;
    }

    private JsonObject collect(String goodsId, JsonObject user) {
        if (user == null) {
            return reply(10008, "请先登录", null);
        }
        if (goods(goodsId) == null) {
            return reply(0, "商品不存在", null);
        }
        if (collected(user, goodsId)) {
            return reply(0, "已经收藏过了", null);
        }
        if (!user.has("collects")) {
            user.add("collects", new JsonArray());
        }
        user.getAsJsonArray("collects").add(Integer.parseInt(goodsId));
        return reply(1, "收藏成功", null);
    }

    /** No user 10008; not VIP 10015; VIP out of downloads today 10017; ending within 7 days 10018. */
    private JsonObject isBuy(JsonObject user) {
        if (user == null) {
            return reply(10008, "请先登录", null);
        }
        int vipType = user.get("vipType").getAsInt();
        long daysLeft = vipType == 0 ? -1 : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(user.get("vipEnd").getAsString()));
        if (daysLeft < 0) {
            return reply(10015, "非会员用户", null);
        }
        int downToday = user.get("downToday").getAsInt();
        if (downToday >= (vipType == 1 ? 6 : 10)) {
            return reply(10017, "今日下载次数已用完", null);
        }
        if (daysLeft <= 7) {
            return reply(10018, "会员即将到期", new JsonPrimitive(daysLeft));
        }
        user.addProperty("downToday", downToday + 1);
        return reply(1, "可以下载", null);
    }

    /** Qiniu's form upload: multipart fields token, key and file; the reply names key and hash. */
    private JsonObject upload(String type, String body) {
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split("--" + type.replaceAll(".*boundary=", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.contains("name=\"")) {
                String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
                fields.put(name, part.substring(headerEnd + 4, part.length() - 2));
            }
        }
        String[] token = String.valueOf(fields.get("token")).split(":");
        JsonObject reply = new JsonObject();
        // token[0], the access key, is never read here, so any name passes if the signature and
        // deadline hold; Qiniu looks up the secret key by that access key.
        if (token.length != 3 || !token[1].equals(sign(token[2]))
                || new JsonParser().parse(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getAsJsonObject().get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            reply.addProperty("error", "bad token");
            return reply;
        }
        byte[] file = fields.get("file").getBytes(StandardCharsets.ISO_8859_1);
        uploads.put(fields.get("key"), file);
        try {
            // The hash here is the base64url SHA-1 of the file bytes alone; Qiniu's etag puts one
            // marker byte ahead of the SHA-1 for files up to 4 MB and hashes block by block for
            // larger ones.
            reply.addProperty("hash", Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        reply.addProperty("key", fields.get("key"));
        return reply;
    }
}
