package share.model;

import app.basic.share.content.ShareContent;

/**
 * A post or picture to share (built by AppUtils.createShareInfo and ShareInfoHelper).
 */
public class ShareInfo extends ShareContent {
}
