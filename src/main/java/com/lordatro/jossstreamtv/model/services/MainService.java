/*
 * Runs as a background intent worker that turns an activation response into a fresh channel list
 * and, when asked, guide data. It builds one HTTP request per playlist URL, parses every loaded
 * stream into a shared ProfileSyncState through a batched writer, then restores favorite and lock
 * flags on the parsed channels before swapping them in. Guide sources come from preferences and
 * are fetched with a cached signature read from and written to a private file. Progress is exposed
 * through static atomic flags and a status value, and results are announced by two local
 * broadcasts, LoadList after the playlists and LoadGuide after the guide.
 */
package com.lordatro.jossstreamtv.model.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.LocalStore;

import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.model.io.exceptions.HttpException;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.ui.components.EpgSeekBarPreference;

import app.tv.core.data.Util;
import app.guide.batch.ChannelBatch;
import app.model.settings.SyncItem;
import app.db.channel.SyncDao;
import app.db.model.ChannelBase;
import app.db.model.ChannelSnapshot;
import app.guide.sync.ChannelBatchWriter;
import app.guide.sync.GuideClient;
import app.guide.sync.GuideLoader;
import app.guide.sync.ProfileSyncState;
import app.guide.sync.FavOrderComparator;
import app.guide.sync.SyncContext;
import app.tv.core.data.notify.GuideProgressListener;
import app.playlist.Playlist;
import app.playlist.m3u.M3uParser;
import app.tv.ui.ResponseCache;

import okhttp3.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.nustaq.serialization.FSTObjectInput;

public class MainService extends IntentService implements ProfileSyncState.ProfileListener {

    /**
     * Static so other components can poll the worker through isRunning without binding to it; set
     * true when an intent starts being handled and false in onDestroy.
     */
    public static final AtomicBoolean running = new AtomicBoolean();
    /**
     * Reset to false at the start of every intent.
     */
    public static final AtomicBoolean loading = new AtomicBoolean();

    /**
     * Phases of one run: NONE at start and after destroy, READING_PLAYLIST while playlists load,
     * READING_EPG only when the response asks for a guide, and DONE when the run ends.
     */
    public enum LoadStatus{
        READING_PLAYLIST,
        READING_EPG,
        DONE,
        NONE
    }

    /**
     * Holds null until the first intent or onDestroy sets it, so readers must handle a null phase.
     */
    public static final AtomicReference<LoadStatus> status = new AtomicReference<>();

    public MainService() {
        super("MainService");
    }

    public static boolean isRunning(){
        return running.get();
    }

