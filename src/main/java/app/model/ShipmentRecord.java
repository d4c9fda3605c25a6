/*
 * Mutable holder of boxed createdAt, updatedAt and weight plus origin, destination and tracking
 * strings.
 */
package app.model;

public class ShipmentRecord {
    public Long createdAt;
    public Long updatedAt;
    public Integer weight;
    public String origin;
    public String destination;
    public String trackingCode;
}
