package com.lordatro.jossstreamtv;

import android.app.Application;

import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Dispatcher;

/**
 * The application: holds the state of the last activation that the screens and the service share.
 */
public class MainApplication extends Application {

    /** The activation code of the last request (PlaylistLoader writes it). */
    public static String playlistUrl;
    /**
     * PlaylistSuccessHandler sets it to the accepted code.
     */
    public static String activationCode;
    /** The last accepted activation response. */
    public static ActivateResponse activateResponse;
    /**
     * Holds the same response as activateResponse once a code is accepted.
     */
    public static ActivateResponse subscription;
    /** The default user agent for playlists and streams that name none. */
    public static String userAgent = System.getProperty("http.agent", "");
    /** One HTTP dispatcher for all players; built on first use from poolDelegate. */
    public static Dispatcher sharedPool;
    /**
     * A cached pool: threads are made on demand and idle ones end after a while.
     */
    public static ExecutorService poolDelegate = Executors.newCachedThreadPool();

    /** The user agent the activation response gives for playlist playlistId, else the default one. */
    public static String getUserAgent(int playlistId) {
        if (activateResponse != null) {
            String[] agents = activateResponse.getUserAgents();
            // An id out of range such as -1, or a null or empty entry, falls back to the default
            // agent.
            if (playlistId >= 0 && playlistId < agents.length && agents[playlistId] != null && !agents[playlistId].isEmpty()) {
                return agents[playlistId];
            }
        }
        return userAgent;
    }
}
