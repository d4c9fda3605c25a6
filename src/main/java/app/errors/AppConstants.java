package app.errors;

/**
 * Ten seconds, expressed in milliseconds.
 */
public class AppConstants {

    public static final Integer timeoutMillis = 10_000;

}
