/*
 * A small JDK HTTP server on localhost at PORT that tests fill with serve(path, body, code). Its
 * single handler reads each request in full, keeps POST bodies in posted by path, and answers a
 * served path with its body and code or an unknown path with an empty 404. The CUT code breaks a
 * response partway so client error paths can be tested.
 */
package com.elbenor;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The shop's server on this machine (port of the url settings): answers the paths it is given and keeps what was posted. */
public class TestServer {
	/**
	 * Must match the host and port in the app's URL resources, because the app under test calls
	 * them unchanged.
	 */
	public static final int PORT = 18080;
	/** A code that sends half the body, then drops the connection. */
	public static final int CUT = 0;
	private final HttpServer server;
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	private final Map<String, Integer> codes = new ConcurrentHashMap<>();
	public final Map<String, byte[]> posted = new ConcurrentHashMap<>();

	public TestServer() throws IOException {
		server = bind();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			try (InputStream is = exchange.getRequestBody()) {
				// The request body is drained before replying, which also captures POST data.
				is.transferTo(in);
			}
			if ("POST".equals(exchange.getRequestMethod())) {
				posted.put(path, in.toByteArray());
			}
			byte[] body = bodies.get(path);
			// An unserved path gets 404 even if a code was registered for it.
			int code = body == null ? 404 : codes.getOrDefault(path, 200);
			body = body == null ? new byte[0] : body;
			// In this API a length of 0 means chunked and -1 means no body. A CUT response is
			// therefore an open-ended 200, and an empty body sends no body at all.
			exchange.sendResponseHeaders(code == CUT ? 200 : code, code == CUT ? 0 : body.length == 0 ? -1 : body.length);
			OutputStream os = exchange.getResponseBody();
			// For CUT only the first half is sent, for example 5 of 10 bytes.
			os.write(body, 0, code == CUT ? body.length / 2 : body.length);
			os.flush();
			if (code == CUT) {
				// Throwing before close aborts the exchange, so the client sees the connection
				// drop instead of a clean end of body.
				throw new IOException("cut off");
			}
			os.close();
		});
		server.start();
	}

	/** Waits while another run holds the port. */
	private static HttpServer bind() throws IOException {
		// Retries every 200 ms while another run holds the port, giving up after 601 failed waits,
		// about two minutes.
		for (int i = 0; ; i++) {
			try {
				return HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
			} catch (java.net.BindException e) {
				if (i > 600) {
					throw e;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	public TestServer serve(String path, byte[] body, int code) {
		bodies.put(path, body);
		codes.put(path, code);
		return this;
	}

	public TestServer serve(String path, String body) {
		// Uses the platform's default charset and status 200.
		return serve(path, body.getBytes(), 200);
	}

	public void stop() {
		// A delay of 0 stops at once without waiting for open exchanges, which frees the port for
		// the next test.
		server.stop(0);
	}
}
