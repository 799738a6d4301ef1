/*
 * A seek bar preference for an EPG time offset that reads min, max, key increment, adjustability
 * and label visibility from the standard SeekBarPreference attributes, persists an int, and shows
 * that int formatted as an hours offset. The stored value is an absolute int kept within [min,
 * max], while the SeekBar works in progress units from 0 to max - min, so each conversion adds or
 * subtracts min. User drags and key presses flow through the listeners into updateValue, which
 * clamps, persists and refreshes the label; onBindViewHolder pushes the stored value back into
 * each newly bound SeekBar. When not persistent, value, min and max survive state saving through
 * SavedState.
 */
package com.lordatro.jossstreamtv.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;

import com.lordatro.jossstreamtv.R;

import androidx.preference.PreferenceViewHolder;

public class EpgSeekBarPreference extends Preference {

    /**
     * Read once in the constructor; when false the label is hidden and its reference dropped at
     * every bind.
     */
    public final boolean showValue;
    public int value;
    public int min;
    public int max;
    public SeekBar seekBar;
    public TextView valueView;
    /**
     * True while a touch drag is in progress, so intermediate progress only updates the label and
     * the value is committed in onStopTrackingTouch.
     */
    public boolean tracking;
    /**
     * Progress step for key presses; zero means the SeekBar's own step is adopted at bind.
     */
    public int keyIncrement;
    /**
     * When false, left and right keys are not forwarded to the SeekBar and keep their usual
     * meaning for the row.
     */
    public boolean dpadSeekEnabled;

