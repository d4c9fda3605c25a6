/*
 * Maps the routeStop table of mobiroute.db to RouteStop objects: insertAll loads stops from an
 * ItemListParser, the finders read them back, and the update methods fill in fields gathered later
 * for one stop. New rows start with status 0 and placeholder temperatures, and findActiveId looks
 * for a stop with status 1, so updateStatus is how a stop becomes the one reported as active. Each
 * method opens the database on entry and closes it in finally, so no connection or cursor outlives
 * a call. The update methods put numeric values into the SQL text as literals, while
 * updateReceiver binds the name as a parameter.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.errors.AppConstants;
import app.json.ItemListParser;
import app.model.RouteStop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RouteStopStore {
    public Context context;

    public RouteStopStore(Context context) {
        this.context = context;
    }

    /**
     * Returns every stop in whatever order SQLite yields, since there is no ORDER BY; an empty
     * table gives an empty list.
     */
    public List<RouteStop> findAll() {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        Cursor c = null;
        List<RouteStop> routeStops = new ArrayList<>();

        try {
            StringBuffer sql = new StringBuffer();
            // The 32 columns are read back by position, so this list and the getX indices below
            // must stay in the same order; findById repeats the same list and mapping and must be
            // changed with it.
            sql.append(" SELECT ");
            sql.append("   _id, ");
            sql.append("   idSysDeliveryType, ");
            sql.append("   pontoParadaCode, ");
            sql.append("   pontoParadaDescr, ");
            sql.append("   dtEntrega, ");
            sql.append("   hrEntrega, ");
            sql.append("   regionalSetting, ");
            sql.append("   cidade, ");
            sql.append("   estado, ");
            sql.append("   rede, ");
            sql.append("   senhaEntrega, ");
            sql.append("   status, ");
            sql.append("   tempConCliente, ");
            sql.append("   tempConMB, ");
            sql.append("   tempConConsenso, ");
            sql.append("   tempResCliente, ");
            sql.append("   tempResMB, ");
            sql.append("   tempResConsenso, ");
            sql.append("   medicaoTempCon, ");
            sql.append("   medicaoTempRes, ");
            sql.append("   tempMinCon, ");
            sql.append("   tempMaxCon, ");
            sql.append("   tempMinRes, ");
            sql.append("   tempMaxRes, ");
            sql.append("   recebedorNome, ");
            sql.append("   recebedorCpf, ");
            sql.append("   recebedorQtdeFunc, ");
            sql.append("   recebedorSign, ");
            sql.append("   pesquisaSatisfacao, ");
            sql.append("   dtFimDescarga, ");
            sql.append("   hrFimDescarga, ");
            sql.append("   regionalSettingFimDescarga ");
            sql.append(" FROM routeStop ");
            c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                do {
                    RouteStop route = new RouteStop();
                    // On Android's SQLite cursors a NULL column reads as 0 from getInt, getLong
                    // and getDouble and as null from getString, so columns insertAll leaves unset,
                    // such as recebedorNome or dtFimDescarga, come back as null or 0.
                    route.id = c.getLong(0);
                    route.idSysDeliveryType = c.getInt(1);
                    route.pontoParadaCode = c.getInt(2);
                    route.pontoParadaDescr = c.getString(3);
                    route.dtEntrega = c.getInt(4);
                    route.hrEntrega = c.getInt(5);
                    route.regionalSetting = c.getString(6);
                    route.cidade = c.getString(7);
                    route.estado = c.getString(8);
                    route.rede = c.getString(9);
                    route.senhaEntrega = c.getString(10);
                    route.status = c.getInt(11);
                    route.tempConCliente = c.getDouble(12);
                    route.tempConMB = c.getDouble(13);
                    route.tempConConsenso = c.getDouble(14);
                    route.tempResCliente = c.getDouble(15);
                    route.tempResMB = c.getDouble(16);
                    route.tempResConsenso = c.getDouble(17);
                    route.medicaoTempCon = c.getInt(18);
                    route.medicaoTempRes = c.getInt(19);
                    route.tempMinCon = c.getDouble(20);
                    route.tempMaxCon = c.getDouble(21);
                    route.tempMinRes = c.getDouble(22);
                    route.tempMaxRes = c.getDouble(23);
                    route.recebedorNome = c.getString(24);
                    route.recebedorCpf = c.getLong(25);
                    route.recebedorQtdeFunc = c.getInt(26);
                    route.recebedorSign = c.getString(27);
                    route.pesquisaSatisfacao = c.getInt(28);
                    route.dtFimDescarga = c.getInt(29);
                    route.hrFimDescarga = c.getInt(30);
                    route.regionalSettingFimDescarga = c.getString(31);
                    routeStops.add(route);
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

        return routeStops;
    }

    /**
     * Returns the stop with this _id, or null when none exists or id is null, since WHERE _id =
     * null matches nothing.
     */
    public RouteStop findById(Long id) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        Cursor c = null;
        RouteStop route = null;
        List<RouteStop> routeStops = new ArrayList<>();

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT ");
            sql.append("   _id, ");
            sql.append("   idSysDeliveryType, ");
            sql.append("   pontoParadaCode, ");
            sql.append("   pontoParadaDescr, ");
            sql.append("   dtEntrega, ");
            sql.append("   hrEntrega, ");
            sql.append("   regionalSetting, ");
            sql.append("   cidade, ");
            sql.append("   estado, ");
            sql.append("   rede, ");
            sql.append("   senhaEntrega, ");
            sql.append("   status, ");
            sql.append("   tempConCliente, ");
            sql.append("   tempConMB, ");
            sql.append("   tempConConsenso, ");
            sql.append("   tempResCliente, ");
            sql.append("   tempResMB, ");
            sql.append("   tempResConsenso, ");
            sql.append("   medicaoTempCon, ");
            sql.append("   medicaoTempRes, ");
            sql.append("   tempMinCon, ");
            sql.append("   tempMaxCon, ");
            sql.append("   tempMinRes, ");
            sql.append("   tempMaxRes, ");
            sql.append("   recebedorNome, ");
            sql.append("   recebedorCpf, ");
            sql.append("   recebedorQtdeFunc, ");
            sql.append("   recebedorSign, ");
            sql.append("   pesquisaSatisfacao, ");
            sql.append("   dtFimDescarga, ");
            sql.append("   hrFimDescarga, ");
            sql.append("   regionalSettingFimDescarga ");
            sql.append(" FROM routeStop ");
            sql.append(" WHERE _id = " + id);
            c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                route = new RouteStop();
                route.id = c.getLong(0);
                route.idSysDeliveryType = c.getInt(1);
                route.pontoParadaCode = c.getInt(2);
                route.pontoParadaDescr = c.getString(3);
                route.dtEntrega = c.getInt(4);
                route.hrEntrega = c.getInt(5);
                route.regionalSetting = c.getString(6);
                route.cidade = c.getString(7);
                route.estado = c.getString(8);
                route.rede = c.getString(9);
                route.senhaEntrega = c.getString(10);
                route.status = c.getInt(11);
                route.tempConCliente = c.getDouble(12);
                route.tempConMB = c.getDouble(13);
                route.tempConConsenso = c.getDouble(14);
                route.tempResCliente = c.getDouble(15);
                route.tempResMB = c.getDouble(16);
                route.tempResConsenso = c.getDouble(17);
                route.medicaoTempCon = c.getInt(18);
                route.medicaoTempRes = c.getInt(19);
                route.tempMinCon = c.getDouble(20);
                route.tempMaxCon = c.getDouble(21);
                route.tempMinRes = c.getDouble(22);
                route.tempMaxRes = c.getDouble(23);
                route.recebedorNome = c.getString(24);
                route.recebedorCpf = c.getLong(25);
                route.recebedorQtdeFunc = c.getInt(26);
                route.recebedorSign = c.getString(27);
                route.pesquisaSatisfacao = c.getInt(28);
                route.dtFimDescarga = c.getInt(29);
                route.hrFimDescarga = c.getInt(30);
                route.regionalSettingFimDescarga = c.getString(31);
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }

        return route;
    }

    /**
     * Returns the _id of a stop whose status is 1, or null when there is none; if several have
     * status 1, the first row SQLite returns wins.
     */
    public Long findActiveId() {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        Cursor c = null;

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT _id ");
            sql.append(" FROM routeStop ");
            sql.append(" WHERE status = 1");
            c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                // Returning from inside try still runs the finally, so the cursor and database are
                // closed after getLong has read the value.
                return c.getLong(0);
            } else {
                return null;
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
    }

    /**
     * Inserts one routeStop row per parsed item, all through one open connection and without a
     * transaction, so each row is committed as it is written.
     */
    public void insertAll(ItemListParser itemListParser) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            // The raw double cast lets items be iterated as RouteStop; an element of another
            // type throws ClassCastException here, after earlier rows are already inserted, since
            // there is no transaction.
            for (RouteStop c : (List<RouteStop>) (List) itemListParser.items) {
                ContentValues cv = new ContentValues();
                // The item's own id becomes _id; when the table rejects a row, db.insert returns
                // -1 rather than throwing, so the loop goes on with the next item.
                cv.put("_id", Long.valueOf(c.id));
                cv.put("idSysDeliveryType", Long.valueOf(c.idSysDeliveryType));
                cv.put("pontoParadaCode", Integer.valueOf(c.pontoParadaCode));
                cv.put("pontoParadaDescr", c.pontoParadaDescr);
                cv.put("dtEntrega", Integer.valueOf(c.dtEntrega));
                cv.put("hrEntrega", Integer.valueOf(c.hrEntrega));
                cv.put("regionalSetting", c.regionalSetting);
                cv.put("cidade", c.cidade);
                cv.put("estado", c.estado);
                cv.put("rede", c.rede);
                cv.put("senhaEntrega", c.senhaEntrega);
                // Every new stop starts at status 0, so none is found by findActiveId until
                // updateStatus sets it to 1.
                cv.put("status", 0);
                // The six measured temperatures start at -999 and the two measurement flags at 0;
                // updateClientTemperatures, updateMbTemperatures and updateConsensusTemperatures
                // later overwrite the temperatures in con/res pairs.
                cv.put("tempConCliente", -999);
                cv.put("tempConMB", -999);
                cv.put("tempConConsenso", -999);
                cv.put("tempResCliente", -999);
                cv.put("tempResMB", -999);
                cv.put("tempResConsenso", -999);
                cv.put("medicaoTempCon", 0);
                cv.put("medicaoTempRes", 0);
                // Only the min/max limits are copied from the item; the item's other temperature
                // fields are not stored.
                cv.put("tempMinCon", Double.valueOf(c.tempMinCon));
                cv.put("tempMaxCon", Double.valueOf(c.tempMaxCon));
                cv.put("tempMinRes", Double.valueOf(c.tempMinRes));
                cv.put("tempMaxRes", Double.valueOf(c.tempMaxRes));
                // Columns not put here, such as recebedorNome, pesquisaSatisfacao and
                // dtFimDescarga, keep the table defaults until an update method writes them.
                db.insert("routeStop", "_id", cv);
            }

        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }

    /**
     * Sets status for one stop; other rows keep theirs, so with two stops at 1, findActiveId
     * returns whichever SQLite yields first.
     */
    public void updateStatus(Long id, int status) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE routeStop ");
            // status and id go in as literals; a null id matches no row and the update changes
            // nothing.
            sql.append(" SET status = " + status);
            sql.append(" WHERE _id = " + id);
            db.execSQL(sql.toString());
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }

    /**
     * Overwrites both client temperatures for one stop in a single statement.
     */
    public void updateClientTemperatures(Long id, Double conCliente, Double resCliente) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE routeStop ");
            // Each Double is appended via its toString: 4.5 becomes 4.5 in the SQL, and 1.0E10
            // stays in exponent form, which SQLite also parses. A null argument becomes the
            // keyword null, storing NULL, which findAll and findById read back as 0.0.
            sql.append(" SET tempConCliente = " + conCliente + ", ");
            sql.append(" tempResCliente = " + resCliente);
            sql.append(" WHERE _id = " + id);
            db.execSQL(sql.toString());
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }

    /**
     * Same pattern as updateClientTemperatures for the consensus pair; a null argument stores
     * NULL.
     */
    public void updateConsensusTemperatures(Long id, Double conConsenso, Double resConsenso) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE routeStop ");
            sql.append(" SET tempConConsenso = " + conConsenso + ", ");
            sql.append(" tempResConsenso = " + resConsenso);
            sql.append(" WHERE _id = " + id);
            db.execSQL(sql.toString());
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }

    /**
     * Same pattern for the MB pair.
     */
    public void updateMbTemperatures(Long id, Double conMb, Double resMb) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE routeStop ");
            // tempConMb and tempResMb differ in case from the tempConMB and tempResMB names the
            // finders select, but SQLite column names are case-insensitive, so the same columns
            // are written.
            sql.append(" SET tempConMb = " + conMb + ", ");
            sql.append(" tempResMb = " + resMb);
            sql.append(" WHERE _id = " + id);
            db.execSQL(sql.toString());
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }

    /**
     * Stores receiver details for one stop in one statement.
     */
    public void updateReceiver(Long id, String receiverName, Long cpf, Long nEmployees) {
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE routeStop ");
            // Only the name is bound as a parameter, so its characters are stored as given; cpf
            // and nEmployees are appended as literals, and a null one stores NULL.
            sql.append(" SET recebedorNome = ?, ");
            sql.append(" recebedorCpf = " + cpf + ", ");
            sql.append(" recebedorQtdeFunc = " + nEmployees);
            sql.append(" WHERE _id = " + id);
            db.execSQL(sql.toString(), new Object[]{receiverName});
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }

    /**
     * Stamps the current local date, time and zone as the end of discharge for one stop.
     */
    public void markDischargeEnd(Long id) {
        // Both formats below read this one instant, so the stored date and time belong to the same
        // moment.
        Date now = Calendar.getInstance().getTime();
        TimeZone tz = TimeZone.getDefault();
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE routeStop ");
            // yyyyMMdd gives an eight-digit number whose digits are year, month and day; new
            // Integer turns it into an integer literal for the SQL.
            sql.append(" SET dtFimDescarga = " + ((now == null) ? -1 : new Integer(new SimpleDateFormat("yyyyMMdd").format(now))) + ", ");
            // Parsing HHmmss drops leading zeros: 09:05:07 formats as 090507 and is stored as
            // 90507, so the six-digit form is recovered only by left-padding.
            sql.append(" hrFimDescarga = " + ((now == null) ? -1 : new Integer(new SimpleDateFormat("HHmmss").format(now))) + ", ");
            // The zone ID, for example UTC, is quoted as a string literal; SimpleDateFormat also
            // formats in the default zone, so this ID names the zone of the stored date and time.
            sql.append(" regionalSettingFimDescarga = '" + tz.getID() + "'");
            sql.append(" WHERE _id = " + id);
            db.execSQL(sql.toString());
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

    }

}
