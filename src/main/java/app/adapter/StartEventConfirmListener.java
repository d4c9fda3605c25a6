/*
 * Starts a stop's event: it sets the stop's routePlan row to status 1, reloads the activity's
 * route plan, and then queues an event_next_delivery package marked enabled. This mirrors the
 * disabled package that CancelEventConfirmListener queues. Any exception goes to handleError. A
 * failed update skips both the reload and the package.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.data.ReplicationStore;
import app.errors.ReplicationManager;
import welvovan.imagesoft.com.br.welvovan.R;

public class StartEventConfirmListener implements DialogInterface.OnClickListener {
	public final StartEventClickListener clickListener;

	public StartEventConfirmListener(StartEventClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			SQLiteDatabase db = clickListener.adapter.activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
			try{
				db.execSQL(" UPDATE routePlan SET status = 1 WHERE _id = " + clickListener.stop.stopId);
			}
			finally {
				db.close();
			}

			// The reload comes before the package, so a failure while queuing leaves the list
			// already showing the stop in progress.
			clickListener.adapter.activity.loadRoutePlan();

			// routeStopId holds the zone id only around insertPackage. If that call throws, the reset
			// is skipped and the value stays set.
			ReplicationManager.instance.routeStopId = clickListener.stop.idRouteStop;
			ReplicationStore replicationStore = new ReplicationStore(clickListener.adapter.activity);
			replicationStore.insertPackage("event_next_delivery", ReplicationManager.instance.dbHelper.nextCycleNumber(), "enabled", "");
			ReplicationManager.instance.routeStopId = null;
		} catch (Exception err) {
			ReplicationManager.instance.handleError(clickListener.adapter.activity, getClass(), err,
					clickListener.adapter.activity.getString(R.string.error_system), false);
		}
	}
}
