package app.adapter;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

/**
 * Sets a postponed stop back to status 1 and reloads the plan. Unlike the start handler, it queues
 * no replication package.
 */
public class RestartEventConfirmListener implements DialogInterface.OnClickListener {
	public final RestartEventClickListener clickListener;

	public RestartEventConfirmListener(RestartEventClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			SQLiteDatabase db = this.clickListener.adapter.activity.openOrCreateDatabase("mobiroute.db", 0, null);
			try {
				db.execSQL(" UPDATE routePlan SET status = 1 WHERE _id = " + clickListener.stop.stopId);
			} finally {
				db.close();
			}

			clickListener.adapter.activity.loadRoutePlan();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
}
