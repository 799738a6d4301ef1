package app;

/**
 * Startup settings read by PlaylistLoader.
 */
public class AppConfig {
    /** Height of the startup web view; null while none has been set. */
    public static Integer webviewHeight;
}
