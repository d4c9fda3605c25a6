/*
 * Holds a fixed public array of four raw integer resource ids.
 */
package app.adapter;

public final class ResourceIds {
    // Raw resource ids
    public static final int[] ids ={
            2130968641,
            2130968900,
            2130969273,
            2130969274
    };
}
