/*
 * Bridges a game front end to ad and analytics SDKs: Init measures the screen, starts Flurry,
 * GameAnalytics, UmengUtil and the Meta ad SDK and requests runtime permissions. The Show*AdForTag
 * methods call the ad SDK on the UI thread and relay each ad event back through SendMessageToUnity
 * as callback_did*AdWithTag messages. Video interstitials and rewarded ads share
 * lastInterCloseTime as a cooldown clock, while static interstitials keep their own, and both
 * cooldown lengths are read from GameAnalytics remote configs. Track and level calls fan each
 * event out to several analytics services.
 */
package com.jalbenor;

import android.Manifest;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;

import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;
import com.gameanalytics.sdk.IRemoteConfigsListener;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;
import com.jalbenor.libumeng.UmengUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AppActivity extends BaseActivity implements IRemoteConfigsListener {

    static final String TAG = "ad233lian";
    /**
     * Holds 1080 only until Init replaces it with the real display width in pixels.
     */
    int screenWidth = 1080;
    long lastCloseBannerTime = -1;
    int mBannerCloseCount = 0;
    /**
     * Starts at -1 so the first show always passes the cooldown check, since nowTime minus -1
     * exceeds any interval.
     */
    long lastInterCloseTime = -1;
    long lastStaticInterCloseTime = -1;
    private static final int REQUEST_CODE = 777;
    @Override
    protected  void onPause() {
        // The superclass runs first, then UmengUtil gets the same pause and resume events.
        super.onPause();
        UmengUtil.getInstance().onPause(this);
    }
    @Override
    protected  void onResume() {
        super.onResume();
        UmengUtil.getInstance().onResume(this);
    }
    @Override
    protected void Init(){
        Display display = getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        display.getSize(pt);
        screenWidth = pt.x;

        // The continue-session value lets a session resumed within 10000 ms count as the same
        // Flurry session.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000)
                .withLogLevel(Log.VERBOSE)
                .build(this, GetMetaString("flurryKey"));
        // The configure calls come before initialize, because GameAnalytics reads its
        // configuration at initialization.
        GameAnalytics.configureAutoDetectAppVersion(true);
        // These values are the ones custom dimension 01 accepts; onRemoteConfigsUpdated later sets
        // that dimension to the A/B variant id.
        GameAnalytics.configureAvailableCustomDimensions01("1","2","3","4","5","6","7","8","9");
        GameAnalytics.initialize(this, GetMetaString("ga_appkey"), GetMetaString("ga_appsecret"));

        GameAnalytics.addRemoteConfigsListener(this);
        UmengUtil.getInstance().Init(this);
        PermissionUtil.RequestPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE});
        // The init result is only logged, so the show methods still call the ad SDK after a failed
        // init.
        MetaAdApi.get().init(getApplication(), GetMetaString("AppKey"), new InitCallback() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "onInitSuccess");
            }

            @Override
            public void onInitFailed(int code, String msg) {
                Log.d(TAG, String.format("onInitFailed: code: %1d,  msg: %2s", code, msg));
            }
        });
    }

    @Override
    public boolean IsInterstitialAdAvailableForTag(String tag) {
        // Reports true for any tag; the real gate is the cooldown inside ShowInterstitialAdForTag.
        return true;
    }
    @Override
    public void ShowInterstitialAdForTag(String tag) {
        long nowTime = Calendar.getInstance().getTimeInMillis();

        int interAdTime = GetRemoteValueInt("InterAdTimes", 60000);
        Log.d(TAG, "interAdTime" + interAdTime);
        // Example: closed at 100000 ms, called at 130000 ms with the default 60000, the gap 30000
        // is below 60000, so it returns and sends no callback message at all.
        if (nowTime - lastInterCloseTime < interAdTime) {
            return;
        }
        Log.d(TAG, "showinter" + nowTime);

        // Posted to the UI thread so the ad SDK is called from the main thread, whichever thread
        // called this method.
        runOnUiThread(() -> {
            MetaAdApi.get().showVideoAd(999000001, new IAdCallback.IVideoIAdCallback() {

                @Override
                public void onAdShow() {
                    SendMessageToUnity("callback_didShowAdWithTag", "");
                }

                @Override
                public void onAdShowFailed(int code, String msg) {
                    SendMessageToUnity("callback_didHideAdWithTag", "");
                }

                @Override
                public void onAdReward() {
                    SendMessageToUnity("callback_didCompleteAdWithTag", "");
                }

                @Override
                public void onAdClose() {
                    // The cooldown clock restarts only on close; onAdShowFailed sends the hide
                    // message but leaves the clock unchanged, so a failed show does not block the
                    // next try.
                    SendMessageToUnity("callback_didHideAdWithTag", "");
                    lastInterCloseTime = Calendar.getInstance().getTimeInMillis();
                }

                @Override
                public void onAdClose(Boolean isFinish) {//是否播放完毕

                }

                @Override
                public void onAdClick() {
                    SendMessageToUnity("callback_didClickAdWithTag", "");
                }

                @Override
                public void onAdClickSkip() {

                }
            });
        });
    }
    @Override
    public boolean IsStaticInterstitialAdAvailableForTag(String tag) {
        return true;
    }
    @Override
    public void ShowStaticInterstitialAdForTag(String tag) {
        long nowTime = Calendar.getInstance().getTimeInMillis();

        // Reads the same remote key as video interstitials, but falls back to 180000 ms when the
        // key is missing, empty or not numeric.
        int interAdTime = GetRemoteValueInt("InterAdTimes", 180000);
        Log.d(TAG, "interAdTime" + interAdTime);
        if (nowTime - lastStaticInterCloseTime < interAdTime) {//默认三分钟
            return;
        }

        runOnUiThread(() -> {
            MetaAdApi.get().showInterstitialAd(999000003, new IAdCallback() {

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdShowFailed(int code, String msg) {
                    SendMessageToUnity("callback_didHideAdWithTag", "");
                }

                @Override
                public void onAdClose() {
                    SendMessageToUnity("callback_didHideAdWithTag", "");
                    lastStaticInterCloseTime = Calendar.getInstance().getTimeInMillis();
                }

                @Override
                public void onAdClick() {

                }
            });
        });
    }
    @Override
    public boolean IsIncentivizedAdAvailableForTag(String tag) {
        return true;
    }

    @Override
    public void ShowIncentivizedAdForTag(String tag) {
        // The rewarded video has no cooldown check of its own, so it can be shown at any time.
        runOnUiThread(() -> {
            MetaAdApi.get().showVideoAd(999123400, new IAdCallback.IVideoIAdCallback() {
                @Override
                public void onAdShowFailed(int code, String msg) {
                    Log.d(TAG, "ShowIncentivizedAdForTag onAdShowFailed" + code + msg);
                    SendMessageToUnity("callback_didHideAdWithTag", "");
                }

                @Override
                public void onAdReward() {
                    Log.d(TAG, "ShowIncentivizedAdForTag onAdReward");
                    // Only the reward event sends the complete message, so the game should grant
                    // its reward here rather than on close.
                    SendMessageToUnity("callback_didCompleteAdWithTag", "");
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG, "ShowIncentivizedAdForTag onAdShow");
                    SendMessageToUnity("callback_didShowAdWithTag", "");
                }

                @Override
                public void onAdClose(Boolean isFinish) {
                }
                @Override
                public void onAdClickSkip() {
                    // 如果支持跳过，点击跳过时回调
                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, "ShowIncentivizedAdForTag onAdClose");
                    SendMessageToUnity("callback_didHideAdWithTag", "");
                    // Writes the video interstitial clock, so closing a rewarded ad also delays
                    // the next video interstitial.
                    lastInterCloseTime = Calendar.getInstance().getTimeInMillis();
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "ShowIncentivizedAdForTag onAdClick");
                    SendMessageToUnity("callback_didClickAdWithTag", "");
                }
            });
        });
    }
    @Override
    public void Login(){
    }
    @Override
    public boolean IsLeaderboardSupported(){

        return false;
    }
    @Override
    public void Track(String event){

        FlurryAgent.logEvent(event);
        UmengUtil.getInstance().Track(this, event, null);
        GameAnalytics.addDesignEvent(event);
    }
    @Override
    public void Track(String event, String str){

        FlurryAgent.logEvent(event);
        GameAnalytics.addDesignEvent(event);
        UmengUtil.getInstance().Track(this, event, null);
    }
    @Override
    public void Track(String event, HashMap<String, String> map){
        FlurryAgent.logEvent(event, map);
        UmengUtil.getInstance().Track(this, event, map);
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        GameAnalytics.addDesignEvent(event, params);
    }
    @Override
    public void UmengLevelStart(String level){
        UmengUtil.getInstance().startLevel(level);

        GameAnalytics.addProgressionEvent(GAProgressionStatus.Start,level);
    }
    @Override
    public void UmengLevelFinish(String level){
        UmengUtil.getInstance().finishLevel(level);
        // Progression events report a fixed score of 0.0.
        GameAnalytics.addProgressionEvent(GAProgressionStatus.Complete,level, 0.0);
    }
    @Override
    public void UmengLevelFail(String level){
        // Failures go to GameAnalytics only; UmengUtil receives no matching call.
        GameAnalytics.addProgressionEvent(GAProgressionStatus.Fail,level, 0.0);
    }
    @Override
    public void UmengSetUserLevel(int level){
        UmengUtil.getInstance().setPlayerLevel(level);
    }

    @Override
    public void ShowBanner(boolean show, String alignWhere) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UmengUtil.getInstance().onExit(this);
    }

    @Override
    public void HideBanner() {

    }


    /**
     * Multiplies by display density and adds 0.5 before truncation, rounding positive values to
     * the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onRemoteConfigsUpdated() {
        // Runs when remote configs arrive, tagging later events with the player's A/B testing
        // variant.
        GameAnalytics.setCustomDimension01(GameAnalytics.getABTestingVariantId());
    }

    @Override
    public String GetRemoteValueString(String key) {
        // Until remote configs are ready, every key reads as empty, so callers fall back to their
        // defaults.
        if (GameAnalytics.isRemoteConfigsReady()) {
            return GameAnalytics.getRemoteConfigsValueAsString(key, "");
        }
        return "";
    }

    /**
     * Empty or non-numeric values give defaultValue: "30000" yields 30000, while "" or "abc"
     * yields the default.
     */
    int GetRemoteValueInt(String key, int defaultValue) {
        String value = GetRemoteValueString(key);
        if (value.isEmpty()) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }

        return defaultValue;
    }

    @Override
    public String GetChannel() {
        // Returns the same string used as the log tag.
        return TAG;
    }
}
