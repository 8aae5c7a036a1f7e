/*
 * Bottom-sheet dialog offering four ways to start a post: video, magic, gallery photos and text
 * picture. showEntryDialog opens it only when the download registry has room for another task;
 * otherwise it shows a limit toast. When it opens, it reports an entry-show stat. Each option
 * click opens the matching screen and records a click stat with postId, and any click, cancel
 * included, then closes the dialog. onCreateView wires the options, builds the title with an
 * optional coin reward and slides the options up; onStart pins the window to the bottom at full
 * width.
 */
package app.createtemplate.entry;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.coin.RaldadorManager;
import app.createtemplate.publish.PublishStats;
import app.clip.core.home.publish.download.listener.DownloadListenerRegistry;
import app.dialog.EntryTagHolder;

import app.base.AppContext;
import base.ui.dialog.BaseDialogFragment;
import app.widget.toast.ToastUtils;
import analytics.AppUtils;
import common.log.LogUtil;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PublishPhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.video.album.VideoSelectActivity;
import com.brinelin.clipstatusvideo.main.magic.MagicActivity;

/**
 * 模板发布入口
 */
public class TemplateEntryDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * The fragment tag is the simple name of EntryTagHolder, not of this class, and is used when
     * showing.
     */
    public static String TAG = EntryTagHolder.class.getSimpleName();

    public View videoLayout;
    public View magicLayout;
    public View imageLayout;
    public View photoStatusLayout;
    /**
     * Set only by showEntryDialog; every opened screen and stat receives it.
     */
    public String postId;

    public TemplateEntryDialog() {
    }

    public static void showEntryDialog(FragmentManager fm, String postId) {
        // When canAddTask is false, no dialog is created and only the task-limit toast appears.
        if (DownloadListenerRegistry.getInstance().canAddTask()) {
            TemplateEntryDialog dlg = new TemplateEntryDialog();
            dlg.show(fm, TAG);
            // Assigned after show(), which still works because show() commits asynchronously and
            // postId is read only on later clicks.
            dlg.postId = postId;
            PublishStats.reportEntryShow(postId);
        } else {
            ToastUtils.showToast(AppContext.getContext(), R.string.template_create_publish_three_task_at_most);
        }
    }

    @Override
    public void onClick(View v) {
        // Each option launches its screen and reports a click with a fixed label; cancel and
        // unknown ids go straight to dismissal.
        switch (v.getId()) {
            case R.id.entry_video_lin: {
                VideoSelectActivity.startSelf(getActivity(), postId);

                PublishStats.reportEntryClick(postId, "video");
                break;
            }
            case R.id.entry_magic_lin: {
                // The magic screen receives the fixed source "post_magic" instead of postId,
                // though the stat still records postId.
                MagicActivity.startMagicActivity(getContext(), "post_magic");
                PublishStats.reportEntryClick(postId, "magic");
                break;
            }
            case R.id.entry_image_lin: {
                PublishPhotoSelectActivity.startSelf(getActivity(), postId);
                PublishStats.reportEntryClick(postId, "gallery");
                break;
            }
            case R.id.entry_photo_status_lin: {
                CreateTextPictureActivity.startCreateTextPictureActivity(getActivity(), postId);
                PublishStats.reportEntryClick(postId, "photo_status");
                break;
            }
            case R.id.cancel_txt:
            default:
                break;
        }
        // Runs for every click; any exception from the base class's dismissInternal is swallowed,
        // so a failed dismiss is silent.
        try {
            this.dismissInternal(false, false);
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this precedes inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The two-argument inflate attaches the layout to container when container is non-null.
        View view = inflater.inflate(R.layout.fragment_template_entry_dlg, container);

        videoLayout = view.findViewById(R.id.entry_video_lin);
        videoLayout.setOnClickListener(this);
        magicLayout = view.findViewById(R.id.entry_magic_lin);
        magicLayout.setOnClickListener(this);
        imageLayout = view.findViewById(R.id.entry_image_lin);
        imageLayout.setOnClickListener(this);
        photoStatusLayout = view.findViewById(R.id.entry_photo_status_lin);
        photoStatusLayout.setOnClickListener(this);

        view.findViewById(R.id.cancel_txt).setOnClickListener(this);

        TextView entryTitle = view.findViewById(R.id.entry_title_txt);
        // With rewards off, the title is the plain tip; with them on, it is HTML showing the tip
        // and get text in #363E55, the coin amount and a space in #EDC146, then the coin label.
        boolean coinStatus = RaldadorManager.getInstance().isCoinRewardEnabled();
        long coin = RaldadorManager.getInstance().getPublishRewardCoins();
        if (!coinStatus) {
            entryTitle.setText(R.string.template_create_entry_post_tip);
        } else {
            // Html.fromHtml turns the font tags built by the chained appends into coloured spans.
            entryTitle.setText(Html.fromHtml(LogUtil.newBuilder("<font color=\"#363E55\">")
                    .append(getString(R.string.template_create_entry_post_tip))
                    .append(getString(R.string.template_create_entry_post_get))
                    .append("</font>")

                    .append("<font color=\"#EDC146\">")
                    .append(coin)
                    .append(" ")
                    .append("</font>")

                    .append("<font color=\"#363E55\">")
                    .append(getString(R.string.v_clip_coins))
                    .append("</font>")

                    .toString()
            ));
        }

        // Offsets are multiples of 39dp in pixels: at density 2 that is 78 px, so video starts
        // 62.4 px down, magic and image 156 px, and photo status 234 px.
        int addPadding = AppUtils.dip2px(39f);
        ObjectAnimator video = ObjectAnimator.ofFloat(videoLayout, "translationY", .8f * addPadding, 0);
        ObjectAnimator magic = ObjectAnimator.ofFloat(magicLayout, "translationY", 2f * addPadding, 0);
        ObjectAnimator image = ObjectAnimator.ofFloat(imageLayout, "translationY", 2f * addPadding, 0);
        ObjectAnimator photoStatus = ObjectAnimator.ofFloat(photoStatusLayout, "translationY", 3f * addPadding, 0);
        AnimatorSet set = new AnimatorSet();
        // All four share 300 ms with deceleration, so they land together and the farther options
        // move faster.
        set.playTogether(video, magic, image, photoStatus);
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the dialog and consumes the key; other keys pass through.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            this.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so the bottom-sheet layout is applied here; a null window
        // keeps the defaults.
        Window btmSheet = getDialog().getWindow();
        if (btmSheet != null) {
            btmSheet.setBackgroundDrawableResource(R.color.color_transparent);
            // A transparent background and zero decor padding let the content reach both screen
            // edges.
            btmSheet.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wlp = btmSheet.getAttributes();
            if (wlp != null) {
                // Anchors the window to the bottom at full width, with enter and exit animations
                // from TemplateEntryAnimation.
                wlp.gravity = Gravity.BOTTOM;
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.windowAnimations = R.style.TemplateEntryAnimation;
                btmSheet.setAttributes(wlp);
            }
        }
    }

}
