/*
 * Loads products into routeProd and derives per-stop data from them, records occurrence quantities
 * against those products, and reads them back. saveRouteProducts inserts the products and, in the
 * same pass, collects for each stop whether any product has family CON or RES and how many BJ
 * trays coloured PET or MAR it carries. It then writes the flags to routeStop and the tray counts
 * through BandejaDao under the labels EP/NP and EM/NM. applyOccurrence reads NP and NM back as
 * baselines when it recomputes EP and EM for an FF occurrence. createRouteStopNfs and the two
 * readers work only from rows already in routeProd.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.errors.AppConstants;
import app.json.ItemListParser;
import app.model.ItemRecord;
import app.model.RouteProduct;
import app.util.TopoSorter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Reads and writes stop products (routeProd), stop flags (routeStop), invoices (routeStopNfs) and,
 * through BandejaDao, tray counts.
 */
public class RouteStopDao {

    /**
     * Every method opens mobiroute.db through this context and hands it to each BandejaDao it
     * creates.
     */
    public Context context;

    public RouteStopDao(Context context) {

        this.context = context;
    }
    
    /**
     * Runs three passes in order: insert every product, update each stop that was seen, then save
     * the trays. The maps are filled during the first pass, so the later passes see only stops
     * that appear in itemList.items, and an empty list writes nothing.
     */
    public void saveRouteProducts(ItemListParser itemList) {
        
        Integer timeout = AppConstants.timeoutMillis;
        
        SQLiteDatabase db = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        
        try {
        	// 0 - idRouteStop
        	// 1 - medicaoTempCon
        	// 2 - medicaoTemRes
        	TreeMap<Long, Object[]> stopMap = new TreeMap<Long, Object[]>();

        	// For each stop, slot 0 tracks PET trays under label EP and slot 1 tracks MAR trays
        	// under EM. quantity carries the stop id and sortOrder the running tray count. The
        	// TreeMap keys keep stops in ascending id order for the later passes.
        	TreeMap<Long, ItemRecord[]> bandejaMap = new TreeMap<Long, ItemRecord[]>();        	
        	
        	// Saves the stop items 
        	for (RouteProduct item: itemList.items) {
                ContentValues values = new ContentValues();
                
                // The product's own id becomes _id, so findProductsByStop and applyOccurrence
                // address rows by the ids given in itemList.
                values.put("_id",item.id);
                values.put("routeStopId",item.routeStopId);
                values.put("legalNumber",item.legalNumber);
                values.put("lineNf",item.lineNf);
                values.put("prodId",item.prodId);
                values.put("prodCode",item.prodCode);
                values.put("prodDescr",item.prodDescr);
                values.put("unit",item.unit);
                values.put("qty",item.qty);
                // All four occurrence quantities start at 0. applyOccurrence overwrites them, and
                // findProductsByStop subtracts them from qty.
                values.put("qtyOcorrFaltaFisica",0d);
                values.put("qtyOcorrAvaria",0d);
                values.put("qtyOcorrErroPed",0d);
                values.put("qtyOcorrRecCond",0d);
                values.put("familia",item.familia);
                values.put("trayColor",item.trayColor);
                
                db.insert("routeProd", "_id", values);
                
                Object[] aux = stopMap.get(item.routeStopId);
                
                if(aux==null) {
                	aux = new Object[3];
                	// The stop id is boxed into the array so the update pass can read it back
                	// without the map key.
                	aux[0] = new Long(item.routeStopId);
                	aux[1] = new Integer(0);
                	aux[2] = new Integer(0);
                	
                	stopMap.put(item.routeStopId,aux);
                }
                
                // A flag only rises from 0 to 1, so one CON product marks the whole stop. familia
                // is dereferenced without a null check, so a null familia throws after this item's
                // row is already inserted.
                if(item.familia.equalsIgnoreCase("CON")) {
                	aux[1] = new Integer(1);
                }

                if(item.familia.equalsIgnoreCase("RES")) {
                	aux[2] = new Integer(1);
                }

                
                ItemRecord[] aux2 = bandejaMap.get(item.routeStopId);

                if(aux2==null) {
                	
                	// Both tray slots are created together on a stop's first item, so later code
                	// can index aux2[0] and aux2[1] without checks.
                	aux2 = new ItemRecord[2];

                	aux2[0] = new ItemRecord();
                	aux2[0].quantity = item.routeStopId;
                	aux2[0].label = "EP";
                	aux2[0].sortOrder = 0;
                	
                	aux2[1] = new ItemRecord();
                	aux2[1].quantity = item.routeStopId;
                	aux2[1].label = "EM";
                	aux2[1].sortOrder = 0;
                	
                	bandejaMap.put(item.routeStopId,aux2);
                }
                
                // Only items with unit BJ count as trays. A null unit throws here, a null
                // trayColor is skipped, and a colour other than PET or MAR adds nothing.
                if(item.unit.equalsIgnoreCase("BJ"))
                {
	                if(item.trayColor!=null) 
	                {
	                	if(item.trayColor.equalsIgnoreCase("PET")) {
	                		
	                		// intValue truncates toward zero, so a qty of 2.9 adds 2 trays.
	                		aux2[0].sortOrder = aux2[0].sortOrder + new Double(item.qty).intValue();
	                	}
	                	else if(item.trayColor.equalsIgnoreCase("MAR")) {
	            			aux2[1].sortOrder = aux2[1].sortOrder + new Double(item.qty).intValue();
	                    }
	                }
                }
        	}

        	// Saves the stop 
        	for (Object[] aux : stopMap.values()) {
        		
            	// These casts undo the Object[] packing above: index 0 holds a Long, and indexes 1
            	// and 2 hold Integers.
            	long routeStopId = (Long) aux[0];
            	int medicaoTempCon = (Integer) aux[1];
            	int medicaoTempRes = (Integer) aux[2];
            	
            	// A separate connection is opened and closed for each stop while db is still open.
            	SQLiteDatabase stopDb = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
                
            	try {
		            StringBuffer query = new StringBuffer();
		            
		            // Both flags are always written, so a stop with only CON products gets
		            // medicaoTempRes 0 even if it held 1 before. CON and RES products give 1,1;
		            // CON only gives 1,0.
		            query.append(" UPDATE routeStop");
		            query.append(" SET");
		            query.append(" medicaoTempCon = ").append(medicaoTempCon).append(",");
		            query.append(" medicaoTempRes = ").append(medicaoTempRes);
		            query.append(" WHERE _id = ").append(routeStopId);
		            
		            stopDb.execSQL(query.toString());
		            
		        } catch (Exception e) {
		            throw e;
		
		        } finally {
		            stopDb.close();
		        }
        	}
        	
        	// Saves the bandeja 
            BandejaDao trayDao = new BandejaDao(this.context);

        	// Stops with no PET or MAR trays produce no tray rows.
        	for (ItemRecord[] aux : bandejaMap.values()) {
        		
        		if(aux[0].sortOrder>0)
        		{
        			// Each colour is saved twice with the same count, first under EP and then,
        			// after relabelling, under NP. applyOccurrence reads NP as the starting count
        			// and rewrites EP from it. For example, 3 PET trays give EP 3 and NP 3.
        			trayDao.saveBandeja(aux[0]);
        			aux[0].label = "NP";
        			trayDao.saveBandeja(aux[0]);
        		}
        			
        		if(aux[1].sortOrder>0)
        		{
        			trayDao.saveBandeja(aux[1]);
        			aux[1].label = "NM";
        			trayDao.saveBandeja(aux[1]);
        		}
        	}
            
        } catch (Exception e) {
            throw e;

        } finally {
        	db.close();
        }
    }
  
