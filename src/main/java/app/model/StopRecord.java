package app.model;

/**
 * Plain data holder; hours and minutes are separate boxed fields, nullable.
 */
public class StopRecord {

	public Long stopId;
	public Long routeId;
	public Integer arrivalHour;
	public Integer arrivalMinute;
	public Integer departureHour;
	public Integer departureMinute;
	public String address;
	public Long zoneId;
	public Integer sequence;
}
