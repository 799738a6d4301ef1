/*
 * Declares LoaderSettings, a type with no fields or methods, passed to the PlaylistLoader
 * constructor.
 */
package app.startup.settings;

public class LoaderSettings {
}
