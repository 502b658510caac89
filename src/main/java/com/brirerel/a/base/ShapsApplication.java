/*
 * Sets up the app once per launch in its main process and tracks when the app goes to the
 * background and returns. onCreate runs preInit only when the process name equals the package
 * name; preInit starts the core SDK, logging, a shared HTTP client, the database and an online
 * config request, records first-launch times and registers activity lifecycle callbacks. Those
 * callbacks keep a resumed-activity count and a background flag. Coming back to the foreground
 * refreshes the online config, and a long enough absence while UnityPlayerActivity is on top
 * stores a foreground_app flag. Each config request's outcome and duration are sent to analytics.
 */
package com.brirerel.a.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bridador.sdk.a.ads.analytics.AnalyticsUtil;
import com.bridador.sdk.a.ads.common.AdManager;
import com.bridador.sdk.core.CoreSdk;
import com.bridador.sdk.core.appconfig.Config;
import com.bridador.sdk.core.appconfig.ConfigManager;
import com.bridador.sdk.core.util.BaseRequestUtil;
import com.bridador.sdk.core.util.CommonUtil;
import com.bridador.sdk.core.util.log.Logger;
import com.bridador.sdk.core.util.sp.SPUtil;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brirerel.a.activity.UnityPlayerActivity;
import com.brirerel.a.screen.ScreenAdapter;
import com.brirerel.a.util.Utils;
import com.brirerel.a.util.languagelib.MultiLanguageUtil;
import com.garsavik.db.DBConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ShapsApplication extends Application {
    public static ShapsApplication application;
    protected Activity currentActivity;
    /**
     * Time the app last went to the background, or -1 if it has not gone there yet in this
     * process; -1 keeps the foreground check from firing on the first return.
     */
    private long stopMills = -1;
    protected int countActivity = 0;
    protected boolean isBackground = false;
    public static boolean isDebug = false;
    public static boolean isPlayFirst = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before anything else in this method, so classes in secondary dex
        // files can be loaded by the calls that follow.
        MultiDex.install(this);
        // The language is applied here and again on every configuration change, so a system change
        // does not replace the app language. The application context is not set yet, so base is
        // passed.
        MultiLanguageUtil.getInstance().setConfiguration(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MultiLanguageUtil.getInstance().setConfiguration(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stopMills = -1;

        application = this;
        String processName = CommonUtil.getProcessName(this, android.os.Process.myPid());

        //only initialize in the main process
        if (processName != null) {
            boolean defaultProcess = processName.equalsIgnoreCase(this.getPackageName());
            if (defaultProcess) {
                preInit();
                AnalyticsUtil.init(this, CommonUtil.getChannel(this));
                AnalyticsUtil.getInstance();
            }
        }
    }

    public void preInit() {
        // 必须设置的初始化
        CoreSdk.INSTANCE.init(this);
        settingConfigHost();
        CommonUtil.onAppLaunched(this);
        // isDebug is set here, before updateOnlineConfig and logMessageToken read it later in this
        // method. getDebugMode returns false in this class, so a subclass has to override it to
        // turn debug on.
        Logger.init(isDebug = getDebugMode());
        saveActiveTime();
        ScreenAdapter.setup(this);

        // Connect, read and write each time out after 3 seconds; initClient makes this the client
        // used by the OkHttpUtils calls that follow.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS) //设置读取超时时间
                .writeTimeout(3000, TimeUnit.MILLISECONDS) //设置写的超时时间
                .build();
        Logger.e("OKHTTP_APPLICATION", okHttpClient.hashCode() + "");
        OkHttpUtils.initClient(okHttpClient);

        //init db
        DBConfig.init(this, "shapes.db", getDebugMode());
        // The suffix is set before the first updateOnlineConfig call, and the hosts were set
        // earlier by settingConfigHost, so the first request already has both.
        ConfigManager.setOnlineConfigSuffix("v119");
        updateOnlineConfig();
        // The install time is written only while the stored value is 0 or less, so the first
        // launch's time is kept across later launches.
        if (SPUtils.getInstance().getLong("user_install_time", 0) <= 0) {
            SPUtils.getInstance().put("user_install_time", System.currentTimeMillis());
        }
        //init activity lifecycle
        initActivityCallback();
        logMessageToken();
    }

    private void saveActiveTime() {
        long activeTime = getActiveTime();
        // The first active time is stored only once; any positive stored value stops the write.
        if (activeTime > 0) {
            return;
        }
        SPUtil.setParam(this, "blh_app_active_time", System.currentTimeMillis());
    }

    public long getActiveTime() {
        // The default 0L makes the getter return a Long when nothing is stored yet, so the cast
        // works on a fresh install.
        return (Long) SPUtil.getParam(this, "blh_app_active_time", 0L);
    }

    protected void settingConfigHost() {
        Config.DATA_HOST = "https://service.example/api";
        Config.CONFIG_HOST = "https://ac.service.example/api/config";
    }

    protected void initActivityCallback() {
        //init lifecycle
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.i("BaseApplication", "onActivityCreated" + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.i("BaseApplication", "onActivityStarted" + activity.getClass().getName());
                // currentActivity always holds the most recently started activity.
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.i("BaseApplication", "onActivityResumed" + activity.getClass().getName());
                // The count rises on resume and falls on pause. Switching from A to B pauses A
                // (count 0), resumes B (count 1), then stops A, so the check on stop sees 1 and
                // the app is not marked as backgrounded.
                countActivity++;
                if (isBackground) {
                    isBackground = false;
                    onAppForeground(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.i("BaseApplication", "onActivityPaused" + activity.getClass().getName());
                countActivity--;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.i("BaseApplication", "onActivityStopped" + activity.getClass().getName());
                if (countActivity <= 0) {
                    // The subclass hook decides the flag; returning false means the next resume
                    // does not call onAppForeground.
                    isBackground = onAppBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.i("BaseApplication", "onActivitySaveInstanceState" + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.i("BaseApplication", "onActivityDestroyed" + activity.getClass().getName());
            }
        });
    }

    protected boolean onAppBackground(Activity activity) {
        Logger.i("BaseApplication", "进入后台");
        stopMills = System.currentTimeMillis();
        return true;
    }

    protected void onAppForeground(Activity activity) {
        Logger.i("BaseApplication", "进入前台");
        // The ad launch time is taken as seconds. With 30 it becomes 30000 ms: backgrounded at
        // time T and resumed at T plus 45000 ms while UnityPlayerActivity is on top, the flag is
        // stored; resumed at T plus 20000 ms, it is not.
        int duration = AdManager.getInstance().getAdLaunchTime();
        if (activity != null && !activity.isDestroyed()) {
            String className = activity.getClass().getName();
            if (UnityPlayerActivity.class.getName().equals(className)) {
                if (stopMills != -1 && System.currentTimeMillis() - stopMills > duration * 1000) {
                    SPUtil.setParam(this, "foreground_app", true);
                }
            }
        }
        updateOnlineConfig();
    }

    private void updateOnlineConfig() {
        // In debug mode no config request is made and nothing is reported to analytics.
        if (isDebug) {
            return;
        }
        // One bundle is shared by both callbacks, so country and network type are captured when
        // the request starts and only the state and duration are added on completion.
        final Bundle reqBundle = new Bundle();
        reqBundle.putString("reqCountry", Utils.getCountry(this));
        // netType is the network type number with a t prefix, for example t1 for type 1.
        reqBundle.putString("netType", "t" + CommonUtil.getNetworkTypeInt(this));
        final long startTime = System.currentTimeMillis();
        Map<String, Object> params = BaseRequestUtil.getParams(getApplicationContext());
        ConfigManager.getInstance(this).updateOnlineConfig(this, params, new ConfigManager.ConfigCallBack() {
            @Override
            public void onSuccess(String data) {
                // The duration counts from just before the parameters are built to the success
                // callback; an error reports only the state s1, with no duration.
                long mills = System.currentTimeMillis() - startTime;
                reqBundle.putString("reqTimeDiff", Utils.getTimeDiff(mills));
                reqBundle.putString("reqState", "s0");
                AnalyticsUtil.getInstance().googleEvent("ReqTime", reqBundle);
            }

            @Override
            public void onError() {
                reqBundle.putString("reqState", "s1");
                AnalyticsUtil.getInstance().googleEvent("ReqTime", reqBundle);
            }
        });
    }

    private void logMessageToken() {
        // The FCM token is fetched only in debug mode, asynchronously, and is just logged; a
        // failed fetch logs a warning and stops.
        if (isDebug) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("JigsawPuzzleApplication", "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            Logger.d("JigsawPuzzleApplication", "token:" + token);
                        }
                    });
        }
    }

    protected boolean getDebugMode() {
        return false;
    }
}
