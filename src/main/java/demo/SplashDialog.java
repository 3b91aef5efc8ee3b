package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Loading screen shown over the game while it loads: a full-screen dialog with no title that
 * shows the loading percent.
 */
public class SplashDialog extends Dialog {

    private TextView mPercentView;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mPercentView = new TextView(context);
        mPercentView.setGravity(Gravity.CENTER);
        mPercentView.setTextColor(Color.WHITE);
        mPercentView.setTextSize(24);
        setContentView(mPercentView);
        setCancelable(false);
    }

    public void showSplash() {
        Log.d(Params.TAG, "showSplash");
        setPercent(0);
        show();
    }

    public void setPercent(int percent) {
        mPercentView.setText(percent + "%");
    }

    public void dismissSplash() {
        Log.d(Params.TAG, "dismissSplash");
        dismiss();
    }
}
