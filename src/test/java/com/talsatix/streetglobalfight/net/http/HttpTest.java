/*
 * Tests HttpMessageCaller, its factory, MessageResponse's status rules and the UtilsNetwork
 * helpers against a loopback HttpServer on a free port. setUp's handler echoes the request method,
 * raw query and body back as text, so each test can see how parameters were sent. It also returns
 * a 404 and a 204 on fixed paths, to exercise the error and empty-body cases. tearDown stops the
 * server after every test; one test stops it early to get a refused connection.
 */
package com.talsatix.streetglobalfight.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.talsatix.streetglobalfight.Phone;
import com.talsatix.streetglobalfight.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private HttpServer server;
	/**
	 * Ends in /call; tests replace that segment with missing or empty to reach the other answers.
	 */
	private String url;

	/** Answers "METHOD query body", 404 under /missing, and 204 with no body under /empty. */
	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, and binding to the loopback address keeps the
		// server local.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The request body is read in full before any reply, including the 204 case.
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			if (exchange.getRequestURI().getPath().equals("/empty")) {
				// A length of -1 tells HttpServer that no body follows, so the content comes back
				// empty.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
				return;
			}
			// With no query, getRawQuery is null and prints as "null", and an empty body leaves a
			// trailing space; a GET with no params therefore answers "GET null ".
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/call";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void getPutsParamsInTheQueryAndPostInTheForm() throws Exception {
		MessageResponse get = HttpMessageCaller.factory(R.id.methode_get)
				.execute(url, new HttpCaller.BuilderParams().addParams("a", "1 2").addParams("b", "é").build());
		// Form URL encoding turns the space into + and é into its UTF-8 bytes %C3%A9; the trailing
		// space is the empty body.
		assertEquals("GET a=1+2&b=%C3%A9 ", get.getContent());
		assertEquals(200, get.getStatus());
		assertFalse(get.isError());
		assertEquals(url, get.getUrl());

		MessageResponse post = HttpMessageCaller.factory(R.id.methode_post)
				.execute(url, new HttpCaller.BuilderParams().addParams("a", "1").build());
		// A POST puts nothing in the query (null) and sends the params as the form body a=1.
		assertEquals("POST null a=1", post.getContent());
	}

	@Test
	public void factoryRefusesAnotherMethod() {
		try {
			// A view id that is neither method id must make the factory throw
			// IllegalArgumentException whose message contains "not supported".
			HttpCaller.factory(R.id.drawer_layout);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("not supported"));
		}
	}

	@Test
	public void callOnItsOwnThreadAnswersOnTheHandler() throws Exception {
		MessageResponse[] answer = new MessageResponse[1];
		// The three-argument execute runs the call off the test thread and delivers the response
		// as msg.obj, so the test polls until it arrives.
		Handler handler = new MessageHanlder() {
			@Override
			public void onHandleMessage(Message msg) {
				answer[0] = (MessageResponse) msg.obj;
			}
		};
		HttpMessageCaller.factory(R.id.methode_get).execute(url, null, handler);
		Phone.waitFor(() -> answer[0] != null);
		assertEquals("GET null ", answer[0].getContent());
	}

	@Test
	public void statusAndErrorRules() throws Exception {
		// A 404 counts as an error, and getError gives a fixed message rather than the body.
		MessageResponse missing = HttpMessageCaller.factory(R.id.methode_get).execute(url.replace("call", "missing"), null);
		assertEquals(404, missing.getStatus());
		assertTrue(missing.isError());
		assertEquals("Fallo de conexi\u00f3n", missing.getError());

		// A 204 with no body gives empty content and is not an error.
		MessageResponse empty = HttpMessageCaller.factory(R.id.methode_get).execute(url.replace("call", "empty"), null);
		assertEquals(204, empty.getStatus());
		assertEquals("", empty.getContent());
		assertFalse(empty.isError());

		// With the server stopped the call cannot connect. The status becomes
		// MessageResponse.failure, and the error text equals the content.
		server.stop(0);
		MessageResponse down = HttpMessageCaller.factory(R.id.methode_get).execute(url, null);
		assertEquals(MessageResponse.failure, down.getStatus());
		assertTrue(down.isError());
		assertEquals(down.getContent(), down.getError());

		// 399 and 400 mark the boundary: statuses from 400 up are errors.
		assertFalse(new MessageResponse("", 399).isError());
		assertTrue(new MessageResponse("", 400).isError());
	}

	@Test
	public void getParamsAndNetworkState() {
		// Null params leave the URL unchanged. An existing query gets the params appended after &,
		// with & inside a value encoded as %26.
		assertEquals("http://h/p", UtilsNetwork.convertToGetParams("http://h/p", null));
		assertEquals("http://h/p?x=1&a=b%26c", UtilsNetwork.convertToGetParams("http://h/p?x=1",
				new HttpCaller.BuilderParams().addParams("a", "b&c").build()));

		Context context = RuntimeEnvironment.getApplication();
		// Robolectric's default network counts as online; marking every NetworkInfo disconnected
		// must make isNetworkOnline false.
		assertTrue(UtilsNetwork.isNetworkOnline(context));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		assertFalse(UtilsNetwork.isNetworkOnline(context));
	}
}
