package app.settings;

import android.app.Activity;
import android.content.Intent;

import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.model.services.MainService;

import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;

/**
 * Background reset: stops the service, cancels the parse-epg work, closes and deletes the
 * database, and wipes caches and files.
 */
public final class ResetCallable implements Callable {
    public final Activity activity;

    public ResetCallable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        Activity activity = this.activity;
        activity.stopService(new Intent(activity, MainService.class));
        b.f0.v.l workManager = b.f0.v.l.b();
        if (workManager == null) {
            throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
        }
        // Cancels all work under the parse-epg name so no job writes to the database being
        // deleted.
        b.f0.v.t.b_2 taskScheduler = new b.f0.v.t.b_2(workManager, "parse-epg", true);
        ((b.f0.v.t.p.b_2) workManager.d).a.execute(taskScheduler);
        b.w.i_2 appDatabase = AppDatabase.getInstance(activity.getApplicationContext());
        if (appDatabase.j()) {
            // The write lock keeps other database users out while the connection closes.
            Lock writeLock = appDatabase.i.writeLock();
            try {
                writeLock.lock();
                b.w.g_2 invalidationTracker = appDatabase.e;
                b.w.h_2 refreshRunnable = invalidationTracker.k;
                if (refreshRunnable != null) {
                    // compareAndSet ensures the tracker's cleanup runs at most once.
                    if (refreshRunnable.i.compareAndSet(false, true)) {
                        refreshRunnable.g.execute(refreshRunnable.m);
                    }
                    invalidationTracker.k = null;
                }
                appDatabase.d_4.close();
            } finally {
                writeLock.unlock();
            }
        }
        // Clearing both singletons makes the next getInstance build a new database instead of
        // reusing a closed one.
        AppDatabase.instance = null;
        AppDatabase.secondaryInstance = null;
        activity.deleteDatabase("tv_database");
        d.d.a.e_2.g(activity).e();
        // File deletion errors are swallowed so the reset still reports success.
        try {
            SettingsFragment.deleteRecursively(activity.getCacheDir());
            SettingsFragment.deleteRecursively(activity.getFilesDir());
        } catch (Exception e) {
        }
        return Boolean.TRUE;
    }
}
