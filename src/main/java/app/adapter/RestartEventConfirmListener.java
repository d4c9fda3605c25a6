/*
 * Sets a stop's routePlan row to status 1 (in progress) and then reloads the activity's route plan
 * so the list redraws. Unlike StartEventConfirmListener, it queues no replication package and
 * leaves ReplicationManager.routeStopId untouched. A failed update skips the reload and is
 * reported through handleError.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.errors.ReplicationManager;
import welvovan.imagesoft.com.br.welvovan.R;

public class RestartEventConfirmListener implements DialogInterface.OnClickListener {
	public final RestartEventClickListener clickListener;

	public RestartEventConfirmListener(RestartEventClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			SQLiteDatabase db = this.clickListener.adapter.activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
			try {
				db.execSQL(" UPDATE routePlan SET status = 1 WHERE _id = " + clickListener.stop.stopId);
			} finally {
				db.close();
			}

			clickListener.adapter.activity.loadRoutePlan();
		} catch (Exception err) {
			ReplicationManager.instance.handleError(clickListener.adapter.activity, getClass(), err,
					clickListener.adapter.activity.getString(R.string.error_system), false);
		}
	}
}
