package app.startup;

import com.google.gson.Gson;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the activation (licence) server about a code for this device: posts the code and the device
 * uid and reads the JSON ActivateResponse. The server's address is the preference
 * "activation_server", by default the string resource activation_server. HTTP errors throw.
 */
public class PlaylistRequest implements Callable<ActivateResponse> {
    public final PlaylistLoader loader;
    public final OkHttpClient.Builder clientBuilder;
    public final String code;
    public final String uid;

    public PlaylistRequest(PlaylistLoader loader, OkHttpClient.Builder clientBuilder, String code, String uid) {
        this.loader = loader;
        this.clientBuilder = clientBuilder;
        this.code = code;
        this.uid = uid;
    }

    @Override
    public ActivateResponse call() throws Exception {
        // Read on each call, so a changed server preference applies to the next request.
        String server = loader.preferences.getString("activation_server", loader.activity.getString(R.string.activation_server));
        // String.valueOf sends a null code or uid as the text "null" instead of failing.
        FormBody body = new FormBody.Builder()
                .add("code", String.valueOf(code))
                .add("uid", String.valueOf(uid))
                .build();
        Request request = new Request.Builder().url(server).post(body).build();
        // A fresh client is built from the shared builder each time; execute blocks, so call
        // belongs off the main thread.
        Response response = clientBuilder.build().newCall(request).execute();
        // The finally closes the response on every path: the status throw, a read failure or a
        // parse failure.
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Activation server error " + response.code() + " " + response.message());
            }
            // The whole body is read as one string before Gson parses it.
            return new Gson().fromJson(response.body().string(), ActivateResponse.class);
        } finally {
            response.close();
        }
    }
}
