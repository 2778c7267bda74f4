// Stand-in for the toocms frame's ApiTool: a form POST on a background thread, the JSON answer
// handed to the listener on the main thread. The system property api.base replaces scheme and host.
package com.toocms.frame.web;

import android.os.Handler;
import android.os.Looper;

import com.alsavo.ecityshop.utils.JSONUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ApiTool {

    public void postApi(final String url, final RequestParams params, final ApiListener l) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String reason = "服务器数据异常";
                try {
                    body = post(url, params);
                } catch (IOException e) {
                    reason = "网络连接失败";
                }
                final String answer = body;
                final String why = reason;
                final Map<String, String> map = body == null ? null : JSONUtils.parseKeyAndValueToMap(body);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (map != null && "success".equals(map.get("flag"))) l.onComplete(url, answer);
                        else if (map != null && !map.isEmpty()) l.onError(url, map);
                        else l.onError(url, Collections.singletonMap("message", why));
                    }
                });
            }
        }).start();
    }

    private static String post(String url, RequestParams params) throws IOException {
        URL u = new URL(url);
        String base = System.getProperty("api.base");
        if (base != null && base.length() > 0) u = new URL(base.replaceAll("/+$", "") + u.getFile());
        List<Map.Entry<String, Object>> list = params == null
                ? Collections.<Map.Entry<String, Object>>emptyList() : params.getBodyParams();
        boolean multipart = false;
        for (Map.Entry<String, Object> e : list) multipart |= e.getValue() instanceof File;
        String boundary = "----frame" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", multipart
                ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        try {
            if (multipart) {
                for (Map.Entry<String, Object> e : list) {
                    Object v = e.getValue();
                    String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
                    if (v instanceof File) {
                        out.write((head + "; filename=\"" + ((File) v).getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        copy(new FileInputStream((File) v), out);
                    } else {
                        out.write((head + "\r\n\r\n" + (v == null ? "" : v)).getBytes("UTF-8"));
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            } else {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> e : list) {
                    if (sb.length() > 0) sb.append('&');
                    Object v = e.getValue();
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
                }
                out.write(sb.toString().getBytes("UTF-8"));
            }
        } finally {
            out.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        if (in == null) throw new IOException("HTTP " + c.getResponseCode());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        copy(in, buf);
        return buf.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        } finally {
            in.close();
        }
    }
}
