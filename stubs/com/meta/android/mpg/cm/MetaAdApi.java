// Stand-in for the channel's ad SDK: an ad service is not rebuilt here. init succeeds for a
// non-empty app key; each show after that logs its position id (tag "MetaAdApi") and plays the
// ad through at once: shown, rewarded and closed for a video ad, shown and closed otherwise.
package com.meta.android.mpg.cm;

import android.app.Application;
import android.util.Log;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

public class MetaAdApi {

    private static final String TAG = "MetaAdApi";
    private static final MetaAdApi instance = new MetaAdApi();
    private boolean initialized;

    public static MetaAdApi get() {
        return instance;
    }

    public void init(Application application, String appKey, InitCallback callback) {
        initialized = appKey != null && !appKey.isEmpty();
        if (initialized) {
            callback.onInitSuccess();
        } else {
            callback.onInitFailed(-1, "empty app key");
        }
    }

    public void showVideoAd(int pos, IAdCallback.IVideoIAdCallback callback) {
        if (show(pos, callback)) {
            callback.onAdReward();
            callback.onAdClose(true);
            callback.onAdClose();
        }
    }

    public void showInterstitialAd(int pos, IAdCallback callback) {
        if (show(pos, callback)) {
            callback.onAdClose();
        }
    }

    private boolean show(int pos, IAdCallback callback) {
        if (!initialized) {
            callback.onAdShowFailed(-2, "not initialized");
            return false;
        }
        Log.i(TAG, "show ad " + pos);
        callback.onAdShow();
        return true;
    }
}
