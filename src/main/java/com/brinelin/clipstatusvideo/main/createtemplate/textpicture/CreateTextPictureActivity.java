/*
 * Hosts the text-on-picture editor. It wires the category strip, the editable picture frame and
 * the bottom control panel, then starts loading template categories through a lifecycle-observing
 * CreateTextPictureFetcher. Picking a category item sets the poster and text in the frame.
 * Control-panel actions toggle the emoji panel, open the gallery picker, or save the frame through
 * saveCallback with an operation code for none, share or upload. Saving first checks storage
 * permission; when it is missing, the request code carries the operation and
 * onRequestPermissionsResult retries the save. Edit state combines hasChanged with the frame's and
 * the category strip's own flags, and it drives both the exit confirmation and the reported
 * publish type.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture;

import analytics.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.clip.core.config.AppConfig;
import app.createtemplate.StoragePermissionChecker;
import app.main.createtemplate.textpicture.CategoryData;
import app.main.createtemplate.textpicture.CreateTemplateCallback;
import app.main.createtemplate.textpicture.EmojiCallback;
import app.main.createtemplate.textpicture.GlobalLayoutCallback;
import app.createtemplate.textpicture.SavePictureCallback;
import app.main.createtemplate.textpicture.TextPictureCallback;
import app.main.createtemplate.textpicture.emoji.RecentEmojiManager;
import app.magic.report.BroadcastReporter;
import app.share.ShareInfoHelper;

import app.base.AppContext;
import app.network.NetworkUtils;
import app.report.util.ReportUtils;
import app.analytics.AnalyticsEvent;
import app.widget.toast.ToastUtils;

import sharekit.ShareInitializer;
import app.basic.share.ShareManager;
import share.model.ShareInfo;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishMediaInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.report.TemplateUseDurationReport;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.ContentOnlyAlertDialog;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.ControlPanelRelativeLayout;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.FixedScrollView;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.TextPictureCategoryLinearLayout;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformFrameLayout;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformScrollView;
import com.xl.basic.xlui.dialog.AlertIndicatorDialog;

import java.io.File;

public class CreateTextPictureActivity extends AppCompatActivity {

    /**
     * Intent extra key for the caller's origin string; openPublishPage reads it back and forwards
     * it to PublishActivity.
     */
    public static final String EXTRA_FROM = "from";

    // 操作类型
    public static final int OPERATION_NONE = 0;
    /**
     * Passed with saveCallback to saveToPicture, so the save result can tell a plain download
     * (OPERATION_NONE) from a share or an upload.
     */
    public static final int OPERATION_SHARE = 1;
    public static final int OPERATION_UPLOADING = 2;

    public TransformScrollView scrollView;
    public TextPictureCategoryLinearLayout categoryLayout;
    public TransformFrameLayout pictureTextLayout;
    public ControlPanelRelativeLayout controlPanel;
    public CreateTextPictureFetcher fetcher;
    public TransformFrameLayout.SaveResultListener saveCallback;
    public TextView changeTextView;
    public FixedScrollView contentScrollView;

    /**
     * Set when a gallery photo replaces the background and cleared by resetChangeState. hasEdits
     * and getPublishType combine it with the frame's and the category strip's edit flags.
     */
    public boolean hasChanged = false;
    /**
     * Poster URL last applied to the frame; a repeat click on the same non-empty URL is ignored.
     */
    public String lastPosterUrl;
    public CreateTextPictureFetcher.OnDataLoadedListener fetcherCallback;
    /**
     * Category last applied; the change-text button restores its name as the text.
     */
    public CategoryData currentCategory;

    /**
     * Text used for the frame. It comes from the category name on a refresh or from the frame
     * otherwise, and it is reused when a gallery photo is loaded.
     */
    public String editContent;

    /**
     * The static helpers below expose the activity's views and actions to code that holds only an
     * activity reference.
     */
    public static TransformFrameLayout getPictureTextLayout(CreateTextPictureActivity activity) {
        return activity.pictureTextLayout;
    }

    public static ControlPanelRelativeLayout getControlPanel(CreateTextPictureActivity activity) {
        return activity.controlPanel;
    }

    /**
     * Stores the string and returns that same string, so a caller can assign and use it in one
     * expression.
     */
    public static String setEditContent(CreateTextPictureActivity activity, String editContent) {
        activity.editContent = editContent;
        return editContent;
    }

    public static TextPictureCategoryLinearLayout getCategoryLayout(CreateTextPictureActivity activity) {
        return activity.categoryLayout;
    }

    public static TransformScrollView getScrollView(CreateTextPictureActivity activity) {
        return activity.scrollView;
    }

    public static TextView getChangeTextView(CreateTextPictureActivity activity) {
        return activity.changeTextView;
    }

    public static void closeLoadingDialog(CreateTextPictureActivity activity) {
        activity.dismissLoadingDialog();
    }

    public static void shareFile(CreateTextPictureActivity activity, String path) {
        activity.shareToWhatsApp(path);
    }

    public static FixedScrollView getContentScrollView(CreateTextPictureActivity activity) {
        return activity.contentScrollView;
    }

    public static void adjustHeight(CreateTextPictureActivity activity, ViewGroup viewGroup) {
        activity.adjustGroupHeight(viewGroup);
    }

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
     * context, so the flag is added only in that case.
     */
    public static void startCreateTextPictureActivity(Context context, String from) {
        Intent intent = new Intent(context, CreateTextPictureActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Makes the status bar opaque in the theme color; setStatusBarColor only takes effect
        // while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.commonui_status_bar_color));
        setContentView(R.layout.activity_template_image_edit_text);
        scrollView = findViewById(R.id.transform_scroll_view);
        pictureTextLayout = findViewById(R.id.picture_text);
        categoryLayout = findViewById(R.id.bottom_category_lin);
        changeTextView = findViewById(R.id.change_text);
        controlPanel = findViewById(R.id.control_view);
        contentScrollView = findViewById(R.id.scroll_content_view);

        TransformFrameLayout.FrameContentListener frameContentListener = new TextPictureCallback(this);

        // Applies the category's picture at position to the frame. For example, clicking the
        // poster already shown returns early, so the typed text is not replaced.
        TextPictureCategoryLinearLayout.OnCategoryClickListener onCategoryClickListener = (categoryData, position, isRefresh) -> {
            // Any pending delayed reset of the frame's text-changed flag is performed now, and the
            // flag is cleared so the reset runs only once.
            if (pictureTextLayout.mDelayResetChangeFlag) {
                pictureTextLayout.mDelayResetChangeFlag = false;
                pictureTextLayout.resetEditContentChangeFlag();
            }
            final String posterUrl = categoryData.pictures.get(position).getPosterUrl();
            // An empty URL never counts as a repeat, so it is always applied.
            if (!TextUtils.isEmpty(posterUrl) && posterUrl.equals(lastPosterUrl)) {
                return;
            }
            lastPosterUrl = posterUrl;
            // A refresh replaces the text with the category name; a normal click keeps whatever
            // the user has typed in the frame.
            if (isRefresh) {
                editContent = categoryData.getName();
            } else {
                editContent = pictureTextLayout.getEditContent();
            }
            currentCategory = categoryData;

            pictureTextLayout.setContent(posterUrl, editContent, frameContentListener);
        };

        categoryLayout.setItemClickListener(onCategoryClickListener);
        saveCallback = new SavePictureCallback(this);

        // Action codes are 1 emoji panel, 2 gallery picker, 3 download, 4 share and 5 upload. Each
        // one sends its own click event.
        controlPanel.setItemClickListener(type -> {
            if (type == 1) {
                controlPanel.changeEmojiPanelVisibleState();
                AnalyticsEvent event = AppUtils.buildPublishEvent("publish_emotion_click");
                event.add("imgid", AppUtils.imageId);
                event.add("resource_type", AppUtils.resourceType);
                ReportUtils.sendReport(event);
            } else if (type == 2) {
                // onActivityResult matches request code 2011 to receive the chosen photo.
                PhotoSelectActivity.startCreateTextPictureActivity(this, 2011);
                AnalyticsEvent event = AppUtils.buildPublishEvent("publish_gallery_click");
                event.add("imgid", AppUtils.imageId);
                event.add("resource_type", AppUtils.resourceType);
                ReportUtils.sendReport(event);
            } else if (type == 3) {
                // Without permission this only requests it, and the save happens later in
                // onRequestPermissionsResult under code 1110. The click event is reported in both
                // cases.
                if (checkStoragePermission(1110)) {
                    pictureTextLayout.saveToPicture(saveCallback, OPERATION_NONE);
                }
                int publishType = getPublishType();
                AnalyticsEvent event = AppUtils.buildPublishEvent("publish_download_click");
                event.add("type", publishType);
                event.add("imgid", AppUtils.imageId);
                event.add("resource_type", AppUtils.resourceType);
                ReportUtils.sendReport(event);
            } else if (type == 4) {
                if (checkStoragePermission(1111)) {
                    pictureTextLayout.saveToPicture(saveCallback, OPERATION_SHARE);
                }
                int publishType = getPublishType();
                AnalyticsEvent event = AppUtils.buildPublishEvent("publish_share_click");
                event.add("type", publishType);
                event.add("imgid", AppUtils.imageId);
                event.add("resource_type", AppUtils.resourceType);
                ReportUtils.sendReport(event);
            } else if (type == 5) {
                int publishType = getPublishType();
                AnalyticsEvent event = AppUtils.buildPublishEvent("publish_upload_click");
                event.add("type", publishType);
                event.add("imgid", AppUtils.imageId);
                event.add("resource_type", AppUtils.resourceType);
                ReportUtils.sendReport(event);
                // Upload is refused with a toast and a failed-result report when nothing has been
                // edited or no network is available. Only after both checks is permission checked
                // and the frame saved for upload.
                if (!hasEdits()) {
                    ToastUtils.showToast(this, R.string.template_publish_edit_first);
                    AppUtils.reportPublishUploadResult(getPublishType(), false, "no_edit");
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showNoNetworkToast(this);
                    AppUtils.reportPublishUploadResult(getPublishType(), false, "no_network");
                    return;
                }
                if (checkStoragePermission(1112)) {
                    pictureTextLayout.saveToPicture(saveCallback, OPERATION_UPLOADING);
                }
            }
        });
        controlPanel.setEmojiItemClickListener(new EmojiCallback(this));
        // Drags inside the frame are routed to the scroll view's drag listener.
        pictureTextLayout.setDragViewListener(scrollView.getDragViewListener());
        pictureTextLayout.setEditTextClickListener(v -> controlPanel.hideEmojiPanel());

        // Restores the text to the current category's name. With no category yet, editContent is
        // re-applied as it stands.
        changeTextView.setOnClickListener(v -> {
            if (currentCategory != null) {
                editContent = currentCategory.getName();
            }
            pictureTextLayout.setContentText(editContent, false);
            AppUtils.reportPublishEditContentUse("edit");
        });

        // A global layout listener fires after each layout pass, once view sizes are known.
        contentScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutCallback(this));
        pictureTextLayout.setOnClickListener(v -> {
            controlPanel.hideEmojiPanel();
            AppUtils.hideSoftInput(CreateTextPictureActivity.this);
        });
        // When the frame reports changed content, resetChangeState runs and may clear the edit
        // flags.
        pictureTextLayout.setEditContentChangedListener(this::resetChangeState);

        TextView titleTV = findViewById(R.id.nav_title);
        titleTV.setText(R.string.status_edit_title);
        // The title-bar back button matches onBackPressed: it asks for confirmation only when
        // there are edits.
        findViewById(R.id.nav_back).setOnClickListener(v -> {
            if (hasEdits()) {
                showRemoveConfirmDialog();
            } else {
                finish();
            }
        });
        findViewById(R.id.title_view).setBackgroundColor(getResources().getColor(R.color.white));

        fetcher = new CreateTextPictureFetcher();
        // Both the fetcher and the duration report observe this activity's lifecycle.
        getLifecycle().addObserver(fetcher);
        fetcherCallback = new CreateTemplateCallback(this);
        fetcher.loadTemplates(fetcherCallback);

        getLifecycle().addObserver(new TemplateUseDurationReport());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recently used emoji are saved every time the activity pauses.
        RecentEmojiManager.getInstance().save();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel. Only when the panel is hidden does it confirm or
        // finish.
        if (controlPanel.getEmojiPanelVisibility() == View.VISIBLE) {
            controlPanel.hideEmojiPanel();
        } else {
            if (hasEdits()) {
                showRemoveConfirmDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2011 returns from the photo picker and code 256 is forwarded to ShareManager. Code
        // 1202 with RESULT_OK comes back from PublishActivity and closes this editor.
        if (requestCode == 2011) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PhotoInfo photoInfo = data.getParcelableExtra("extra_photo_info");
                if (null != photoInfo) {
                    // 更新统计数据
                    AppUtils.setImageIdFromUrl("gallery");
                    // 本地相册图片
                    fetcher.loadPhoto(this, photoInfo.mPath, editContent, fetcherCallback);
                    // A gallery photo counts as a background change in hasEdits and
                    // getPublishType.
                    hasChanged = true;
                    if (pictureTextLayout.mDelayResetChangeFlag) {
                        pictureTextLayout.mDelayResetChangeFlag = false;
                        pictureTextLayout.resetEditContentChangeFlag();
                    }
                }
                // The picker's extra_from decides the reported from value; any other value sends
                // no confirm event.
                String fromWhere = data.getStringExtra("extra_from");
                if ("from_select".equals(fromWhere)) {
                    AnalyticsEvent event = AppUtils.buildPublishEvent("publish_image_confirm_click");
                    event.add("from", "preview");
                    ReportUtils.sendReport(event);
                } else if ("from_detail".equals(fromWhere)) {
                    AnalyticsEvent event = AppUtils.buildPublishEvent("publish_image_confirm_click");
                    event.add("from", "detail");
                    ReportUtils.sendReport(event);
                }
            }
        } else if (requestCode == 256) {
            ShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
        if (requestCode == 1202 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code retries the save with the operation whose click asked for permission. If
        // permission is still missing, a toast is shown and nothing is saved.
        if (1110 == requestCode) {
            BroadcastReporter.reportPermissionResults(permissions, grantResults);
            if (StoragePermissionChecker.hasStoragePermissions(this)) {
                pictureTextLayout.saveToPicture(saveCallback, OPERATION_NONE);
            } else {
                ToastUtils.showToastMessage(AppContext.getContext(), getString(R.string.status_storage_set), 0, 0);
            }
        } else if (1111 == requestCode) {
            BroadcastReporter.reportPermissionResults(permissions, grantResults);
            if (StoragePermissionChecker.hasStoragePermissions(this)) {
                pictureTextLayout.saveToPicture(saveCallback, OPERATION_SHARE);
            } else {
                ToastUtils.showToastMessage(AppContext.getContext(), getString(R.string.status_storage_set), 0, 0);
            }
        } else if (1112 == requestCode) {
            if (StoragePermissionChecker.hasStoragePermissions(this)) {
                pictureTextLayout.saveToPicture(saveCallback, OPERATION_UPLOADING);
            } else {
                ToastUtils.showToastMessage(AppContext.getContext(), getString(R.string.status_storage_set), 0, 0);
            }
        }
    }

    /**
     * 弹窗提示
     */
    public AlertIndicatorDialog loadingDialog = null;
    /**
     * Kept so that repeated back presses show only one dialog; either button nulls it.
     */
    public ContentOnlyAlertDialog exitDialog = null;

    /**
     * Returns at once if the dialog is already showing. Cancel only dismisses the dialog, while
     * confirm dismisses it and finishes the activity. Both paths report which button was pressed.
     */
    public void showRemoveConfirmDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        if (exitDialog == null) {
            exitDialog = new ContentOnlyAlertDialog(this, R.style.ThemeCommonUI_Dialog);
        }
        exitDialog.setMessage(getString(R.string.status_edit_exit));
        exitDialog.setCancelButtonText(getString(R.string.dialog_button_text_cancel));
        exitDialog.setConfirmButtonText(getString(R.string.status_edit_confirm));
        exitDialog.setPositiveButtonTextColor(getResources().getColor(R.color.tab_wish_selected_color));
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setOnClickCancelButtonListener((dialog, which) -> {
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
            AppUtils.reportQuitConfirmClick(true);
        });
        exitDialog.setOnClickConfirmButtonListener((dialog, which) -> {
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
            AppUtils.reportQuitConfirmClick(false);
            finish();
        });
        exitDialog.show();
        ReportUtils.sendReport(AppUtils.buildPublishEvent("quit_confirm_popup_show"));
    }

    /**
     * 保存成功后跳转发布页面
     */
    public static void openPublishPage(CreateTextPictureActivity activity, String path) {
        // Runs after the frame is saved. The loading dialog always closes first. Only a non-empty
        // path whose file size is above zero opens PublishActivity with request code 1202;
        // otherwise nothing else happens.
        activity.dismissLoadingDialog();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (AppUtils.getFileSize(file) > 0L) {
                String from = activity.getIntent().getStringExtra(CreateTextPictureActivity.EXTRA_FROM);
                PublishActivity.startSelf(activity, new PublishMediaInfo(path, 0L, "image", "photo_status"), "image", from, 1202);
            }
        }
    }

    /**
     * Returns true when permission is already held. Otherwise it starts the system request with
     * requestCode and returns false, so the caller must not save yet.
     */
    public final boolean checkStoragePermission(int requestCode) {
        if (!StoragePermissionChecker.hasStoragePermissions(this)) {
            ActivityCompat.requestPermissions(this, StoragePermissionChecker.STORAGE_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Makes viewGroup as tall as the content scroll view, and its first child that height minus
     * the category bar height. For example, a scroll height of 1200 px and a category height of
     * 300 px give a group of 1200 and a first child of 900.
     */
    public final void adjustGroupHeight(ViewGroup viewGroup) {
        if (null != viewGroup) {
            int scrollHeight = contentScrollView.getHeight();
            ViewGroup.LayoutParams groupParams = viewGroup.getLayoutParams();
            if (null != groupParams) {
                groupParams.height = scrollHeight;
                viewGroup.requestLayout();
            }
            if (viewGroup.getChildCount() > 0) {
                int categoryHeight = (int) getResources().getDimension(R.dimen.template_photo_category_height);
                View childView = viewGroup.getChildAt(0);
                int blankHeight = scrollHeight - categoryHeight;
                ViewGroup.LayoutParams childParams = childView.getLayoutParams();
                if (null != childParams) {
                    childParams.height = blankHeight;
                    childView.requestLayout();
                }
            }
        }
    }

    /**
     * Acts only while the frame's delayed-reset flag is set. It clears that flag, the gallery flag
     * and the category strip's background flag, so the content counts as unedited again.
     */
    public final void resetChangeState() {
        if (pictureTextLayout.mDelayResetChangeFlag) {
            pictureTextLayout.mDelayResetChangeFlag = false;
            hasChanged = false;
            categoryLayout.resetBackgroundHasEdited();
        }
    }

    /**
     * True if a gallery photo, typed text or a background picked in the category strip changed the
     * content.
     */
    public final boolean hasEdits() {
        return hasChanged || pictureTextLayout.hasEdited() || categoryLayout.backgroundHasEdited();
    }

    /**
     * Encodes the kind of edit for reports: 0 none, 1 text only, 2 background only, 3 both. For
     * example, a gallery photo with untouched text gives hasChangeBackground true and
     * hasChangePoemText false, so the type is 2.
     */
    public final int getPublishType() {
        boolean hasChangeBackground = hasChanged || categoryLayout.backgroundHasEdited();
        boolean hasChangePoemText = pictureTextLayout.hasEdited();
        int type = 0;
        if (hasChangeBackground && hasChangePoemText) {
            type = 3;
        } else if (hasChangeBackground) {
            type = 2;
        } else if (hasChangePoemText) {
            type = 1;
        }
        return type;
    }

    /**
     * Places the change-text button near the bottom of the visible picture. Its top margin is
     * header height + min(scroll height, frame height) − button height − 12 dp. For example, a
     * header of 144, a min of 900, a button of 60 and 12 dp of 36 px give 948. Nothing changes
     * until both views have been measured.
     */
    public static void adjustChangeTextPosition(CreateTextPictureActivity activity) {
        int scrollViewHeight = activity.scrollView.getMeasuredHeight();
        int frameLayoutHeight = activity.pictureTextLayout.getMeasuredHeight();
        if (0 < scrollViewHeight && 0 < frameLayoutHeight) {
            int minHeight = Math.min(scrollViewHeight, frameLayoutHeight);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.changeTextView.getLayoutParams();
            if (params != null) {
                params.topMargin = (int) (activity.getResources().getDimension(R.dimen.navigation_bar_header_height) + minHeight)
                        - activity.changeTextView.getMeasuredHeight()
                        - AppUtils.dipToPx(12.0F);
                activity.changeTextView.requestLayout();
            }
        }
    }

    /**
     * Nulling the field means showLoadingDialog always builds a fresh dialog.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 分享图片到Whatsapp
     */
    public final void shareToWhatsApp(final String fileName) {
        // Initializes the share kit and builds share info from the configured share text. The
        // share click is always reported, but the share itself is sent to the target package only
        // if the file exists.
        ShareInitializer.init();
        ShareInfo share = ShareInfoHelper.createShareInfo(fileName, AppConfig.getInstance().shareConfig.content, "publish_edit_page");
        share.contentType = "vc_magic";
        share.statId = "0x10800161";
        ReportUtils.reportShareClick(share.fileInfo);
        if (new File(fileName).exists()) {
            ShareManager.getInstance().share(this, "com.whatsapp", share, null);
        }
    }

    /**
     * Replaces any dialog that is showing with a new one. A msgResId of zero or less falls back to
     * the generic loading text. The back key can cancel the dialog, but a touch outside cannot.
     */
    public static void showLoadingDialog(CreateTextPictureActivity activity, int msgResId) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.dismissLoadingDialog();
        }
        activity.loadingDialog = AlertIndicatorDialog.buildLoadingIndicatorDialog(activity);
        int res = msgResId > 0 ? msgResId : R.string.loading_tips;
        activity.loadingDialog.setMessage(activity.getString(res));
        activity.loadingDialog.setCancelable(true);
        activity.loadingDialog.setCanceledOnTouchOutside(false);
        activity.loadingDialog.show();
    }
}
