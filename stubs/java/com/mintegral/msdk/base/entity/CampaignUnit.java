// Stand-in for Mintegral's CampaignUnit: the campaigns one request returned.
package com.mintegral.msdk.base.entity;

import java.util.ArrayList;

public class CampaignUnit {
    private final ArrayList<CampaignEx> ads;

    public CampaignUnit(ArrayList<CampaignEx> ads) {
        this.ads = ads;
    }

    public ArrayList<CampaignEx> getAds() {
        return ads;
    }
}
