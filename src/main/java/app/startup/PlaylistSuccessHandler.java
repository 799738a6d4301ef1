package app.startup;

import android.content.Intent;

import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.model.services.MainService;
import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

import io.reactivex.functions.Consumer;

/**
 * Takes the activation server's answer on the main thread. An active code is kept and playback
 * starts with it; an expired or invalid one shows the server's message and the form again.
 */
public class PlaylistSuccessHandler implements Consumer<ActivateResponse> {
    public final PlaylistLoader loader;

    public PlaylistSuccessHandler(PlaylistLoader loader) {
        this.loader = loader;
    }

    @Override
    public void accept(ActivateResponse response) {
        // The cast requires the loader's view to be a StartupActivity.
        StartupActivity activity = (StartupActivity) loader.view;
        if (response.active()) {
            // Both fields get the same response, so readers of either see this activation.
            MainApplication.activateResponse = response;
            MainApplication.subscription = response;
            // activationCode and the saved activation_code both take loader.playlistUrl.
            MainApplication.activationCode = loader.playlistUrl;
            activity.activateResponse = response;
            // firstLoad keeps the value read at start, so onboarding shows once, on this start.
            loader.preferences.edit()
                    .putString("activation_code", loader.playlistUrl)
                    .putBoolean("need_on_boarding", false)
                    .putString("epg_urls", response.getEpgUrl())
                    .apply();
            if (loader.preferences.getBoolean("load_lock", false)) {
                // Playback sent us back after a failed load: load here and wait for the LoadList
                // broadcast (StartupActivity.loadListReceiver).
                Intent intent = new Intent(activity, MainService.class);
                intent.putExtra("response", response);
                activity.startService(intent);
            } else {
                // Otherwise playback starts straight from this response, with no service load.
                activity.startPlayback(response);
            }
        } else {
            // An expired code shows the expired message; any other inactive answer, the invalid
            // message.
            activity.showAlert(null, response.expired() ? response.getExpiredMessage() : response.getInvalidMessage());
            // The form comes back after the alert, so another code can be entered.
            activity.showActivateForm();
        }
    }
}
