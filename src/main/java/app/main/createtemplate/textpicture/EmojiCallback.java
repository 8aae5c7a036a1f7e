package app.main.createtemplate.textpicture;

import analytics.AppUtils;

import app.main.createtemplate.textpicture.emoji.RecentEmojiManager;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.emoji.EmojiLinearLayout;

/**
 * The emoji panel's keys: an emoji goes into the caption at the cursor and to the front of the
 * recent list; delete removes the character before the cursor.
 */
public class EmojiCallback implements EmojiLinearLayout.OnEmojiClickListener {

    public final CreateTextPictureActivity activity;

    public EmojiCallback(CreateTextPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteClick() {
        CreateTextPictureActivity.getPictureTextLayout(activity).deleteChar();
    }

    @Override
    public void onEmojiClick(String content) {
        CreateTextPictureActivity.getPictureTextLayout(activity).appendContentText(content);
        RecentEmojiManager.getInstance().add(content);
        CreateTextPictureActivity.getControlPanel(activity).notifyRecentEmojiDataSetChanged();
        AppUtils.reportPublishEditContentUse("emoji");
    }
}
