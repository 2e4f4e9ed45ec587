/*
 * Sends form-encoded POST requests. post() runs request() on a cached thread pool and hands the
 * outcome to the callback on the main thread through a Handler on the main Looper. request()
 * builds the body, opens the connection, writes the form and returns the response body as a UTF-8
 * string, whatever the status code. One shared instance owns the pool and the handler.
 */
package com.garmetra.plugin.utils;

import android.os.Handler;
import android.os.Looper;

import com.garmetra.plugin.bean.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：在工作线程以表单方式POST，结果回到主线程
 */
public final class HttpUtil {

    public interface HttpCallback {
        void onResponse(HttpResponse response);

        void onFailure(IOException e);
    }

    public static final HttpUtil instance = new HttpUtil();
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpUtil getInstance() {
        return instance;
    }

    /**
     * Only an IOException thrown by request() is reported through onFailure; a returned body
     * always goes to onResponse.
     */
    public void post(final String url, final HashMap<String, String> params, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both the network call and the HttpResponse wrapping happen on the worker
                    // thread; only the callback is posted back.
                    final HttpResponse response = new HttpResponse(request(url, params));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    public static String request(String url, HashMap<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            // A null map gives an empty body, a null value is sent as an empty string, and the
            // pair order follows HashMap iteration; the key name with value "a b" encodes as
            // name=a+b.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each give up after 10 seconds with an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For status 400 or higher the error stream is read instead, so the server's error
            // body comes back as an ordinary string rather than an exception.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getErrorStream can return null, which yields an empty string.
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            // Runs after a returned body and after a thrown exception alike.
            connection.disconnect();
        }
    }
}
