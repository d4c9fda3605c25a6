/*
 * Puts a confirmation step between a row's delete button and the delete itself. On click it shows
 * a dialog built on the adapter's context; Sim passes this listener, carrying adapter and record,
 * to AdDeleteConfirmListener, and Não changes nothing.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.model.TripRecord;

public class AdDeleteClickListener implements View.OnClickListener {
    public final AdListAdapter adapter;
    public final TripRecord record;

    public AdDeleteClickListener(AdListAdapter adapter, TripRecord record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("Deseja excluir o registro?");
        // Back and outside taps cannot close the dialog, so it ends only on Sim or Não.
        builder.setCancelable(false);
        builder.setPositiveButton("Sim", new AdDeleteConfirmListener(this));
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Código "Não" não realiza alterações na interface do usuário.
            }
        });
        builder.create().show();
    }
}
