/*
 * Reads and writes rows of the routeReturnCart table in the app's local SQLite file mobiroute.db,
 * mapping each row to a Cart. Every method opens the database itself and closes it in a finally
 * block, so no connection is kept between calls and they can be made in any order. Serial numbers
 * pass through a six-digit zero-padded DecimalFormat before being stored or matched, so insert,
 * both serial lookups and confirmBySerialNumber compare the same padded text. insert writes status
 * NES, confirmBySerialNumber switches matching rows to COF, and the status-filtered finders can
 * select either value.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.errors.AppConstants;
import app.model.Cart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReturnCartStore {
    public Context context;

    public ReturnCartStore(Context context) {
        this.context = context;
    }

    /**
     * Returns every row for one delivery, in whatever order SQLite yields since there is no ORDER
     * BY; the list is empty, never null, when nothing matches.
     */
    public List<Cart> findByDeliveryId(Long routeDeliveryId) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        List<Cart> returnCart = new ArrayList<>();
        
        Cursor c = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT ");
            sql.append("   _id, ");
            sql.append("   idRouteDelivery, ");
            sql.append("   serialNumber, ");
            sql.append("   status, ");
            sql.append("   obs ");
            sql.append(" FROM routeReturnCart ");
            // The id is written straight into the SQL text; a null id becomes idRouteDelivery =
            // null, which matches no row, so the result is an empty list.
            sql.append(" WHERE idRouteDelivery = " + routeDeliveryId);
            c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                do {
                    Cart cardCheck = new Cart();
                    // Indices 0 to 4 follow the SELECT list order, so a column added or moved
                    // above must shift these reads too.
                    cardCheck.id = c.getLong(0);
                    cardCheck.idRouteDelivery = c.getLong(1);
                    cardCheck.serialNumber = c.getString(2);
                    cardCheck.statusCode = c.getString(3);
                    cardCheck.obs = c.getString(4);
                    returnCart.add(cardCheck);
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

        return returnCart;
    }

    /**
     * Same mapping as findByDeliveryId, narrowed to one status value.
     */
    public List<Cart> findByDeliveryIdAndStatus(Long routeDeliveryId, String status) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        List<Cart> returnCart = new ArrayList<>();
        
        Cursor c = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT ");
            sql.append("   _id, ");
            sql.append("   idRouteDelivery, ");
            sql.append("   serialNumber, ");
            sql.append("   status, ");
            sql.append("   obs ");
            sql.append(" FROM routeReturnCart ");
            sql.append(" WHERE status = ?");
            sql.append(" AND idRouteDelivery = " + routeDeliveryId);
            // Only status is bound as a parameter; String.valueOf turns a null status into the
            // text null, which matches only a row whose status is literally that string.
            c = db.rawQuery(sql.toString(), new String[]{String.valueOf(status)});

            if (c.moveToFirst()) {
                do {
                    Cart cardCheck = new Cart();
                    cardCheck.id = c.getLong(0);
                    cardCheck.idRouteDelivery = c.getLong(1);
                    cardCheck.serialNumber = c.getString(2);
                    cardCheck.statusCode = c.getString(3);
                    cardCheck.obs = c.getString(4);
                    returnCart.add(cardCheck);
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

        return returnCart;
    }

    /**
     * Looks up a row by serial number after padding it the way insert stored it, and returns null
     * when none exists.
     */
    public Cart findBySerialNumber(String serialNumber) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        Cart cardCheck = null;

        Cursor c = null;
        try {
            DecimalFormat df = new DecimalFormat("000000");
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT ");
            sql.append("   _id, ");
            sql.append("   idRouteDelivery, ");
            sql.append("   serialNumber, ");
            sql.append("   status, ");
            sql.append("   obs ");
            sql.append(" FROM routeReturnCart ");
            // Padding example: "42" parses to 42 and formats as 000042, while "1234567" keeps all
            // seven digits. A serial that is not a whole number, or is null, makes new Long throw
            // NumberFormatException before any query runs.
            sql.append(" WHERE serialNumber = '" +  df.format(new Long(serialNumber)) + "'");
            c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                cardCheck = new Cart();
                cardCheck.id = c.getLong(0);
                cardCheck.idRouteDelivery = c.getLong(1);
                cardCheck.serialNumber = c.getString(2);
                cardCheck.statusCode = c.getString(3);
                cardCheck.obs = c.getString(4);
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }

        return cardCheck;
    }

    /**
     * Like findBySerialNumber, but the row must also carry the given status; passing COF, for
     * example, skips rows still at NES.
     */
    public Cart findByStatusAndSerialNumber(String status, String serialNumber) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        Cart cardCheck = null;

        Cursor c = null;
        try {
            DecimalFormat df = new DecimalFormat("000000");
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT ");
            sql.append("   _id, ");
            sql.append("   idRouteDelivery, ");
            sql.append("   serialNumber, ");
            sql.append("   status, ");
            sql.append("   obs ");
            sql.append(" FROM routeReturnCart ");
            sql.append(" WHERE status = ?");
            sql.append(" AND serialNumber = '" +  df.format(new Long(serialNumber)) + "'");
            c = db.rawQuery(sql.toString(), new String[]{String.valueOf(status)});

            if (c.moveToFirst()) {
                cardCheck = new Cart();
                cardCheck.id = c.getLong(0);
                cardCheck.idRouteDelivery = c.getLong(1);
                cardCheck.serialNumber = c.getString(2);
                cardCheck.statusCode = c.getString(3);
                cardCheck.obs = c.getString(4);
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }

        return cardCheck;
    }

    /**
     * Adds one row for the serial under the delivery with status NES; obs is not set and keeps the
     * column default.
     */
    public void insert(Long routeDeliveryId, String serialNumber) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            DecimalFormat df = new DecimalFormat("000000");
            ContentValues cv = new ContentValues();
            cv.put("idRouteDelivery", routeDeliveryId);
            // The serial is parsed and padded before the write, so an unparseable serial throws
            // and nothing is inserted; the finally still closes the database.
            cv.put("serialNumber", df.format(new Long(serialNumber)));
            cv.put("status", "NES");
            // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, and
            // that return value is discarded, so the caller sees no error.
            db.insert("routeReturnCart", "_id", cv);
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }

    /**
     * Sets status COF on every row whose padded serial matches, across all deliveries; no match
     * leaves the table unchanged.
     */
    public void confirmBySerialNumber(String serialNumber) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            DecimalFormat df = new DecimalFormat("000000");
            db.execSQL("UPDATE routeReturnCart SET status = 'COF' WHERE serialNumber = '" + df.format(new Long(serialNumber)) + "'");
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }
}