    public final SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    if (fromUser && !tracking) {
                        // Progress is offset by min: with min 0 and progress 600 the value is 600.
                        int newValue = seekBar.getProgress() + min;
                        if (newValue != value) {
                            updateValue(newValue, false);
                        }
                    }
                    if (valueView != null) {
                        // The label follows the bar even mid-drag, before the value is committed.
                        valueView.setText(formatValue(seekBar.getProgress() + min));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    tracking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    tracking = false;
                    // Commits the position where the drag ended, since changes during the drag
                    // were skipped.
                    if (seekBar.getProgress() + min != value) {
                        int newValue = seekBar.getProgress() + min;
                        if (newValue != value) {
                            updateValue(newValue, false);
                        }
                    }
                }
            };

    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only key-down events are forwarded; ups return false and pass on.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            if (!dpadSeekEnabled && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return false;
            }

            // Center and Enter are never sent to the SeekBar, so they keep their normal meaning
            // for the row.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                return false;
            }

            if (seekBar == null) {
                return false;
            }

            // Set on the row view, this lets the bar be adjusted while the row itself holds focus.
            return seekBar.onKeyDown(keyCode, keyEvent);
        }
    };

    public EpgSeekBarPreference(Context context) {
        this(context, null);
    }

    public EpgSeekBarPreference(Context context, AttributeSet attrs) {
        // Falls back to the library's seek bar preference style so the layout with the seekbar and
        // seekbar_value ids is used.
        this(context, attrs, R.attr.seekBarPreferenceStyle);
    }

    public EpgSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EpgSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, androidx.preference.R.styleable.SeekBarPreference, defStyleAttr, defStyleRes);

        min = typedArray.getInt(androidx.preference.R.styleable.SeekBarPreference_min, 0);
        int localMax = typedArray.getInt(androidx.preference.R.styleable.SeekBarPreference_android_max, 100);
        // A max below min is raised to min so the SeekBar range max - min is never negative.
        if (localMax < min) {
            localMax = min;
        }
        if (localMax != max) {
            max = localMax;
            notifyChanged();
        }

        int increment = typedArray.getInt(androidx.preference.R.styleable.SeekBarPreference_seekBarIncrement, 0);
        if (increment != keyIncrement) {
            // The increment is made positive and capped at the whole range: with min 0, max 100
            // and increment -150 it becomes 100.
            keyIncrement = Math.min(max - min, Math.abs(increment));
            notifyChanged();
        }

        // Adjustable defaults to true, so D-pad seeking is on unless the XML turns it off.
        dpadSeekEnabled = typedArray.getBoolean(androidx.preference.R.styleable.SeekBarPreference_adjustable, true);

        showValue = typedArray.getBoolean(androidx.preference.R.styleable.SeekBarPreference_showSeekBarValue, true);

        typedArray.recycle();
    }

    @Override
    public Object onGetDefaultValue(TypedArray typedArray, int index) {
        return typedArray.getInt(index, 0);
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The current value is the fallback when nothing is stored; updateSeekBar true makes a
        // bound view rebind with the new progress. Because updateValue acts only on a change, a
        // value equal to the field (0 at first) is not written back.
        updateValue(restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue, true);
    }

    // Shifts the raw value so that 600 maps to an offset of zero minutes
    public static int progressToValue(int progress) {
        // The multiply and divide by 1200 cancel, so the result is progress - 600: raw 0 gives
        // -600, 600 gives 0 and 1200 gives 600.
        return Math.round((float) (progress * 1200) / 1200 - 600);
    }

    /**
     * Formats the raw value as an offset in hours.
     */
    public final String formatValue(int rawValue) {
        // Divides the shifted offset by 60 as a float: raw 690 gives 90 and then "1.5", raw 540
        // gives -60 and then "-1.0".
        return String.valueOf(progressToValue(rawValue) / 60f);
    }

    public final void updateValue(int newValue, boolean updateSeekBar) {
        // Out-of-range input is clamped rather than rejected: with min 0 and max 1200, 1500
        // becomes 1200.
        if (newValue < min) {
            newValue = min;
        }
        if (newValue > max) {
            newValue = max;
        }
        // Only a real change is stored and persisted; calls from the SeekBar pass false because
        // the bar already shows the new position and needs no rebind.
        if (newValue != value) {
            value = newValue;
            if (valueView != null) {
                valueView.setText(formatValue(value));
            }
            persistInt(value);
            if (updateSeekBar) {
                notifyChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setOnKeyListener(keyListener);

        seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        valueView = (TextView) holder.findViewById(R.id.seekbar_value);

        if (showValue) {
            valueView.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.GONE);
            // Dropping the reference turns every later label update into a no-op.
            valueView = null;
        }

        if (seekBar == null) {
            return;
        }

        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // The bar counts from zero, so its range is max - min and its progress below is value -
        // min.
        seekBar.setMax(max - min);
        if (keyIncrement != 0) {
            seekBar.setKeyProgressIncrement(keyIncrement);
        } else {
            // With no configured increment, the bar's own step is kept so the field reflects what
            // keys actually do.
            keyIncrement = seekBar.getKeyProgressIncrement();
        }

        seekBar.setProgress(value - min);
        if (valueView != null) {
            valueView.setText(formatValue(value));
        }
        // The bar follows the preference's enabled state on each bind.
        seekBar.setEnabled(isEnabled());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Returns the bare super state in this case, so restore falls back to super.
        if (isPersistent()) {
            return superState;
        }
        // Only non-persistent instances carry value, min and max here, since persistent ones get
        // their value back from storage.
        final SavedState myState = new SavedState(superState);
        myState.value = value;
        myState.min = min;
        myState.max = max;
        return myState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Matches the exact class, so a plain base-class state goes to super alone.
        if (!state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        value = myState.value;
        min = myState.min;
        max = myState.max;
        // Rebinds so the SeekBar and label show the restored value and range.
        notifyChanged();
    }

    /**
     * Parcels the base state and then value, min and max; the Parcel constructor must read them in
     * the same order writeToParcel writes them.
     */
    public static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        public int value;
        public int min;
        public int max;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            value = source.readInt();
            min = source.readInt();
            max = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
            dest.writeInt(min);
            dest.writeInt(max);
        }
    }
}
