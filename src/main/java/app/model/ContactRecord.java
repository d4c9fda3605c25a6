/*
 * Mutable holder of name, phone and email strings, each null until set.
 */
package app.model;

public class ContactRecord {
    public String name;
    public String phone;
    public String email;
}
