/*
 * Runs each HTTP request on a new thread and posts the outcome back to the thread that created the
 * instance. execute uses POST when a body is passed and GET otherwise. createConnection sets a
 * JSON content type and timeouts, and it writes any body before the response is read. The whole
 * response body is read as one string and passed to onSuccess, while exceptions are logged and
 * reported through onFail.
 */
package com.dorratro.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorratro.sdk.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Http {
    private Handler handler;

    private static final int INITIAL_RETRY = 0;

    private int retryCount = INITIAL_RETRY;

    public Http(){
        // The handler binds to the current thread's Looper, so create the instance on a thread
        // that has one, such as the main thread. Callbacks run on that thread.
        this.handler = new Handler(Looper.myLooper());
    }

    private URLConnection createConnection(String sUrl,
                                           String method,
                                           String data) throws IOException {
        URL url = new URL(sUrl);
        URLConnection connection = url
                .openConnection();


        HttpURLConnection httpUrlCon = (HttpURLConnection) connection;
        httpUrlCon.setRequestProperty("Content-type", "application/json");
        httpUrlCon.setDoInput(true);

        // The connect and read timeouts are each 20 000 ms, so a stalled server fails after at
        // most 20 s in each phase.
        httpUrlCon.setConnectTimeout(20 * 1000);
        httpUrlCon.setReadTimeout(20 * 1000);
        // don't use cache
        httpUrlCon.setUseCaches(false);
        httpUrlCon.setRequestMethod(method);
        if(!TextUtils.isEmpty(data)){
            httpUrlCon.setDoOutput(true);
            // Writing the body here sends the request before the response is read. A null or empty
            // body sends nothing and leaves output off.
            IOUtil.out4byte(data.getBytes(), httpUrlCon.getOutputStream());
        }
        return connection;
    }

    public void execute(final String url, final String data, HttpCallBack callback){
        // This overload always uses POST; empty data gives a POST with no body.
        execute(url, "POST", data, callback);
    }

    public void execute(final String url,HttpCallBack callback){
        execute(url,"GET", null, callback);
    }


    public void execute(final String url, final String method, final String data
            , final HttpCallBack callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final URLConnection connection = createConnection(url, method, data);
                    // HttpURLConnection throws from getInputStream for status codes of 400 and
                    // above, so a 404 or 500 reaches the catch and goes to onFail, not onSuccess.
                    final String str = IOUtil.in2String(connection.getInputStream());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            retryCount = INITIAL_RETRY;
                            callback.onSuccess(str);
                        }
                    });

                } catch (final Exception e) {
                    Logger.d(e.getMessage(),e.getClass());
                    if (retryCount < INITIAL_RETRY) {
                        retryCount++;
                        execute(url, method, data, callback);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e);
                            }
                        });
                    }
                }

            }
        }).start();

    }

    /**
     * Both methods are called through the handler, on the thread that created the instance.
     */
    public interface HttpCallBack {

        void onSuccess(String result);
        
        void onFail(Exception e);
    }
}
