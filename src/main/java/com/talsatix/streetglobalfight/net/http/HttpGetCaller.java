/*
 * Builds a GET request whose parameters are URL-encoded into the query string by
 * UtilsNetwork.convertToGetParams.
 */
package com.talsatix.streetglobalfight.net.http;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpGetCaller implements Callable {

    @Override
    public HttpUriRequest doRequest(String url, List<NameValuePair> params) {
        // Null or empty params leave the URL as given.
        return new HttpGet(UtilsNetwork.convertToGetParams(url, params));
    }

}
