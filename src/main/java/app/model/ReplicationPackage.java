/*
 * Holder for one queued package, returned by ReplicationStore.getFirst and sent by
 * RouteServicesTask as one JSON member per field.
 */
package app.model;

/**
 * One replication row: a queued package field (see ReplicationStore for the column of each
 * field). Every field is a reference and defaults to null.
 */
public class ReplicationPackage {
	public Long id;
	public Long routeInfoId;
	public Long routeStopId;
	public Long routeLoginId;
	public String softVersion;
	public String screenCode;
	public Long cycle;
	public String fieldName;
	public String fieldValue;
	public Integer dtPackage;
	public Integer hrPackage;
	public String regionalSettings;
}
