/*
 * Loads the routeAd rows that belong to one route stop as a list of TripRecord objects. It opens
 * the database by name for the single query and closes it in finally, so no state is kept between
 * calls.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.TripRecord;

import java.util.ArrayList;
import java.util.List;

public class RouteAdStore {

	public Context context;
	
	public RouteAdStore(Context context) {
		this.context = context;
	}

	/**
	 * Returns an empty list when no row matches; a null routeStopId turns the filter into "=
	 * null", which SQL never matches, so that also yields an empty list.
	 */
	public List<TripRecord> listByRouteStop(Long routeStopId)
	{
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);
		Cursor cursor = null;
		List<TripRecord> results = new ArrayList<TripRecord>();
		
		try {
			StringBuffer query = new StringBuffer();
	
			query.append(" SELECT ");
			query.append("   _id, ");
			query.append("   routeStopId, ");
			query.append("   numero, ");
			query.append("   nfdev, ");
			query.append("   mercadoriaAcomp, ");
			query.append("   qtde ");
			query.append(" FROM routeAd ");
			query.append(" WHERE routeStopId = " + routeStopId);

			cursor = m_db.rawQuery(query.toString(),null);
			
			// Fields are filled by column position in the SELECT list, one TripRecord per row.
			if (cursor.moveToFirst()) {
				do {
					TripRecord e = new TripRecord();
					e.startTime = cursor.getLong(0);
					e.endTime = cursor.getLong(1);
					e.pageCount = cursor.getInt(2);
					e.rating = cursor.getInt(3);
					e.comment = cursor.getString(4);
					e.priority = cursor.getInt(5);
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
	
}
