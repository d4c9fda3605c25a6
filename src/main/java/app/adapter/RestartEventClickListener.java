/*
 * Asks whether to start the event for one postponed stop, in a dialog that only its Sim and Não
 * buttons can close. Sim passes this listener to RestartEventConfirmListener, which reads its
 * adapter and stop. Não only closes the dialog.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import welvovan.imagesoft.com.br.welvovan.R;

import app.model.StopRecord;

public class RestartEventClickListener implements View.OnClickListener {

	public final RouteListAdapter adapter;
	public final StopRecord stop;

	public RestartEventClickListener(RouteListAdapter adapter, StopRecord st) {
		this.adapter = adapter;
		this.stop = st;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
		builder.setMessage("Você deseja iniciar este evento?");

		builder.setCancelable(false);
		// The prompt is the same as StartEventClickListener's. Only the confirm listener chosen
		// here differs.
		builder.setPositiveButton(adapter.activity.getString(R.string.btn_sim), new RestartEventConfirmListener(this));
		builder.setNegativeButton(adapter.activity.getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
