// Stand-in for the channel's ad SDK init callback (the ad service is not rebuilt here).
package com.meta.android.mpg.cm.api;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
