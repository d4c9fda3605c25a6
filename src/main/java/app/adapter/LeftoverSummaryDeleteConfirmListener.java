package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.errors.ReplicationManager;
import welvovan.imagesoft.com.br.welvovan.R;

/**
 * On "Sim", deletes the routeSobra row whose _id equals the record's labelId, the same table as
 * the leftover list, and takes the record out of the shown list. A null labelId matches no row.
 */
public class LeftoverSummaryDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final LeftoverSummaryDeleteClickListener clickListener;

    public LeftoverSummaryDeleteConfirmListener(LeftoverSummaryDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Context context = clickListener.adapter.context;
            Integer labelId = clickListener.record.labelId;
            // Opened on each click and closed in finally, so the database is released even when
            // the delete throws.
            SQLiteDatabase database = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
            try {
                database.execSQL(" DELETE FROM routeSobra where _id = " + labelId);
            } finally {
                database.close();
            }
            clickListener.adapter.items.remove(clickListener.record);
            clickListener.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ReplicationManager.instance.handleError(
                    clickListener.adapter.context,
                    LeftoverSummaryDeleteConfirmListener.class,
                    e,
                    clickListener.adapter.context.getString(R.string.error_system),
                    false
            );
        }
    }
}
