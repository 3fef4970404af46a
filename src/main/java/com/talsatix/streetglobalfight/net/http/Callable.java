/*
 * Turns a URL and a list of name-value parameters into an Apache HTTP request ready to execute.
 */
package com.talsatix.streetglobalfight.net.http;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;

public interface Callable {

    public HttpUriRequest doRequest(String url, List<NameValuePair> params);
}
