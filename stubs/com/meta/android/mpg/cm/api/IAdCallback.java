// Stand-in for the channel's ad SDK ad callbacks (the ad service is not rebuilt here).
package com.meta.android.mpg.cm.api;

public interface IAdCallback {
    void onAdShow();

    void onAdShowFailed(int code, String msg);

    void onAdClose();

    void onAdClick();

    interface IVideoIAdCallback extends IAdCallback {
        void onAdReward();

        void onAdClose(Boolean isFinish);

        void onAdClickSkip();
    }
}
