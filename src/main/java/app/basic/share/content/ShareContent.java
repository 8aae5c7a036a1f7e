package app.basic.share.content;

import app.analytics.AnalyticsEvent;
import download.FileInfo;

/**
 * What ShareManager sends: a text and link and/or a local file, plus what the share events
 * report about it. {@link #statEvent} is the click event the screen reports itself;
 * {@link #fileInfo} fills the "share_to" and "share_result" events.
 */
public class ShareContent {

    /** Where the share started, e.g. "download_detail_share". */
    public String from;
    public String title;
    public String text;
    public String url;
    /** A local file to send; empty for a text-only share. */
    public String filePath;
    /** MIME type of the file; guessed from its name when empty. */
    public String mimeType;
    /** Kind of content shared: "vc_content", "vc_post", "vc_magic", "vc_app", ... */
    public String contentType;
    /** Statistics id of the share entry, e.g. "0x10800159". */
    public String statId;
    /** Id of this share, reported with its events. */
    public String shareId;
    public AnalyticsEvent statEvent;
    public FileInfo fileInfo = new FileInfo();
}
