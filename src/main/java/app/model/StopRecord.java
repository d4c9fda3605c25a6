package app.model;

/**
 * One routePlan row (see RoutePlanDao for the column of each field); every field is boxed and
 * nullable.
 */
public class StopRecord {

	public Long stopId;
	public Long idSysRouteEvent;
	public Integer arrivalHour;
	public Integer arrivalMinute;
	public Integer departureHour;
	public Integer departureMinute;
	public String address;
	public Long idRouteStop;
	public Integer status;
}
