package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.AdStandIn;
import com.velvenia.apk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import prinoRio.AdManager;
import prinoRio.ApkManager;

public class AdTest extends AppTest {

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The hdpi qualifier fixes the screen density, so the pixel heights checked below stay the
     * same from run to run.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void bannerShowsAtBottomHidesAndShowsAgain() {
        MainActivity activity = agreed();
        AdManager.ShowBannerAd();
        // Idling runs what the show posted to the main looper, before the report and the banner
        // view are checked.
        idle();
        assertEquals(Arrays.asList("AdManager.ShowBannerAd(1)"), js("AdManager.ShowBannerAd"));
        ViewGroup banner = activity.viewBannerAD;
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Banner ad 1001", ((TextView) banner.getChildAt(0)).getText().toString());
        // The placement is carried by the banner's parent, not the banner itself: gravity BOTTOM,
        // with its 99 px height checked apart from the 90 px height of the ad view inside it.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(99, params.height);
        assertEquals(90, banner.getChildAt(0).getLayoutParams().height);

        // Hide and show take effect at once, with no idle between them, and the second show is
        // reported too, so there are two reports in all.
        AdManager.HideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        AdManager.ShowBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, js("AdManager.ShowBannerAd").size());
    }

    @Test
    public void secondBannerShowIsIgnoredUntilHiddenOrAVideoPlays() {
        agreed();
        AdManager.ShowBannerAd();
        // A second show while the banner is up sends no report. After a reward video has played, a
        // show is reported again, so the count goes from 1 to 2.
        AdManager.ShowBannerAd();
        idle();
        assertEquals(1, js("AdManager.ShowBannerAd").size());
        AdManager.ShowVideoAd();
        idle();
        AdManager.ShowBannerAd();
        idle();
        assertEquals(2, js("AdManager.ShowBannerAd").size());
    }

    @Test
    public void failedBannerAndInterstitialReportZero() {
        // With noFill set before the ads load, both requests fail and each reports 0 instead of 1.
        AdStandIn.noFill = true;
        agreed();
        AdManager.ShowBannerAd();
        AdManager.ShowInterstitial();
        idle();
        assertEquals("AdManager.ShowBannerAd(0)", lastJs("AdManager.ShowBannerAd"));
        assertEquals("AdManager.ShowInterstitial(0)", lastJs("AdManager.ShowInterstitial"));
    }

    @Test
    public void interstitialLoadsShowsAndReportsOneWhenClosed() {
        agreed();
        AdManager.ShowInterstitial();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // Nothing is reported while the interstitial is showing; the 1 is sent only after its
        // positive button closes it.
        assertNull(lastJs("AdManager.ShowInterstitial"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("AdManager.ShowInterstitial(1)", lastJs("AdManager.ShowInterstitial"));
    }

    @Test
    public void rewardVideoReportsSuccessOnRewardFailOnCloseAndReloads() {
        agreed();
        // Status is asked before and after the video, and both answers are true, which shows a new
        // video was loaded once the first one closed. The two show reports come in order: success
        // when the reward is granted, then Fail when the video closes.
        AdManager.CheckVideoAdStatus();
        AdManager.ShowVideoAd();
        idle();
        assertEquals(Arrays.asList("AdManager.ShowVideoAd(success)", "AdManager.ShowVideoAd(Fail)"), js("AdManager.ShowVideoAd"));
        AdManager.CheckVideoComplete();
        assertEquals("AdManager.ShowVideoAd(CheckVideoComplete Failed)", lastJs("AdManager.ShowVideoAd"));
        AdManager.CheckVideoAdStatus();
        assertEquals(Arrays.asList("AdManager.CheckVideoAdStatus(true)", "AdManager.CheckVideoAdStatus(true)"), js("AdManager.CheckVideoAdStatus"));
    }

    @Test
    public void videoFailsAtOnceWhenNoneIsLoadedAndReloadsAfterFailure() {
        AdStandIn.noFill = true;
        // launch() is used instead of agreed() so that the ManualTimer is in place before initSDK
        // schedules its tasks.
        MainActivity activity = launch();
        ManualTimer timer = new ManualTimer();
        activity.nativeTimer = timer;
        grantPermissions();
        ApkManager.sendMsg("initSDK", "");
        idle();
        AdManager.CheckVideoAdStatus();
        AdManager.ShowVideoAd();
        assertEquals("AdManager.CheckVideoAdStatus(false)", lastJs("AdManager.CheckVideoAdStatus"));
        assertEquals("AdManager.ShowVideoAd(Fail)", lastJs("AdManager.ShowVideoAd"));

        AdStandIn.noFill = false;
        // initSDK leaves three tasks on the timer. Running the second one with fill restored loads
        // a video, and the status then turns true.
        assertEquals(3, timer.tasks.size());
        timer.tasks.get(1).run();
        idle();
        AdManager.CheckVideoAdStatus();
        assertEquals("AdManager.CheckVideoAdStatus(true)", lastJs("AdManager.CheckVideoAdStatus"));
    }

    @Test
    public void videoPromptPlaysOrChecksCompletion() {
        // The prompt's negative button only checks completion, which fails because nothing has
        // played. The positive button plays the video, which reports success.
        MainActivity activity = agreed();
        activity.showVideoComfirm();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("视频播放完成可以获取奖励", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("AdManager.ShowVideoAd(CheckVideoComplete Failed)", lastJs("AdManager.ShowVideoAd"));
        activity.showVideoComfirm();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(js("AdManager.ShowVideoAd").contains("AdManager.ShowVideoAd(success)"));
    }

    @Test
    public void nativeAdStatusHasItsJsonWithOptionalFieldsOnlyWhenPresent() throws Exception {
        agreed();
        assertEquals("AdManager.nativeAdNotify(ready)", lastJs("AdManager.nativeAdNotify"));
        AdManager.CheckNativeAdStatus();
        String call = lastJs("AdManager.CheckNativeAdStatus");
        JSONObject json = new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
        assertEquals("1004", json.getString("adId"));
        assertEquals("Ad 1004", json.getString("title"));
        assertEquals("Open", json.getString("clickBtnTxt"));
        assertFalse(json.has("icon"));
        assertTrue(json.getString("imgUrlList").startsWith("drawable://"));
        assertTrue(json.getString("logoUrl").startsWith("drawable://"));
    }

    @Test
    public void nativeAdIsPlacedFilledClickedClosedAndDestroyed() {
        MainActivity activity = agreed();
        ManualTimer timer = new ManualTimer();
        activity.nativeTimer = timer;
        // A top of -20 becomes a topMargin of 0, while left 30, width 300 and height 200 pass
        // through unchanged.
        AdManager.ShowNativeAd("{\"top\":-20,\"left\":30,\"width\":300,\"height\":200,\"extra\":\"game\"}");
        idle();
        View container = activity.findViewById(R.id.native_ad_container);
        View adView = (View) container.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
        assertEquals(Arrays.asList(0, 30, 300, 200), Arrays.asList(params.topMargin, params.leftMargin, params.width, params.height));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Ad 1004", text(adView, R.id.title_tv));
        assertEquals("Plain ad for position 1004", text(adView, R.id.desc_tv));
        assertEquals("Open", text(adView, R.id.click_bn));
        assertEquals("AdManager.nativeAdNotify(success)", lastJs("AdManager.nativeAdNotify"));
        adView.findViewById(R.id.click_bn).performClick();
        assertEquals("AdManager.ShowNativeAd(1004)", lastJs("AdManager.ShowNativeAd"));
        // The close icon hides only the inner container. DestroyNativeAd later hides the whole ad
        // view.
        adView.findViewById(R.id.close_iv).performClick();
        assertEquals(View.GONE, container.getVisibility());

        AdManager.DestroyNativeAd();
        idle();
        assertEquals(View.GONE, adView.getVisibility());
        // Once the ad is destroyed, the status call sends an empty value. The single task left on
        // the timer loads a new ad, which sends a second ready.
        AdManager.CheckNativeAdStatus();
        assertEquals("AdManager.CheckNativeAdStatus()", lastJs("AdManager.CheckNativeAdStatus"));
        assertEquals(1, timer.tasks.size());
        timer.tasks.get(0).run();
        idle();
        assertEquals(2, Collections.frequency(js("AdManager.nativeAdNotify"), "AdManager.nativeAdNotify(ready)"));

        // A second show builds a new ad view and detaches the old one from its parent.
        AdManager.ShowNativeAd("{\"top\":0,\"left\":0,\"width\":300,\"height\":200,\"extra\":\"game\"}");
        idle();
        View secondAdView = (View) activity.findViewById(R.id.native_ad_container).getParent();
        assertNotSame(adView, secondAdView);
        assertNull(adView.getParent());
        assertEquals("Ad 1004", text(secondAdView, R.id.title_tv));
    }

    @Test
    public void nativeAdScreenLoadsItsOwnAdShowsItAndCloses() {
        // This activity starts on its own, with no MainActivity or agreed(), and still loads and
        // fills the same ad.
        NativeAdvance320X210Activity activity = Robolectric.buildActivity(NativeAdvance320X210Activity.class).setup().get();
        idle();
        View container = activity.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Ad 1004", text(activity.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("Plain ad for position 1004", text(container, R.id.desc_tv));
        assertEquals("Open", text(container, R.id.click_bn));
        activity.findViewById(R.id.close_iv).performClick();
        assertEquals(View.GONE, container.getVisibility());
    }
}
