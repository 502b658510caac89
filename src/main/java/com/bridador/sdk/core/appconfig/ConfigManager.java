package com.bridador.sdk.core.appconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridador.sdk.core.util.log.Logger;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Online config. The server answers one JSON object: each top-level key is a config param, and
 * the key "adConfig" holds the ad placements. The last good answer is kept in SharedPreferences, so
 * a launch without network reads the previous config.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String SP_NAME = "bt_online_config";
    private static final String SP_KEY = "config";
    private static final String AD_CONFIG_KEY = "adConfig";
    /**
     * A JVM system property that, when set, replaces Config.CONFIG_HOST (used to point runs and
     * tests at this machine).
     */
    public static final String HOST_PROPERTY = "bridador.config.host";

    private static volatile ConfigManager configManager;
    private static String onlineConfigSuffix = "";

    private final Context appContext;
    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JSONObject config;

    private ConfigManager(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        config = parse(preferences.getString(SP_KEY, null));
    }

    /**
     * One instance for the application; a new application (a new process) gets a new one.
     */
    public static ConfigManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (configManager == null || configManager.appContext != app) {
            synchronized (ConfigManager.class) {
                if (configManager == null || configManager.appContext != app) {
                    configManager = new ConfigManager(context);
                }
            }
        }
        return configManager;
    }

    public static void setOnlineConfigSuffix(String suffix) {
        onlineConfigSuffix = suffix == null ? "" : suffix;
    }

    /**
     * Requests the config off the main thread. Exactly one callback runs, on the main thread and
     * never inside this call: onSuccess after the new config is stored, onError on any failure,
     * which keeps the config stored before.
     */
    public void updateOnlineConfig(Context context, Map<String, Object> params, final ConfigCallBack callBack) {
        String host = System.getProperty(HOST_PROPERTY, Config.CONFIG_HOST);
        HttpUrl base = HttpUrl.parse(host == null ? "" : host);
        if (base == null) {
            Logger.e(TAG, "config host is invalid: " + host);
            mainHandler.post(callBack::onError);
            return;
        }
        HttpUrl.Builder url = base.newBuilder();
        if (!TextUtils.isEmpty(onlineConfigSuffix)) {
            url.addPathSegment(onlineConfigSuffix);
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(url.build()).tag(context).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "update online config failed: " + e);
                mainHandler.post(callBack::onError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                response.close();
                JSONObject newConfig = response.isSuccessful() ? parse(body) : null;
                if (newConfig == null) {
                    Logger.e(TAG, "update online config failed: http " + response.code());
                    mainHandler.post(callBack::onError);
                    return;
                }
                synchronized (ConfigManager.this) {
                    config = newConfig;
                    preferences.edit().putString(SP_KEY, body).apply();
                }
                mainHandler.post(() -> callBack.onSuccess(body));
            }
        });
    }

    /**
     * The stored value as a String, or null when the key is absent.
     */
    public synchronized String getConfigParams(String key) {
        if (config == null || config.isNull(key)) {
            return null;
        }
        return config.opt(key).toString();
    }

    /**
     * The ad placements object, or null when the config has none.
     */
    public synchronized JSONObject getAdConfig() {
        return config == null ? null : config.optJSONObject(AD_CONFIG_KEY);
    }

    private static JSONObject parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
    }

    public interface ConfigCallBack {
        void onSuccess(String data);

        void onError();
    }
}
