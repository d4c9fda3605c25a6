/*
 * Works as one read, send and delete step over the replication table. doInBackground reads the
 * first queued package, builds its JSON (taking latitude and longitude straight from the table),
 * POSTs it, checks the acknowledgement and deletes the row, returning one of three outcome codes.
 * packageId and errorMessage are set on the background thread and read in onPostExecute, which
 * dispatches on the class of the Context. Because the row is deleted only after a matching
 * acknowledgement, a failed answer leaves the package to be sent on a later run.
 */
package app.route;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ReplicationStore;
import app.http.ServerConnection;
import app.model.ReplicationPackage;

import welvovan.imagesoft.com.br.welvovan.AdminPackagesActivity;
import welvovan.imagesoft.com.br.welvovan.WaitSendAllPackagesActivity;

/**
 * Sends the oldest queued replication package to the route server and, once the server has
 * acknowledged it, deletes it from the replication table. One package per execution.
 *
 * <p>The package is POSTed as one JSON object whose members are the replication column names:
 * _id, routeInfoId, routeStopId, routeLoginId, softVersion, screenCode, cycle, fieldName,
 * fieldValue, dtPackage, hrPackage, regionalSettings, latitude, longitude (null values are sent
 * as JSON null). The server must answer 200 with {"status":"OK","id":_id}; any other answer
 * keeps the row queued.
 *
 * <p>The outcome is reported on the UI thread to the Context given:
 * <ul>
 * <li>WaitSendAllPackagesActivity: advanceProgress() after a package was sent (it starts the next
 * task), clearRouteTables() when no package was queued, showErrorDialog(String) on failure;</li>
 * <li>AdminPackagesActivity: showRouteMessage(title, message) with the outcome, then
 * loadPackages();</li>
 * <li>any other Context (ReplicationService): nothing.</li>
 * </ul>
 */
public class RouteServicesTask extends AsyncTask<String, Void, Integer> {

	/**
	 * Appended directly to baseUrl, so a trailing slash on baseUrl produces a double slash before
	 * ReplicationService.
	 */
	public static final String SEND_PACKAGE_PATH = "/ReplicationService?action=SEND_PACKAGE&key=YOUR_API_KEY";

	/** No package was queued. */
	public static final int NO_PACKAGE = 0;
	/** The package was acknowledged by the server and deleted. */
	public static final int SENT = 1;
	/** The package could not be sent or was not acknowledged; it stays queued. */
	public static final int FAILED = 2;

	/**
	 * toJson and deletePackage each open and close this file on their own.
	 */
	private static final String DATABASE_NAME = "mobiroute.db";

	public String baseUrl;
	public Context context;

	/** _id of the package handled by this task, null when none was queued. */
	public Long packageId = null;
	/** What went wrong when the outcome is FAILED. */
	public String errorMessage = null;

