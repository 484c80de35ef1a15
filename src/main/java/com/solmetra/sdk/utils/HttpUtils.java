/*
 * Posts form-encoded requests to the SDK's server on a background thread and hands the JSON reply
 * to a Callback on the main thread: a reply with ret 1 is parsed with Gson into the callback's
 * class and goes to onNext; any other reply, and any network or parse failure, goes to onError
 * and onErrorData. Every request also carries the common parameters the server names the app,
 * channel, device and logged-in user by, unless the caller set that key itself. When a request
 * ends, the static LoadingDialog is dismissed, and a reply that is not a success is passed to
 * LogReportUtils.errorReport.
 *
 * The Java system property solmetra.server (for example http://127.0.0.1:8080), when set,
 * replaces the scheme, host and port of every URL posted to; unset, the URLs stay as written.
 */
package com.solmetra.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.solmetra.logreport.LogReportUtils;
import com.solmetra.sdk.model.HttpBaseResult;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    /**
     * Each of these base URLs is passed through resolve when the request is sent, so a set
     * solmetra.server property redirects all five.
     */
    private static final String BASE_URL = "https://sdkapi.sdk-host.example/mpsw/sdk.php";
    private static final String REPORT_URL = "https://sdkapi.report-host.example/mpsw/role.php";
    private static final String Address_URL = "https://sdkapi.sdk-host.example/mpsw/address.php";
    private static final String Pay_URL = "https://sdkapi.payhost.example/mpsw/pay.php";
    private static final String PayChange_URL = "https://sdkapi.payhost.example/mpsw/payChange.php";

    /**
     * These are local failure codes handed to onFailure. ERROR_NETWORK covers an IOException,
     * which includes a non-200 status and timeouts. ERROR_PARSE covers a reply Gson cannot read or
     * reads as null.
     */
    private static final int ERROR_NETWORK = -1;
    private static final int ERROR_PARSE = -2;

    private static HttpUtils mInstance;
    private static final Gson GSON = new Gson();
    /**
     * A cached pool starts threads as requests need them and reuses idle ones. The threads are
     * daemon threads so that pending requests never keep the JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "solmetra-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Created lazily on first use. The instance holds no state and only hands out builders.
     */
    public static HttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtils();
        }
        return mInstance;
    }

    /**
     * The builder starts with no URL, so callers of post() must set one with url() before
     * executing the request.
     */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_URL() {
        return post().url(BASE_URL);
    }

    public PostFormBuilder postREPORT_URL() {
        return post().url(REPORT_URL);
    }

    public PostFormBuilder postAddress_URL() {
        return post().url(Address_URL);
    }

    /**
     * The payment URL takes its action as op, not do.
     */
    public PostFormBuilder postPay_URL() {
        return post().url(Pay_URL);
    }

    public PostFormBuilder postPayChange_URL() {
        return post().url(PayChange_URL);
    }

    /**
     * The property is read again on every send, so changing it affects later requests but not ones
     * already sent.
     */
    private static String resolve(String url) {
        String server = System.getProperty("solmetra.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return path < 0 ? server : server + url.substring(path);
    }

    public static class PostFormBuilder {
        private String url;
        /**
         * Insertion order is kept so that the form body lists parameters in the order they were
         * added. Adding the same key again replaces its value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private Context dialogContext;
        private String dialogMsg;

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addDo(String action) {
            return addParams("do", action);
        }

        public PostFormBuilder addParams(String key, String value) {
            // A null value is stored as an empty string, so the key is still sent.
            params.put(key, value == null ? "" : value);
            return this;
        }

        /**
         * With show true, a loading dialog is shown when the request is executed, if ctx is an
         * Activity.
         */
        public PostFormBuilder isShowprogressDia(Context ctx, boolean show) {
            return isShowprogressDia(ctx, show, null);
        }

        public PostFormBuilder isShowprogressDia(Context ctx, boolean show, String msg) {
            // With show false the context is cleared and no dialog appears. The message is kept
            // either way but is only used when there is a context.
            dialogContext = show ? ctx : null;
            dialogMsg = msg;
            return this;
        }

        /**
         * Building copies the parameters into a separate RequestCall. Changing or reusing the
         * builder afterwards does not touch calls already built.
         */
        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static class RequestCall {
        private final String url;
        private final Map<String, String> params;
        private final Context dialogContext;
        private final String dialogMsg;

        private RequestCall(PostFormBuilder builder) {
            url = builder.url;
            // This copy is the map that addCommonParams fills and that gets sent. The builder's
            // own map never receives the common parameters.
            params = new LinkedHashMap<String, String>(builder.params);
            dialogContext = builder.dialogContext;
            dialogMsg = builder.dialogMsg;
        }

        public void execute() {
            execute(null);
        }

        public <T> void execute(final Callback<T> callback) {
            // Only an Activity can host the dialog, so any other context shows nothing. The
            // dismiss in deliver still runs on every outcome.
            if (dialogContext instanceof Activity) {
                if (dialogMsg == null) {
                    LoadingDialog.showDialogForLoading((Activity) dialogContext);
                } else {
                    LoadingDialog.showDialogForLoading((Activity) dialogContext, dialogMsg, true);
                }
            }
            // Common parameters are added on the caller's thread before the snapshot below, so the
            // JSON given to onFailure includes them. BaseInfo values are the ones current at
            // execute time.
            addCommonParams();
            // This is a JSON snapshot of the final parameters, taken before the request runs.
            // Failure callbacks receive it.
            final String paramsJson = GSON.toJson(params);
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The defaults describe a network failure, so an IOException from send leaves
                    // them unchanged and code stays -1.
                    int code = ERROR_NETWORK;
                    String msg = "网络连接失败，请检查网络";
                    String body = null;
                    T data = null;
                    try {
                        body = send();
                        // The body is parsed twice: first as HttpBaseResult to read ret and msg,
                        // then, only on success, into the callback's own class.
                        HttpBaseResult result = GSON.fromJson(body, HttpBaseResult.class);
                        // Gson returns null for an empty body, so an empty reply counts as a parse
                        // failure rather than a success.
                        if (result == null) {
                            code = ERROR_PARSE;
                            msg = "数据解析失败";
                        } else if (result.getRet() == 1) {
                            code = 1;
                            // With no callback there is no target class, so the data is not
                            // parsed.
                            data = callback == null ? null : GSON.fromJson(body, callback.getClazz());
                        } else {
                            code = result.getRet();
                            msg = result.getMsg();
                        }
                    } catch (IOException e) {
                        Log.e("solmetra", "request failed: " + url + " " + e);
                    } catch (RuntimeException e) {
                        code = ERROR_PARSE;
                        msg = "数据解析失败";
                        Log.e("solmetra", "bad reply from " + url + ": " + body);
                    }
                    // Every path reaches deliver exactly once, so the dialog is always dismissed
                    // and a callback, if given, always hears back.
                    deliver(callback, code, msg, data, body, paramsJson);
                }
            });
        }

        private <T> void deliver(final Callback<T> callback, final int code, final String msg, final T data,
                                 final String body, final String paramsJson) {
            // Posting to the main looper makes the dialog dismissal and both callbacks run on the
            // UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This runs even with no callback, so requests fired through execute() still
                    // close the dialog.
                    LoadingDialog.dismissDialogForLoading();
                    // Only a reply that arrived but was not a success is reported, whether the
                    // server returned a non-1 ret or the body failed to parse. Network failures
                    // have no body and are skipped.
                    if (code != 1 && body != null) {
                        LogReportUtils.getDefault().errorReport(url, params.get("do"), body);
                    }
                    // Without a callback, the dismissal and the error report are the whole effect
                    // of the request.
                    if (callback == null) {
                        return;
                    }
                    if (code == 1) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(code, msg, url, paramsJson);
                    }
                }
            });
        }

        /**
         * putIfAbsent lets a key the caller set win over the global value. For example, an
         * explicit appid is sent unchanged.
         */
        private void addCommonParams() {
            putIfAbsent("appid", BaseInfo.gAppId);
            putIfAbsent("channel_id", BaseInfo.gChannelId);
            // With no saved context, device_id is sent as an empty string instead of failing.
            String deviceId = BaseInfo.gContext == null ? null : CommonUtils.getAndroidId(BaseInfo.gContext);
            putIfAbsent("device_id", deviceId);
            if (BaseInfo.gSessionObj != null) {
                // phpsessid is only added while a login reply is stored, so requests made before
                // login carry no session key.
                putIfAbsent("phpsessid", BaseInfo.gSessionObj.getSessionid());
            }
        }

        /**
         * Executing the same RequestCall twice leaves the first-added common values in place,
         * because existing keys are never overwritten.
         */
        private void putIfAbsent(String key, String value) {
            if (!params.containsKey(key)) {
                params.put(key, value == null ? "" : value);
            }
        }

        private String send() throws IOException {
            // The URL is resolved at send time on the worker thread, not when the builder is made.
            HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
            try {
                conn.setRequestMethod("POST");
                // A timeout raises an IOException subclass, which execute reports as a network
                // failure with code -1.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                // The form body comes from the parameter map encoded as UTF-8, matching the
                // charset in the Content-Type header.
                out.write(CommonUtils.getRequestData(params, "UTF-8").getBytes("UTF-8"));
                out.close();
                // Any status other than 200 is turned into an IOException, so its body is never
                // read and the request counts as a network failure.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Bytes are collected in 4096-byte chunks and decoded only once at the end. A
                // multibyte UTF-8 character split across two reads therefore still decodes
                // correctly.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                return bytes.toString("UTF-8");
            } finally {
                // The connection is disconnected on every path, including the non-200 throw and
                // read errors.
                conn.disconnect();
            }
        }
    }
}
