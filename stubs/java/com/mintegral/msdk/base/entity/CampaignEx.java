// Stand-in for Mintegral's CampaignEx: a campaign with its video and reward template addresses.
package com.mintegral.msdk.base.entity;

import com.mintegral.msdk.out.Campaign;

public class CampaignEx extends Campaign {
    public static class RewardTemplateMode {
        private final String templateUrl;

        public RewardTemplateMode(String templateUrl) {
            this.templateUrl = templateUrl;
        }

        public String getTemplateUrl() {
            return templateUrl;
        }
    }

    private final RewardTemplateMode rewardTemplateMode;
    private final String mofTemplateUrl;

    public CampaignEx(String appName, String appDesc, String adCall, RewardTemplateMode rewardTemplateMode,
                      String mofTemplateUrl) {
        super(appName, appDesc, adCall);
        this.rewardTemplateMode = rewardTemplateMode;
        this.mofTemplateUrl = mofTemplateUrl;
    }

    /** A plain ad with a local reward template and no video. */
    public static CampaignEx placeholder() {
        return new CampaignEx("Sample App", "A plain placeholder ad.", "Install",
                new RewardTemplateMode("local-reward-template"), "");
    }

    /** Placeholder ads have no video: the app shows the picture instead. */
    public String getVideoUrlEncode() {
        return "";
    }

    public RewardTemplateMode getRewardTemplateMode() {
        return rewardTemplateMode;
    }

    public String getMof_template_url() {
        return mofTemplateUrl;
    }
}
