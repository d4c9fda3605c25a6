/*
 * Plain holder of id, key, text and group; toString returns only text, which may be null.
 */
package app.model;

public class Choice {
    public long id;
    public String key;
    public String text;
    public String group;

    @Override
    public String toString() {
        return this.text;
    }
}