    /**
     * type picks the occurrence column: FF qtyOcorrFaltaFisica, AV qtyOcorrAvaria, EP
     * qtyOcorrErroPed, RC qtyOcorrRecCond. The column is zeroed for the whole stop before each
     * positive quantity is written, so productsToApply replaces earlier ones rather than adding to
     * them. An unknown type changes nothing. A null type throws.
     */
    public void applyOccurrence(String type, Long routeStopId, List<RouteProduct> productsToApply) {
        
        Integer timeout = AppConstants.timeoutMillis;
        
        SQLiteDatabase db = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        
        // Used only on the FF path, both to read the NP and NM baselines and to save the
        // recomputed EP and EM counts.
        BandejaDao trayDao = new BandejaDao(this.context);
        
        try {
        	// zera todas as qtdes
        	if(type.equals("FF")) 
        	{
        		// Zeera apenas os itens desta parada
        		db.execSQL("UPDATE routeProd SET qtyOcorrFaltaFisica = 0 WHERE routeStopId = " + routeStopId);
         		
        		// Zeera apenas as bandejas desta parada
        		Integer newTray = trayDao.getBandejaQtde(routeStopId,"NP");
        		 
        		// Restores EP to the NP count before the shortage is applied. All EP rows for the
        		// stop are deleted, and one EP row with the NP count is inserted only when that
        		// count is positive, so a count of 0 leaves no EP row. When getBandejaQtde returns
        		// null, the EP rows are left unchanged.
        		if(newTray!=null) {
        			// This connection writes routeBandeja directly rather than through
        			// saveBandeja, and it is opened while db stays open.
        			SQLiteDatabase trayDb = trayDao.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        	        
        			try {
        	         	trayDb.execSQL("DELETE FROM routeBandeja WHERE tipo = 'EP' and routeStopId = " + routeStopId);
        	         	
        	         	if(newTray>0) {
                 		
	        	         	ContentValues values = new ContentValues();
	        	         	values.put("routeStopId",routeStopId);
	        	         	values.put("tipo","EP");
	        	         	values.put("qtde",newTray);
	        	            
	        	            trayDb.insert("routeBandeja", "_id", values);
        	         	}
        	         	
        	        } catch (Exception e) {
        	            throw e;
        	
        	        } finally {
        	            trayDb.close();
        	        }
        		}
        			
        		// Applies the same restore to MAR trays, resetting EM from NM.
        		newTray = trayDao.getBandejaQtde(routeStopId,"NM");
        		 
        		if(newTray!=null) {
        			SQLiteDatabase trayDb = trayDao.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        	        
        			try {
        	         	trayDb.execSQL("DELETE FROM routeBandeja WHERE tipo = 'EM' and routeStopId = " + routeStopId);
                     	         	                	         	
        	         	if(newTray>0) {
        	         		ContentValues values = new ContentValues();
        	         		values.put("routeStopId",routeStopId);
        	         		values.put("tipo","EM");
        	         		values.put("qtde",newTray);
        	         		
        	         		trayDb.insert("routeBandeja", "_id", values);
        	         	}

        	        } catch (Exception e) {
        	            throw e;
        	
        	        } finally {
        	            trayDb.close();
        	        }
        		}        		
        	}
            else if(type.equals("AV")) {
            	db.execSQL("UPDATE routeProd SET qtyOcorrAvaria = 0 WHERE routeStopId = " + routeStopId);
            }
        	else if(type.equals("EP")) {
            	db.execSQL("UPDATE routeProd SET qtyOcorrErroPed = 0 WHERE routeStopId = " + routeStopId);
            }
        	else if(type.equals("RC")) {
            	db.execSQL("UPDATE routeProd SET qtyOcorrRecCond = 0 WHERE routeStopId = " + routeStopId);
            }
            
        	// Each entry is keyed by the routeStopId argument, not by item.routeStopId, so the map
        	// holds at most one stop.
        	TreeMap<Long, ItemRecord[]> bandejaMap = new TreeMap<Long, ItemRecord[]>();        	

        	// Re-alimenta as quantidades
        	for (RouteProduct item: productsToApply)  
        	{
        		// Rows are matched by item.id alone, so every product in productsToApply is
        		// updated whatever its routeStopId.
        		if(type.equals("FF")) 
        		{
        			// Only positive quantities are written; a zero one keeps the 0 set by
        			// the reset above.
        			if(item.qtyOcorrFaltaFisica>0) {
	                	// The double is concatenated into the SQL text, so 2.0 becomes SET
	                	// qtyOcorrFaltaFisica = 2.0.
	                	db.execSQL("UPDATE routeProd SET qtyOcorrFaltaFisica = " + 
	                			item.qtyOcorrFaltaFisica +
	                			" WHERE _id = " + item.id);	

	                	// Recalcula as novas quantidades de bandeja
                        ItemRecord[] aux2 = bandejaMap.get(routeStopId);

                        if(aux2==null) {
                        	
                        	aux2 = new ItemRecord[2];

                        	aux2[0] = new ItemRecord();
                        	aux2[0].quantity = routeStopId;
                        	aux2[0].label = "EP";
                        	aux2[0].sortOrder = 0;
                        	
                        	aux2[1] = new ItemRecord();
                        	aux2[1].quantity = routeStopId;
                        	aux2[1].label = "EM";
                        	aux2[1].sortOrder = 0;
                        	
                        	bandejaMap.put(routeStopId,aux2);
                        }
                        
                        // As in saveRouteProducts, only BJ items labelled PET or MAR reduce trays.
                        // qtyOcorrFaltaFisica is truncated, so 1.5 counts as 1.
                        if(item.unit.equalsIgnoreCase("BJ"))
                        {
        	                if(item.trayColor!=null) 
        	                {
        	                	if(item.trayColor.equalsIgnoreCase("PET")) {
        	                		
        	                		aux2[0].sortOrder = aux2[0].sortOrder + new Double(item.qtyOcorrFaltaFisica).intValue();
        	                	}
        	                	else if(item.trayColor.equalsIgnoreCase("MAR")) {
        	            			aux2[1].sortOrder = aux2[1].sortOrder + new Double(item.qtyOcorrFaltaFisica).intValue();
        	                    }
        	                }
                        }
        			}
        		}
                else if(type.equals("AV")) {
                	// AV, EP and RC write only their column and never touch tray rows.
                	if(item.qtyOcorrAvaria>0) {
	                	db.execSQL("UPDATE routeProd SET qtyOcorrAvaria = " + 
	                			item.qtyOcorrAvaria +
	                			" WHERE _id = " + item.id);
                	}
                }
            	else if(type.equals("EP")) {
                	if(item.qtyOcorrErroPed>0) {
	                	db.execSQL("UPDATE routeProd SET qtyOcorrErroPed = " + 
	                			item.qtyOcorrErroPed +
	                			" WHERE _id = " + item.id);
                	}
                }
            	else if(type.equals("RC")) {
                	if(item.qtyOcorrRecCond>0) {
	                	db.execSQL("UPDATE routeProd SET qtyOcorrRecCond = " + 
	                			item.qtyOcorrRecCond +
	                			" WHERE _id = " + item.id);
                	}
                }
        	}
                
        	// After the loop, each positive shortage lowers the tray count from the NP baseline.
        	// For example, NP 5 with a PET shortage of 2 saves EP 3.
        	if(type.equals("FF"))
        	{
            	for (ItemRecord[] aux : bandejaMap.values()) {
                	if(aux[0].sortOrder>0)
                	{
	                 	// NP is written only by saveRouteProducts, so repeated FF calls recompute
	                 	// EP from the same starting count instead of compounding. A null result
	                 	// throws NullPointerException when it is unboxed in the subtraction.
	                 	Integer bandejaEP = trayDao.getBandejaQtde(aux[0].quantity,"NP");
	                  	
	                  	// From here on, sortOrder holds the new EP count instead of the shortage,
	                  	// and that count is what saveBandeja receives.
	                  	aux[0].sortOrder = (bandejaEP - aux[0].sortOrder);
	                  	trayDao.saveBandeja(aux[0]);
                	}
                	
                	if(aux[1].sortOrder>0)
                	{
	                 	Integer bandejaEM = trayDao.getBandejaQtde(aux[1].quantity,"NM");
	                  	
	                  	aux[1].sortOrder = (bandejaEM - aux[1].sortOrder);
	                  	trayDao.saveBandeja(aux[1]);
                	}
            	}        		
        	}
            	
        } catch (Exception e) {
            throw e;

        } finally {
            db.close();
        }
    }

