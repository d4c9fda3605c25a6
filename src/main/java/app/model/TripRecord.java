/*
 * Mutable holder of boxed start and end times, counts, rating, priority and a comment string.
 */
package app.model;

public class TripRecord {
    public Long startTime;
    public Long endTime;
    public Integer pageCount;
    public Integer rating;
    public String comment;
    public Integer priority;
}
