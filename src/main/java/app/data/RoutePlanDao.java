/*
 * Reads and updates rows of the routePlan table in the local SQLite database mobiroute.db, and
 * fills that table from the stops returned by RouteStopStore. Each method opens its own connection
 * with openOrCreateDatabase and closes it in a finally block, so no connection or cursor outlives
 * a call. The three finders share one SELECT list and one column-to-field mapping and differ only
 * in the WHERE column. Each finder returns the first row by plan start date and hour, or null when
 * nothing matches. insertPlans writes rows with status 0, and updateStatus later changes that
 * status by _id.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.errors.AppConstants;
import app.model.RouteStop;
import app.model.StopRecord;

import java.util.Objects;

public class RoutePlanDao {

    /**
     * Every method dereferences this to open mobiroute.db, so a null context fails on the first
     * call.
     */
    public Context context;

    public RoutePlanDao(Context context) {

        this.context = context;
    }

    /**
     * Maps only the first row of the result, so a missing id yields null rather than an exception.
     */
    public StopRecord findById(long stopId) {

    	StopRecord record = null;
    	
        Integer timeout = AppConstants.timeoutMillis;

        // The finally block below closes this connection whether the query succeeds or fails.
        SQLiteDatabase db = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor cursor = null;
        
        try {
            StringBuffer query = new StringBuffer();
            query.append(" SELECT ");
            query.append("   _id, ");
            query.append("   idSysRouteEvent, ");
            query.append("   dtPlanStart, ");
            query.append("   hrPlanStart, ");
            query.append("   dtPlanEnd, ");
            query.append("   hrPlanEnd, ");
            query.append("   planRegionalSetting, ");
            query.append("   idRouteStop, ");
            query.append("   status ");
            query.append(" FROM routePlan ");
            query.append(" WHERE _id = ").append(stopId);
            query.append(" ORDER BY dtPlanStart, hrPlanStart ");
            
            // stopId is a primitive long concatenated into the SQL text, so the WHERE clause
            // always holds a plain number.
            cursor = db.rawQuery(query.toString(), null);

            // moveToFirst is false on an empty result, which leaves record null.
            if (cursor.moveToFirst()) {
            	
            	record = new StopRecord();
            	
            	// Columns are read by position, so the SELECT order fixes the mapping: dtPlanStart
            	// goes to arrivalHour, hrPlanStart to arrivalMinute, dtPlanEnd to departureHour,
            	// hrPlanEnd to departureMinute and planRegionalSetting to address. Reordering the
            	// SELECT list shifts every field after the change.
            	record.stopId = cursor.getLong(0);
            	record.idSysRouteEvent = cursor.getLong(1);
            	record.arrivalHour = cursor.getInt(2);
            	record.arrivalMinute = cursor.getInt(3);
            	record.departureHour = cursor.getInt(4);
            	record.departureMinute = cursor.getInt(5);
            	record.address = cursor.getString(6);
            	// A NULL idRouteStop
            	// comes back as 0.
            	record.idRouteStop = cursor.getLong(7);
            	record.status = cursor.getInt(8);
            	
            }
            
        } catch (Exception e) {
            // The exception propagates unchanged, and the finally block closes the cursor and the
            // connection first.
            throw e;

        } finally {
            // cursor is still null when rawQuery itself threw, hence the check before closing.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return record;
    }

    /**
     * Uses the same query and mapping as findById but filters on idRouteStop. When several plans
     * share a stop, ORDER BY makes the one with the earliest dtPlanStart, then hrPlanStart, the
     * one returned.
     */
    public StopRecord findByRouteStopId(long routeStopId) {

    	StopRecord record = null;
    	
        Integer timeout = AppConstants.timeoutMillis;

        SQLiteDatabase db = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor cursor = null;
        
        try {
            StringBuffer query = new StringBuffer();
            query.append(" SELECT ");
            query.append("   _id, ");
            query.append("   idSysRouteEvent, ");
            query.append("   dtPlanStart, ");
            query.append("   hrPlanStart, ");
            query.append("   dtPlanEnd, ");
            query.append("   hrPlanEnd, ");
            query.append("   planRegionalSetting, ");
            query.append("   idRouteStop, ");
            query.append("   status ");
            query.append(" FROM routePlan ");
            query.append(" WHERE idRouteStop = ").append(routeStopId);
            query.append(" ORDER BY dtPlanStart, hrPlanStart ");
            
            cursor = db.rawQuery(query.toString(), null);

            if (cursor.moveToFirst()) {
            	
            	record = new StopRecord();
            	
            	record.stopId = cursor.getLong(0);
            	record.idSysRouteEvent = cursor.getLong(1);
            	record.arrivalHour = cursor.getInt(2);
            	record.arrivalMinute = cursor.getInt(3);
            	record.departureHour = cursor.getInt(4);
            	record.departureMinute = cursor.getInt(5);
            	record.address = cursor.getString(6);
            	record.idRouteStop = cursor.getLong(7);
            	record.status = cursor.getInt(8);
            	
            }
            
        } catch (Exception e) {
            throw e;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return record;
    }

    /**
     * Takes an int although the column is read back as a long. Rows written by insertPlans all
     * carry idSysRouteEvent 4, so a call with 4 returns the earliest of them.
     */
    public StopRecord findBySysRouteEvent(int sysRouteEvent) {

    	StopRecord record = null;
    	
        Integer timeout = AppConstants.timeoutMillis;

        SQLiteDatabase db = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor cursor = null;
        
        try {
            StringBuffer query = new StringBuffer();
            query.append(" SELECT ");
            query.append("   _id, ");
            query.append("   idSysRouteEvent, ");
            query.append("   dtPlanStart, ");
            query.append("   hrPlanStart, ");
            query.append("   dtPlanEnd, ");
            query.append("   hrPlanEnd, ");
            query.append("   planRegionalSetting, ");
            query.append("   idRouteStop, ");
            query.append("   status ");
            query.append(" FROM routePlan ");
            query.append(" WHERE idSysRouteEvent = ").append(sysRouteEvent);
            query.append(" ORDER BY dtPlanStart, hrPlanStart ");
            
            cursor = db.rawQuery(query.toString(), null);

            if (cursor.moveToFirst()) {
            	
            	record = new StopRecord();
            	
            	record.stopId = cursor.getLong(0);
            	record.idSysRouteEvent = cursor.getLong(1);
            	record.arrivalHour = cursor.getInt(2);
            	record.arrivalMinute = cursor.getInt(3);
            	record.departureHour = cursor.getInt(4);
            	record.departureMinute = cursor.getInt(5);
            	record.address = cursor.getString(6);
            	record.idRouteStop = cursor.getLong(7);
            	record.status = cursor.getInt(8);
            	
            }
            
        } catch (Exception e) {
            throw e;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return record;
    }
    
	/**
	 * Writes one routePlan row for each RouteStop from RouteStopStore. _id is numbered from 0
	 * in iteration order, so three stops get 0, 1 and 2. The numbering restarts at 0 on every
	 * call.
	 */
	public void insertPlans() {
		
		// incremented before each insert, so the first plan gets _id 0
       	long _id = -1L;

		Integer timeout = AppConstants.timeoutMillis;

        SQLiteDatabase db = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);

		// The rows come from RouteStopStore, not from a parameter, so what gets written depends on
		// what that store returns at call time.
		RouteStopStore source = new RouteStopStore(this.context);

		try {
			
			for (RouteStop stop : source.findAll()) {
			
		        _id += 1;
				
				// A null pontoParadaDescr ends the loop with NullPointerException, after
				// earlier stops have already been inserted.
				Objects.requireNonNull(stop.pontoParadaDescr);
				
		      	// dtEntrega is stored as the start date and hrEntrega as the start hour.
		      	Integer dtPlanStart = stop.dtEntrega;
		    	Integer hrPlanStart = stop.hrEntrega;
		    	// The end date and hour are written as -1 on every insert, and no method in this
		    	// class writes them later.
		    	Integer dtPlanEnd = -1;
		    	Integer hrPlanEnd = -1;
		      	// planRegionalSetting is the column that the finders read back into
		      	// StopRecord.address.
		      	String planRegionalSetting = stop.regionalSetting;
		      	
		       	// Every row inserted here gets the same idSysRouteEvent value, 4.
		       	Integer idSysRouteEvent=4;
		       	Long idRouteStop=stop.id;
		        
		        ContentValues values = new ContentValues();
		        values.put("_id",_id);
		        values.put("idSysRouteEvent",idSysRouteEvent);
		        values.put("dtPlanStart",dtPlanStart);
		        values.put("hrPlanStart",hrPlanStart);
		        values.put("dtPlanEnd",dtPlanEnd);
		        values.put("hrPlanEnd",hrPlanEnd);
		        values.put("planRegionalSetting",planRegionalSetting);
		        // New plans start with status 0, and updateStatus is the only method here that
		        // changes it.
		        values.put("status",0);
		        
		        // When idRouteStop is null the column is left out of the insert, so the row gets the
		        // column default.
		        if(idRouteStop!=null) {
		        	values.put("idRouteStop",idRouteStop);
		        }
		        
		        // The second argument names the column SQLite may set to NULL when values is
		        // empty, which cannot happen here because _id is always put.
		        db.insert("routePlan", "_id", values);
			}
			
		} catch (Exception e) {
			throw e;

		} finally {
			db.close();
		}
	}	
	
    /**
     * Issues a single UPDATE keyed on _id. stopId is appended as text, so a null Long becomes the
     * word null and the WHERE clause matches no row. An id with no row also changes nothing and
     * raises no error.
     */
    public void updateStatus(Long stopId, int status) {

    	Integer timeout = AppConstants.timeoutMillis;

        SQLiteDatabase db = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        
        try {
            StringBuffer query = new StringBuffer();
            query.append(" UPDATE routePlan SET");
            query.append(" status = ").append(status);
            query.append(" WHERE _id = ").append(stopId);
            
            // execSQL returns nothing, so the caller cannot learn how many rows changed.
            db.execSQL(query.toString());
            
        } catch (Exception e) {
            throw e;

        } finally {
            db.close();
        }
    }
    
}
