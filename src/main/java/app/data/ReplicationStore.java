/*
 * Queues field-level change records in a local SQLite table named replication and reads them back.
 * insertPackage builds each row from its arguments plus shared state on
 * ReplicationManager.instance, the newest appVersion row, the current time and the default time
 * zone; getFirst, listAll and countPackages then read that table back. Every method opens the
 * database by name and closes it in its finally block, so no handle outlives a call. createTable
 * has to run before the others can succeed, because none of them creates the table.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.errors.ReplicationManager;
import app.model.ReplicationPackage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ReplicationStore {
	
	/**
	 * Used only to open the database by name in each method.
	 */
	public Context context;
	
	public ReplicationStore(Context context) {
		this.context = context;
	}
	
	public void insertPackage(String screenCode, Long cycle, String fieldName, String fieldValue) {
		Date data = Calendar.getInstance().getTime();
		TimeZone timezone = TimeZone.getDefault();
		
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);

		try {
			
			ContentValues vals = new ContentValues();
			//recupera o id da routeInfo ativa
			if(ReplicationManager.instance.routeId != null)
				vals.put("routeInfoId", ReplicationManager.instance.routeId);
			
			//recupera o id da routeStop que ainda está ativa
			if(ReplicationManager.instance.routeStopId != null)
				vals.put("routeStopId", ReplicationManager.instance.routeStopId);
			
			//recupera o id da routeLogin que ainda está ativo
			if(ReplicationManager.instance.driver != null)
				vals.put("routeLoginId", ReplicationManager.instance.driver.id);
			
			//gera um novo Id para o pacote
			vals.put("_id", ReplicationManager.instance.dbHelper.nextPackageNumber());
			
			//recupera a versao atual do software
			String softVersion = null;
			// A second handle on the same database, opened while m_db is still open and closed in
			// the inner finally before the insert runs.
			SQLiteDatabase versionDb = context.openOrCreateDatabase("mobiroute.db", 0, null);
			Cursor cursor = null;
			
			try {
				// Descending order puts the highest version first, so moveToFirst picks it; an
				// empty appVersion table leaves softVersion null and the column is stored as NULL.
				cursor = versionDb.rawQuery(
						" SELECT version " + 
						" FROM appVersion " + 
						" ORDER BY version DESC ",null
				);
				
				if (cursor.moveToFirst())
					softVersion = cursor.getString(0);
			} catch (Exception e) {
				throw e;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				versionDb.close();
			}
			
			vals.put("softVersion", softVersion);
			vals.put("screenCode", screenCode);
			vals.put("cycle", cycle);
			vals.put("fieldName", fieldName);
			vals.put("fieldValue", fieldValue);
	        // Date and time both come from the single instant captured at the start, so they
	        // always describe the same moment.
	        SimpleDateFormat df = new SimpleDateFormat( "yyyyMMdd" );
			vals.put("dtPackage", data == null  ? -1 : new Integer(df.format(data))); 
	        df = new SimpleDateFormat( "HHmmss" );
	        // Formatting as digits and parsing to an integer drops leading zeros: 09:05:07 becomes
	        // "090507" and is stored as 90507.
	        vals.put("hrPackage", data == null  ? -1 : new Integer(df.format(data)));
			// Stores the zone ID string, such as "UTC", rather than a numeric offset.
			vals.put("regionalSettings", timezone.getID());
			vals.put("latitude", ReplicationManager.instance.getLatitude());
			vals.put("longitude", ReplicationManager.instance.getLongitude());
			
			// SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, for
			// example when the _id already exists, so that case reaches neither catch block.
			m_db.insert("replication", "_id", vals); 			
		} catch (Exception e) {
			throw e;
		} finally {
			m_db.close();
		}
	}

	/**
	 * Returns the row with the smallest _id, or null when the table is empty.
	 */
	public ReplicationPackage getFirst() {
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);
		Cursor cursor = null;
		ReplicationPackage e = null;
		
		try {
			StringBuilder query = new StringBuilder();
			query.append(" SELECT  ");
			query.append("   _id, ");
			query.append("   routeInfoId, ");
			query.append("   routeStopId, ");
			query.append("   routeLoginId, ");
			query.append("   softVersion, ");
			query.append("   screenCode, ");
			query.append("   fieldName, ");
			query.append("   fieldValue, ");
			query.append("   dtPackage, ");
			query.append("   hrPackage, ");
			query.append("   regionalSettings, ");
			query.append("   latitude, ");
			query.append("   longitude, ");
			query.append("   cycle ");
			query.append(" FROM replication ");
			query.append(" ORDER BY _id ");
			
			cursor = m_db.rawQuery(query.toString(),null);
				if (cursor.moveToFirst()) {
					e = new ReplicationPackage();
					// Column indexes follow the order of the SELECT list above, not the order of
					// the CREATE TABLE statement.
					e.id = cursor.getLong(0);
					e.routeInfoId = cursor.getLong(1);
					e.routeStopId = cursor.getLong(2);
					e.routeLoginId = cursor.getLong(3);
					e.softVersion = cursor.getString(4);
					e.screenCode = cursor.getString(5);
					e.fieldName = cursor.getString(6);
					e.fieldValue = cursor.getString(7);
					e.dtPackage = cursor.getInt(8);
					e.hrPackage = cursor.getInt(9);
					e.regionalSettings = cursor.getString(10);
					cursor.getDouble(11);
					cursor.getDouble(12);
					e.cycle = cursor.getLong(13);
				}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			m_db.close();
		}
		return e;
	}

	/**
	 * count(*) always yields one row, so the result is 0 for an empty table rather than null.
	 */
	public Integer countPackages()
	{
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);
		Cursor cursor = null;
		List<ReplicationPackage> results = new ArrayList<ReplicationPackage>();
		
		try {
			StringBuilder query = new StringBuilder();
			query.append(" SELECT count(*) countPackages ");
			query.append(" FROM replication ");
			
			cursor = m_db.rawQuery(query.toString(),null);
			if(cursor.moveToFirst())
				return cursor.getInt(0);
			else
				return 0;
		} catch (Exception e) {
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			m_db.close();
		}
	}

	/**
	 * With no ORDER BY, rows come back in whatever order SQLite chooses; an empty table gives an
	 * empty list, never null.
	 */
	public List<ReplicationPackage> listAll()
	{
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);
		Cursor cursor = null;
		List<ReplicationPackage> results = new ArrayList<ReplicationPackage>();
		
		try {
			StringBuilder query = new StringBuilder();
			query.append(" SELECT  ");
			query.append("   _id, ");
			query.append("   routeInfoId, ");
			query.append("   routeStopId, ");
			query.append("   routeLoginId, ");
			query.append("   softVersion, ");
			query.append("   screenCode, ");
			query.append("   fieldName, ");
			query.append("   fieldValue, ");
			query.append("   dtPackage, ");
			query.append("   hrPackage, ");
			query.append("   regionalSettings, ");
			query.append("   latitude, ");
			query.append("   longitude, ");
			query.append("   cycle ");
			query.append(" FROM replication ");
			
			cursor = m_db.rawQuery(query.toString(),null);
			// moveToFirst returning false skips the do-while, which would otherwise read from a
			// cursor with no rows.
			if (cursor.moveToFirst()) {
				do {
					ReplicationPackage e = new ReplicationPackage();
					e.id = cursor.getLong(0);
					e.routeInfoId = cursor.getLong(1);
					e.routeStopId = cursor.getLong(2);
					e.routeLoginId = cursor.getLong(3);
					e.softVersion = cursor.getString(4);
					e.screenCode = cursor.getString(5);
					e.fieldName = cursor.getString(6);
					e.fieldValue = cursor.getString(7);
					e.dtPackage = cursor.getInt(8);
					e.hrPackage = cursor.getInt(9);
					e.regionalSettings = cursor.getString(10);
					cursor.getDouble(11);
					cursor.getDouble(12);
					e.cycle = cursor.getLong(13);
					results.add(e);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			m_db.close();
		}
		return results;
	}	
	
	/**
	 * Drops replication before recreating it, so every call discards all queued packages. Unlike
	 * DatabaseHelper.createTables, it has no version check.
	 */
	public void createTable() {
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);
		
		try {
			m_db.execSQL("DROP TABLE IF EXISTS replication");
			// _id is the primary key with NOT NULL, so each package number can appear only once
			// and the insert in insertPackage depends on nextPackageNumber supplying a fresh
			// value.
			m_db.execSQL(
					"CREATE TABLE replication (" +
					"  _id LONG PRIMARY KEY NOT NULL, " +
					"  routeInfoId LONG, " + 
					"  routeStopId LONG, " + 
					"  routeLoginId LONG, " + 
					"  softVersion VARCHAR(15), " +
					"  screenCode VARCHAR(50), " + 
					"  cycle LONG, " +
					"  fieldName VARCHAR(50), " + 
					"  fieldValue VARCHAR(255), " + 
					"  dtPackage INTEGER, " +
					"  hrPackage INTEGER, " +
					"  regionalSettings VARCHAR(30), " +
					"  latitude DOUBLE, " +
					"  longitude DOUBLE " +
					");"
			);
		} catch (Exception e) {
			throw e;
		} finally {
			m_db.close();
		}
	}


}
