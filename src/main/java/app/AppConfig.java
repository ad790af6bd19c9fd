package app;

/**
 * Build-wide switches of the app.* library.
 */
public class AppConfig {
    public static boolean debug = false;
}
