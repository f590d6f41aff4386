/*
 * Sends form-encoded POST requests and parses each reply as JSON. The blocking form is for
 * background threads, and the async form runs the blocking one on LeLanAsyncTask and hands the
 * result to an IPostExecute on the main thread. Every failure, whether a connection error, an
 * error status with no body or a body that is not JSON, comes back as null, which the bean classes
 * turn into code -1.
 */
package com.example.sdklibrary.http;

import com.example.sdklibrary.bean.CreateOrderBean;
import com.example.sdklibrary.config.LeLanConfig;
import com.example.sdklibrary.utils.asynctask.IDoInBackground;
import com.example.sdklibrary.utils.asynctask.IPostExecute;
import com.example.sdklibrary.utils.asynctask.IPublishProgress;
import com.example.sdklibrary.utils.asynctask.LeLanAsyncTask;
import com.example.sdklibrary.utils.log.LeLanLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** LeLan服务器请求：POST表单到LeLanConfig.base_url + path，应答为JSON */
public class LeLanRequests {

    /**
     * 创建订单（阻塞，需在后台线程调用）
     */
    public static CreateOrderBean createOrder(Map<String, String> params, String payType, String reduce) throws UnsupportedEncodingException {
        // Copies the map so the added keys do not change the caller's map.
        Map<String, String> hashmap = new HashMap<>(params);
        hashmap.put("pay_type", payType);
        hashmap.put("reduce", reduce);
        // Blocks for the whole request. CreateOrderBean turns a null reply into code -1.
        return new CreateOrderBean(post("/order/create", hashmap));
    }

    /**
     * 阻塞请求；服务器无法访问或应答不是JSON时返回null
     */
    public static JSONObject post(String path, Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // "&" goes only between pairs, so an empty map sends an empty body. Key order follows
            // the map's iteration order.
            if (body.length() > 0) {
                body.append('&');
            }
            // URLEncoder escapes each part. For example, {b="x y"} becomes "b=x+y".
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(LeLanConfig.base_url + path).openConnection();
            // Connecting and each read are limited to 10000 ms; when exceeded, the IOException
            // handler returns null.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written and the stream closed before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // For status 400 and above the error stream is read, so an error reply with a JSON
            // body still parses and carries its code. getErrorStream can be null, which returns
            // null.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in == null) {
                    return null;
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    text.write(buffer, 0, read);
                }
                // The whole body is decoded as UTF-8. A body that is not JSON throws
                // JSONException, which the handler below turns into null.
                return new JSONObject(text.toString("UTF-8"));
            }
        } catch (IOException | JSONException e) {
            LeLanLog.e(path + " 请求失败：" + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early null return.
                connection.disconnect();
            }
        }
    }

    /**
     * 后台请求，应答（或null）在主线程交给onAnswer
     */
    public static void post(final String path, final Map<String, String> params, IPostExecute<JSONObject> onAnswer) {
        // The blocking post runs in the background. UTF-8 is a required charset in Java, so the
        // encoding exception branch is not expected to run; if it does, onAnswer gets null.
        LeLanAsyncTask.newBuilder()
                .setDoInBackground(new IDoInBackground<Void, Void, JSONObject>() {
                    @Override
                    public JSONObject doInBackground(IPublishProgress<Void> publishProgress, Void... objs) {
                        try {
                            return post(path, params);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }).setPostExecute(onAnswer).start();
    }
}
