/*
 * Keeps a table of code/value text pairs in mobiroute.db, read with getValue and written with
 * setValue, which inserts a code the first time and updates it afterwards. Both methods open and
 * close the database per call and bind code and value as SQL parameters.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.errors.AppConstants;

public class RouteVariableStore {
    public Context context;

    public RouteVariableStore(Context context) {
        this.context = context;
    }

    /**
     * Returns null both when the code has no row and when its value is NULL, so callers cannot
     * tell the two apart; with several rows for a code, the first SQLite returns is used.
     */
    public String getValue(String code) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        Cursor c = null;

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT value ");
            sql.append(" FROM routeVariable ");
            sql.append(" WHERE code = ?");
            // String.valueOf makes a null code the text null, matching only a row stored with that
            // literal code.
            c = db.rawQuery(sql.toString(), new String[]{String.valueOf(code)});
            String value = null;

            if (c.moveToFirst()) {
                value = c.getString(0);
            }

            return value;
        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }

            db.close();
        }
    }

    public void setValue(String code, String value) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            // A code is inserted only when no row holds it yet; a row whose value is NULL is
            // updated like any other.
            if (DatabaseUtils.queryNumEntries(db, "routeVariable", "code = ?", new String[]{String.valueOf(code)}) == 0) {
                ContentValues cv = new ContentValues();
                cv.put("code", code);
                cv.put("value", value);
                db.insert("routeVariable", "code", cv);
            } else {
                StringBuffer sql = new StringBuffer();
                sql.append(" UPDATE routeVariable ");
                sql.append(" SET value = ? ");
                sql.append(" WHERE code = ?");
                // value is bound, so a null value stores NULL; every row with this code is
                // updated.
                db.execSQL(sql.toString(), new Object[]{value, code});
            }

        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }
}
