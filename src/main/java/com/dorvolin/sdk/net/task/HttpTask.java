/*
 * Sends SDK requests. post wraps a request, a Parser and a callback in a fresh HttpTask and starts
 * it on the main thread. doInBackground writes the form-encoded params as a POST body and returns
 * the answer body, or a made-up failure JSON when the connection, the HTTP status or an exception
 * stops it. onPostExecute hands that text to the listener on the main thread, where post's
 * listener parses it and picks onSuccess or onError. route rewrites a URL to the server named by
 * the sdk.server property, and ApkDownloader uses it too.
 */
package com.dorvolin.sdk.net.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvolin.live.util.Logger;
import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.constants.SdkConstants;
import com.dorvolin.sdk.constants.WebUrls;
import com.dorvolin.sdk.net.model.request.BaseRequest;
import com.dorvolin.sdk.net.model.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a request's params to its URL and hands the body to the listener on the main thread. A
 * network or HTTP failure is handed on as a failed response (state 0, code -404).
 */
public class HttpTask extends AsyncTask<Void, Void, String> {

    /**
     * Setting that points the SDK's hosts at another server, e.g. "http://127.0.0.1:8080/": a URL
     * on one of the WebUrls hosts then goes to that server, under a path named after the host.
     */
    public static final String SERVER_PROPERTY = "sdk.server";
    /**
     * The host prefixes that route rewrites; they are tested in this order and the first match
     * wins.
     */
    private static final String[] HOSTS = {WebUrls.USER_HOST_URL, WebUrls.SYCZ_HOST_URL,
            WebUrls.STATIC_HOST_URL, WebUrls.PARTNER_HOST_URL};

    private final BaseRequest request;
    private final ResponseListener listener;

    public HttpTask(Context context, BaseRequest request, ResponseListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server) && url != null) {
            for (String host : HOSTS) {
                if (url.startsWith(host)) {
                    return server + url.substring(url.indexOf("://") + 3);
                }
            }
        }
        return url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(route(request.getUrl())).openConnection();
            connection.setRequestMethod("POST");
            // 15 seconds each to connect and to read; a timeout lands in the catch below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getParams().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status other than 200 becomes a failure body naming the status, e.g. "HTTP 500".
            if (status != HttpURLConnection.HTTP_OK) {
                return failure("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            Logger.e("HttpTask", request.getUrl() + " : " + e);
            // Every exception, from a bad URL to a read timeout, turns into a failure body instead
            // of reaching the caller.
            return failure("网络异常：" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds the same envelope that BaseResponse parses, so a failure reaches onError with this
     * message. Should building the JSON fail, the empty string comes back and BaseResponse reports
     * a parse failure instead.
     */
    private static String failure(String message) {
        try {
            return new JSONObject().put(SdkConstants.ResponseKeys.STATE, 0)
                    .put(SdkConstants.ResponseKeys.CODE, SdkConstants.ResponseKeys.ERROR_CODE_404)
                    .put(SdkConstants.ResponseKeys.MSG, message).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Reads a response body as its response type.
     */
    public interface Parser {
        BaseResponse parse(String body);
    }

    /**
     * POSTs the request from the main thread; an answer with state 1 goes to onSuccess as the
     * parsed response, any other to onError with the server's code and message.
     */
    public static void post(final Context context, final BaseRequest request, final Parser parser,
                            final ActionCallback callback) {
        final HttpTask task = new HttpTask(context, request, new ResponseListener() {
            @Override
            public void onResponse(String body) {
                // Parsing happens on the main thread, and it happens even when there is no
                // callback.
                BaseResponse response = parser.parse(body);
                if (callback == null) {
                    return;
                }
                if (response.getState() == SdkConstants.ResponseKeys.STATUS_OK) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
        // AsyncTask must be executed from the main thread, so a call from another thread hops
        // there first; each HttpTask runs once, hence a new task per post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.execute();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    task.execute();
                }
            });
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
