/*
 * A photo-picker variant used for publishing. Confirming a selection opens PublishActivity with
 * the chosen image and records a stats event, instead of returning a result to the caller. It is
 * started with startActivity and closes itself only when PublishActivity returns RESULT_OK under
 * request code 1202.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.photo;

import android.app.Activity;
import android.content.Intent;

import app.createtemplate.publish.PublishStats;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishMediaInfo;

public class PublishPhotoSelectActivity extends PhotoSelectActivity {
    /**
     * Hides the parent's EXTRA_FROM ("extra_from"). Inside this class the name means the key
     * "from".
     */
    public static final String EXTRA_FROM = "from";

    public static void startSelf(Activity activity, String from) {
        Intent i = new Intent(activity, PublishPhotoSelectActivity.class).putExtra(EXTRA_FROM, from);
        i.putExtra(EXTRA_TITLE, activity.getString(R.string.template_publish_choose_an_image));
        activity.startActivity(i);
    }

    /**
     * Unlike the parent, this never calls setResult or finish. With no selection nothing is
     * opened, but the stats event is still reported. The from value is null if the intent did not
     * carry it.
     */
    @Override
    public void confirmBack(boolean isFromDetail) {
        PhotoInfo info = getSelectedPhotoInfo();

        if (info != null) {
            String from = getIntent().getStringExtra(EXTRA_FROM);
            PublishMediaInfo mediaInfo = new PublishMediaInfo(info.getPath(), 0L, "image", "gallery");
            PublishActivity.startSelf(this, mediaInfo, "image", from, 1202);
        }

        String from = getIntent().getStringExtra(EXTRA_FROM);
        if (isFromDetail) {
            PublishStats.report(from, "detail", "gallery");
        } else {
            PublishStats.report(from, "preview", "gallery");
        }
    }

    /**
     * Request code 1202 matches the one given to PublishActivity.startSelf. Any other outcome
     * leaves the picker open so the user can choose again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1202 && resultCode == RESULT_OK){
            finish();
        }
    }
}
