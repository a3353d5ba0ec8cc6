package com.jalbenor;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

/**
 * The activity that the game's Unity scripts talk to. Each channel's AppActivity fills in the
 * methods below; the scripts call them by name and get their answers back as Unity messages.
 */
public abstract class BaseActivity extends UnityPlayerActivity {

    /** The game object whose scripts receive the ad callbacks. */
    static final String UNITY_RECEIVER = "PlatformManager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Init();
    }

    protected abstract void Init();

    public void SendMessageToUnity(String method, String message) {
        UnityPlayer.UnitySendMessage(UNITY_RECEIVER, method, message);
    }

    /** Returns the application's manifest meta-data string of that name, or null. */
    public String GetMetaString(String name) {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract boolean IsInterstitialAdAvailableForTag(String tag);

    public abstract void ShowInterstitialAdForTag(String tag);

    public abstract boolean IsStaticInterstitialAdAvailableForTag(String tag);

    public abstract void ShowStaticInterstitialAdForTag(String tag);

    public abstract boolean IsIncentivizedAdAvailableForTag(String tag);

    public abstract void ShowIncentivizedAdForTag(String tag);

    public abstract void Login();

    public abstract boolean IsLeaderboardSupported();

    public abstract void Track(String event);

    public abstract void Track(String event, String value);

    public abstract void Track(String event, HashMap<String, String> map);

    public abstract void UmengLevelStart(String level);

    public abstract void UmengLevelFinish(String level);

    public abstract void UmengLevelFail(String level);

    public abstract void UmengSetUserLevel(int level);

    public abstract void ShowBanner(boolean show, String alignWhere);

    public abstract void HideBanner();

    public abstract String GetRemoteValueString(String key);

    public abstract String GetChannel();
}
