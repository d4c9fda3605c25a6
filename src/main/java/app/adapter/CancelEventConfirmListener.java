/*
 * Reverts a stop's routePlan row to status 0 (not started), reloads the activity's route plan, and
 * then queues an event_next_delivery replication package marked disabled. Any exception goes to
 * handleError. A failed update skips both the reload and the package.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.data.ReplicationStore;
import app.errors.ReplicationManager;
import welvovan.imagesoft.com.br.welvovan.R;

public class CancelEventConfirmListener implements DialogInterface.OnClickListener {
	public final CancelEventClickListener clickListener;

	public CancelEventConfirmListener(CancelEventClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			SQLiteDatabase db = this.clickListener.adapter.activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
			try{
				// stopId picks the single routePlan row by _id. Status 0 is the not-started value
				// that RouteListAdapter draws.
				db.execSQL(" UPDATE routePlan SET status = 0 WHERE _id = " + clickListener.stop.stopId);
			} finally {
				db.close();
			}

			// The reload runs before the package is queued, so a failure while queuing leaves the
			// list already showing the reverted status.
			clickListener.adapter.activity.loadRoutePlan();

			// routeStopId is set only while the package is inserted. An exception before the reset
			// leaves it set.
			ReplicationManager.instance.routeStopId = clickListener.stop.idRouteStop;
			ReplicationStore replicationStore = new ReplicationStore(clickListener.adapter.activity);
			// nextCycleNumber is evaluated before insertPackage runs and supplies the cycle number
			// stored with this package.
			replicationStore.insertPackage("event_next_delivery", ReplicationManager.instance.dbHelper.nextCycleNumber(), "disabled", "");
			ReplicationManager.instance.routeStopId = null;
		} catch (Exception err) {
			ReplicationManager.instance.handleError(clickListener.adapter.activity, getClass(), err,
					clickListener.adapter.activity.getString(R.string.error_system), false);
		}
	}
}
