/*
 * Asks whether to cancel the start of the event for one stop, in a dialog that only its Sim and
 * Não buttons can close. Sim passes this listener to CancelEventConfirmListener, which reads its
 * adapter and stop. Não only closes the dialog.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import welvovan.imagesoft.com.br.welvovan.R;

import app.model.StopRecord;

public class CancelEventClickListener implements View.OnClickListener {

	public final RouteListAdapter adapter;
	public final StopRecord stop;

	public CancelEventClickListener(RouteListAdapter adapter, StopRecord st) {
		this.adapter = adapter;
		this.stop = st;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
		builder.setMessage("Você deseja cancelar o início deste evento?");

		builder.setCancelable(false);
		// The confirm listener holds this object, not the stop, and reads both fields when it
		// runs.
		builder.setPositiveButton(adapter.activity.getString(R.string.btn_sim), new CancelEventConfirmListener(this));
		builder.setNegativeButton(adapter.activity.getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
