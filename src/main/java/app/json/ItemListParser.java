package app.json;

import java.util.ArrayList;
import java.util.List;

import app.model.RateTable;

/**
 * A parsed list of route items: RateTable products, or RouteStop stops (read through a raw
 * cast by RouteStopStore.insertAll).
 */
public class ItemListParser {
	public List<RateTable> items = new ArrayList<>();
}
