/*
 * Asks whether to start the event for one not-started stop, in a dialog that only its Sim and Não
 * buttons can close. Sim passes this listener to StartEventConfirmListener, which reads its
 * adapter and stop. Não only closes the dialog.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import welvovan.imagesoft.com.br.welvovan.R;

import app.model.StopRecord;

public class StartEventClickListener implements View.OnClickListener {

	public final RouteListAdapter adapter;
	public final StopRecord stop;

	public StartEventClickListener(RouteListAdapter adapter, StopRecord st) {
		this.adapter = adapter;
		this.stop = st;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
		builder.setMessage("Você deseja iniciar este evento?");

		builder.setCancelable(false);
		// The prompt matches RestartEventClickListener's. This confirm listener is the one that
		// also queues an enabled replication package.
		builder.setPositiveButton(adapter.activity.getString(R.string.btn_sim), new StartEventConfirmListener(this));
		builder.setNegativeButton(adapter.activity.getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
