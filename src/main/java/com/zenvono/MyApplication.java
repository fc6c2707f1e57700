/*
 * Application subclass whose onCreate sets up logging, crash and analytics reporting, caller info,
 * the image loader, the vibrator and the map SDK, then loads the active SIP profile and starts the
 * session manager. onCreate stores the static context and instance, so getAppContext and
 * getInstance return null until it has run. The instance also holds the current profile, a ready
 * flag and the thumbnail size worked out for the image loader. It can show a toast from any thread
 * by posting to the main handler.
 */
package com.zenvono;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.api.SessionManager;
import com.zenvono.api.SipProfile;
import com.zenvono.crash.CustomCrashHandler;
import com.zenvono.models.CallerInfo;
import com.zenvono.utils.DensityUtil;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;

import org.droidparts.AbstractApplication;

public class MyApplication extends AbstractApplication{
    
    private static Context appContext;
    private static MyApplication instance;
    private SipProfile activeProfile;
    private boolean ready = false;
    private int mThumbSize;
    /**
     * Bound to the looper of the thread that constructs the application; showToastWithDuration
     * posts here when it is called from another thread.
     */
    private Handler mainHandler = new Handler();
    public static boolean debuggable = false;
    /**
     * True only after the map SDK set up without error in onCreate.
     */
    public static boolean mapInitialized = false;
    
    public Vibrator vibrator;
    
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate() {
        super.onCreate();
        // Stored first, since the vibrator lookup below goes through getAppContext.
        MyApplication.appContext = getApplicationContext();
        MyApplication.instance = this;
        debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Debuggable builds stop the analytics library from catching uncaught exceptions; other
        // builds start crash reporting instead.
        if(debuggable) {
            MobclickAgent.setCatchUncaughtExceptions(false);
        } else {
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        }
        MobclickAgent.openActivityDurationTrack(false);
        // The saved log level is applied before the first debug log, so that log already follows
        // it.
        Log.setLevel(PreferencesWrapper.getInstance(this).getLogLevel());
        Log.debug("MyApplication", "MyApplication onCreate");
        CallerInfo.init(this);
        CustomCrashHandler.getInstance().init(this);
        configureImageLoader(this);
        try {
            // The vibrator is assigned before map setup, so it is set even when map setup throws.
            // mapInitialized stays false after either caught failure, and any other error escapes
            // onCreate.
            vibrator = (Vibrator) MyApplication.getAppContext().getSystemService(
                    Service.VIBRATOR_SERVICE);
            SDKInitializer.initialize(this);
            mapInitialized = true;
        } catch (UnsatisfiedLinkError e) {
            // the map SDK's native libraries may be missing on some devices
            MobclickAgent.reportError(this, 
                    new StringBuffer("load baidu map UnsatisfiedLinkError ")
                    .append(CustomCrashHandler.getDeviceInfo(this))
                    .toString());
            Log.error("MyApplication", "init baidu map failed ",e);
        } catch (NullPointerException e) {
            Log.error("MyApplication", "init baidu map failed ",e);
        }
        // setActiveProfile also accepts null and then clears the current profile.
        setActiveProfile(SipProfile.getActiveProfile(this, null));
        SessionManager.init(getApplicationContext());
    }
    
    public boolean isReady() {
        return this.ready;
    }
    
    public void setReady(boolean _ready) {
        this.ready = _ready;
    }
   
    /**
     * Zero until configureImageLoader runs in onCreate.
     */
    public int getThumbSize() {
        return this.mThumbSize;
    }
    
    /**
     * Resolves msgId to text through the app context, then follows the same empty-text and thread
     * rules as showToastWithDuration.
     */
    public void showToastFromResource(int msgId, final int duration){
        final String text = getAppContext().getString(msgId);
        showToastWithDuration(text, duration);
    }
    
    public void showToast(final String text){
        showToastWithDuration(text, Toast.LENGTH_LONG);
    }
    
    
    public void showToastWithDuration(final String text, final int duration){
        // Null or empty text shows nothing. Off the main looper the toast is posted to
        // mainHandler; on it the toast shows at once.
        if(!TextUtils.isEmpty(text)){
            if(Looper.getMainLooper() != Looper.myLooper()){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.show(MyApplication.this, text, duration);
                    }
                });
            }else{
                ToastHelper.show(MyApplication.this, text, duration);
            }
        }
    }
    
    private void configureImageLoader(Context context) {
        // For a 1080x1920 screen where 4dp gives 12px, the size is (1080 - 12) / 3 = 356; integer
        // division drops any remainder.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // three thumbnails per row of the shorter screen side, less a 4dp margin
        mThumbSize = (Math.min(dm.widthPixels, dm.heightPixels) - DensityUtil.dip2px(
                context, 4)) / 3;

        // Images are capped at the thumbnail size in memory and resized to it before disk caching.
        // Loading runs at priority 3, the caches hold up to 16 MiB in memory and 50 MiB on disk
        // with MD5-named files, and the newest queued request is served first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(mThumbSize, mThumbSize)
                .diskCacheExtraOptions(mThumbSize, mThumbSize, null)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LruMemoryCache(16 * 1024 * 1024)).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public SipProfile getActiveProfile(){
        return activeProfile;
    }
    
    public String getUsername(){
        // Null when no profile is active.
        return activeProfile != null ? activeProfile.username : null;
    }
    
    
    public void setActiveProfile(SipProfile p) {
        if (p != null) {
            activeProfile = p;
            Log.debug("MyApplication",
                    "CHANGE ACCOUNT: " + p.id + " " + p.username);
        } else {
            activeProfile = null;
            Log.debug("MyApplication", "CHANGE ACCOUNT: NULL");
        }
    }
    
    public static Context getAppContext() {
        return appContext;
    }
    
    public static MyApplication getInstance() {
        return instance;
    }
    
}
