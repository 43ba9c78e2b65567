/*
 * Makes one blocking POST per call; it must stay off the main thread, where Android refuses
 * network access.
 */
package com.ads.sdk.util.core.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * Posts a JSON body and answers the response text; an HTTP error throws.
     */
    public static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting, and each read, give up with an exception after 10 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // The body is sent as UTF-8, matching the declared charset.
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getInputStream throws for an error status such as 404 or 500, which is how an HTTP
            // error reaches the caller.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                text.write(buffer, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            // disconnect runs on success and on failure alike.
            conn.disconnect();
        }
    }
}
