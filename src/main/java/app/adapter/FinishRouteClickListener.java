/*
 * Finishes the route from a plan row after a Sim/Não confirmation. On Sim it loads every RouteStop
 * and refuses with an OK-only notice if any stop is still pending or postponed. Otherwise it
 * queues a plan_fimrota replication package with the stop's arrival time and address, and opens
 * KmActivity with Event_600 as the next screen. The dialog setup and the Sim handler each catch
 * their own exceptions and report them through handleError.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import welvovan.imagesoft.com.br.welvovan.Event_600_FimRotaAbastMenuActivity;
import welvovan.imagesoft.com.br.welvovan.KmActivity;
import welvovan.imagesoft.com.br.welvovan.R;

import app.data.ReplicationStore;
import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import app.model.RouteStop;
import app.model.StopRecord;

public class FinishRouteClickListener implements View.OnClickListener {

	public final RoutePlanAdapter adapter;
	public final StopRecord stop;

	public FinishRouteClickListener(RoutePlanAdapter adapter, StopRecord stop) {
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
						// An empty list passes the check below, so a route with no stops is
						// finished at once.
						List<RouteStop> allStops = db.findAll();

						// Pending (0) or postponed (2) stops block finishing the route
						for (RouteStop routeStop : allStops) {
							if (routeStop.status == 0 || routeStop.status == 2) {
								AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
								builder.setMessage("Existe entregas Não Realizadas ou Postegadas!\nPor favor, realize todas as entregas ou cancele para finalizar sua rota!");

								builder.setCancelable(false);
								builder.setPositiveButton(adapter.activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								});

								builder.create().show();
								// Returning at the first blocking stop shows one notice however
								// many stops block, and queues nothing.
								return;
							}
						}

						ReplicationStore myReplication = new ReplicationStore(adapter.activity);
						// Hour, minute and address are joined with colons. A null hour or minute
						// makes toString throw, which the catch reports after nextCycleNumber has
						// already been called but before any package is inserted.
						myReplication.insertPackage("plan_fimrota", ReplicationManager.instance.dbHelper.nextCycleNumber(), "time", stop.arrivalHour.toString() + ":" + stop.arrivalMinute.toString() + ":" + stop.address);


						Intent intent = new Intent(adapter.activity, KmActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("nextScreen", Event_600_FimRotaAbastMenuActivity.class.getName());
						intent.putExtras(bundle);
						// If KmActivity is already in the task, the activities above it are
						// finished instead of a second copy being stacked on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						adapter.activity.startActivity(intent);
					} catch (Exception err) {
						// Inside the anonymous Sim listener, this.getClass() reports that inner
						// class, not FinishRouteClickListener.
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
