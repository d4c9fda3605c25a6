package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Reads a widget's styled attributes after checking that the context's theme is an AppCompat
 * theme (or a descendant).
 */
public class ThemeAttributes {

    /** An attribute every AppCompat theme sets. */
    private static final int[] APPCOMPAT_CHECK_ATTRS = {androidx.appcompat.R.attr.colorPrimary};

    private ThemeAttributes() {
    }

    /**
     * Same as context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes), but throws
     * IllegalArgumentException when the theme does not resolve appcompat's colorPrimary. The
     * caller must recycle the returned TypedArray.
     */
    public static TypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs,
            int defStyleAttr, int defStyleRes) {
        checkAppCompatTheme(context);
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }

    private static void checkAppCompatTheme(Context context) {
        TypedArray a = context.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS);
        boolean isAppCompatTheme = a.hasValue(0);
        a.recycle();
        if (!isAppCompatTheme) {
            throw new IllegalArgumentException("The style on this component requires your app theme"
                    + " to be Theme.AppCompat (or a descendant).");
        }
    }
}
