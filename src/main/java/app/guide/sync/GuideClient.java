package app.guide.sync;

import app.playlist.Playlist;

import app.util.LocalStore;

import okhttp3.OkHttpClient;

public class GuideClient {
    public final Playlist playlistParser;
    public final OkHttpClient httpClient;

    public GuideClient(final Playlist playlistParser) {
        this.playlistParser = playlistParser;
        // Gets its HTTP client from the shared LocalStore.createClient() call.
        this.httpClient = LocalStore.createClient();
    }
}
