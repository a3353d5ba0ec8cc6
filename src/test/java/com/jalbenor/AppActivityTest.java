/*
 * Launches AppActivity under Robolectric and judges it by the lines ShadowLog records under the
 * tags AppActivity.TAG, MetaAdApi, GameAnalytics and Unity, comparing each tag's messages, in
 * order, with an expected list. Most tests build a fresh activity with launch(), which runs the
 * whole start-up; the remote-values test stops after create() to see the state before the main
 * looper runs. Remote configs come from a properties file that remoteConfigs writes to a temporary
 * folder and names through a system property, which the @After method clears.
 */
package com.jalbenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Unity messages as the log shows them: receiver, method and, in parentheses, the message,
     * which these tests expect to be empty.
     */
    private static final String SHOW = "PlatformManager.callback_didShowAdWithTag()";
    private static final String COMPLETE = "PlatformManager.callback_didCompleteAdWithTag()";
    private static final String HIDE = "PlatformManager.callback_didHideAdWithTag()";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Without this the next test would read this test's configs file; with the property gone, its
     * remote configs never become ready unless it writes its own.
     */
    @After
    public void noRemoteConfigs() {
        System.clearProperty("gameanalytics.remoteConfigs");
    }

    /**
     * Writes the configs into the per-test temporary folder and points gameanalytics.remoteConfigs
     * at the file; each later launch reads it.
     */
    private void remoteConfigs(String content) throws Exception {
        File file = folder.newFile("remote.properties");
        Files.writeString(file.toPath(), content);
        System.setProperty("gameanalytics.remoteConfigs", file.getPath());
    }

    /**
     * setup() takes the activity through create, start and resume, so permission requests, SDK
     * init and remote configs are in place when it returns.
     */
    private static AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Only the message text, in logging order; lines from every activity launched within the same
     * test are kept together.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startInitialisesEverySdkOnceAndAsksForPermissions() {
        AppActivity activity = launch();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With nothing granted, all three permissions are expected in this order, in one request.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);
        assertEquals(List.of("onInitSuccess"), logs(AppActivity.TAG));
        assertEquals(List.of("initialize GA_GAME_KEY_PLACEHOLDER"), logs("GameAnalytics"));
        // The Umeng key and channel come from the manifest meta-data read in UmengUtil.Init.
        assertEquals("UMENG_APPKEY_PLACEHOLDER", UMConfigure.sAppkey);
        assertEquals("ad233lian", UMConfigure.sChannel);
        assertTrue(FlurryAgent.isSessionActive());
    }

    @Test
    public void onlyPermissionsNotYetGrantedAreAskedFor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(launch()).getLastRequestedPermission().requestedPermissions);

        // Once all three are granted the launch asks for nothing, so no request is recorded at
        // all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void videoInterstitialPlaysThenWaitsForItsInterval() {
        AppActivity activity = launch();
        assertTrue(activity.IsInterstitialAdAvailableForTag("menu"));

        // The first show plays through at once, giving show, complete and hide; the second is
        // expected to do nothing while the interval the first started runs, so there is one show
        // ad line and three Unity messages.
        activity.ShowInterstitialAdForTag("menu");
        activity.ShowInterstitialAdForTag("menu");

        assertEquals(List.of("show ad 999000001"), logs("MetaAdApi"));
        assertEquals(List.of(SHOW, COMPLETE, HIDE), logs("Unity"));
    }

    @Test
    public void staticInterstitialKeepsItsOwnInterval() {
        AppActivity activity = launch();
        assertTrue(activity.IsStaticInterstitialAdAvailableForTag("menu"));

        // The static interstitial closes with no show or complete message, so Unity hears only the
        // hide, and the second show falls inside its interval.
        activity.ShowStaticInterstitialAdForTag("menu");
        activity.ShowStaticInterstitialAdForTag("menu");
        assertEquals(List.of("show ad 999000003"), logs("MetaAdApi"));
        assertEquals(List.of(HIDE), logs("Unity"));

        // The video interstitial still plays right after, since the static one's interval does not
        // hold it back: two show ad lines, static then video.
        activity.ShowInterstitialAdForTag("menu");
        assertEquals(List.of("show ad 999000003", "show ad 999000001"), logs("MetaAdApi"));
    }

    @Test
    public void rewardedAdPlaysAndStartsTheVideoInterstitialInterval() {
        AppActivity activity = launch();
        assertTrue(activity.IsIncentivizedAdAvailableForTag("revive"));

        // The rewarded play sends show, complete and hide and also starts the video interstitial's
        // interval, so the interstitial shown next is expected to be blocked.
        activity.ShowIncentivizedAdForTag("revive");
        activity.ShowInterstitialAdForTag("menu");

        assertEquals(List.of("show ad 999123400"), logs("MetaAdApi"));
        assertEquals(List.of(SHOW, COMPLETE, HIDE), logs("Unity"));
    }

    @Test
    public void remoteIntervalIsUsedOnlyWhenItIsAWholeNumber() throws Exception {
        // An interval of 0 lets both shows play, giving two show ad lines.
        remoteConfigs("InterAdTimes=0\n");
        AppActivity activity = launch();
        activity.ShowInterstitialAdForTag("menu");
        activity.ShowInterstitialAdForTag("menu");
        assertEquals(2, logs("MetaAdApi").size());

        // Rewriting the same file and launching again: 0s is not a whole number, so the usual
        // interval applies and only the first show plays, adding one line to the two kept from the
        // first activity, making 3.
        Files.writeString(new File(System.getProperty("gameanalytics.remoteConfigs")).toPath(), "InterAdTimes=0s\n");
        activity = launch();
        activity.ShowInterstitialAdForTag("menu");
        activity.ShowInterstitialAdForTag("menu");
        assertEquals(3, logs("MetaAdApi").size());
    }

    @Test
    public void failedShowSendsHideAndStartsNoInterval() {
        // An empty AppKey makes the ad SDK's init fail, which the activity is expected to log
        // first as onInitFailed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.jalbenor").applicationInfo.metaData.putString("AppKey", "");
        AppActivity activity = launch();
        assertTrue(logs(AppActivity.TAG).get(0).startsWith("onInitFailed"));

        activity.ShowInterstitialAdForTag("menu");
        activity.ShowInterstitialAdForTag("menu");
        activity.ShowIncentivizedAdForTag("revive");
        activity.ShowStaticInterstitialAdForTag("menu");
        activity.ShowStaticInterstitialAdForTag("menu");

        // Each of the five failed shows yields one hide and nothing more; the second interstitial
        // and static shows still reach the ad SDK, which shows that a failed show starts no
        // interval.
        assertEquals(List.of(HIDE, HIDE, HIDE, HIDE, HIDE), logs("Unity"));
    }

    @Test
    public void eachTrackFormReachesGameAnalytics() {
        AppActivity activity = launch();
        HashMap<String, String> fields = new HashMap<>();
        fields.put("item", "sword");

        // The single-value form is expected to log only the event id, without the 3, while the map
        // form logs its fields.
        activity.Track("open");
        activity.Track("level", "3");
        activity.Track("buy", fields);

        assertEquals(List.of("initialize GA_GAME_KEY_PLACEHOLDER", "design event open", "design event level",
                "design event buy {item=sword}"), logs("GameAnalytics"));
    }

    @Test
    public void levelsBecomeProgressionEvents() {
        AppActivity activity = launch();

        // Start becomes a progression Start, finish and fail carry a score of 0.0, and
        // UmengSetUserLevel is expected to log nothing under GameAnalytics.
        activity.UmengLevelStart("1");
        activity.UmengLevelFinish("1");
        activity.UmengLevelFail("2");
        activity.UmengSetUserLevel(3);

        assertEquals(List.of("initialize GA_GAME_KEY_PLACEHOLDER", "progression Start 1",
                "progression Complete 1 score 0.0", "progression Fail 2 score 0.0"), logs("GameAnalytics"));
    }

    @Test
    public void remoteValuesAreEmptyUntilConfigsArriveThenSetTheVariant() throws Exception {
        remoteConfigs("greeting=hello\nabTestingVariantId=2\n");
        // create() alone, not launch(): the configs posted to the main looper have not been
        // delivered yet, so the value read falls back to empty.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().get();
        assertEquals("", activity.GetRemoteValueString("greeting"));

        // Idling the main looper runs the posted delivery, after which values come back and the
        // variant is set as custom dimension 01.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", activity.GetRemoteValueString("greeting"));
        // A key the configs lack also gives an empty string.
        assertEquals("", activity.GetRemoteValueString("missing"));
        // This line appears only for a value registered as available for dimension 01, so the test
        // also expects 2 to be registered.
        assertTrue(logs("GameAnalytics").contains("custom dimension 01: 2"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void channelFactsAreFixed() {
        AppActivity activity = launch();

        activity.Login();
        activity.ShowBanner(true, "bottom");
        activity.HideBanner();

        assertEquals("ad233lian", activity.GetChannel());
        assertFalse(activity.IsLeaderboardSupported());
        // xhdpi gives density 2.0, so 10.3 dp is 20.6 px; the expected 21 means rounding to the
        // nearest pixel, where truncation would give 20.
        assertEquals(21, activity.dip2px(10.3f));
        // Login and both banner calls send no message to Unity.
        assertTrue(logs("Unity").isEmpty());
    }
}
