/*
 * Pins how ServerConnection.resolve treats the URL setting. With the setting unset, a URL comes
 * back unchanged. With it set, only the scheme and host (with port) are swapped, and the path and
 * query stay as they were.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class ServerConnectionTest {

	/**
	 * The setting is a JVM-wide system property, so it is cleared before each test; otherwise a
	 * value left by another test would change what resolve returns.
	 */
	@Before
	public void clearSetting() {
		System.clearProperty(ServerConnection.URL_PROPERTY);
	}

	@Test
	public void settingReplacesSchemeAndHostOnly() {
		String url = "https://portal.example/RouteApp/RouteServicesV3/ReplicationService?action=DEVICE_REGISTER&key=K";
		assertEquals(url, ServerConnection.resolve(url));
		System.setProperty(ServerConnection.URL_PROPERTY, "http://127.0.0.1:8080/");
		// The setting's trailing slash is not doubled: the original path follows the new host
		// directly.
		assertEquals("http://127.0.0.1:8080/RouteApp/RouteServicesV3/ReplicationService?action=DEVICE_REGISTER&key=K", ServerConnection.resolve(url));
		// A URL with no path resolves to the setting's scheme and host without the trailing slash.
		assertEquals("http://127.0.0.1:8080", ServerConnection.resolve("https://portal.example"));
	}
}
