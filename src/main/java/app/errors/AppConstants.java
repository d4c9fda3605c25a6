/*
 * Holds fixed timeout values in milliseconds, a database version number and the database open
 * mode.
 */
package app.errors;

public class AppConstants {

    public static final Integer timeoutMillis = 10_000;

    public static final Integer databaseVersion = 1;

    public static final Integer dbTimeout = 10_000;

    /** 0 is Context.MODE_PRIVATE. */
    public static final Integer DATABASE_MODE = 0;

}
