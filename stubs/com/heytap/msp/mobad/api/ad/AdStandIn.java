// Part of the stand-in for the ad SDK (not the vendor's code): loads answer on the main thread
// with plain content made from the position id, or fail as an ad with no fill does while a run
// or a test sets noFill.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdStandIn {
    static final String TAG = "MobAd";
    static final int NO_FILL_CODE = 1;
    static final String NO_FILL_MSG = "no ad fill";

    /** While true every load fails with NO_FILL_CODE. */
    public static boolean noFill = false;

    private AdStandIn() {
    }

    static void answer(Runnable runnable) {
        // Each load here answers on a later turn of the main thread without any ad request,
        // whereas the SDK first fetches its ad from its servers.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static INativeAdFile file(final String url) {
        return new INativeAdFile() {
            @Override
            public String getUrl() {
                return url;
            }
        };
    }

    /** One native ad: a title, a description, a button text, one image and a logo. */
    static class Content implements INativeAdvanceData, INativeAdData {
        private final String posId;
        private boolean valid = true;
        private INativeAdvanceInteractListener listener;

        Content(String posId) {
            this.posId = posId;
        }

        /**
         * Title, description and button text are built locally from the position id in this stub,
         * while the SDK fills them from the ad it fetched.
         */
        @Override
        public String getTitle() {
            return "Ad " + posId;
        }

        @Override
        public String getDesc() {
            return "Plain ad for position " + posId;
        }

        @Override
        public String getClickBnText() {
            return "Open";
        }

        @Override
        public int getCreativeType() {
            return 1;
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return Collections.emptyList();
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            List<INativeAdFile> files = new ArrayList<>();
            files.add(file("drawable://" + android.R.drawable.ic_menu_gallery));
            return files;
        }

        @Override
        public INativeAdFile getLogoFile() {
            return file("drawable://" + android.R.drawable.star_on);
        }

        @Override
        public boolean isAdValid() {
            return valid;
        }

        @Override
        public void release() {
            valid = false;
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            this.listener = listener;
        }

        @Override
        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClick(v);
                    }
                });
            }
            onAdShow(container);
        }

        @Override
        public void onAdClick(View view) {
            Log.d(TAG, "native click " + posId);
            if (listener != null) {
                listener.onClick();
            }
        }

        @Override
        public void onAdShow(View view) {
            Log.d(TAG, "native show " + posId);
            if (listener != null) {
                answer(new Runnable() {
                    @Override
                    public void run() {
                        listener.onShow();
                    }
                });
            }
        }
    }
}
