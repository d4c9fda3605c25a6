/*
 * Carries out the delete confirmed in CampaignDeleteClickListener's dialog, first in the app's
 * SQLite database and then in the adapter's shown list, so a failing database step leaves the row
 * visible.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.errors.ReplicationManager;
import welvovan.imagesoft.com.br.welvovan.R;

/**
 * On "Sim", deletes the routeCampanha row whose _id equals the record's createdAt. A null createdAt
 * becomes the text null, which matches no row. The record then leaves the shown list.
 */
public class CampaignDeleteConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the adapter, for context and items, and the ShipmentRecord whose createdAt picks
     * the row.
     */
    private final CampaignDeleteClickListener clickListener;

    public CampaignDeleteConfirmListener(CampaignDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Context context = clickListener.adapter.context;
            Long createdAt = clickListener.record.createdAt;
            SQLiteDatabase database = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
            // The close in finally releases the database even when the DELETE throws; the
            // exception then skips the list update and goes to the catch.
            try {
                database.execSQL(" DELETE FROM routeCampanha where _id = " + createdAt);
            } finally {
                database.close();
            }
            clickListener.adapter.items.remove(clickListener.record);
            clickListener.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure in opening, deleting or updating the list is passed here with the system
            // error text.
            ReplicationManager.instance.handleError(
                    clickListener.adapter.context,
                    CampaignDeleteConfirmListener.class,
                    e,
                    clickListener.adapter.context.getString(R.string.error_system),
                    false
            );
        }
    }
}
