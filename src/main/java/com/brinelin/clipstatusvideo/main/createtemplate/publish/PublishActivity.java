package com.brinelin.clipstatusvideo.main.createtemplate.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.sdk.account.AccountManager;
import app.widget.toast.ToastUtils;
import lib.clip.app.main.template.publish.task.MagicPublisher;

import com.brinelin.clip.status.video.R;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posts one picture or video: the user writes a caption (a video's #words become its tags), and
 * MagicPublisher runs the post as a publish task ("image" / "video") that Home's feed follows
 * (upload, the new post first, the publish coins). Starting it ends with RESULT_OK, which closes
 * the picker or editor that started this screen. Posting needs a signed-in user.
 */
public class PublishActivity extends AppCompatActivity {

    public static final String EXTRA_PATH = "publish_path";
    public static final String EXTRA_DURATION = "publish_duration";
    public static final String EXTRA_SIZE = "publish_size";
    public static final String EXTRA_TYPE = "publish_type";
    public static final String EXTRA_FROM = "from";

    public static final int MAX_CAPTION = 200;

    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    public String filePath;
    public long duration;
    public String type;
    public String from;

    public EditText captionView;
    public TextView postButton;
    public boolean publishing;

    public static void startSelf(Activity activity, PublishMediaInfo info, String type, String from, int requestCode) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra(EXTRA_PATH, info.mFilePath);
        intent.putExtra(EXTRA_DURATION, info.mDuration);
        intent.putExtra(EXTRA_SIZE, info.mSize);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        Intent intent = getIntent();
        filePath = intent.getStringExtra(EXTRA_PATH);
        duration = intent.getLongExtra(EXTRA_DURATION, 0L);
        type = "video".equals(intent.getStringExtra(EXTRA_TYPE)) ? "video" : "image";
        from = intent.getStringExtra(EXTRA_FROM);

        ((TextView) findViewById(R.id.nav_title)).setText(R.string.template_create_publish_post);
        findViewById(R.id.nav_back).setOnClickListener(v -> onBackPressed());
        captionView = findViewById(R.id.publish_caption);
        postButton = findViewById(R.id.publish_post);
        postButton.setOnClickListener(v -> onPostClick());

        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            ToastUtils.show(this, R.string.publish_error);
            finish();
            return;
        }
        ImageView preview = findViewById(R.id.publish_preview);
        Glide.with(this).load(new File(filePath)).into(preview);
    }

    /** Checks the caption and the account, then starts the post; ignored once started. */
    public void onPostClick() {
        if (publishing) {
            return;
        }
        String caption = captionView.getText().toString().trim();
        if (caption.isEmpty()) {
            ToastUtils.show(this, R.string.template_create_publish_content_hint);
            return;
        }
        if (caption.length() > MAX_CAPTION) {
            ToastUtils.show(this, R.string.template_publish_word_limit);
            return;
        }
        AccountManager account = AccountManager.Holder.INSTANCE;
        if (!account.isLoggedIn()) {
            account.login(this, "publish", (success, errorCode, extra) -> {
                if (success && !isFinishing()) {
                    startUpload(caption);
                }
            }, true);
            return;
        }
        startUpload(caption);
    }

    /** Starts the post as a publish task (Home shows it running, then first in its feed) and closes. */
    public void startUpload(String caption) {
        publishing = true;
        if ("video".equals(type)) {
            MagicPublisher.getInstance().publishVideo(duration, filePath, filePath, caption,
                    TextUtils.join(",", hashtags(caption)), type, from);
        } else {
            MagicPublisher.getInstance().publishImage(filePath, filePath, caption, type, from);
        }
        setResult(RESULT_OK);
        finish();
    }

    /** The caption's #words, lower case, each once, in order. */
    public static Set<String> hashtags(String caption) {
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(caption);
        while (m.find()) {
            tags.add(m.group(1).toLowerCase(Locale.ROOT));
        }
        return tags;
    }
}
