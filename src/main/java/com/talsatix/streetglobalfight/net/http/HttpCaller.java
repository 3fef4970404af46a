/*
 * Runs HTTP requests through one DefaultHttpClient per instance, with a 60000 ms connection
 * timeout and a 30000 ms socket read timeout. A Callable decides the request method, and factory
 * maps the R.id.methode_get and R.id.methode_post ids to a GET or POST caller. A request uses
 * either the URL and parameters stored by the setters or those passed to execute directly. run
 * executes the stored ones and drops the response.
 */
package com.talsatix.streetglobalfight.net.http;

import com.talsatix.streetglobalfight.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpCaller implements Runnable {

    private int timeout = Constant.SOCKET_TIMEOUT;
    private int timeoutSocket = Constant.SOCKET_TIMEOUT_PACKETS;
    private DefaultHttpClient client;
    private Callable mCallable;
    private String mUrl;
    private List<NameValuePair> mParams;

    public HttpCaller(Callable callable) {
        mCallable = callable;
        // Field initializers have already run here, so timeout and timeoutSocket hold the Constant
        // values when they are copied into the client parameters.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        client = new DefaultHttpClient(httpParameters);
    }

    public HttpCaller setUrl(String url) {
        mUrl = url;
        return this;
    }

    public HttpCaller setParams(List<NameValuePair> params) {
        mParams = params;
        return this;
    }

    public HttpCaller setUrlAndParams(String url, List<NameValuePair> params) {
        mUrl = url;
        mParams = params;
        return this;
    }

    private static HttpCaller get() {
        return new HttpCaller(new HttpGetCaller());
    }

    private static HttpCaller post() {
        return new HttpCaller(new HttpPostCaller());
    }

    public static HttpCaller factory(int methode) {
        switch (methode) {
            case R.id.methode_get:
                return get();
            case R.id.methode_post:
                return post();
            default:
                // Any other id, including 0, is rejected.
                throw new IllegalArgumentException("methode " + methode + " not supported");
        }
    }

    public HttpResponse execute() throws ClientProtocolException, IOException {
        // Uses mUrl and mParams as last set; if no setter ran, both are null when handed to the
        // Callable.
        return client.execute(mCallable.doRequest(mUrl, mParams));
    }

    public HttpResponse execute(String url, List<NameValuePair> params)
            throws ClientProtocolException, IOException {
        return client.execute(mCallable.doRequest(url, params));
    }

    public void run() {
        // Errors are only printed, so a caller running this on a thread gets neither a result nor
        // a failure back.
        try {
            execute();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class BuilderParams {

        private List<NameValuePair> mParams = new ArrayList<NameValuePair>();

        public BuilderParams() {
        }

        public BuilderParams addParams(String key, String value) {
            mParams.add(new BasicNameValuePair(key, value));
            return this;
        }

        /**
         * Returns the builder's own list, so pairs added after build also show up in the returned
         * list.
         */
        public List<NameValuePair> build() {
            return mParams;
        }

    }
}
