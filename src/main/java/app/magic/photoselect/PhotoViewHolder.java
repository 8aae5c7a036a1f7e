/*
 * Holds the views of one photo cell and draws a PhotoInfo into them. The constructor inflates the
 * cell, makes the thumbnail follow a 1.0 ratio and builds one rounded, centre-cropping transform
 * that every later bind reuses. bind then switches the prompt, close and default views on whether
 * a crop path exists, shows the click background for a selected entry and loads the show path
 * through MediaImageLoader.
 */
package app.magic.photoselect;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.image.RoundedTransform;

import common.log.LogUtil;
import modules.common.util.ui.display.DisplayUtils;

import media.MediaImageLoader;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.ui.widget.RatioImageView;

public class PhotoViewHolder extends RecyclerView.ViewHolder {

    public RatioImageView thumbnailView;
    public ImageView defaultBgView;
    public ImageView selectImageView;
    public ImageView clickBgView;
    public ImageView closeView;

    public int cornerPadding;
    public RoundedTransform cornerStyle;

    public PhotoViewHolder(ViewGroup parent) {
        super(LogUtil.inflate(parent,
                R.layout.layout_multiple_picture_show_item, parent, false));
        thumbnailView = (RatioImageView) itemView.findViewById(R.id.thumbnail_img);
        defaultBgView = (ImageView) itemView.findViewById(R.id.default_bg);
        selectImageView = (ImageView) itemView.findViewById(R.id.select_img);
        clickBgView = (ImageView) itemView.findViewById(R.id.click_bg);
        closeView = (ImageView) itemView.findViewById(R.id.close);
        thumbnailView.setRatio(1.0f);
        thumbnailView.setWidthFollowsHeight(true);

        // 4 dp converted to pixels for the current screen, built once per holder rather than on
        // each bind.
        cornerPadding = DisplayUtils.dpToPx(4.0f);
        cornerStyle = new RoundedTransform(cornerPadding, 0);
        cornerStyle.centerCrop = true;
    }

    public void bind(PhotoInfo data, int position) {

        // TextUtils.isEmpty treats null and "" alike, so either one shows the select prompt and
        // default background and hides close; any crop path swaps those three around.
        if (TextUtils.isEmpty(data.mCropImagePath)) {
            selectImageView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.GONE);
            defaultBgView.setVisibility(View.VISIBLE);
        } else {
            selectImageView.setVisibility(View.GONE);
            closeView.setVisibility(View.VISIBLE);
            defaultBgView.setVisibility(View.GONE);
        }
        // Any positive flag counts as selected; the adapter's setSelectedPosition writes only 0 or
        // 1.
        if (data.getIsSelected() > 0) {
            clickBgView.setVisibility(View.VISIBLE);
        } else {
            clickBgView.setVisibility(View.GONE);
        }
        String url = data.getShowPath();
        MediaImageLoader.displayMediaImage(thumbnailView, url, cornerStyle);
    }
}
