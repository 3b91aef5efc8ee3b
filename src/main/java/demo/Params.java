/*
 * Process-wide static settings shared by the application and activities: SDK ids and keys filled
 * from manifest meta-data, init flags that keep each SDK setup from running twice, and the
 * user-consent flag. Long values are stored as decimal text in private files named by key, read
 * and written through AdApplication.myAdAPP, which must therefore be set first. App id, name and
 * version lookups read from MainActivity.myMainActivity and cache the result in static fields.
 */
package demo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Params {

    public static  String TAG = "GameLog";

    public static String versionName;
    public static int versionCode;
    public static String  applicationId;//包名
    public static  String appName = "";//app名字


    public static String AD_APPID = "";
    public static String APP_ID = "";
    public static String APP_KEY = "";
    /**
     * Replaced in AdApplication.onCreate by the "bbky" meta-data value; the default stays only if
     * that lookup fails.
     */
    public static String APP_Secret = "fake_app_key";
    /**
     * Makes getUserAgreed read the file once per process; later calls return the cached field.
     */
    private static boolean userAgreeKeyReaded = false;
    /**
     * Name of the private file that holds the consent value.
     */
    public static String userAgreedKey = "userAgreed";

    public static String splashId;//开屏位置id
    public static boolean autoLogin = true;
    public static boolean isUnderAge = false;
    public static boolean platFormSdkInited = false;
    public static boolean adInited = false;
    public static boolean adSdkInited = false;
    public static boolean UmengInited = false;
    public static boolean buglySdkInited = false;


    public static int direction = -1;
    public static boolean showFirstSplash = false;
    public static boolean userAgreed  = false;
    public static String  umengKey;
    public static String  umengChannel;
    public static String  buglyKey = "";


    public static boolean getUserAgreed() {
        if(!userAgreeKeyReaded) {
            // A missing or unreadable file yields -1, so consent counts as given only for a stored
            // value of 1 or more.
            userAgreed =  getKeyLong(userAgreedKey) > 0;
            userAgreeKeyReaded = true;
        }
        return userAgreed;
    }

    public static boolean setUserAgreed() {
        // Writes "1" to disk and updates the cache, so later getUserAgreed calls return true
        // without rereading.
        setKeyLong(userAgreedKey, 1);
        userAgreed = true;
        return true;
    }

    public static void setKeyLong(String key, long value){
        try {
            // MODE_PRIVATE replaces any earlier content, so the file holds only the latest value;
            // a failed write is only logged, so setUserAgreed still sets its field for this
            // process.
            FileOutputStream fos = AdApplication.myAdAPP.openFileOutput(key,Context.MODE_PRIVATE);
            String str = String.valueOf(value);
            fos.write(str.getBytes());
            fos.close();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //返回Key值，如果没有读取到Key值，返回-1
    public static long getKeyLong(String keyName) {
        try {
            FileInputStream inputStream = AdApplication.myAdAPP.openFileInput(keyName);
            // Reads the whole file in 1024-byte chunks before parsing, so a value longer than one
            // chunk still parses.
            byte[] bytes = new byte[1024];
            StringBuilder sb = new StringBuilder();
            int len = 0;
            while ( (len = inputStream.read(bytes)) != -1){
                sb.append(new String(bytes, 0, len));
            }
            inputStream.close();
            // Empty or non-numeric content throws here and falls through to -1, as a missing file
            // does; a stored -1 therefore looks the same as no value.
            return Long.parseLong(sb.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getApplicationId() {
        // Cached once non-null; the meta-data read below also fills appName.
        if(applicationId!=null){
            Log.d(TAG,"Application_Id:"+applicationId);
            return applicationId;
        }
        try {

            ActivityInfo actInfo = MainActivity.myMainActivity.getPackageManager().getActivityInfo(MainActivity.myMainActivity.getComponentName(), PackageManager.GET_META_DATA);
            applicationId = actInfo.metaData.getString("Application_Id");
            appName = actInfo.metaData.getString("appname");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Application_Id:" + applicationId);
        return applicationId;
    }

    public static String getAppName() {
        // Cached only once non-empty, so an empty or null meta-data value triggers a fresh lookup
        // on each call.
        if(appName!=null && appName.length()>0){
            Log.d(TAG,"AppName:" + appName);
            return appName;
        }
        else{
            try {
                PackageManager pm =  MainActivity.myMainActivity.getPackageManager();
                ActivityInfo actInfo = pm.getActivityInfo(MainActivity.myMainActivity.getComponentName(), PackageManager.GET_META_DATA);
                appName = actInfo.metaData.getString("appname");
                applicationId = actInfo.metaData.getString("Application_Id");
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "AppName NameNotFoundException");
                e.printStackTrace();
            }
        }
        Log.d(TAG,"AppName:" + appName);
        return appName;
    }

    public static String getVersionName() {
        //获取版本名字
        if (versionName != null)
            return versionName;
        PackageManager packageManager = MainActivity.myMainActivity.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(MainActivity.myMainActivity.getPackageName(), 0);
            versionName = packInfo.versionName;

            // From Android P on, the long version code is cast to int, keeping only its low 32
            // bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                versionCode = (int)packInfo.getLongVersionCode();
            else
                versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode() {
        //获取版本号
        if (versionCode > 0)
            return versionCode;
        // Zero counts as not yet loaded; either version getter fills both versionName and
        // versionCode.
        PackageManager packageManager = MainActivity.myMainActivity.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(MainActivity.myMainActivity.getPackageName(), 0);
            versionName = packInfo.versionName;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                versionCode = (int)packInfo.getLongVersionCode();
            else
                versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
