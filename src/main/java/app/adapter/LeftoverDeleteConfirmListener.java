/*
 * Carries out the delete confirmed in LeftoverDeleteClickListener's dialog, first in the
 * routeSobra table and then in the adapter's shown list, so when the database step fails the row
 * stays visible.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.errors.ReplicationManager;
import welvovan.imagesoft.com.br.welvovan.R;

/**
 * On "Sim", deletes the routeSobra row whose _id equals the record's labelId. A null labelId
 * becomes the text null, which matches no row. The record then leaves the shown list.
 */
public class LeftoverDeleteConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the adapter, for context and items, and the LabelRecord whose labelId picks the
     * row.
     */
    private final LeftoverDeleteClickListener clickListener;

    public LeftoverDeleteConfirmListener(LeftoverDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Context context = clickListener.adapter.context;
            Integer labelId = clickListener.record.labelId;
            SQLiteDatabase database = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
            // The close in finally releases the database even if the DELETE throws; the exception
            // then skips the list update.
            try {
                database.execSQL(" DELETE FROM routeSobra where _id = " + labelId);
            } finally {
                database.close();
            }
            // List.remove drops only the first element equal to the record.
            clickListener.adapter.items.remove(clickListener.record);
            clickListener.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ReplicationManager.instance.handleError(
                    clickListener.adapter.context,
                    LeftoverDeleteConfirmListener.class,
                    e,
                    clickListener.adapter.context.getString(R.string.error_system),
                    false
            );
        }
    }


}
