/*
 * Makes one GET to CHECK_URL and reduces the answer to a code in the shared ReplicationManager
 * field, which the caller reads after the task has run.
 */
package app.route;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.errors.ReplicationManager;
import app.http.ServerConnection;

/**
 * Asks the route server whether this app version is enabled and answers through
 * ReplicationManager.instance.versionCheckResult: 1 ok, 2 no connection, 3 version disabled.
 */
public class ConnectionCheckTask extends AsyncTask<String, Void, Void> {

	public static final String VERSION = "8.0.8";

	public static final String CHECK_URL = "https://portal.example/RouteApp/RouteServicesV3/ReplicationService?action=CHECK_VERSION&key=YOUR_API_KEY&version=" + VERSION;

	@Override
	protected Void doInBackground(String... params) {
		// Starts as 2, so an exception, a non-200 status, an unparsable body or a missing
		// "enabled" member all report no connection; the finally block writes the outcome on every
		// path.
		int outcome = 2;
		try {
			ServerConnection.Result result = ServerConnection.send(CHECK_URL, null);
			if (result.status == 200) {
				outcome = new JSONObject(result.body).getBoolean("enabled") ? 1 : 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ReplicationManager.instance.versionCheckResult = outcome;
		}
		return null;
	}
}
