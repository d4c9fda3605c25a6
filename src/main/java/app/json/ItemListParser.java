/*
 * One list serves both uses; storeStops fills it with RouteStop objects through an unchecked cast.
 */
package app.json;

import java.util.ArrayList;
import java.util.List;

import app.model.RouteProduct;

/**
 * A parsed list of route items: RouteProduct products, or RouteStop stops (read through a raw
 * cast by RouteStopStore.insertAll).
 */
public class ItemListParser {
	public List<RouteProduct> items = new ArrayList<>();
}
