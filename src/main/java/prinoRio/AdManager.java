/*
 * Bridges the JS game and the activity's ad calls through static methods and static state.
 * JS-facing methods either forward to ApkManager.myApp (show, hide or destroy an ad) or answer
 * through ExportJavaFunction.CallBackToJS under a method name. The flags for native data, banner,
 * video and splash are shared across every caller. ShowVideoAd only proceeds after
 * setVideoShow(true), and video success is reported only after VideoComplete sets its flag.
 */
package prinoRio;

import android.util.Log;

import demo.Params;

import layaair.game.browser.ExportJavaFunction;

public class AdManager {

    /**
     * Returned to JS by CheckNativeAdStatus; it starts empty, is filled by setNativeAdData and is
     * cleared by DestroyNativeAd.
     */
    private static String nativeAdData = "";
    /**
     * Holds the last ShowNativeAd params, read back through getNativeAdParam.
     */
    private static String nativeAdParam = "";


    //检测是否开启原生广告
    public static void CheckNativeAdStatus() {
        ExportJavaFunction.CallBackToJS(AdManager.class, "CheckNativeAdStatus", nativeAdData);
    }

    public static void nativeAdNotify(String msg){
        ExportJavaFunction.CallBackToJS(AdManager.class, "nativeAdNotify", msg);
    }


    //展示原生广告
    public static void ShowNativeAd(String params) {
        Log.d(Params.TAG, "ShowNativeAd: " + params);
        // Stored before showNativeAd runs, so getNativeAdParam already returns these params during
        // that call.
        nativeAdParam = params;
        ApkManager.myApp.showNativeAd();
    }

    //点击原生广告
    public static void clickNativeAd(String params) {
        // A click is reported under the callback name "ShowNativeAd", not "clickNativeAd".
        ExportJavaFunction.CallBackToJS(AdManager.class, "ShowNativeAd", params);
    }


    public static void DestroyNativeAd() {
        ApkManager.myApp.destroyNativeAd();
        // After this, CheckNativeAdStatus reports an empty string until setNativeAdData is called
        // again.
        nativeAdData = "";
        ExportJavaFunction.CallBackToJS(AdManager.class, "DestroyNativeAd", "1"); //回调参数“1”是假参数,没用的
    }

    public static String getNativeAdParam(){
        return nativeAdParam;
    }

    public static void setNativeAdData(String adData) {
        nativeAdData = adData;
    }

    //--------------------插屏广告---------------------
    //开屏广告是否需要显示
    private static boolean needShowSplash = true;

    public static boolean getNeedShowSplash() {
        return needShowSplash;
    }

    public static void setNeedShowSplash() {
        needShowSplash = false;
    }

    private static boolean interstitialShow;

    public static void setInterstitialShow(boolean show) {
        interstitialShow = show;
    }

    //--------------------banner广告---------------------
    private static boolean bannerAdShow;

    public static boolean getBannerAdShow() {
        return bannerAdShow;
    }

    public static void setBannerAdShow(boolean b) {
        bannerAdShow = b;
    }
    //---------------------悬浮广告----------------------
    private static boolean floatShow = true;

    public static void setFloatShow(boolean b) {
        floatShow = b;
    }

    //--------------------激励视频---------------------
    private static boolean videoShow;
    /**
     * Set by VideoComplete and consumed by CheckVideoComplete.
     */
    private static boolean videoComplete;

    public static void setVideoShow(boolean b) {
        videoShow = b;
    }

    /*--------------------banner广告 begin---------------------
    Banner 广告只在未显示时才会再次显示；
    JS只负责调用显示和隐藏
    */
    public static void ShowBannerAd() {
        Log.d(Params.TAG, "-ShowBannerAd-" + bannerAdShow);
        // Repeated calls while the flag is true only log. The flag is cleared only by
        // setBannerAdShow(false) or the show branch of ShowVideoAd, and HideBannerAd leaves it
        // set.
        if(!bannerAdShow) {
            bannerAdShow = true;
            ApkManager.myApp.showBannerAD();
        }else{
            Log.e("只显示1次","ShowBannerAd: ");
        }
    }
    public static void ShowBannerAdCallbackToJs(int code){
        ExportJavaFunction.CallBackToJS(AdManager.class, "ShowBannerAd", code);
    }

    public static void HideBannerAd() {
        if (bannerAdShow) {
            ApkManager.myApp.hideBannerAd();
        }
    }
    //--------------------banner广告 end---------------------


    //--------------------激励视频---------------------
    public static void CheckVideoAdStatus() {
        // Reports videoShow, which only setVideoShow changes.
        ExportJavaFunction.CallBackToJS(AdManager.class, "CheckVideoAdStatus", videoShow);
    }


    public static void ShowVideoAd() {
        if (videoShow) {
            ApkManager.myApp.showVideoAD();
            // Clearing the flag lets the next ShowBannerAd call showBannerAD again.
            bannerAdShow = false;
        } else {
            // Without an available video, JS gets "Fail" at once, under the same "ShowVideoAd"
            // name that VideoCallbackToJs uses.
            ExportJavaFunction.CallBackToJS(AdManager.class, "ShowVideoAd", "Fail");
        }
    }

    public static void VideoComplete() {
        videoComplete = true;
        CheckVideoComplete();
    }

    public static void VideoCallbackToJs(String msg) {
        ExportJavaFunction.CallBackToJS(AdManager.class, "ShowVideoAd", msg);
    }

    public static void CheckVideoComplete() {
        // Example: VideoComplete sets the flag and then calls this, which sends "success" and
        // clears the flag. A second check then sends "CheckVideoComplete Failed".
        if (videoComplete) {
            VideoCallbackToJs("success");
            videoComplete = false;
        } else {
            VideoCallbackToJs("CheckVideoComplete Failed");
        }
    }


    //--------------------插屏广告 begin---------------------
    public static void ShowInterstitial() {
        ApkManager.myApp.showInterstitialAD();
    }

    public static void InterstitialCallbackToJs(int j) {
        ExportJavaFunction.CallBackToJS(AdManager.class, "ShowInterstitial", j);
    }
    //--------------------插屏广告 end---------------------


    //--------------------悬浮广告 -----------------
    //悬浮广告不做任何处理
    public static void ShowFloatAd(int x, int y) {
    }


}
