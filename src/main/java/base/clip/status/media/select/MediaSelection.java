package base.clip.status.media.select;

import app.sdk.account.model.LoginSession;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;
import java.util.List;

/**
 * What a screen opened from the main screen hands back to it: the posts the detail pager ended
 * with (merged into the home list on result 201), and the account seen before a share sign-in
 * (loginSnapshot) so a change of account can be told.
 */
public class MediaSelection {

    public static class Holder {
        public static final MediaSelection INSTANCE = new MediaSelection();
    }

    public final List<PostResource> selectedItems = new ArrayList<>();

    public LoginSession loginSnapshot;
}
