/*
 * Mutable holder of a label id, text, boxed weight and color name, each nullable.
 */
package app.model;

public class LabelRecord {
	public Integer labelId;
	public String labelText;
	public Double weight;
	public String colorName;
}
