package app.feature.ad.core.bean;

import com.cyvolio.vc.ad.bean.OldAdvertResource;

/**
 * One ad load: the advert configuration it was made from.
 */
public class AdLoadInfo {

    public OldAdvertResource resource;
}
