package com.brinelin.clipstatusvideo.main.createtemplate.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.bumptech.glide.Glide;

import app.sdk.account.AccountManager;
import app.upload.UploadClient;
import app.upload.UploadRequest;
import app.widget.toast.ToastUtils;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one picture or video: the user writes a caption (its #words become the post's tags), the
 * file goes to the upload endpoint with its progress shown (a video's first frame too, as its
 * poster), then /channel/publish/add creates the post, which the user's Posts page lists. A
 * successful post ends with RESULT_OK, which closes the picker or editor that started this screen.
 * Posting needs a signed-in user.
 */
public class PublishActivity extends AppCompatActivity {

    public static final String EXTRA_PATH = "publish_path";
    public static final String EXTRA_DURATION = "publish_duration";
    public static final String EXTRA_SIZE = "publish_size";
    public static final String EXTRA_TYPE = "publish_type";
    public static final String EXTRA_FROM = "from";

    public static final String PUBLISH_PATH = "/channel/publish/add";
    public static final String UPLOAD_BUCKET = "vclippublish";
    public static final int MAX_CAPTION = 200;

    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    public String filePath;
    public long duration;
    public String type;
    public String from;

    public EditText captionView;
    public ProgressBar progressBar;
    public TextView stateView;
    public TextView postButton;
    public UiBaseNetDataFetcher network;
    public UploadRequest upload;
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
        progressBar = findViewById(R.id.publish_progress);
        stateView = findViewById(R.id.publish_state);
        postButton = findViewById(R.id.publish_post);
        postButton.setOnClickListener(v -> onPostClick());

        network = new UiBaseNetDataFetcher("PublishActivity", true);
        getLifecycle().addObserver(network);

        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            ToastUtils.show(this, R.string.publish_error);
            finish();
            return;
        }
        ImageView preview = findViewById(R.id.publish_preview);
        Glide.with(this).load(new File(filePath)).into(preview);
    }

    @Override
    protected void onDestroy() {
        if (upload != null) {
            upload.cancel();
        }
        super.onDestroy();
    }

    /** Checks the caption and the account, then starts the upload; ignored while one runs. */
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

    public void startUpload(String caption) {
        publishing = true;
        postButton.setEnabled(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.template_create_publish_uploading);
        upload(new File(filePath), true, url -> {
            if (!"video".equals(type)) {
                addPost(caption, url, url);
                return;
            }
            // a video's poster is its first frame, uploaded beside it; without one the post has none
            File cover = videoCover();
            if (cover == null) {
                addPost(caption, url, null);
            } else {
                upload(cover, false, posterUrl -> addPost(caption, url, posterUrl));
            }
        });
    }

    interface UploadDone {
        void onUploaded(String url);
    }

    /** Sends file to the upload endpoint; showProgress puts its progress on the bar. */
    public void upload(File file, boolean showProgress, UploadDone done) {
        String key = AccountManager.Holder.INSTANCE.getUserId() + "_" + System.currentTimeMillis() + "_" + file.getName();
        upload = new UploadClient().create(this).upload(UPLOAD_BUCKET, key, file);
        upload.setListener(new UploadRequest.Listener() {
            @Override
            public void onProgress(int percent) {
                if (showProgress) {
                    progressBar.setProgress(percent);
                }
            }

            @Override
            public void onCompleted(String url) {
                if (showProgress) {
                    progressBar.setProgress(100);
                }
                done.onUploaded(url);
            }

            @Override
            public void onFailed(String reason) {
                onPublishFailed();
            }
        });
    }

    /** The video's first frame as a JPEG in the cache folder, or null when it cannot be read. */
    public File videoCover() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            File cover = new File(getCacheDir(), new File(filePath).getName() + ".cover.jpg");
            try (OutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            return cover;
        } catch (RuntimeException | IOException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    /** Creates the post for the uploaded file at url, with its poster when there is one. */
    public void addPost(String caption, String url, String posterUrl) {
        JSONObject body = new JSONObject();
        try {
            body.put("kind", type);
            body.put("title", caption);
            body.put("tags", new JSONArray(hashtags(caption)));
            if (posterUrl != null) {
                body.put("poster", posterUrl);
            }
            if ("video".equals(type)) {
                body.put("slate", url);
                body.put("duration", String.valueOf(duration / 1000));
            }
            int[] size = mediaSize();
            if (size[0] > 0 && size[1] > 0) {
                body.put("width", size[0]);
                body.put("height", size[1]);
            }
        } catch (JSONException e) {
            onPublishFailed();
            return;
        }
        JsonRequest request = new JsonRequest(Request.Method.POST, ApiHost.buildUrl(PUBLISH_PATH), body,
                response -> {
                    if (response.optInt("ret", -1) == 0) {
                        onPublished();
                    } else {
                        onPublishFailed();
                    }
                },
                error -> onPublishFailed());
        request.headers = new HashMap<>();
        request.headers.put("token", AccountManager.Holder.INSTANCE.getLoginToken());
        network.addRequest(request);
    }

    public void onPublished() {
        publishing = false;
        ToastUtils.show(this, R.string.template_publish_upload_success);
        setResult(RESULT_OK);
        finish();
    }

    public void onPublishFailed() {
        publishing = false;
        upload = null;
        postButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        stateView.setText(R.string.publish_error);
        ToastUtils.show(this, R.string.publish_error);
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

    /** Width and height of the file in pixels; 0 when unknown. */
    public int[] mediaSize() {
        if ("video".equals(type)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                return new int[]{w == null ? 0 : Integer.parseInt(w), h == null ? 0 : Integer.parseInt(h)};
            } catch (RuntimeException e) {
                return new int[]{0, 0};
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing to free
                }
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
