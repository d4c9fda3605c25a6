/*
 * Mutable holder of a label plus boxed quantity and sortOrder, each nullable.
 */
package app.model;

public class ItemRecord {
    public String label;
    public Long quantity;
    public Integer sortOrder;
}