    /**
     * Inserts one routeStopNfs row with status 0 for each distinct pair of stop and invoice number
     * in routeProd, so a stop with products on two invoices gets two rows. Nothing already in
     * routeStopNfs is checked before inserting.
     */
    public void createRouteStopNfs() {

        Integer timeout = AppConstants.timeoutMillis;

        SQLiteDatabase db = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor cursor = null;

        new ArrayList<Object>();

        try {
            // DISTINCT collapses the product lines of one invoice into a single pair.
            cursor = db.rawQuery(" SELECT DISTINCT    routeStopId,    legalNumber  FROM routeProd ", null);

            if (cursor.moveToFirst()) {

                do {
                    Long routeStopId = cursor.getLong(0);
                    Integer legalNumber = cursor.getInt(1);
                    Integer status = 0;

                    // Each stop invoice is saved through its own connection
                    SQLiteDatabase nfsDb = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);

                    try {
                        ContentValues values = new ContentValues();
                        values.put("routeStopId",routeStopId);
                        values.put("legalNumber",legalNumber);
                        values.put("status",status);

                        // The insert runs on nfsDb while the cursor from db is still being read.
                        nfsDb.insert("routeStopNfs", "_id", values);

                    } catch (Exception e) {
                        throw e;

                    } finally {
                        nfsDb.close();
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            throw e;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }
	
    /**
     * Returns the stop's products in cursor order, or an empty list when the stop has none.
     * position numbers the rows 0, 1, 2 and so on in that order.
     */
    public List<RouteProduct> findProductsByStop(Long routeStopId) {

	    // Counts rows as they are read, giving each product its index in this result.
	    Integer position = 0;
	    
        Integer timeout = AppConstants.timeoutMillis;

        SQLiteDatabase db = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor cursor = null;
        
        List<RouteProduct> itens = new ArrayList<RouteProduct>();
        
        try {
            StringBuffer query = new StringBuffer();
            
            query.append(" SELECT ");
            query.append("   _id, ");
            query.append("   routeStopId, ");
            query.append("   legalNumber, ");
            query.append("   lineNf, ");
            query.append("   prodId, ");
            query.append("   prodCode, ");
            query.append("   prodDescr, ");
            query.append("   unit, ");

            query.append("   qty, ");
            query.append("   qtyOcorrFaltaFisica, ");
            query.append("   qtyOcorrAvaria, ");
            query.append("   qtyOcorrErroPed, ");
            query.append("   qtyOcorrRecCond, ");
            
            query.append("   familia, ");
            query.append("   trayColor ");
            query.append(" FROM routeProd ");
            // routeStopId is appended as text, so a null Long yields = null, which matches no row
            // and returns an empty list.
            query.append(" WHERE routeStopId = ").append(routeStopId);
            
            cursor = db.rawQuery(query.toString(), null);

            if (cursor.moveToFirst()) {
               
                do {
                    RouteProduct item = new RouteProduct();

                    item.position  = position++;

                    // 0,Long _id
                    // 1,Long routeStopId
                    // 2,Integer legalNumber
                    // 3,Integer lineNf
                    // 4,Integer prodId
                    // 5,String prodCode
                    // 6,String prodDescr
                    // 7,String unit
        
                    item.id  = cursor.getLong(0);
                    item.routeStopId = cursor.getLong(1);
                    item.legalNumber  = cursor.getInt(2);
                    item.lineNf   = cursor.getInt(3);
                    item.prodId  = cursor.getInt(4);
                    item.prodCode   = cursor.getString(5);
                    item.prodDescr  = cursor.getString(6);
                    item.unit  = cursor.getString(7);
                    
                    // qty is the net quantity: qty minus all four occurrence quantities. For
                    // example, qty 10 with FF 2 and AV 1 gives 7.
                    item.qty = cursor.getDouble(8) - cursor.getDouble(9)
                    	- cursor.getDouble(10) - cursor.getDouble(11) - cursor.getDouble(12);
                    
                    // The occurrence columns are kept beside the net qty, so each object carries
                    // both. Because qty here differs from the stored qty column, passing these
                    // objects to saveRouteProducts would store the net value.
                    item.qtyOcorrFaltaFisica = cursor.getDouble(9);
                    item.qtyOcorrAvaria = cursor.getDouble(10);
                    item.qtyOcorrErroPed = cursor.getDouble(11);
                    item.qtyOcorrRecCond = cursor.getDouble(12);
        
                    item.familia = cursor.getString(13);
                    item.trayColor = cursor.getString(14);
                    
                    itens.add(item);
        
                } while (cursor.moveToNext());
            }
            
        } catch (Exception e) {
            throw e;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return itens;
    }
    
    /**
     * Sums the four occurrence columns over the stop's products. An aggregate without GROUP BY
     * returns one row even for a stop with no products, so totals is built whenever the query
     * succeeds, and in that case the sums are SQL NULL.
     */
    public TopoSorter getOccurrenceTotals(Long routeStopId) {
        
		Integer timeout = AppConstants.timeoutMillis;

        SQLiteDatabase db = this.context.openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor cursor = null;
        
        TopoSorter totals = null;
        
        List<RouteProduct> itens = new ArrayList<RouteProduct>();
        
        try {
            StringBuffer query = new StringBuffer();
            
            query.append(" SELECT ");
            query.append("    SUM(qtyOcorrFaltaFisica) AS countQtdeOcorrFaltaFisica, ");
            query.append("    SUM(qtyOcorrAvaria) AS countQtdeOcorrAvaria, ");
            query.append("    SUM(qtyOcorrErroPed) AS countQtdeOcorrErroPed, ");
            query.append("    SUM(qtyOcorrRecCond) AS countQtdeOcorrRecCond ");
            query.append(" FROM routeProd ");
            query.append(" WHERE routeStopId = ").append(routeStopId);
            
            cursor = db.rawQuery(query.toString(), null);

            if (cursor.moveToFirst()) {
                totals = new TopoSorter(3);
                
                // The fields receive the sums in SELECT order: pool gets FF, graph AV, nodes EP
                // and visited RC.
                totals.pool  = cursor.getDouble(0);
                totals.graph = cursor.getDouble(1);
                totals.nodes = cursor.getDouble(2);
                totals.visited = cursor.getDouble(3);
            }
            
        } catch (Exception e) {
            throw e;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return totals;
    }    
}
