/*
 * Settings screen inflated from the settings XML. It shows subscription, device and version
 * details and sends the PIN preference through a PIN prompt. While resumed it listens to its
 * shared preferences: a true reset flag starts resetApplication, which runs ResetCallable on an IO
 * thread before ResetCompleteConsumer restarts the app, and a true clear-cache flag starts
 * ClearCacheTask. Reset subscriptions are gathered in disposables and disposed in onDestroy.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.bumptech.glide.Glide;
import com.lordatro.jossstreamtv.LicensesActivity;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;
import com.lordatro.jossstreamtv.ui.components.ConfirmationDialogPreference;

import app.text.StringFormatter;
import app.ui.dialog.ConfirmationDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Collects reset subscriptions so that onDestroy can dispose them.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // A confirmation preference gets a custom dialog: the preference is saved in
        // confirmationPreference, its key is passed as the only argument, and the target fragment
        // link lets the dialog report back to this fragment.
        if(preference instanceof ConfirmationDialogPreference) {
            this.confirmationPreference = (ConfirmationDialogPreference)preference;
            String key = preference.getKey();
            ConfirmationDialogFragment confirmationDialog = new ConfirmationDialogFragment();
            Bundle args = new Bundle(1);
            args.putString("key", key);
            confirmationDialog.setArguments(args);
            confirmationDialog.setTargetFragment(this, 0);
            // The fixed tag lets the fragment manager find the dialog by name.
            confirmationDialog.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
            return;
        } else {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
    }



    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflate the settings XML and attach it as this fragment's screen.
        androidx.preference.PreferenceManager preferenceManager = getPreferenceManager();
        // A null PreferenceManager means the superclass onCreate has not run yet.
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = getContext();
        Preference inflated;
        inflated = preferenceManager.inflateFromResource(context, R.xml.settings, null);
        PreferenceScreen rootScreen = (PreferenceScreen) inflated;
        Preference selected = rootScreen;
        // With a rootKey, only the nested PreferenceScreen with that key is shown. A missing key
        // gives null, which fails the instanceof check, so both a missing key and a preference of
        // the wrong type throw IllegalArgumentException.
        if (rootKey != null) {
            selected = rootScreen.findPreference(rootKey);
            if (!(selected instanceof PreferenceScreen)) {
                throw new IllegalArgumentException(StringFormatter.concat3("Preference object with key ", rootKey,
                        " is not a PreferenceScreen"));
            }
        }
        PreferenceScreen targetScreen = (PreferenceScreen) selected;
        setPreferenceScreen(targetScreen);

        // Each lookup gives null when the key is not in the shown screen, so every use below
        // checks for null first.
        Preference activationCodeView = findPreference(getString(R.string.pref_activationCodeView));
        Preference expirationDateView = findPreference(getString(R.string.pref_expirationDateView));
        Preference deviceView = findPreference(getString(R.string.pref_deviceView));
        Preference osVersionView = findPreference(getString(R.string.pref_osVersionView));
        Preference appVersionView = findPreference(getString(R.string.pref_appVersionView));
        Preference parentalControlPinPreference = findPreference("pref_ParentalControlPIN");
        Preference licensesPreference = (PreferenceScreen) findPreference("preferences_licenses");

        if (licensesPreference != null) {
            licensesPreference.setIntent(new Intent(getActivity(), LicensesActivity.class));
        }

        // The activation code and expiration date are filled only when a subscription exists; a
        // null activation code is shown as empty text.
        if (MainApplication.subscription != null) {
            if (activationCodeView != null) {
                String activationCode = MainApplication.activationCode;
                if (activationCode == null) {
                    activationCode = "";
                }
                activationCodeView.setSummary(activationCode);
            }

            if (expirationDateView != null) {
                expirationDateView.setSummary(MainApplication.subscription.getExpirationDate());
            }
        }

        if (deviceView != null) {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;

            String deviceName;
            // Avoids repeating the maker's name. For example, manufacturer "maker" with model
            // "maker T5" gives capitalize("maker T5") = "Maker T5", and model "T5" gives "Maker" +
            // " T5" = "Maker T5".
            if (model.startsWith(manufacturer)) {
                deviceName = capitalize(model);
            } else {
                deviceName = capitalize(manufacturer) + " " + model;
            }

            deviceView.setSummary(deviceName);
        }

        if (osVersionView != null) {
            osVersionView.setSummary(Build.VERSION.RELEASE);
        }

        if (appVersionView != null) {
            // The version summary is a fixed literal.
            appVersionView.setSummary("1.0.0");
        }

        // The listener is set only with an attached activity, because the PIN prompt it starts
        // uses getActivity().
        if (parentalControlPinPreference != null && getActivity() != null) {
            parentalControlPinPreference.setOnPreferenceClickListener(new PreferenceClickListener(this));
        }

    }

    /**
     * Uppercases only the first character and leaves the rest as it is. Null or empty input gives
     * "", and text that already starts in uppercase comes back unchanged; for example "tv box"
     * becomes "Tv box".
     */
    public final String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        char first = text.charAt(0);
        if (Character.isUpperCase(first)) {
            return text;
        }
        return Character.toUpperCase(first) + text.substring(1);
    }

    /**
     * Set to the preference each time onDisplayPreferenceDialog opens a confirmation dialog.
     */
    public ConfirmationDialogPreference confirmationPreference;

    /**
     * Funciones para resetear la aplicación.
     */
    @SuppressLint("ApplySharedPref")
    public final Disposable resetApplication(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // Clearing all preferences also sets the reset flag back to its default of false. apply
        // writes the change asynchronously.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().apply();
        progressDialog.setMessage("Resetting application, please wait.");
        progressDialog.show();
        // Memory is cleared here on the main thread; the disk cache is cleared later inside
        // ResetCallable on the IO thread.
        Glide.get(activity).clearMemory();
        // fromCallable runs ResetCallable on the IO scheduler and hands its TRUE result to
        // ResetCompleteConsumer on the main thread, using RxJava's default handlers for error,
        // completion and subscription.
        return Observable.fromCallable(new ResetCallable(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResetCompleteConsumer(progressDialog, activity), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending reset from reaching ResetCompleteConsumer once the fragment is
        // destroyed.
        this.disposables.dispose();
    }


    @Override
    public void onPause() {
        super.onPause();
        androidx.preference.PreferenceManager preferenceManager = getPreferenceManager();
        // Unregistering here pairs with registering in onResume, so changes are handled only while
        // the fragment is resumed.
        preferenceManager.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A clear() on the preferences can report a null key, which is skipped before the equals
        // calls below.
        if(key == null)
            return;

        // The reset runs only when the flag has just become true; the reset's own clear() then
        // sets it back to false.
        if(key.equals(getString(R.string.pref_resetApplication)) && sharedPreferences.getBoolean(key, false)) {
            Disposable disposable = resetApplication(getActivity());
            this.disposables.add(disposable);
        } else if(key.equals(getString(R.string.pref_clearDiskCache)) && sharedPreferences.getBoolean(key, false)) {
            // The flag is set back to false before the task starts, so choosing it again triggers
            // a new change. That write calls this listener again with false, which matches none of
            // the branches.
            sharedPreferences.edit().putBoolean(key, false).apply();
            new ClearCacheTask(getActivity()).execute();
        } else if (key.equals(getString(R.string.pref_epgTimeShift))) {
            // A change to the EPG time shift only raises a "time_shift_changed" flag; nothing else
            // happens here.
            sharedPreferences.edit().putBoolean("time_shift_changed", true).apply();
        }
    }

    /**
     * Deletes a file, or a directory tree depth first, including the directory itself, and stops
     * with false at the first failed delete. A null path, or one that is neither a file nor a
     * directory, gives false.
     */
    public static boolean deleteRecursively(File file) {
        if(file == null || !file.isDirectory()) {
            if(file == null || !file.isFile())
                return false;
            return file.delete();
        }
        for(String name : file.list()) {
            if(!deleteRecursively(new File(file, name)))
                return false;
        }
        return file.delete();
    }

    /**
     * Clears Glide's memory cache on the main thread in onPreExecute, then its disk cache and the
     * files directory in doInBackground, then restarts the app as a reset does. Each step reads
     * the activity through a weak reference and skips its work if it is gone.
     */
    public static class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        public final ProgressDialog progressDialog;
        public final WeakReference<Activity> activityRef;

        public ClearCacheTask(Activity activity) {
            this.progressDialog = new ProgressDialog(activity);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Clearing disk cache, please wait.");
            progressDialog.show();

            Activity activity = activityRef.get();
            if (activity != null) {
                Glide.get(activity).clearMemory();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            Activity activity = activityRef.get();
            if (activity != null) {
                Glide.get(activity).clearDiskCache();
                deleteRecursively(activity.getFilesDir());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The isShowing check avoids dismissing a dialog that is already closed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Activity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, "Disk cache cleared successfully", Toast.LENGTH_SHORT).show();
                // Same restart as after a reset: StartupActivity starts in a new task kept out of
                // recents, and finishAffinity closes the existing stack.
                Intent launchIntent = new Intent(activity, StartupActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(launchIntent);
                activity.finishAffinity();
            }
        }
    }

}