	public RouteServicesTask(String baseUrl, Context ctx) {
		this.baseUrl = baseUrl;
		this.context = ctx;
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			ReplicationPackage record = new ReplicationStore(context).getFirst();
			if (record == null) {
				return NO_PACKAGE;
			}
			// Set before sending so that onPostExecute can name the package even when the send
			// fails.
			packageId = record.id;

			JSONObject json = toJson(record);

			ServerConnection.Result result = ServerConnection.send(baseUrl + SEND_PACKAGE_PATH, json.toString());

			// A non-200 answer leaves the row queued and keeps the status and body for the
			// message.
			if (result.status != 200) {
				errorMessage = "HTTP " + result.status + ": " + result.body;
				return FAILED;
			}
			// A 200 whose body does not name this package's _id also fails, so a row is deleted
			// only for its own acknowledgement.
			if (!isAcknowledged(result.body, record.id)) {
				errorMessage = "Resposta inválida do servidor: " + result.body;
				return FAILED;
			}

			// If the delete throws after a good acknowledgement, the catch reports FAILED and the
			// row stays queued, so a later run sends it again.
			deletePackage(record.id);
			return SENT;
		} catch (Exception e) {
			e.printStackTrace();
			// Some exceptions carry no message; toString at least gives the class name.
			errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
			return FAILED;
		}
	}

	@Override
	protected void onPostExecute(Integer outcome) {
		// onPostExecute runs on the UI thread. A finishing activity is skipped, so no dialog is
		// shown on a closing screen.
		if (context instanceof WaitSendAllPackagesActivity) {
			WaitSendAllPackagesActivity activity = (WaitSendAllPackagesActivity) context;
			if (activity.isFinishing()) {
				return;
			}
			try {
				if (outcome == SENT) {
					activity.advanceProgress();
				} else if (outcome == NO_PACKAGE) {
					activity.clearRouteTables();
				} else {
					activity.showErrorDialog("ERROR: " + errorMessage);
				}
			} catch (Exception ex) {
				// Same message as a failure in the activity's own onCreate.
				ex.printStackTrace();
				activity.showErrorDialog("ERROR: " + ex.getMessage());
			}
		} else if (context instanceof AdminPackagesActivity) {
			AdminPackagesActivity activity = (AdminPackagesActivity) context;
			if (activity.isFinishing()) {
				return;
			}
			try {
				if (outcome == SENT) {
					activity.showRouteMessage("Pacote " + packageId, "Pacote enviado com sucesso!");
				} else if (outcome == NO_PACKAGE) {
					activity.showRouteMessage("Não existe pacote", "Não existe pacote para transmissão!");
				} else {
					// packageId is still null when the failure came before a package was read, for
					// example when getFirst threw.
					String title = packageId == null ? "Falha no envio do pacote" : "Falha no envio do pacote " + packageId;
					activity.showRouteMessage(title, errorMessage);
				}
				// Reloads the list after every outcome, so a sent package disappears from it.
				activity.loadPackages();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Any other Context is the replication service: no UI.
	}

	/**
	 * The package as sent to the server, one member per replication column. latitude and
	 * longitude are not carried by ReplicationPackage, so they are read from the row here.
	 */
	private JSONObject toJson(ReplicationPackage record) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("_id", value(record.id));
		json.put("routeInfoId", value(record.routeInfoId));
		json.put("routeStopId", value(record.routeStopId));
		json.put("routeLoginId", value(record.routeLoginId));
		json.put("softVersion", value(record.softVersion));
		json.put("screenCode", value(record.screenCode));
		json.put("cycle", value(record.cycle));
		json.put("fieldName", value(record.fieldName));
		json.put("fieldValue", value(record.fieldValue));
		json.put("dtPackage", value(record.dtPackage));
		json.put("hrPackage", value(record.hrPackage));
		json.put("regionalSettings", value(record.regionalSettings));

		// These stay JSON null when no row matches or when the columns are SQL NULL.
		Object latitude = JSONObject.NULL;
		Object longitude = JSONObject.NULL;
		SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		try {
			Cursor cursor = db.rawQuery(
					" SELECT latitude, longitude " +
					" FROM replication " +
					" WHERE _id = ? ", new String[]{String.valueOf(record.id)});
			try {
				if (cursor.moveToFirst()) {
					if (!cursor.isNull(0)) {
						latitude = cursor.getDouble(0);
					}
					if (!cursor.isNull(1)) {
						longitude = cursor.getDouble(1);
					}
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		json.put("latitude", latitude);
		json.put("longitude", longitude);
		return json;
	}

	/** True when the answer is {"status":"OK","id":id}. */
	private static boolean isAcknowledged(String body, Long id) {
		try {
			JSONObject answer = new JSONObject(body);
			// For id 17, {"status":"OK","id":17} is acknowledged, while {"status":"OK"} or an id
			// of 18 is not; a body that is not JSON returns false instead of throwing.
			return "OK".equals(answer.optString("status"))
					&& answer.has("id")
					&& id != null
					&& answer.getLong("id") == id.longValue();
		} catch (JSONException e) {
			return false;
		}
	}

	private void deletePackage(Long id) {
		SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		try {
			// Only reached after isAcknowledged, which has already required a non-null id.
			db.execSQL("DELETE FROM replication WHERE _id = ?", new Object[]{id});
		} finally {
			db.close();
		}
	}

	private static Object value(Object o) {
		// JSONObject.put with a null value removes the member, so JSONObject.NULL keeps every
		// column present as JSON null.
		return o == null ? JSONObject.NULL : o;
	}
}
