/*
 * Puts a confirmation step between a leftover row's delete button and the delete. On click it
 * shows a dialog on the adapter's context; Sim passes this listener, holding adapter and
 * LabelRecord, to LeftoverDeleteConfirmListener, and Não only closes the dialog.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.model.LabelRecord;

public class LeftoverDeleteClickListener implements View.OnClickListener {
    public final LeftoverListAdapter adapter;
    public final LabelRecord record;

    public LeftoverDeleteClickListener(LeftoverListAdapter adapter, LabelRecord record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("Deseja excluir o registro?");
        // Back and outside taps cannot dismiss it, so only Sim or Não ends the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("Sim", new LeftoverDeleteConfirmListener(this));
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Código "Não" não realiza alterações na interface do usuário.
            }
        });
        builder.create().show();
    }
}
