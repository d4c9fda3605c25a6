package app.model;

/**
 * Plain data holder; every field is a reference and defaults to null.
 */
public class RouteRecord {
	public Long startId;
	public Long endId;
	public Long firstSeen;
	public Long lastSeen;
	public String originName;
	public String destName;
	public Long vehicleId;
	public String driverName;
	public String plate;
	public Integer seats;
	public Integer status;
	public String notes;
}
