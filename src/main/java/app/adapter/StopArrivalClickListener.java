/*
 * Confirms arrival at a stop from the plan list. After Sim, it looks up the stop's RouteStop by
 * idRouteStop. If that RouteStop has status 4, it only shows an OK notice. Otherwise it writes the
 * RouteStop id into routeInfo, sets ReplicationManager.routeStopId, and opens KmActivity with
 * TaskPlanActivity as the back screen and Event_050 as the next one. Exceptions from building the
 * dialog and from the Sim handler are each reported through handleError.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import welvovan.imagesoft.com.br.welvovan.Event_050_PontoParadaSenhaRecActivity;
import welvovan.imagesoft.com.br.welvovan.KmActivity;
import welvovan.imagesoft.com.br.welvovan.R;
import welvovan.imagesoft.com.br.welvovan.TaskPlanActivity;

import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import app.model.RouteStop;
import app.model.StopRecord;

public class StopArrivalClickListener implements View.OnClickListener {

	public final RoutePlanAdapter adapter;
	public final StopRecord stop;

	public StopArrivalClickListener(RoutePlanAdapter adapter, StopRecord stop) {
		this.adapter = adapter;
		this.stop = stop;
	}

	@Override
	public void onClick(View v) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
			builder.setMessage(adapter.activity.getString(R.string.msg_refeicao));

			builder.setCancelable(false);
			builder.setPositiveButton(adapter.activity.getString(R.string.btn_sim), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {

						RouteStopStore db = new RouteStopStore(adapter.activity);
						// If no RouteStop matches, a null delivery makes the status check throw,
						// and the catch below reports it.
						RouteStop delivery = db.findById(stop.idRouteStop);

						// A status-4 stop gets only the notice, with no write and no navigation.
						if (delivery.status == 4) {
							AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
							builder.setMessage("Parada já foi realizada!");

							builder.setCancelable(false);
							builder.setPositiveButton(adapter.activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});

							builder.create().show();
						} else {
							// delivery.id is the stop's routeStop _id. That value goes both
							// to routeInfo and to routeStopId.
							Long routeStopId = delivery.id;
							SQLiteDatabase db2 = adapter.activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
							try{
								db2.execSQL(" UPDATE routeInfo SET routeStopId = '" + routeStopId + "'");
							} finally {
								// Closing in finally releases the handle even when the update
								// fails, and that exception then skips navigation.
								db2.close();
							}

							Intent intent = new Intent(adapter.activity, KmActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("backScreen", TaskPlanActivity.class.getName());
							bundle.putString("nextScreen", Event_050_PontoParadaSenhaRecActivity.class.getName());
							intent.putExtras(bundle);
							// Set before startActivity and not cleared here, so it stays set after
							// this handler returns.
							ReplicationManager.instance.routeStopId = delivery.id;
							// If KmActivity is already in the task, the activities above it are
							// finished instead of a new copy being stacked. ArriveConfirmListener
							// sets no such flag.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							adapter.activity.startActivity(intent);
						}
					} catch (Exception err) {
						// this.getClass() here names the anonymous Sim listener, not
						// StopArrivalClickListener.
						ReplicationManager.instance.handleError(
								adapter.activity,
								this.getClass(),
								err,
								adapter.activity.getString(R.string.error_system),
								false
						);
					}
				}
			});
			builder.setNegativeButton(adapter.activity.getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();

		} catch (Exception err) {
			ReplicationManager.instance.handleError(
					adapter.activity,
					this.getClass(),
					err,
					adapter.activity.getString(R.string.error_system),
					false
			);
		}
	}
}
