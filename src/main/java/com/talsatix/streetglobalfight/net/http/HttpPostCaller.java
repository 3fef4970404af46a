/*
 * Builds a POST request to the URL that carries the parameters as a URL-encoded form body.
 */
package com.talsatix.streetglobalfight.net.http;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpPostCaller implements Callable {

    @Override
    public HttpUriRequest doRequest(String url, List<NameValuePair> params) {
        HttpPost httppost = null;
        try {
            httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(params));

        } catch (UnsupportedEncodingException e) {
            // If the form entity cannot be made, the request is still returned, just without a
            // body.
            e.printStackTrace();
        }
        return httppost;
    }
}
