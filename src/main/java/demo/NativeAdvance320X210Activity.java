/*
 * Shows one native self-rendered ad. onCreate reads the ad position id from this activity's
 * meta-data, creates a NativeAd with this activity as its listener, and requests an ad. On
 * onAdSuccess the first returned item is kept, and showAd fills the hidden container with its
 * image, logo, texts and button, then reports the impression. onDestroy releases the NativeAd.
 */
package demo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvenia.apk.R;

import java.util.List;

/**
 *  原生自渲染广告 320、210 大小演示
 */

public class NativeAdvance320X210Activity extends Activity implements INativeAdListener {

    private NativeAd mNativeAd;
    /**
     * Static, so the id read by the most recently created instance is shared by all instances.
     */
    private static String NATIVE_POSITION_ID = "";

    private INativeAdData mINativeAdData;

    private AQuery mAQuery;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(Params.TAG, "onCreate");
        super.onCreate(savedInstanceState);

        try {
            ActivityInfo actInfo = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            NATIVE_POSITION_ID = actInfo.metaData.getString("native");
            //去掉最前面的一个字符
            if(NATIVE_POSITION_ID.length()>0){
                // For example a meta-data value of "x123" gives the position id "123"; an empty
                // value is left as it is.
                NATIVE_POSITION_ID = NATIVE_POSITION_ID.substring(1);
            }
            Log.d(Params.TAG, "NATIVE_POSITION_ID" + NATIVE_POSITION_ID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_native_advance_text_img_320_210);
        // The image loader must be initialised before showImage calls displayImage on it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        initView();
        // initData must run before loadAd, because loadAd does nothing while mNativeAd is still
        // null.
        initData();
        loadAd();
        Log.d(Params.TAG, "onCreate end");
    }

    private void initView() {
        mAQuery = new AQuery(this);
        // Hidden until a valid ad arrives; showAd makes it visible and the close button hides it
        // again.
        findViewById(R.id.native_ad_container).setVisibility(View.GONE);
    }

    /**
     * 开始加载广告
     */
    public void loadAd(){
        // Started by onCreate; onAdSuccess then shows the ad.
        if(mNativeAd!=null)
            mNativeAd.loadAd();
    }

    /**
     * 显示广告
     */
    public void showAd(){
        // mINativeAdData为加载成功返回的广告物料
        if (null == mINativeAdData ) {
            return;
        }

        // 广告数据是否有效
        if (!mINativeAdData.isAdValid()) {
            // When the SDK reports the item as not valid, the container stays hidden.
            return;
        }

        // 加载图片
        findViewById(R.id.native_ad_container).setVisibility(View.VISIBLE);
        // Only the first image file is shown; with none, the image view keeps its layout default.
        if(mINativeAdData.getImgFiles()!=null && mINativeAdData.getImgFiles().size()>0)
            showImage(mINativeAdData.getImgFiles().get(0).getUrl(), findViewById(R.id.img_iv));

        // 加载Logo
        if (mINativeAdData.getLogoFile() != null)
            showImage(mINativeAdData.getLogoFile().getUrl(),findViewById(R.id.logo_iv));

        // 加载标题
        mAQuery.id(R.id.title_tv).text(mINativeAdData.getTitle()!=null?mINativeAdData.getTitle():"");

        // 加载描述
        mAQuery.id(R.id.desc_tv).text(mINativeAdData.getDesc()!=null?mINativeAdData.getDesc():"");

        // 广告关闭点击事件
        mAQuery.id(R.id.close_iv).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the view; the ad object and its data stay loaded.
                findViewById(R.id.native_ad_container).setVisibility(View.GONE);
            }
        });

        // 广告按钮事件
        mAQuery.id(R.id.click_bn).text(mINativeAdData.getClickBnText()!=null?mINativeAdData.getClickBnText():"").clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按钮点击事件统计方法
                mINativeAdData.onAdClick(v);
            }
        });

        // 广告展示以及统计点击位置统计事件统计方法
        mINativeAdData.onAdShow(findViewById(R.id.native_ad_container));
    }


    /**
     * 根据图片的url路径把图片显示到imageView上
     */
    private void showImage(String url, ImageView imageView) {
        // Loads through the global image loader initialised in onCreate.
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    private void initData() {
        //这里Activity传自己
        mNativeAd = new NativeAd(this, NATIVE_POSITION_ID, this);
    }


    @Override
    protected void onDestroy() {
        // 页面销毁,调用原生广告销毁
        if(mNativeAd!=null)
            mNativeAd.destroyAd();
        // The ad is destroyed before the superclass teardown runs.
        super.onDestroy();
    }

    @Override
    public void onAdSuccess(List list) {
        // A null or empty list does nothing, so no toast or ad appears; items after the first are
        // ignored.
        if(list!=null && list.size()>0){
            mINativeAdData = (INativeAdData) list.get(0);
            Toast.makeText(this,"加载原生广告成功" ,Toast.LENGTH_SHORT).show();
            showAd();
        }


    }

    @Override
    public void onAdFailed(NativeAdError error) {
        // Only a toast is shown; the container stays hidden and no reload is attempted.
        Toast.makeText(this,"加载原生广告失败,错误码：" + error.toString(),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAdError(NativeAdError error, INativeAdData nativeResponse) {
        Toast.makeText(this,"调用原生广告统计方法出错,错误码：" + error.toString(),Toast.LENGTH_LONG).show();
    }

}
