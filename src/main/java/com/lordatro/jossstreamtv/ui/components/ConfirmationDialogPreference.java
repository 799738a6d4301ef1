/*
 * A dialog preference that stores one persisted boolean and uses it to gate dependent preferences:
 * while the flag is false, dependents are disabled. At start the flag comes from storage or from
 * the XML default, is written back at once, and dependents are told, so the dependents' enabled
 * state matches the flag from the first bind.
 */
package com.lordatro.jossstreamtv.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class ConfirmationDialogPreference extends DialogPreference {

    public boolean confirmed;

    public ConfirmationDialogPreference(Context context) {
        super(context);
    }

    public ConfirmationDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmationDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConfirmationDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public Object onGetDefaultValue(TypedArray typedArray, int index) {
        return typedArray.getBoolean(index, false);
    }

    @Override
    public boolean shouldDisableDependents() {
        // Dependents stay disabled until confirmed is true, and also whenever the base class would
        // disable them anyway.
        return !confirmed || super.shouldDisableDependents();
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the current field (false before any set) is the fallback if nothing is
        // stored; otherwise the default comes from onGetDefaultValue, which reads it as a boolean
        // and gives false when it cannot read one.
        confirmed = restorePersistedValue ? getPersistedBoolean(confirmed) : (Boolean) defaultValue;
        persistConfirmed(confirmed);
        notifyDependencyChange(!confirmed);
    }

    public void persistConfirmed(boolean value) {
        persistBoolean(value);
    }
}
