/*
 * Edit-profile screen that fills name, gender and avatar from the stored login session, lets the
 * user pick and crop a new photo, and saves changes through UpdateProfileFetcher. The photo flow
 * starts a picker with request code 2011; onActivityResult opens a crop dialog whose callback
 * stores the cropped file in cropImagePath. On save, a non-empty cropImagePath is uploaded under a
 * random key to "vclip-picture" with a 30-second timeout, and the key goes to PhotoUploadCallback;
 * with no new photo, submitProfile is called directly with an empty path. Back and nav-back both
 * go through showExitDialog, which reads the same fields to decide whether to ask before leaving.
 */
package com.brinelin.clipstatusvideo.main.me.editprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import app.analytics.AnalyticsEvent;
import app.widget.toast.ToastUtils;
import app.base.common.upload.service.UploadServiceFactory;
import app.network.NetworkUtils;
import app.report.util.ReportUtils;
import app.image.ImageLoader;
import app.clip.core.main.me.profile.DeleteDialogClickHandler;
import app.clip.core.main.me.profile.GenderSelectHandler;
import app.clip.core.main.me.profile.NameTextWatcher;
import app.clip.core.main.me.profile.PhotoUploadCallback;
import app.clip.core.main.me.profile.PhotoUploadInfo;
import app.clip.core.main.me.profile.ProfileSubmitListener;
import app.clip.core.main.me.profile.UploadFailureHandler;
import app.upload.UploadTimeoutTask;
import analytics.AppUtils;
import app.coin.RaldadorManager;
import app.image.request.ImageRequestBuilder;
import app.upload.UploadClient;
import shared.basic.core.api.ApiHost;
import common.util.CommonUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.preview.CropPhotoDialogFragment;
import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog;
import com.gcssloop.widget.RCImageView;

