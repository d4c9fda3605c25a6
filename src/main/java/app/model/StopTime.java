/*
 * Mutable holder of a stop id with boxed hour, minute and seconds, each null until set.
 */
package app.model;

public class StopTime {

	public Integer hour;
	public Long stopId;
	public Integer minute;
	public Integer seconds;
}
