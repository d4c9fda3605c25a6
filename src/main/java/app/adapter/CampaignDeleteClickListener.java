/*
 * Puts a confirmation step between a campaign row's delete button and the delete. On click it
 * shows a dialog on the adapter's context; Sim passes this listener, holding adapter and
 * ShipmentRecord, to CampaignDeleteConfirmListener, and Não only closes the dialog.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.model.ShipmentRecord;

public class CampaignDeleteClickListener implements View.OnClickListener {
    public final CampaignListAdapter adapter;
    public final ShipmentRecord record;

    public CampaignDeleteClickListener(CampaignListAdapter adapter, ShipmentRecord record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("Deseja excluir o registro?");
        // Back and outside taps cannot dismiss it, so only Sim or Não ends the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("Sim", new CampaignDeleteConfirmListener(this));
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Código "Não" não realiza alterações na interface do usuário.
            }
        });
        builder.create().show();
    }
}
