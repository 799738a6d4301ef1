/*
 * Wipes the app's local data as the background part of a settings reset. It stops MainService,
 * cancels the unique "parse-epg" work, closes and deletes the database, clears Glide's disk cache,
 * and deletes the cache and files directories. SettingsFragment.resetApplication runs it on an IO
 * scheduler and passes its result to ResetCompleteConsumer.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;

import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.model.services.MainService;

import java.util.concurrent.Callable;

public final class ResetCallable implements Callable {
    public final Activity activity;

    public ResetCallable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        activity.stopService(new Intent(activity, MainService.class));
        WorkManager workManager = WorkManager.getInstance();
        if (workManager == null) {
            throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
        }
        workManager.cancelUniqueWork("parse-epg");
        AppDatabase appDatabase = AppDatabase.getInstance(activity.getApplicationContext());
        // The database is closed before its file is deleted further down.
        if (appDatabase.isOpen()) {
            appDatabase.close();
        }
        // Both static references are cleared after closing, so they no longer point at the closed
        // database.
        AppDatabase.instance = null;
        AppDatabase.secondaryInstance = null;
        activity.deleteDatabase("tv_database");
        // Glide's clearDiskCache has to run off the main thread, which the IO scheduler provides.
        Glide.get(activity).clearDiskCache();
        // A failure while deleting files is swallowed, so the callable still returns TRUE and the
        // app is relaunched.
        try {
            SettingsFragment.deleteRecursively(activity.getCacheDir());
            SettingsFragment.deleteRecursively(activity.getFilesDir());
        } catch (Exception e) {
        }
        return Boolean.TRUE;
    }
}
