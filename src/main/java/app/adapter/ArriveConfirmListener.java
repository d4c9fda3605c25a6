/*
 * Runs when arrival is confirmed: it writes the stop's idRouteStop into routeInfo, sets the shared
 * ReplicationManager.routeStopId, and opens KmActivity with backScreen and nextScreen class names
 * as extras. The database is opened and closed around the single update, so the intent is built
 * only after that write has succeeded. Any exception in these steps goes to
 * ReplicationManager.handleError with the system error text.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import welvovan.imagesoft.com.br.welvovan.Event_030_PontoParadaActivity;
import welvovan.imagesoft.com.br.welvovan.Event_050_PontoParadaSenhaRecActivity;
import welvovan.imagesoft.com.br.welvovan.KmActivity;

import app.errors.ReplicationManager;
import welvovan.imagesoft.com.br.welvovan.R;

public class ArriveConfirmListener implements DialogInterface.OnClickListener {
	public final ArriveClickListener clickListener;

	public ArriveConfirmListener(ArriveClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			SQLiteDatabase db = this.clickListener.adapter.activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
			try{
				// There is no WHERE clause, so every routeInfo row gets this idRouteStop, quoted as
				// text.
				db.execSQL(" UPDATE routeInfo SET routeStopId = '" + clickListener.stop.idRouteStop + "'");
			} finally {
				// Closing in finally releases the handle even when the update throws, and that
				// exception then skips all navigation.
				db.close();
			}

			Intent i = new Intent(clickListener.adapter.activity, KmActivity.class);
			Bundle bundle = new Bundle();
			// Screens are passed as class-name strings in the bundle, not as Class objects.
			bundle.putString("backScreen", Event_030_PontoParadaActivity.class.getName());
			bundle.putString("nextScreen", Event_050_PontoParadaSenhaRecActivity.class.getName());
			i.putExtras(bundle);

			// Unlike the start and cancel handlers, routeStopId stays set after this handler returns.
			ReplicationManager.instance.routeStopId = clickListener.stop.idRouteStop;
			clickListener.adapter.activity.startActivity(i);
		} catch (Exception err) {
			// getClass() here is ArriveConfirmListener, because this handler is not an anonymous
			// class.
			ReplicationManager.instance.handleError(clickListener.adapter.activity, getClass(), err,
					clickListener.adapter.activity.getString(R.string.error_system), false);
		}
	}
}
