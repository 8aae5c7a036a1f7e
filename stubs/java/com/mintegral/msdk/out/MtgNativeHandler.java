// Stand-in for Mintegral's MtgNativeHandler: loads plain placeholder campaigns on the main looper, reports an impression on registerView and a click when the view is clicked.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.nativex.view.MTGMediaView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<NativeListener.Template> templates = new ArrayList<>();
    private NativeListener.NativeAdListener listener;
    private boolean released;

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    /**
     * Both arguments are ignored here, unlike the SDK's handler, which takes the ids from these
     * properties when it requests ads.
     */
    public MtgNativeHandler(Map<String, Object> properties, Context context) {
    }

    public void addTemplate(NativeListener.Template template) {
        templates.add(template);
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public boolean load() {
        main.post(() -> {
            if (released || listener == null) {
                return;
            }
            int type = templates.isEmpty() ? 2 : templates.get(0).getId();
            int count = templates.isEmpty() ? 1 : Math.max(1, templates.get(0).getAdNum());
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                campaigns.add(CampaignEx.placeholder());
            }
            listener.onAdLoaded(campaigns, type);
        });
        return true;
    }

    public void registerView(View view, Campaign campaign) {
        if (view == null || released) {
            return;
        }
        setClick(view, campaign);
        main.post(() -> {
            if (!released && listener != null) {
                listener.onLoggingImpression(1);
            }
        });
    }

    private void setClick(View view, Campaign campaign) {
        if (view instanceof MTGMediaView) {
            return; // the media view reports its own clicks
        }
        view.setOnClickListener(v -> {
            if (!released && listener != null) {
                listener.onAdClick(campaign);
            }
        });
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClick(group.getChildAt(i), campaign);
            }
        }
    }

    public void release() {
        released = true;
    }
}
