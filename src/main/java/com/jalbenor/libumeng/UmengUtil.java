/*
 * Wraps Umeng analytics in one process-wide instance: Init stores the application context and
 * starts the SDK with the manifest's key and channel, and the level methods reuse that stored
 * context, so Init must run before them. The session and Track methods use the caller's context
 * instead.
 */
package com.jalbenor.libumeng;

import android.content.Context;

import com.jalbenor.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/** The game's one way into Umeng analytics. */
public class UmengUtil {

    private static final UmengUtil instance = new UmengUtil();
    /**
     * Null until Init runs; startLevel and finishLevel pass it to Umeng as it is.
     */
    private Context context;

    public static UmengUtil getInstance() {
        return instance;
    }

    /** Starts Umeng with the manifest's UMENG_APPKEY and UMENG_CHANNEL. */
    public void Init(BaseActivity activity) {
        // The application context outlives the activity, so keeping it in this static instance
        // does not hold the activity.
        context = activity.getApplicationContext();
        String appKey = activity.GetMetaString("UMENG_APPKEY");
        String channel = activity.GetMetaString("UMENG_CHANNEL");
        UMConfigure.preInit(context, appKey, channel);
        // The activity reports its own resumes and pauses.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public void onExit(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    /**
     * A null map sends the event with no attributes.
     */
    public void Track(Context context, String event, Map<String, String> map) {
        if (map == null) {
            MobclickAgent.onEvent(context, event);
        } else {
            MobclickAgent.onEvent(context, event, map);
        }
    }

    public void startLevel(String level) {
        // The level goes as the event's label, not as an attribute.
        MobclickAgent.onEvent(context, "level_start", level);
    }

    public void finishLevel(String level) {
        MobclickAgent.onEvent(context, "level_finish", level);
    }

    public void setPlayerLevel(int level) {
        MobclickAgent.userProfile("player_level", level);
    }
}
