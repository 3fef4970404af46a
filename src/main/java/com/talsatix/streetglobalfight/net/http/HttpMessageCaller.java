/*
 * Runs an HttpCaller request and reports it as a MessageResponse. On success that response holds
 * the body and status; on failure it holds the exception message with status -1. The handler
 * variant makes the call on a new thread and posts the result to the handler as a Message whose
 * what is MSG_FROM_CALLER and whose obj is the response, the code MessageHanlder routes on. The
 * two-argument variant returns the result on the calling thread.
 */
package com.talsatix.streetglobalfight.net.http;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public class HttpMessageCaller implements Runnable {

    public static final int MSG_FROM_CALLER = 100;
    HttpCaller mHttpCaller;

    public static HttpMessageCaller factory(int metode) {
        return new HttpMessageCaller(HttpCaller.factory(metode));
    }

    public HttpMessageCaller(HttpCaller httpCaller) {
        mHttpCaller = httpCaller;
    }

    public void execute(final String url, final List<NameValuePair> params, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                HttpResponse httpResponse = null;
                MessageResponse messageResponse = new MessageResponse();
                // you can use the url, and params in here.
                try {
                    httpResponse = mHttpCaller.execute(url, params);
                    // The URL is recorded only on success, so failure responses keep url null.
                    messageResponse = MessageResponse.buildMessage(httpResponse);
                    messageResponse.setUrl(url);
                } catch (ClientProtocolException e) {
                    messageResponse = MessageResponse.buildMessageFailure(e.getMessage());
                } catch (IOException e) {
                    messageResponse = MessageResponse.buildMessageFailure(e.getMessage());
                }

                // The handler must be non-null, since sendMessage is called on it directly; the
                // message is then handled on the handler's own looper thread.
                Message msg = Message.obtain(handler, MSG_FROM_CALLER, messageResponse);
                handler.sendMessage(msg);
            }
        }.start();
    }

    public MessageResponse execute(final String url, final List<NameValuePair> params) {
        HttpResponse httpResponse = null;
        MessageResponse messageResponse = new MessageResponse();
        // you can use the url, and params in here.
        try {
            httpResponse = mHttpCaller.execute(url, params);

            messageResponse = MessageResponse.buildMessage(httpResponse);
            messageResponse.setUrl(url);
        } catch (ClientProtocolException e) {
            messageResponse = MessageResponse.buildMessageFailure(e.getMessage());
        } catch (IOException e) {
            messageResponse = MessageResponse.buildMessageFailure(e.getMessage());
        }
        return messageResponse;
    }

    public void run() {

    }

}
