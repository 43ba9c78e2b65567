// Stand-in for the two servers the code names, on 127.0.0.1: ad.service.example serves the files
// of a folder (the ad config), pay.example makes orders (/Api/WxPay/order, /Api/AlibabaPay/order).
// start() points the JVM's http.proxyHost/http.proxyPort at it, so the host names stay.
package com.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

public class StandInServer implements HttpHandler {
    private final File folder;

    private StandInServer(File folder) {
        this.folder = folder;
    }

    public static HttpServer start(File folder) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new StandInServer(folder));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            if (host != null && host.startsWith("pay.example")) {
                String order = order(path, body);
                reply(exchange, order == null ? 404 : 200, order == null ? new byte[0] : order.getBytes("UTF-8"));
                return;
            }
            File file = new File(folder, path);
            if (file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /**
     * An order made from the request, as {"status":1,"data":{...}}; status 0 without a price or a
     * product. null for a path that makes no orders.
     */
    static String order(String path, String request) throws Exception {
        JSONObject req = new JSONObject(request);
        JSONObject answer = new JSONObject();
        if ("".equals(req.optString("price")) || "".equals(req.optString("product_id"))) {
            return answer.put("status", 0).put("msg", "price and product_id are needed").toString();
        }
        String orderId = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject().put("orderId", orderId);
        if ("/Api/WxPay/order".equals(path)) {
            TreeMap<String, String> fields = new TreeMap<String, String>();
            fields.put("appid", req.optString("appid"));
            fields.put("partnerid", "1900000109");
            fields.put("prepayid", "wx" + orderId);
            fields.put("package", req.optString("package", "Sign=WXPay"));
            fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                data.put(field.getKey(), field.getValue());
                signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
            // The sign is the uppercase MD5 of the sorted fields, each followed by '&', with no
            // merchant key. WeChat Pay's app signing appends key=<merchant key> before hashing.
            data.put("sign", md5(signed.toString()));
        } else if ("/Api/AlibabaPay/order".equals(path)) {
            data.put("orderInfo", "out_trade_no=" + orderId + "&subject=" + req.optString("product_detail")
                    + "&total_amount=" + req.optString("price"));
        } else {
            return null;
        }
        return answer.put("status", 1).put("data", data).toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws Exception {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
