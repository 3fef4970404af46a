/*
 * Static network helpers: a connectivity check, reading a stream into a UTF-8 string, and
 * appending parameters to a URL as a query string.
 */
package com.talsatix.streetglobalfight.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class UtilsNetwork {

	public static boolean isNetworkOnline(Context ctx) {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netArray = cm.getAllNetworkInfo();
			// True if any reported network is CONNECTED; any exception thrown along the way gives
			// false.
			for (NetworkInfo netInfo : netArray) {
				if (netInfo != null)
					if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
						status = true;
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	public static String convertStreamToString(InputStream is)
			throws IOException {
		if (is == null) {
			return "";
		}
		Writer writer = new StringWriter();
		char[] buffer = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(is,
					"UTF-8"), 1024);
			BufferedWriter out = new BufferedWriter(writer);
			int n;
			while ((n = reader.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Closing the BufferedWriter flushes its buffered chars into the StringWriter; without
			// it, toString could miss the tail.
			out.close();
		} finally {
			// The input stream is closed even when reading fails.
			is.close();
		}
		return writer.toString();
	}

	public static String convertToGetParams(String url, List<NameValuePair> args) {

		if (args == null || args.size() == 0)
			return url;
		StringBuilder stringBuilder = new StringBuilder(url);
		if (!url.contains("?"))
			stringBuilder.append("?");
		else
			stringBuilder.append("&");
		for (NameValuePair pair : args) {
			try {
				// Only values are encoded, not names. For url "/p" and pairs a="x y" and b="1"
				// this builds "/p?a=x+y&b=1"; had url already held "?", "&" would join them
				// instead.
				stringBuilder.append(pair.getName() + "="
						+ URLEncoder.encode(pair.getValue(), "UTF-8") + "&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Drops the trailing '&' left by the last pair.
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		url = stringBuilder.toString();
		return url;
	}

}
