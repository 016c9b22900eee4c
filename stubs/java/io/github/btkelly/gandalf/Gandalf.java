/*
 * Stand-in for Gandalf (io.github.btkelly.gandalf, artifact com.btkelly:gandalf 1.3.x), the remote
 * update checker, which the package registry here does not serve. Only the members the app calls
 * are written. It fetches the bootstrap JSON from the URL the app installs it with:
 *   {"android": {"alert": {"message": "...", "blocking": false},
 *                "requiredUpdate": {"minimumVersion": "29", "message": "..."},
 *                "optionalUpdate": {"optionalVersion": "30", "message": "..."}}}
 * (every block optional; a version that is a whole number is compared with the app's versionCode,
 * any other with its versionName, part by part) and tells the app whether to require an update,
 * show an alert, offer an update, or let the user pass.
 */
package io.github.btkelly.gandalf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.btkelly.gandalf.checker.GateKeeper;
import io.github.btkelly.gandalf.checker.HistoryChecker;
import io.github.btkelly.gandalf.holders.DialogStringsHolder;
import io.github.btkelly.gandalf.models.Alert;
import io.github.btkelly.gandalf.models.Bootstrap;
import io.github.btkelly.gandalf.models.OptionalUpdate;
import io.github.btkelly.gandalf.models.RequiredUpdate;
import io.github.btkelly.gandalf.utils.LoggerUtil;
import io.github.btkelly.gandalf.utils.OnUpdateSelectedListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Installed once by the application (the instance goes in gandalfInstance), then asked by a screen
 * whether the user may pass.
 */
public class Gandalf {

    /** The installed instance, set once by the application. */
    public static Gandalf gandalfInstance;

    private final Context context;
    private final OkHttpClient okHttpClient;
    private final String bootstrapUrl;
    private final HistoryChecker historyChecker;
    private final GateKeeper gateKeeper;
    private final OnUpdateSelectedListener onUpdateSelectedListener;
    private final JsonDeserializer<Bootstrap> customDeserializer;
    private final DialogStringsHolder dialogStringsHolder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null okHttpClient gets a default client; a null customDeserializer reads the format above.
     */
    public Gandalf(Context context, OkHttpClient okHttpClient, String bootstrapUrl, HistoryChecker historyChecker,
                   GateKeeper gateKeeper, OnUpdateSelectedListener onUpdateSelectedListener,
                   JsonDeserializer<Bootstrap> customDeserializer, DialogStringsHolder dialogStringsHolder) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.okHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        this.bootstrapUrl = bootstrapUrl;
        this.historyChecker = historyChecker;
        this.gateKeeper = gateKeeper;
        this.onUpdateSelectedListener = onUpdateSelectedListener;
        this.customDeserializer = customDeserializer;
        this.dialogStringsHolder = dialogStringsHolder;
    }

    /**
     * The installed instance; throws IllegalStateException before the application installed one.
     */
    public static Gandalf get() {
        synchronized (Gandalf.class) {
            if (gandalfInstance == null) {
                throw new IllegalStateException("You must install Gandalf in your Application onCreate()");
            }
            return gandalfInstance;
        }
    }

    public OnUpdateSelectedListener getOnUpdateSelectedListener() {
        return onUpdateSelectedListener;
    }

    public DialogStringsHolder getDialogStringsHolder() {
        return dialogStringsHolder;
    }

    /**
     * Fetches the bootstrap file off the main thread and answers on the main thread, in this order:
     * a required update, an alert, an optional update, or no action. A fetch or parse failure lets
     * the user pass.
     */
    public void shallIPass(final GandalfCallback callback) {
        new Thread(() -> {
            Runnable outcome;
            try {
                final Bootstrap bootstrap = fetchBootstrap();
                if (gateKeeper.updateIsRequired(bootstrap)) {
                    outcome = () -> callback.onRequiredUpdate(bootstrap.getRequiredUpdate());
                } else if (gateKeeper.showAlert(bootstrap)) {
                    outcome = () -> callback.onAlert(bootstrap.getAlert());
                } else if (gateKeeper.updateIsOptional(bootstrap)) {
                    outcome = () -> callback.onOptionalUpdate(bootstrap.getOptionalUpdate());
                } else {
                    outcome = callback::onNoActionRequired;
                }
            } catch (IOException | RuntimeException e) {
                LoggerUtil.log("bootstrap check failed, letting the user pass: " + e);
                outcome = callback::onNoActionRequired;
            }
            mainHandler.post(outcome);
        }, "gandalf-bootstrap").start();
    }

    /**
     * Remembers that this alert was shown, so that a non-blocking one is not shown again.
     */
    public void save(Alert alert) {
        historyChecker.save(alert);
    }

    /**
     * Remembers that this optional update was offered, so that it is not offered again.
     */
    public void save(OptionalUpdate optionalUpdate) {
        historyChecker.save(optionalUpdate);
    }

    private Bootstrap fetchBootstrap() throws IOException {
        Request request = new Request.Builder().url(bootstrapUrl).get().build();
        String json;
        try (Response response = okHttpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("bootstrap answered " + response.code());
            }
            json = body.string();
        }
        if (customDeserializer != null) {
            return new GsonBuilder().registerTypeAdapter(Bootstrap.class, customDeserializer).create()
                    .fromJson(json, Bootstrap.class);
        }
        JsonObject android = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("android");
        if (android == null) return new Bootstrap(null, null, null);
        JsonObject alert = object(android, "alert");
        JsonObject optional = object(android, "optionalUpdate");
        JsonObject required = object(android, "requiredUpdate");
        return new Bootstrap(
                alert == null ? null : new Alert(string(alert, "message"), alert.has("blocking") && alert.get("blocking").getAsBoolean()),
                optional == null ? null : new OptionalUpdate(string(optional, "optionalVersion"), string(optional, "message")),
                required == null ? null : new RequiredUpdate(string(required, "minimumVersion"), string(required, "message")));
    }

    private static JsonObject object(JsonObject parent, String name) {
        JsonElement element = parent.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String string(JsonObject parent, String name) {
        JsonElement element = parent.get(name);
        return element != null && !element.isJsonNull() ? element.getAsString() : null;
    }
}
