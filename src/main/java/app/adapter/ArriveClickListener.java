/*
 * Asks the user to confirm arrival at the store for one stop, in a dialog that only its Sim and
 * Não buttons can close. Sim hands this listener to ArriveConfirmListener, which reads adapter and
 * stop from it when pressed. Não only closes the dialog.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import welvovan.imagesoft.com.br.welvovan.R;

import app.model.StopRecord;

public class ArriveClickListener implements View.OnClickListener {
    public final RouteListAdapter adapter;
    public final StopRecord stop;

    public ArriveClickListener(RouteListAdapter adapter, StopRecord st) {
        this.adapter = adapter;
        this.stop = st;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setMessage("Você confirma que chegou na loja?");

        builder.setCancelable(false);
        // The confirm listener gets this object rather than the stop and reads both public fields
        // when it runs.
        builder.setPositiveButton(adapter.activity.getString(R.string.btn_sim), new ArriveConfirmListener(this));
        builder.setNegativeButton(adapter.activity.getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
