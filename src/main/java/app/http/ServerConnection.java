/*
 * Every request goes through send, which first passes the URL through resolve so that the system
 * property can point it at another server while the path and query stay the same. Each call opens
 * its own HttpURLConnection, writes the UTF-8 body when there is one, reads the whole answer into
 * a Result and always disconnects. Calls share only the system property and the timeout, and both
 * are read again on every call.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.errors.AppConstants;

/**
 * The one place where the app talks HTTP to the route server. When the system property
 * {@value #URL_PROPERTY} is set (for example to http://127.0.0.1:8080), it replaces the scheme and
 * host of every server URL; unset, the URLs are used as written.
 */
public final class ServerConnection {

	public static final String URL_PROPERTY = "route.server.url";

	/** Status code and body of one answer. */
	public static final class Result {
		public final int status;
		public final String body;

		Result(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private ServerConnection() {
	}

	public static String resolve(String url) {
		String server = System.getProperty(URL_PROPERTY);
		if (server == null || server.isEmpty()) {
			return url;
		}
		// The path starts at the first '/' after "://", so the query travels with it; a URL with
		// no path after the host keeps nothing. Trailing slashes are stripped from the property so
		// that the joined URL has a single slash.
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);
		String path = pathStart < 0 ? "" : url.substring(pathStart);
		return server.replaceAll("/+$", "") + path;
	}

	/** POSTs body as JSON, or GETs when body is null, with AppConstants.timeoutMillis as timeout. */
	public static Result send(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
		try {
			conn.setConnectTimeout(AppConstants.timeoutMillis);
			conn.setReadTimeout(AppConstants.timeoutMillis);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// getResponseCode sends the request and waits for the status. Statuses of 400 and
			// above have their body on the error stream, which may be null, hence the check below.
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream stream = in) {
					byte[] buffer = new byte[4096];
					// The bytes are buffered and decoded as UTF-8 in one go, so a multibyte
					// character split across two reads stays intact.
					for (int n; (n = stream.read(buffer)) > 0; ) {
						answer.write(buffer, 0, n);
					}
				}
			}
			return new Result(status, answer.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
