package app.presentation.listeners;

import android.preference.PreferenceManager;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import app.model.settings.SyncRegistry;

import java.util.Objects;

/**
 * Runs after PIN verification to toggle a group in the locked set and save it.
 */
public final class ToggleGroupLockCallback implements PlaybackActivity.PinCallback {
    public final PlaybackActivity activity;
    public final String groupName;
    public final PlaylistFragment.Callback callback;

    @Override
    public final void onVerified() {
        Objects.requireNonNull(activity);
        SyncRegistry instance = SyncRegistry.getInstance();
        // Membership in lockedGroups means locked, so contained groups are unlocked and others
        // locked.
        if (instance.lockedGroups.contains(groupName)) {
            instance.lockedGroups.remove(groupName);
            // The same set instance is written each time; putStringSet stores a copy of it, so
            // later edits of the registry's set are saved by the next toggle.
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putStringSet("locked_groups", instance.lockedGroups).apply();
        } else {
            instance.lockedGroups.add(groupName);
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putStringSet("locked_groups", instance.lockedGroups).apply();
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    public ToggleGroupLockCallback(PlaybackActivity activity, String groupName, PlaylistFragment.Callback callback) {
        this.activity = activity;
        this.groupName = groupName;
        this.callback = callback;
    }
}
