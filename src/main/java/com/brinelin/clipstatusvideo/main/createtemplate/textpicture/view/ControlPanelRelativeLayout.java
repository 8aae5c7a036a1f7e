/*
 * Hosts the editing toolbar and the emoji panel, turning taps on five toolbar views into numeric
 * codes for one listener. initView inflates the layout and registers this class as the click
 * handler for each of those views. onClick maps them to codes 1 to 5. The other methods pass emoji
 * callbacks, visibility changes and recent-emoji refreshes through to EmojiLinearLayout, and keep
 * the emoji icon's selected state in line with the panel.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.emoji.EmojiLinearLayout;

public class ControlPanelRelativeLayout extends RelativeLayout implements View.OnClickListener {
    public EmojiLinearLayout mEmojiLayout;
    public ImageView mSaveImage;
    public ImageView mEmojiImage;
    public TextView mSubmitButton;
    public OnControlPanelClickListener mItemClickListener;

    public ControlPanelRelativeLayout(Context context) {
        super(context);
        initView();
    }


    public ControlPanelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ControlPanelRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_template_control_panel_view, this);
        mEmojiLayout = findViewById(R.id.emoji_view);
        mSaveImage = findViewById(R.id.save_img);
        mEmojiImage = findViewById(R.id.emoji_img);
        mEmojiImage.setOnClickListener(this);
        findViewById(R.id.picture_choose_img).setOnClickListener(this);
        mSaveImage.setOnClickListener(this);
        findViewById(R.id.share_img).setOnClickListener(this);
        mSubmitButton = findViewById(R.id.submit_btn);
        mSubmitButton.setOnClickListener(this);
    }

    /**
     * Without a listener, every toolbar tap is dropped.
     */
    public void setItemClickListener(OnControlPanelClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Forwarded to the emoji panel, which also hands it to its pager adapter.
     */
    public void setEmojiItemClickListener(EmojiLinearLayout.OnEmojiClickListener itemClickListener) {
        mEmojiLayout.setItemClickListener(itemClickListener);
    }

    public void changeEmojiPanelVisibleState() {
        // The icon's selected state follows the toggle's return value, so it turns true as soon as
        // a show is requested, before the panel actually appears.
        mEmojiImage.setSelected(mEmojiLayout.changeVisibleState());
    }

    /**
     * Hides at once, without the delay or keyboard handling used when toggling.
     */
    public void hideEmojiPanel() {
        mEmojiLayout.setVisibility(GONE);
        mEmojiImage.setSelected(false);
    }

    public int getEmojiPanelVisibility() {
        return mEmojiLayout.getVisibility();
    }

    /**
     * Disables the save icon until onSaveShotPictureEnd re-enables it, so the two calls are meant
     * to come as a pair.
     */
    public void onSaveShotPictureStart() {
        mSaveImage.setEnabled(false);
    }

    public void onSaveShotPictureEnd() {
        mSaveImage.setEnabled(true);
    }

    public void notifyRecentEmojiDataSetChanged() {
        mEmojiLayout.notifyRecentEmojiDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Codes sent to the listener: emoji 1, picture choose 2, save 3, share 4, submit 5; any
        // other id is ignored.
        switch (view.getId()) {
            case R.id.emoji_img: {
                if (mItemClickListener != null) {
                    mItemClickListener.onPanelItemClick(1);
                }
                break;
            }
            case R.id.picture_choose_img: {
                if (mItemClickListener != null) {
                    mItemClickListener.onPanelItemClick(2);
                }
                break;
            }
            case R.id.save_img: {
                if (mItemClickListener != null) {
                    mItemClickListener.onPanelItemClick(3);
                }
                break;
            }
            case R.id.share_img: {
                if (mItemClickListener != null) {
                    mItemClickListener.onPanelItemClick(4);
                }
                break;
            }
            case R.id.submit_btn: {
                if (mItemClickListener != null) {
                    mItemClickListener.onPanelItemClick(5);
                }
                break;
            }
        }
    }

    public interface OnControlPanelClickListener {
        void onPanelItemClick(int itemId);
    }
}
