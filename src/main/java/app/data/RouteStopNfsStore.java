/*
 * Reads and updates rows of the routeStopNfs table in mobiroute.db, holding them in StopTime
 * objects whose fields are reused for this table's columns. findByRouteStopId fills hour from _id,
 * stopId from routeStopId, minute from legalNumber and seconds from status, and updateStatus reads
 * the same two fields back. An object returned by the finder can therefore be edited and passed
 * straight to updateStatus.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.errors.AppConstants;
import app.model.StopTime;

import java.util.ArrayList;
import java.util.List;

public class RouteStopNfsStore {
    public Context context;

    public RouteStopNfsStore(Context context) {
        this.context = context;
    }

    /**
     * Rows come back sorted by legalNumber; an unknown or null routeStopId yields an empty list.
     */
    public List<StopTime> findByRouteStopId(Long routeStopId) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        Cursor c = null;
        List<StopTime> invoices = new ArrayList<>();

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT ");
            sql.append("   _id, ");
            sql.append("   routeStopId, ");
            sql.append("   legalNumber, ");
            sql.append("   status ");
            sql.append(" FROM routeStopNfs ");
            sql.append(" WHERE routeStopId = " + routeStopId);
            sql.append(" ORDER BY legalNumber ");
            c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                do {
                    StopTime invoice = new StopTime();
                    invoice.hour = c.getInt(0);
                    invoice.stopId = c.getLong(1);
                    invoice.minute = c.getInt(2);
                    invoice.seconds = c.getInt(3);
                    invoices.add(invoice);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }

        return invoices;
    }

    /**
     * Writes seconds into the status column of the row whose _id equals hour; both values are
     * placed into the SQL text directly, and an id that matches no row changes nothing.
     */
    public void updateStatus(StopTime stopTime) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE routeStopNfs ");
            sql.append(" SET status = " + stopTime.seconds);
            sql.append(" WHERE _id = " + stopTime.hour);
            db.execSQL(sql.toString());
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }

}
