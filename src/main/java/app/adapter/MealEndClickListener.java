/*
 * After a Sim/Não confirmation, records the row's stopId as ReplicationManager.routePlanId and
 * opens KmActivity with TaskPlanActivity as the back screen and Event_510 as the next one. No
 * database write happens here. Besides the intent extras, the shared routePlanId is the only state
 * handed on. Exceptions while building the dialog and inside the Sim handler are each reported
 * through handleError.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import welvovan.imagesoft.com.br.welvovan.Event_510_RefeicaoFimActivity;
import welvovan.imagesoft.com.br.welvovan.KmActivity;
import welvovan.imagesoft.com.br.welvovan.R;
import welvovan.imagesoft.com.br.welvovan.TaskPlanActivity;

import app.errors.ReplicationManager;
import app.model.StopRecord;

public class MealEndClickListener implements View.OnClickListener {

	public final RoutePlanAdapter adapter;
	public final StopRecord stop;

	public MealEndClickListener(RoutePlanAdapter adapter, StopRecord stop) {
		this.adapter = adapter;
		this.stop = stop;
	}

	@Override
	public void onClick(View v) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
			builder.setMessage(adapter.activity.getString(R.string.msg_refeicao));

			// With cancelable false, back presses and outside taps don't dismiss the dialog, so
			// the user must press one of the two buttons.
			builder.setCancelable(false);
			builder.setPositiveButton(adapter.activity.getString(R.string.btn_sim), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try{
						// routePlanId is set to the plan row's id before the activity starts, and this
						// handler never clears it.
						ReplicationManager.instance.routePlanId = stop.stopId;
						Intent intent = new Intent(adapter.activity, KmActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("backScreen", TaskPlanActivity.class.getName());
						bundle.putString("nextScreen", Event_510_RefeicaoFimActivity.class.getName());
						intent.putExtras(bundle);
						// No intent flags are set, so KmActivity is stacked on the current
						// activity. The finish-route and stop-arrival handlers set
						// FLAG_ACTIVITY_CLEAR_TOP instead.
						adapter.activity.startActivity(intent);
					} catch (Exception err) {
						// this.getClass() here names the anonymous Sim listener, not
						// MealEndClickListener.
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
