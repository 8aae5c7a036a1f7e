package download.model;

import app.basic.share.content.ShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded or made file to share, with the post it came from (ReportUtils.createFileInfo,
 * AppUtils.createUploadTask).
 */
public class ShareMessage extends ShareContent {

    public final List<String> tags = new ArrayList<>();
    public String extra;
    public String publishId;
    public String resourceId;
    public String resourceType;
    public int category;
}