import java.io.File;
import java.util.Timer;
import java.util.UUID;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    public final String TAG = EditProfileActivity.class.getSimpleName();

    /**
     * Intent extra key for the caller's source tag; onCreate reads it back into from, which is
     * attached to every profile click event logged here.
     */
    private final static String EXTRA_FROM = "extra_from";

    /**
     * Starts this screen and logs a "profile_popup_show" event carrying the same source tag, so
     * every launch through this method is reported once.
     */
    public static void startUpdateUserInfoActivity(Context context, String from) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        // Starting an activity from a non-Activity context (for example an application context)
        // requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        AnalyticsEvent event = ReportUtils.newReport("vclip_personal_center", "profile_popup_show");
        event.addParam("from", from);
        ReportUtils.sendReport(event);
    }

    /**
     * Source tag from the launching intent; null when the extra was not supplied.
     */
    public String from;
    public TextView titleText;
    public ImageView backButton;
    public EditText nameEdit;
    public EditText genderEdit;
    public TextView uploadPhotoText;
    public ImageView photoView;
    public RCImageView avatarView;
    public RCImageView uploadImageView;
    public View facebookLoginView;
    public ImageView facebookIcon;
    public View googleLoginView;
    public ImageView googleIcon;
    public ProgressBar progressBar;
    /**
     * Created on first use and reused; onClick checks isShowing so a second tap does not open it
     * twice.
     */
    public GenderSelectDialog genderDialog = null;
    public DeleteFileDialog exitDialog = null;
    /**
     * Path of the last cropped photo; it stays empty until a crop finishes. Empty means no new
     * avatar, which makes save skip the upload and lets the exit check finish without asking.
     */
    public String cropImagePath = "";
    /**
     * Session snapshot taken once in onCreate; null means no logged-in session, which
     * submitProfile treats as an error and logs the user out.
     */
    public LoginSession userInfo;
    public UpdateProfileFetcher profileFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        from = getIntent().getStringExtra(EXTRA_FROM);

        // titile layout
        ViewGroup navBar = findViewById(R.id.nav_right_items);
        // The save button is inflated into the nav bar's right-hand slot; its clicks reach onClick
        // under R.id.save.
        View saveLayout = LayoutInflater.from(this).inflate(R.layout.activity_edit_profile_right_layout, null);
        TextView save = saveLayout.findViewById(R.id.save);
        save.setOnClickListener(this);
        navBar.addView(saveLayout);
        titleText = findViewById(R.id.nav_title);
        titleText.setText(R.string.edit_profile);

        backButton = findViewById(R.id.nav_back);
        backButton.setOnClickListener(this);
        // Shown when a save starts and hidden again on each validation failure and on the
        // no-session path of submitProfile.
        progressBar = findViewById(com.facebook.R.id.progress_bar);


        uploadPhotoText = findViewById(R.id.upload_photo);
        uploadPhotoText.setOnClickListener(this);
        photoView = findViewById(R.id.photo);
        avatarView = findViewById(R.id.user_image_icon);
        avatarView.setOnClickListener(this);
        nameEdit = findViewById(R.id.user_name);
        nameEdit.setOnClickListener(v -> AppUtils.logProfilePopupClick(from, "name"));
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        // Typing is capped at 21 characters.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
        facebookLoginView = findViewById(R.id.login_facebook);
        googleLoginView = findViewById(R.id.login_google);
        facebookIcon = findViewById(R.id.login_facebook_icon);
        facebookIcon.setClickable(false);
        googleIcon = findViewById(R.id.login_google_icon);
        googleIcon.setClickable(false);
        uploadImageView = findViewById(R.id.upload_image);
        genderEdit = findViewById(R.id.user_gender);
        genderEdit.setOnClickListener(this);
        genderEdit.setCursorVisible(false);
        genderEdit.setFocusableInTouchMode(false);
        SpannableString spannableString =
                new SpannableString(getString(R.string.name_hint));//定义hint的值

        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是sp

        spannableString.setSpan(ass, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the hint carries the 14sp span, so text the user types keeps the EditText's own
        // size.
        nameEdit.setHint(new SpannedString(spannableString));

        // Reads the current session once; nothing below refreshes it while the screen is open.
        userInfo = AccountManager.Holder.INSTANCE.accountInfo.loginSession;
        if (userInfo != null) {
            ImageLoader.load(userInfo.avatarUrl, avatarView);
            // Gender is pre-filled only when RaldadorManager reports no login; in the other branch
            // only the name is filled.
            if (!RaldadorManager.getInstance().isLogin()) {
                String name = userInfo.nickName;
                nameEdit.setText(name);
                // The cursor moves to the end only for names of at most 20 characters, so the
                // index never exceeds what is left after the 21-character filter.
                if (name.length() <= 20) {
                    nameEdit.setSelection(name.length());
                }
                // Gender code 1 is shown as male and 0 as female; any other value leaves the field
                // empty. The span ranges assume the male string has at least 5 characters (first 4
                // bold, 5th replaced by the icon) and the female string at least 7. submitProfile
                // later parses these texts by their "Male"/"Female" prefixes.
                int gender = userInfo.gender;
                if (gender == 1) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.male));
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ImageSpan imageSpan = new ImageSpan(this, R.drawable.male);
                    builder.setSpan(imageSpan, 4, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    genderEdit.setText(builder);
                } else if (gender == 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.female));
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ImageSpan imageSpan = new ImageSpan(this, R.drawable.female);
                    builder.setSpan(imageSpan, 6, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    genderEdit.setText(builder);
                }
            } else {
                String name = userInfo.nickName;
                nameEdit.setText(name);
                if (name.length() <= 20) {
                    nameEdit.setSelection(name.length());
                }
            }
            // A non-empty openId marks a third-party account. For Facebook or Google the matching
            // login row is shown, while photo upload, name editing and avatar tapping are turned
            // off. The row is hidden again when the account is not bound.
            if (!TextUtils.isEmpty(userInfo.openId)) {
                if (userInfo.thirdLoginType.contains("facebook")) {
                    facebookLoginView.setVisibility(View.VISIBLE);
                    googleLoginView.setVisibility(View.GONE);
                    uploadPhotoText.setVisibility(View.GONE);
                    nameEdit.setEnabled(false);
                    photoView.setVisibility(View.GONE);
                    uploadImageView.setVisibility(View.GONE);
                    avatarView.setEnabled(false);
                    if (!userInfo.accountBound) {
                        facebookLoginView.setVisibility(View.GONE);
                    }
                } else if (userInfo.thirdLoginType.contains("google")) {
                    facebookLoginView.setVisibility(View.GONE);
                    googleLoginView.setVisibility(View.VISIBLE);
                    uploadPhotoText.setVisibility(View.GONE);
                    facebookLoginView.setVisibility(View.GONE);
                    nameEdit.setEnabled(false);
                    photoView.setVisibility(View.GONE);
                    uploadImageView.setVisibility(View.GONE);
                    avatarView.setEnabled(false);
                    if (!userInfo.accountBound) {
                        googleLoginView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The constructor ignores its argument, so the empty string has no effect.
        profileFetcher = new UpdateProfileFetcher("");
    }


    @Override
    public void onBackPressed() {
        // Hardware back logs "quit" and then runs the same unsaved-changes check as the nav back
        // button.
        AppUtils.logProfilePopupClick(from, "quit");
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                boolean isError = false;
                // Without a network connection, a toast is shown and nothing else happens; the
                // progress bar is never shown.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    isError = true;
                    ToastUtils.showNetworkError(this);
                }
                if (!isError) {
                    progressBar.setVisibility(View.VISIBLE);
                    AppUtils.logProfilePopupClick(from, "save");
                    if (RaldadorManager.getInstance().isLogin()) {
                        // Third-party accounts under RaldadorManager login only need a gender; other
                        // such accounts need a cropped photo, a name and a gender. `break` leaves
                        // the switch without uploading.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.openId)
                                && !TextUtils.isEmpty(userInfo.thirdLoginType)) {
                            if (TextUtils.isEmpty(genderEdit.getText())) {
                                ToastUtils.showToast(this, getString(R.string.raldador_edit_profile), 0, 0);
                                progressBar.setVisibility(View.GONE);
                                break;
                            }
                        } else {
                            if (TextUtils.isEmpty(cropImagePath) || TextUtils.isEmpty(nameEdit.getText()) || TextUtils.isEmpty(genderEdit.getText())) {
                                ToastUtils.showToast(this, getString(R.string.raldador_edit_profile), 0, 0);
                                progressBar.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                    // A cropped photo is uploaded first. Without one, the profile is submitted
                    // with an empty path, so no picture field is sent.
                    if (!TextUtils.isEmpty(cropImagePath)) {
                        PhotoUploadInfo info = new PhotoUploadInfo(cropImagePath);
                        UploadFailureHandler handler = new UploadFailureHandler(this);
                        // A null image path fails straight away through the same handler used for
                        // upload errors and timeouts.
                        if (info.imagePath == null) {
                            handler.onUploadFailed();
                        } else {
                            try {
                                info.uploadClient = new UploadServiceFactory().create(this);
                                File file = new File(info.imagePath);
                                // random object key keeping the original file extension
                                String key = UUID.randomUUID().toString().toUpperCase()
                                        + CommonUtils.getFileExtension(file.getName());
                                // The UUID is upper-cased and the file's extension is appended, so
                                // each save gets a fresh object key that keeps the file type.
                                info.uploadTask = info.uploadClient.upload("vclip-picture", key, file);
                                info.timeoutTask = new UploadTimeoutTask(info, handler);
                                // A new Timer runs the timeout task once, 30000 ms (30 s) later,
                                // on the Timer's own background thread.
                                new Timer().schedule(info.timeoutTask, 30000L);
                                info.uploadTask.setUploadListener(new PhotoUploadCallback(info, handler, key));
                            } catch (Exception e) {
                                info.cancelUpload();
                                handler.onUploadFailed();
                                e.printStackTrace();
                            }
                        }
                    } else {
                        submitProfile("");
                    }
                }
                break;
            case R.id.upload_photo:
                // Request code 2011 is the only code onActivityResult handles. The avatar icon
                // below launches the same picker and differs only in the logged label.
                PhotoSelectActivity.startCreateTextPictureActivity(this,
                        getString(R.string.select_photo), 2011);
                AppUtils.logProfilePopupClick(from, "update_photo");
                break;
            case R.id.nav_back:
                AppUtils.logProfilePopupClick(from, "back");
                showExitDialog();
                break;
            case R.id.user_image_icon:
                PhotoSelectActivity.startCreateTextPictureActivity(this,
                        getString(R.string.select_photo), 2011);
                AppUtils.logProfilePopupClick(from, "portrait");
                break;
            case R.id.user_gender:
                AppUtils.logProfilePopupClick(from, "gender");
                // A tap while the dialog is visible is ignored. The listener is attached again
                // each time, so a reused dialog always reports to this activity.
                if (genderDialog != null && genderDialog.isShowing()) {
                    break;
                }
                if (genderDialog == null) {
                    genderDialog = new GenderSelectDialog(this);
                }
                genderDialog.setCanceledOnTouchOutside(true);
                genderDialog.setOnClickListener(new GenderSelectHandler(this));
                genderDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the 2011 picker with a PhotoInfo under "extra_photo_info"
        // opens the crop dialog; cancel or missing data leaves the current avatar as it is.
        if (requestCode == 2011) {
            if (resultCode == RESULT_OK && data != null) {
                PhotoInfo photoInfo = data.getParcelableExtra("extra_photo_info");
                if (photoInfo != null) {
                    CropPhotoDialogFragment cropPhotoDialogFragment = new CropPhotoDialogFragment();
                    cropPhotoDialogFragment.setPhotoInfo(photoInfo);
                    cropPhotoDialogFragment.setOnCropFinishListener(() -> {
                        // A crop that produced no path leaves cropImagePath and the avatar
                        // unchanged.
                        if (photoInfo == null || TextUtils.isEmpty(photoInfo.mCropImagePath)) {
                            return;
                        }
                        photoView.setVisibility(View.GONE);
                        cropImagePath = photoInfo.mCropImagePath;
                        File file = new File(cropImagePath);
                        // The crop can finish after the activity is gone, so the preview is loaded
                        // only while the context is still valid. cropImagePath is set before this
                        // check either way.
                        if (CommonUtils.isContextValid(this)) {
                            ImageRequestBuilder.with(this)
                                    .requestImage()
                                    .load(file)
                                    .into(avatarView);
                        }
                    });
                    // Uses the framework fragment manager, because the crop dialog is shown
                    // through getFragmentManager.
                    cropPhotoDialogFragment.show(getFragmentManager(), "CropPhotoDialogFragment");
                }
            }
        }
    }


    /**
     * path is the uploaded object key, or "" when no photo was uploaded. With no session, the
     * method shows an error, logs out and hides the progress bar without sending anything.
     */
    public final void submitProfile(String path) {
        String nickName = nameEdit.getText().toString().trim();
        if (userInfo == null) {
            ToastUtils.showToast(this, getString(R.string.publish_error), 0, 0);
            AccountManager.Holder.INSTANCE.logout();
            progressBar.setVisibility(View.GONE);
            return;
        }
        String avatar = "";
        // A name equal to the stored one becomes "", which the fetcher treats as "not changed" and
        // leaves out of the request.
        if (userInfo != null && TextUtils.equals(nickName, userInfo.nickName)) {
            nickName = "";
        }
        int gender = 0;
        String genderText = genderEdit.getText().toString().trim();
        // Gender comes from the field's text: text starting with "Male" gives 1, "Female" gives 0,
        // and anything else, including empty, gives -1, which the fetcher leaves out.
        if (!TextUtils.isEmpty(genderText) && genderText.startsWith("Male")) {
            gender = 1;
        } else if (!TextUtils.isEmpty(genderText) && genderText.startsWith("Female")) {
            gender = 0;
        } else {
            gender = -1;
        }
        if (!TextUtils.isEmpty(path)) {
            // The key is turned into a full URL under the "vclip-picture" folder of the upload
            // path. For example, key K becomes ApiHost.buildUrl(UPLOAD_PATH + "vclip-picture/K").
            avatar = ApiHost.buildUrl(UploadClient.UPLOAD_PATH + "vclip-picture/" + path);
        }
        // When nothing changed, the screen closes without a request. Example: name unchanged, no
        // photo, field "Male" and stored gender 1 leads to finish().
        if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(avatar)
                && gender == userInfo.gender) {
            finish();
            return;
        }
        // The request runs on a worker thread; ProfileSubmitListener receives the outcome.
        profileFetcher.updateProfile(nickName, avatar, gender, new ProfileSubmitListener(this));
    }

    /**
     * Asks for confirmation only when the name differs from the stored one or a new crop exists;
     * otherwise it closes at once. The gender parsed here does not affect that choice.
     */
    public final void showExitDialog() {
        String nickName = nameEdit.getText().toString().trim();
        if (userInfo != null && TextUtils.equals(nickName, userInfo.nickName)) {
            nickName = "";
        }
        int gender = 0;
        String genderText = genderEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(genderText) && genderText.startsWith("Male")) {
            gender = 1;
        } else if (!TextUtils.isEmpty(genderText) && genderText.startsWith("Female")) {
            gender = 0;
        } else {
            gender = -1;
        }
        if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(cropImagePath)) {
            finish();
            return;
        }
        // Prevents stacking a second confirmation while one is visible.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        if (exitDialog == null) {
            exitDialog = new DeleteFileDialog(this, R.layout.
                    edit_profile_exit_dialog);
        }
        exitDialog.setCanceledOnTouchOutside(true);
        // DeleteDialogClickHandler gets this activity and handles the dialog's buttons; the
        // handler is attached again on every show.
        exitDialog.setOnClickListener(new DeleteDialogClickHandler(this));
        exitDialog.show();
    }

}
