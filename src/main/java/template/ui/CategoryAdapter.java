/*
 * Shows the pictures of one CategoryData as thumbnails in a RecyclerView. Each row has a selected
 * mark and a loading spinner. A click on a row goes to the wrapper listener made in the
 * constructor. The wrapper stores the clicked position in loadingIndex, rebinds every row, and
 * then passes the click to the caller's listener. setCategory starts the same path for position 0.
 * Binding reads loadingIndex, selectedIndex and loading to decide which row shows the mark and the
 * spinner.
 */
package template.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AppUtils;

import modules.common.util.ui.display.DisplayUtils;
import common.log.LogUtil;
import app.image.ImageLoader;
import app.ui.image.RoundedTransform;
import app.main.createtemplate.textpicture.CategoryData;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.TemplateCategoryPicture;
import com.brinelin.clipstatusvideo.ui.widget.RatioImageView;

public class CategoryAdapter extends RecyclerView.Adapter {

	public CategoryData category;
	public TemplateSelectListener itemClickListener;
	public int loadingIndex = 0;
	public int selectedIndex = 0;
	public boolean loading = false;

	/**
	 * A null category, or one without pictures, is ignored, and the current category stays.
	 * Otherwise the wrapper is fired for position 0, which sets loadingIndex to 0 and notifies the
	 * caller, and then all rows are rebound.
	 */
	public void setCategory(CategoryData category) {
		if (category != null && !DisplayUtils.isEmpty(category.pictures)) {
			this.category = category;

			itemClickListener.onTemplateSelected(0, category);
			notifyDataSetChanged();
		}
	}

	public CategoryAdapter(TemplateSelectListener l) {
		// Wraps the caller's listener so that loadingIndex is updated before the caller hears of
		// the selection. A null caller listener still updates the rows.
		itemClickListener = (position, category) -> {
			loadingIndex = position;
			notifyDataSetChanged();
			if (l != null) {
				l.onTemplateSelected(position, category);
			}
		};
	}

	@Override
	public int getItemCount() {
		// Returns 0 until a category with a non-null picture list has been set.
		if (category != null && category.pictures != null) {
			return category.pictures.size();
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only creates CategoryViewHolder.
		CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
		int loadingIndex = this.loadingIndex;
		int selectedIndex = this.selectedIndex;
		CategoryData category = this.category;
		boolean isLoading = loading;
		// The holder keeps the bound position and category, so its click handler reports the row
		// as it was last bound.
		viewHolder.mPosition = position;
		viewHolder.category = category;
		TemplateCategoryPicture data = viewHolder.category.pictures.get(position);
		ImageLoader.load(
				data,
				viewHolder.thumbnail,
				R.drawable.ic_template_default_poster,
				false,
				null,
				viewHolder.roundedTransform);
		//display selected mark
		viewHolder.selectedMark.setSelected(selectedIndex == position);
		//defaultSelect picture url
		if (selectedIndex == position) {
			// Only the row at selectedIndex passes its poster URL on.
			AppUtils.setImageIdFromUrl(
					viewHolder.category.pictures.get(position).getPosterUrl());
		}
		// Both branches set visibility, so a recycled row never keeps a spinner from its earlier
		// position.
		if (loadingIndex == position && isLoading) {
			viewHolder.loadingView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.loadingView.setVisibility(View.GONE);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View root =
				LogUtil.inflate(
						parent, R.layout.layout_template_image_category_item_view, parent, false);
		CategoryViewHolder result = new CategoryViewHolder(root);
		// Holders get the wrapper, not the caller's listener, so every click goes through the
		// loadingIndex update.
		result.clickListener = itemClickListener;
		return result;
	}

	@Override
	public long getItemId(int position) {
		// Item ids equal positions, so an id follows the row's place in the list, not the picture.
		return position;
	}

	public interface TemplateSelectListener {
		void onTemplateSelected(int position, CategoryData category);
	}

	static class CategoryViewHolder extends RecyclerView.ViewHolder {

		public RatioImageView thumbnail;
		public RatioImageView selectedMark;
		public ProgressBar loadingView;
		public RoundedTransform roundedTransform;
		public int cornerRadius;

		public TemplateSelectListener clickListener;
		public int mPosition;
		public CategoryData category;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			thumbnail = (RatioImageView) itemView.findViewById(R.id.thumbnail_img);
			selectedMark = (RatioImageView) itemView.findViewById(R.id.select_img);
			loadingView = (ProgressBar) itemView.findViewById(R.id.loading_view);
			thumbnail.setRatio(1.0F);
			thumbnail.setWidthFollowsHeight(true);
			selectedMark.setRatio(1.0F);
			selectedMark.setWidthFollowsHeight(true);

			// mPosition and category are read at click time, so a rebind changes what a later
			// click reports.
			itemView.setOnClickListener(
					v -> {
						if (clickListener != null) {
							clickListener.onTemplateSelected(mPosition, category);
						}
					});
			// The 4 dp radius is turned into pixels for the rounded, center-cropped transform that
			// onBindViewHolder passes to ImageLoader.load.
			cornerRadius = DisplayUtils.dpToPx(4.0F);

			roundedTransform = new RoundedTransform(cornerRadius, 0);
			roundedTransform.centerCrop = true;
		}
	}
}
