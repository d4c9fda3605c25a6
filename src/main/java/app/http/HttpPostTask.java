/*
 * Runs ServerConnection.send off the UI thread, with params[0] as URL and params[1] as JSON body,
 * and discards the answer.
 */
package app.http;

import android.os.AsyncTask;

/**
 * Fire-and-forget POST: execute(url, json) sends the JSON to the URL; errors are only logged.
 */
public class HttpPostTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		try {
			ServerConnection.send(params[0], params[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
