package app.guide.sync;

import app.playlist.Playlist;

import i.u;

public class GuideClient {
    public final Playlist apiService;
    public final u httpClient;

    public GuideClient(final Playlist apiService) {
        this.apiService = apiService;
        // Gets its HTTP client from the shared b.u.m.o() call.
        this.httpClient = b.u.m.o();
    }
}