    @Override
    public void onDestroy() {
        // Resetting here keeps pollers from seeing a stale running flag or phase after the worker
        // stops.
        running.set(false);
        status.set(LoadStatus.NONE);
        super.onDestroy();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onHandleIntent(Intent intent) {
        // The reset happens before the null check, so even a null intent leaves running true and
        // the phase at NONE until onDestroy.
        running.set(true);
        loading.set(false);
        status.set(LoadStatus.NONE);

        if (intent == null)
            return;

        final ActivateResponse response = (ActivateResponse) intent.getSerializableExtra("response");

        status.set(LoadStatus.READING_PLAYLIST);

        Context applicationContext = getApplicationContext();
        // Double-checked locking on the class so concurrent callers build the shared database at
        // most once.
        if (AppDatabase.instance == null) {
            synchronized (AppDatabase.class) {
                if (AppDatabase.instance == null) {
                    AppDatabase.instance = AppDatabase.buildDatabase(applicationContext);
                }
            }
        }
        final AppDatabase database = AppDatabase.instance;

        // Used for any playlist without its own agent; an absent application agent becomes an
        // empty string.
        String fallbackUa = MainApplication.userAgent;
        if (fallbackUa == null) {
            fallbackUa = "";
        }

        // The state object carries the parser client, channel DAO and profiles through the whole
        // playlist pass; setting this as its listener is what lets the result broadcast below be
        // sent.
        final ProfileSyncState profileState = new ProfileSyncState(new GuideClient(new M3uParser()), database.getChannelDao(), response.getProfiles());
        profileState.listener = this;

        final String[] playlistUrls = response.getPlaylistUrls();
        final String[] playlistUserAgents = response.getUserAgents();
        final ArrayList<String> userAgents = new ArrayList<>(Arrays.asList(playlistUserAgents));
        final ArrayList<Request> requests = new ArrayList<>();

        // With no agents at all, one fallback entry is added first so index 0 always exists for
        // the null fallback below.
        if (userAgents.size() == 0) {
            userAgents.add(fallbackUa);
        }

        // Pads the agent list to one entry per URL, for example 3 URLs and 1 agent adds 2 fallback
        // entries for a size of 3.
        if (playlistUrls.length > userAgents.size()) {
            int delta = playlistUrls.length - userAgents.size();
            for (int i = 0; i < delta; i++) {
                userAgents.add(fallbackUa);
            }
        }

        // A URL that cannot make a request counts as a failed playlist.
        int malformed = 0;
        for (int i = 0; i < playlistUrls.length; i++) {
            try {
                Request.Builder request = new Request.Builder();
                request.url(playlistUrls[i]);
                // A null agent at this index falls back to the agent at index 0.
                request.header("User-Agent", userAgents.get(i) == null ? userAgents.get(0) : userAgents.get(i));
                requests.add(request.build());
            } catch (Exception ignored) {
                malformed++;
            }
        }

        final Request[] reqs = requests.toArray(new Request[0]);

        // Requests that failed to load or parse come back keyed by request with their cause.
        final Map<Request, Throwable> errors =  parsePlaylistsInto(profileState, reqs);

        // Success needs at least one built request without an error, for example 3 requests with 1
        // error gives 2 and succeeds; with no built requests it is false.
        boolean success = reqs.length - errors.size() > 0;
        if (success) {
            // Counted after the new channels replaced the old ones, so this is the size of the
            // list just loaded.
            int parsed = profileState.channelDao.countChannels(-1);
            if (profileState.listener != null) {
                IntentService service = (MainService) profileState.listener;
                Intent broadcastLoadList = new Intent();
                broadcastLoadList.setAction("com.model.services.MainService.LoadList");
                broadcastLoadList.putExtra("success", true);
                // Adding the malformed URLs back makes completed equal the number of URLs given,
                // and failed counts them as failures too.
                broadcastLoadList.putExtra("completed", reqs.length + malformed);
                broadcastLoadList.putExtra("failed", errors.size() + malformed);
                broadcastLoadList.putExtra("parsed", parsed);
                if (parsed == 0) {
                    broadcastLoadList.putExtra("error_message", "The playlist is empty or may contain invalid entries");
                }
                LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(broadcastLoadList);
            }
        }
        else {
            if (profileState.listener != null) {
                IntentService service = (MainService) profileState.listener;
                Intent broadcastLoadList = new Intent();
                broadcastLoadList.setAction("com.model.services.MainService.LoadList");
                broadcastLoadList.putExtra("success", false);
                if (errors.size() > 0) {
                    // Only one cause is reported; with a HashMap it is whichever entry iteration
                    // yields first, not necessarily the first request.
                    Throwable error = errors.entrySet().iterator().next().getValue();

                    String message = "The playlist is empty or may contain invalid entries";

                    // The two network subclasses of IOException are tested before the general
                    // IOException case so they get their specific messages.
                    if (error instanceof UnknownHostException)
                        message = "please check your playlist URL - unknown Host";
                    else if (error instanceof SocketTimeoutException)
                        message = "could not load playlist - request time out";
                    else if (error instanceof HttpException)
                        message = "could not load playlist - HTTP " + ((HttpException) error).getResponse().code();
                    else if (error instanceof IOException)
                        message = "could not load playlist - IO error";

                    broadcastLoadList.putExtra("error_message", message);
                } else {
                    // Reached when there were no errors yet no success, which happens when no
                    // request could be built.
                    broadcastLoadList.putExtra("error_message", "unable to load playlist");
                }
                LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(broadcastLoadList);
            }
        }

        if (response.hasEpg()) {

            status.set(LoadStatus.READING_EPG);

            final GuideLoader epgLoader = new GuideLoader();
            epgLoader.progressListener = new GuideProgressListener(this);

            // The guide agent prefers the platform HTTP agent property and falls back to the
            // application agent when that is empty.
            String guideUserAgent = System.getProperty("http.agent");

            if (TextUtils.isEmpty(guideUserAgent)) {
                guideUserAgent = MainApplication.userAgent;
            }

            GuideLoader.GuideCache cache = null;
            // A missing, unreadable or incompatible cache file leaves cache null, so the guide
            // fetch then runs without the previous signatures.
            try (FSTObjectInput in = new FSTObjectInput(getApplicationContext().openFileInput("guide_cache_sig"))) {
                cache = (GuideLoader.GuideCache) in.readObject();
            } catch (FileNotFoundException e) {
                // may not exist yet.
            } catch (IOException e) {
                // failed to read cache
            } catch (ClassNotFoundException e) {
            } catch (Throwable ignored) {
            }

            GuideLoader.IntPair counts;
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                getString(R.string.pref_viewModeGrid);

                SharedPreferences settingsPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String epgSource = sharedPreferences.getString("epg_urls", "");
                // The preference stores a seek bar position (default 600) that progressToValue
                // turns into minutes; any failure leaves the offset at zero.
                long timeOffset = 0L;
                try {
                    int timeShift = settingsPref.getInt(getString(R.string.pref_epgTimeShift), 600);
                    timeOffset = TimeUnit.MINUTES.toMillis(EpgSeekBarPreference.progressToValue(timeShift));
                } catch (Exception ignored) {}

                epgLoader.timeOffset = timeOffset;

                // Sources are newline-separated; each line may carry an option after a pipe, for
                // example "guide.xml|agent=Foo" yields the URL "guide.xml" with agent "Foo".
                if (epgSource != null && !"".equals(epgSource)) {
                    String[] urlParts = epgSource.split("\n");
                    String[] userAgentsEpg = new String[urlParts.length];

                    for (int i = 0; i < urlParts.length; i++) {
                        String urlPart = urlParts[i];

                        String[] urlAndOptions = urlPart.split("\\|");
                        if (urlAndOptions.length > 1) {
                            urlParts[i] = urlAndOptions[0];

                            String options = urlAndOptions[1]; // e.g. agent=googleusercontent

                            String[] keyValue = options.split("=");

                            // Any option other than agent, or one without an equals sign, keeps
                            // the default guide agent.
                            if (keyValue.length > 1) {
                                if ("agent".equals(keyValue[0])) {
                                    userAgentsEpg[i] = keyValue[1];
                                }
                                else {
                                    userAgentsEpg[i] = guideUserAgent;
                                }
                            }
                            else {
                                userAgentsEpg[i] = guideUserAgent;
                            }
                        }
                        else {
                            userAgentsEpg[i] = guideUserAgent;
                        }
                    }

                    Request[] guideRequests = epgLoader.buildRequests(urlParts, userAgentsEpg);

                    GuideLoader.GuideCache fetchResult = epgLoader.fetchGuides(guideRequests, database, this, cache);

                    // The cache file is rewritten only when at least one source changed, for
                    // example 2 requests with 2 unchanged skips the write.
                    if (fetchResult.unchangedCount < guideRequests.length) {
                        try {
                            Util.writeFile(MainService.this, fetchResult, "guide_cache_sig");
                        } catch (Throwable ignored) {}
                    }

                    // first holds the number of sources and second the number that came back
                    // unchanged, which the broadcast below reports as failed.
                    counts = new GuideLoader.IntPair(guideRequests.length, fetchResult.unchangedCount);
                } else {
                    counts = new GuideLoader.IntPair(0, 0);
                }
            }
            catch (Throwable t) {
                // Any error in the guide step is reported as one source completed and one failed,
                // which makes success false.
                counts = new GuideLoader.IntPair(1, 1);
            }
            status.set(LoadStatus.DONE);

            // True only when at least one source was not unchanged; no sources (0,0) and the error
            // case (1,1) both give false.
            success = counts.second != counts.first;

            Intent broadcastLoadGuide = new Intent();
            broadcastLoadGuide.setAction("com.model.services.MainService.LoadGuide");
            broadcastLoadGuide.putExtra("success", success);
            broadcastLoadGuide.putExtra("completed", counts.first);
            broadcastLoadGuide.putExtra("failed", counts.second);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastLoadGuide);

        }
        else {
            status.set(LoadStatus.DONE);
        }
    }

    /**
     * Parses every loaded playlist into the temporary channel store and returns the failed
     * requests with their causes. Channel ids restart at 1 and the store is marked for clearing;
     * parsed channels go through a batch of 100 written by ChannelBatchWriter. Consolidation and
     * the final replace run only when the streams were obtained.
     */
    Map<Request, Throwable> parsePlaylistsInto(ProfileSyncState profileState, Request[] playlistRequests) {

        boolean complete = true;

        profileState.needsClear = true;
        profileState.nextChannelId = 1;
        ChannelBatch channelBatch = new ChannelBatch<>(100);

        channelBatch.consumer = new ChannelBatchWriter(profileState);

        final SyncContext syncContext = new SyncContext(profileState, channelBatch);


        final GuideClient guideClient = profileState.guideClient;
        final ResponseCache responseCache = new ResponseCache(this, guideClient.httpClient);
        ((M3uParser) guideClient.playlistParser).session = syncContext;

        Map<Request, Throwable> errors = new HashMap<>();
        Map<Request, Throwable> partialErrors = new HashMap<>();

        try {
            InputStream[] inputStreams = responseCache.loadStreams(playlistRequests);

            // A null error map from the cache is treated as no errors.
            errors.putAll(responseCache.errors != null ? responseCache.errors : new HashMap<>());

            // Without streams the consolidation and replaceChannels steps below are skipped.
            if (inputStreams == null) {
                complete = false;
            } else {
                // Streams come only for the requests that loaded, in request order; requestIndex
                // is the index of the playlist the i-th stream belongs to.
                int requestIndex = -1;
                for (int i = 0; i < inputStreams.length; i++) {
                    // Example: requests A, B, C with B in errors and streams [sA, sC]; i=0 moves
                    // requestIndex to 0 (A), i=1 moves it to 1, sees B failed and moves on to 2
                    // (C).
                    do requestIndex++; while (requestIndex < playlistRequests.length && errors.containsKey(playlistRequests[requestIndex]));
                    final Playlist parser = guideClient.playlistParser;
                    ((M3uParser) parser).channelIndex = requestIndex;
                    try {
                        InputStream inputStream = inputStreams[i];
                        ((M3uParser) parser).parse(inputStream);
                    } catch (IOException e) {
                        // A parse failure is recorded against its request, but requestIndex has
                        // already passed it, so the mapping of later streams is unaffected.
                        if (requestIndex < playlistRequests.length) {
                            errors.put(playlistRequests[requestIndex], e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any other failure marks every request as failed; complete stays true, so
            // consolidation and the replace still run on whatever was flushed.
            for (Request request: playlistRequests) {
                errors.put(request, e);
            }
        }


        // Writes the last partial batch (fewer than 100 channels) so consolidation sees every
        // parsed channel.
        channelBatch.flush();

        if (complete) {
            // Flags are restored on the temporary channels before replaceChannels makes them the
            // live list.
            consolidateFavoritesAndGroups(profileState.channelDao);

            profileState.channelDao.replaceChannels();
        }

        return errors;
    }

    /**
     * Restores favorite and lock flags on the freshly parsed channels and
     * ages the remembered entries that were not found again.
     */
    void consolidateFavoritesAndGroups(SyncDao channelDao) {
        boolean isMigrated = false;
        File favoritesFile = getFileStreamPath("favorites.json");
        // A favorites.json file means a one-time migration: the favorites are numbered in list
        // order, then the file is deleted so the migration never runs again. A file that cannot
        // be read is kept, and the load goes on as if there were none.
        boolean migratable = favoritesFile != null && favoritesFile.exists();

        if (migratable) {
            Set<String> favoriteNames;
            try {
                // The favorites set is loaded from the temporary channels, then passed with a
                // limit of 100 to updateFavorites; any exception cancels the migration.
                favoriteNames = LocalStore.updateFavorites(MainService.this, LocalStore.loadFavoriteSet(MainService.this, channelDao), 100);
            } catch (Exception e) {
                favoriteNames = new HashSet<>();
                migratable = false;
            }

            // Favorites are numbered 1, 2, 3 in the order this query returns them; on a failed
            // load the list is empty and nothing changes.
            List<ChannelSnapshot> favorites = channelDao.getTempChannelsByName(favoriteNames);
            int n = 1;
            for (ChannelSnapshot it: favorites) {
                it.favorite = true;
                it.favOrder = n;
                n += 1;
            }
            channelDao.updateTempChannels(favorites);
            if (migratable) deleteFile("favorites.json");
            isMigrated = migratable;
        }

        if (!isMigrated) {
            // The current favorite orders are handed to the loader together with the stored
            // entries.
            List<SyncItem> favoriteOrders = channelDao.getFavoriteOrders(-1);
            HashMap<String, SyncItem> storedFavorites = new HashMap<>();
            try {
                storedFavorites = LocalStore.loadSyncedFavorites(this, favoriteOrders);
            } catch (Exception ignored) {}
            // Each stored entry's missedLoads counts consecutive playlist updates in which the
            // favorite was missing. -1 marks an entry found in this load.
            if (storedFavorites.size() != 0) {

                List<ChannelSnapshot> favoriteChannels = channelDao.getTempChannelsByName(storedFavorites.keySet());
                for (ChannelBase favorite: favoriteChannels) {
                    favorite.favorite = true;
                    // Every returned channel was looked up by a stored name, so the map lookup is
                    // expected to find it.
                    favorite.favOrder  = Objects.requireNonNull(storedFavorites.get(favorite.displayName))
                            .itemOrder;
                }

                // Sorting by stored order and renumbering makes the orders contiguous, for example
                // stored orders 3, 7 and 12 become 1, 2 and 3.
                Collections.sort(favoriteChannels, FavOrderComparator.INSTANCE);

                int n = 1;
                for (ChannelBase favorite: favoriteChannels) {
                    favorite.favOrder = n;

                    SyncItem storedFavorite =
                            Objects.requireNonNull(storedFavorites.get(favorite.displayName));
                    storedFavorite.itemOrder = n;
                    storedFavorite.missedLoads = -1;
                    n += 1;
                }

                channelDao.updateTempChannels(favoriteChannels);

                HashMap<String, SyncItem> remember = new HashMap<>();

                // The remember map holds the same entry objects, so the counter changes made after
                // put are the ones saved.
                for (SyncItem entry: storedFavorites.values()) {
                    // keep favorites for up to 50 playlist updates in a row
                    // in which they were not found.
                    if (entry.missedLoads < 50) {
                        remember.put(entry.itemName, entry);
                    }
                    // Entries found in this load restart at 0; missing ones count one more miss.
                    if (entry.missedLoads == -1) {
                        entry.missedLoads = 0;
                    }
                    else {
                        entry.missedLoads += 1;
                    }
                }

                try {
                    LocalStore.saveSyncedFavorites(MainService.this, remember);
                } catch (IOException ignored) {}
            }
        }

        // The loaded map goes from channel name to the number of consecutive loads in which that
        // locked channel was missing.
        List<String> lockedNames = channelDao.getLockedNames(-1);

        HashMap<String, Integer> lockedMap = new HashMap<>();
        try {
            lockedMap = LocalStore.loadLockedMap(this, lockedNames);
        } catch (Exception ignored) {}
        // With no stored locks, or when loading them fails, nothing is marked and nothing is
        // saved.
        if (lockedMap.size() != 0) {

            List<ChannelSnapshot> lockedChannels = channelDao.getTempChannelsByName(lockedMap.keySet());
            for (ChannelBase item: lockedChannels) {
                item.locked = true;
                // -1 marks a locked channel found again in this load.
                lockedMap.put(item.displayName, -1);
            }

            channelDao.updateTempChannels(lockedChannels);

            HashMap<String, Integer> keptLocks = new HashMap<>();

            for (String channel: lockedMap.keySet()) {
                Integer flag = lockedMap.get(channel);
                // Names whose value is null are neither kept nor counted.
                if (flag == null)
                    continue;

                if (flag == -1) {
                    keptLocks.put(channel, 0);
                }
                else {
                    // Unlike favorites, the counter is raised before the test: a lock at 48 is
                    // saved as 49, and one at 49 reaches 50 and is dropped.
                    flag += 1;
                    // keep locks for up to 50 playlist updates in a row
                    // in which the channel did not appear
                    if (flag < 50) {
                        keptLocks.put(channel, flag);
                    }
                }
            }

            try {
                // Only the kept locks are written, so dropped names disappear from the stored map.
                LocalStore.saveLockedMap(MainService.this, keptLocks);
            } catch (IOException ignored) {}
        }
    }
}
