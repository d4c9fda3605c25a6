/*
 * Holds a label and an Android Context in public fields, with a static slot for one shared
 * instance.
 */
package app.errors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContextHolder {
	public String label;

	public Context context;
	public static AppContextHolder instance;


	public AppContextHolder() {
		new Handler(Looper.getMainLooper());
	}


}
