/*
 * Declares an empty marker type that the M3U parser implements.
 */
package app.playlist;

public interface Playlist {
}
