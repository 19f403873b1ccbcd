/*
 * A singleton that reads the app configuration, stores the signed-in account as JSON in the
 * default shared preferences, and runs password changes over HTTP. execute builds the body, and
 * post sends it with the stored account's auth key as a bearer token. The account the server
 * answers with then replaces the stored one. Network, JSON and serialization errors all reach the
 * caller as IOException.
 */
package com.garnotec.wireleanelib.app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garnotec.android.sdk.app.EMCApplication;
import com.garnotec.android.sdk.app.EMCServiceRequest;
import com.garnotec.android.sdk.app.EMCServiceResponse;
import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.wireleanelib.R;
import com.garnotec.wireleanelib.app.WirelaneApp;
import com.garnotec.wireleanelib.data.account.WirelaneAccount;
import com.garnotec.wireleanelib.data.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the signed-in account and executes the account requests against the account server.
 */
public final class WirelaneAccountService {

    private static final WirelaneAccountService SHARED = new WirelaneAccountService();

    private AppConfig config;

    private WirelaneAccountService() {}

    public static WirelaneAccountService shared() {
        return SHARED;
    }

    private static Context context() {
        return EMCApplication.getInstance();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /**
     * Read once from res/raw/app_config.json.
     */
    public synchronized AppConfig getConfig() {
        // The config is cached only after a successful read. A bad resource throws
        // IllegalStateException and is read again on the next call, and synchronized keeps
        // concurrent first calls to a single read.
        if (config == null) {
            try (InputStream in = context().getResources().openRawResource(R.raw.app_config)) {
                config = new JSONSerializer().read(readAll(in), new AppConfig());
            } catch (IOException | SerializationException e) {
                throw new IllegalStateException("Invalid app config", e);
            }
        }
        return config;
    }

    /**
     * The signed-in account, or a new, signed-out one when none is stored.
     */
    public WirelaneAccount getCurrentAccount() {
        // The account is read from preferences on every call, not cached, so an account set
        // through setCurrentAccount is returned by the next call.
        String json = preferences().getString(WirelaneApp.PREF_APP_ACCOUNT, null);
        if (json != null) {
            try {
                return new JSONSerializer().read(json, new WirelaneAccount());
            } catch (SerializationException e) {
                // An unreadable account counts as signed out.
            }
        }
        return new WirelaneAccount();
    }

    public void setCurrentAccount(WirelaneAccount account) throws SerializationException {
        // A serialization failure throws before anything is stored; apply updates the in-memory
        // preferences at once and writes to disk in the background.
        preferences().edit().putString(WirelaneApp.PREF_APP_ACCOUNT, new JSONSerializer().write(account).toString()).apply();
    }

    /**
     * Runs on a worker thread. A refusal becomes an IOException with the server's message.
     */
    public EMCServiceResponse execute(EMCServiceRequest request) throws IOException {
        // Only ChangePasswordRequest is handled; any other request throws
        // IllegalArgumentException, which is not an IOException.
        if (!(request instanceof ChangePasswordRequest))
            throw new IllegalArgumentException("Unsupported request " + request.getClass().getName());
        ChangePasswordRequest changePassword = (ChangePasswordRequest) request;
        try {
            JSONObject body = new JSONObject()
                    .put("old_password", changePassword.getOldPassword())
                    .put("new_password", changePassword.getNewPassword());
            // The response body is read as a full account and stored before returning, so the
            // screen's next getCurrentAccount sees it.
            WirelaneAccount account = new JSONSerializer().read(post("account/password", body), new WirelaneAccount());
            setCurrentAccount(account);
            return new AccountDataResponse();
        } catch (JSONException | SerializationException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private String post(String path, JSONObject body) throws IOException, JSONException {
        // The stage is passed as the format argument of account_server_url, and the path is
        // appended after it.
        URL url = new URL(context().getString(R.string.account_server_url, EMCApplication.getInstance().getStage()) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // With no stored account, getCurrentAccount returns a new signed-out account, and that
            // account's auth key is sent as it is.
            connection.setRequestProperty("Authorization", "Bearer " + getCurrentAccount().getAuthKey());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The error body's message field is preferred, else the HTTP reason phrase, e.g. a 401
            // with {"message":"Wrong password"} throws IOException("Wrong password"). An error
            // body that is not JSON throws JSONException, which execute also turns into
            // IOException.
            if (connection.getResponseCode() >= 400) {
                InputStream error = connection.getErrorStream();
                String message = error == null ? "" : new JSONObject(readAll(error)).optString("message");
                throw new IOException(message.isEmpty() ? connection.getResponseMessage() : message);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Bytes are decoded as UTF-8 only once all are collected, so a multi-byte character split
     * across two reads stays whole.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
