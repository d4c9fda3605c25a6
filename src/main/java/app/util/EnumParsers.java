/*
 * Maps fixed upper-case names to one-based integer codes and turns one-based codes into zero-based
 * indexes; null or unknown names fail at once.
 */
package app.util;

import java.util.Objects;

public class EnumParsers {
	public static int parseCompaction(String value) {
		// Matching is exact and case-sensitive, so "auto" throws; a null value throws
		// NullPointerException before any case is tried.
		switch (Objects.requireNonNull(value, "Name is null")) {
			case "AUTO":
				return 1;
			case "TEXT":
				return 2;
			case "BYTE":
				return 3;
			case "NUMERIC":
				return 4;
			default:
				throw new IllegalArgumentException("No enum constant welvovan.com.google.zxing.pdf417.encoder.Compaction."
								+ value);
		}
	}

	public static int parseFrontLightMode(String value) {
		switch (Objects.requireNonNull(value, "Name is null")) {
			case "ON":
				return 1;
			case "AUTO":
				return 2;
			case "OFF":
				return 3;
			default:
				throw new IllegalArgumentException(
						"No enum constant welvovan.com.google.zxing.client.android.camera.FrontLightMode." +
								value);
		}
	}
	// The value is one-based; 0 is rejected
	public static int toZeroBased(int value) {
		// Zero throws NullPointerException, not IllegalArgumentException; other values just drop
		// by one, e.g. 3 gives 2 and -1 gives -2.
		if(value == 0) {
			throw new NullPointerException();
		} else {
			return value-1;
		}
	}
}
