/*
 * Stand-in for the game platform's server (a game's server, not to be had here), on 127.0.0.1.
 * It answers the endpoints the app posts to, each answer built from the request, and keeps every
 * request ("path?body") for a test to see. point() sets the app's addresses at it.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rendavik.cs.com.rendavik.common.Constants;

public class PlatformServer implements HttpHandler {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The app version the platform offers (ext1); the app updates when its own is lower. */
    public volatile int latestVersion = 1;
    private final Map<String, String> fixed = Collections.synchronizedMap(new HashMap<String, String>());
    private final HttpServer server;
    public final String base;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's platform addresses at this server. */
    public PlatformServer point() {
        Constants.SERVICE_URL = base + "/api/service.php";
        Constants.ALIPAYURL = base + "/api/pay.php";
        Constants.URL_GET_GAMEURL = base + "/api/filter_data.php";
        Constants.URL_COMMIT_LOG = base + "/api/log.php";
        Constants.SDK_ORDER_REPORT = base + "/api/sdk_order.php";
        Constants.URL_QQ_GROUP = base + "/api/qq_group.php?game=";
        Constants.URL_PAY_GATEWAY = base + "/pay/gateway";
        return this;
    }

    /** For tests: answer every later request to this path with the given body (status 200). */
    public void answer(String path, String body) {
        fixed.put(path, body);
    }

    public void stop() {
        server.stop(0);
    }

    /** The last request to a path, as its decoded form fields, or null. */
    public Map<String, String> last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                String request = requests.get(i);
                if (request.startsWith(path + "?")) {
                    return form(request.substring(path.length() + 1));
                }
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        requests.add(path + "?" + body);
        Map<String, String> form = form(body);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form.putAll(form(query));
        }
        String reply = fixed.containsKey(path) ? fixed.get(path) : reply(path, form, body);
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String reply(String path, Map<String, String> form, String body) {
        if (path.endsWith("/filter_data.php")) {
            return "[{\"ext1\":" + latestVersion + ",\"ext3\":\"app_" + form.get("postfix") + "\""
                    + ",\"ext4\":\"" + base + "/login.php?title=" + form.get("map[title]") + "\""
                    + ",\"ext8\":\"" + base + "/update.php?version=" + latestVersion + "\"}]";
        }
        if (path.endsWith("/pay.php")) {
            String order = "order_" + form.get("username") + "_" + requests.size();
            if ("2".equals(form.get("json"))) {
                return "{\"mweb_url\":\"" + base + "/mweb.php?order=" + order + "\",\"referer\":\"" + base + "\"}";
            }
            if (form.containsKey("device_info")) {
                return "{\"body\":\"" + form.get("product") + "\",\"mch_create_ip\":\"127.0.0.1\",\"order_id\":\"" + order
                        + "\",\"order_name\":\"" + form.get("product") + "\",\"mch_id\":\"mch_" + form.get("pid")
                        + "\",\"nonce_str\":\"n" + requests.size() + "\",\"notify_url\":\"" + base + "/notify.php\""
                        + ",\"out_trade_no\":\"" + order + "\",\"service\":\"pay.weixin.wappay\",\"total_fee\":\""
                        + form.get("amount") + "\",\"version\":\"2.0\",\"sign\":\"sign_" + order + "\",\"amount\":\""
                        + form.get("amount") + "\",\"mchId\":\"mch_" + form.get("pid") + "\",\"discount_money\":\"0\"}";
            }
            return "{\"query\":\"out_trade_no=" + order + "&total_amount=" + form.get("amount") + "\"}";
        }
        if (path.endsWith("/sdk_order.php") && "orders".equals(form.get("act"))) {
            return "{\"errorCode\":\"0\",\"data\":{\"data_list\":[]}}";
        }
        if (path.endsWith("/gateway")) {
            String tradeNo = body.replaceAll("(?s).*<out_trade_no>(.*?)</out_trade_no>.*", "$1");
            return "<xml><status>0</status><token_id>token_" + tradeNo + "</token_id></xml>";
        }
        if (path.endsWith(".php") && !path.startsWith("/api/")) {
            return "<html><body>" + path + "</body></html>";
        }
        // report, log and qq_group: a key made from the request
        return Integer.toHexString((path + body).hashCode());
    }

    /** Form fields, decoded. */
    public static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    form.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        return bytes.toString("UTF-8");
    }
}
