package app.guide.sync;

import app.playlist.Playlist;

import app.util.LocalStore;

import okhttp3.OkHttpClient;

public class GuideClient {
    public final Playlist apiService;
    public final OkHttpClient httpClient;

    public GuideClient(final Playlist apiService) {
        this.apiService = apiService;
        // Gets its HTTP client from the shared LocalStore.createClient() call.
        this.httpClient = LocalStore.createClient();
    }
}
