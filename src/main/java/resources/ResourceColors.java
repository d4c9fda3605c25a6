package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Colour state lists read from styled attributes.
 */
public class ResourceColors {

    private ResourceColors() {
    }

    /**
     * Returns the ColorStateList at index. A resource reference is loaded through
     * AppCompatResources, so selectors with theme attributes resolve on every API level; any
     * other value (a plain colour) comes from the TypedArray. Null when the index has no value.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }
}
