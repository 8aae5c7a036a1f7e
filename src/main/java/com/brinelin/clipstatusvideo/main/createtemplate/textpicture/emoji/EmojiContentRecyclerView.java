/*
 * Shows one emoji category as an eight-column grid of text cells and reports taps on them.
 * initView sizes the cells from the panel height dimension and installs the adapter and grid
 * layout. setData swaps in a list of emoji strings and refreshes the grid. Each holder forces its
 * text cell to mItemHeight and forwards the tapped cell's text to mItemClickListener, which only
 * the listener-taking constructor sets.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.log.LogUtil;

import com.brinelin.clip.status.video.R;

import java.util.List;

public class EmojiContentRecyclerView extends RecyclerView {

    public EmojiAdapter mAdapter;
    public float mItemHeight;
    public EmojiLinearLayout.OnEmojiClickListener mItemClickListener;
    /**
     * Read by EmojiLinearLayout, which refreshes this grid with recent emojis only when the value
     * is 0.
     */
    public int mCategoryId;
    public List<String> mEmojiDataList;

    public EmojiContentRecyclerView(final Context context, EmojiLinearLayout.OnEmojiClickListener itemClickListener) {
        super(context, null, 0);
        mItemClickListener = itemClickListener;
        initView();
    }

    public EmojiContentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public static float getItemHeight(EmojiContentRecyclerView view) {
        return view.mItemHeight;
    }

    public static EmojiLinearLayout.OnEmojiClickListener getItemClickListener(EmojiContentRecyclerView view) {
        return view.mItemClickListener;
    }

    public final void initView() {
        // Dividing the panel height by 4.5 fits about four and a half rows in the panel; for
        // example, a 180 px panel gives 40 px cells.
        mItemHeight = getResources().getDimension(R.dimen.template_image_emoji_panel_height) / 4.5f;

        mAdapter = new EmojiAdapter();
        setAdapter(mAdapter);

        // Eight columns, so a list of 20 emojis lays out as rows of 8, 8 and 4.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 8);
        setLayoutManager(layoutManager);
    }

    /**
     * The list is kept by reference, so later changes to it show up on the next refresh.
     */
    public void setData(List<String> emojiList) {
        mEmojiDataList = emojiList;
        mAdapter.notifyDataSetChanged();
    }

    private class EmojiAdapter extends RecyclerView.Adapter {

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((EmojiViewHolder) holder).bindText(mEmojiDataList.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list, as before the first setData, gives an empty grid, so onBindViewHolder
            // is not reached with a null list.
            if (mEmojiDataList != null) {
                return mEmojiDataList.size();
            }
            return 0;
        }
    }

    public EmojiViewHolder createHolder(ViewGroup parent) {
        return new EmojiViewHolder(LogUtil.inflate(parent, R.layout.layout_template_image_emoji_item, parent, false));
    }

    private class EmojiViewHolder extends RecyclerView.ViewHolder {

        public TextView contentText;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content_txt);
            // Overrides the layout file's height with mItemHeight, truncated to whole pixels, so
            // every row has the same height.
            ViewGroup.LayoutParams layoutParams = contentText.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int) mItemHeight;
                contentText.requestLayout();
            }
            contentText.setOnClickListener(v -> {
                // Sends the text the cell currently shows, so a recycled holder reports the emoji
                // it was last bound to.
                if (mItemClickListener != null && contentText.getText() != null) {
                    mItemClickListener.onEmojiClick(contentText.getText().toString());
                }
            });
        }

        public void bindText(String content) {
            contentText.setText(content);
        }

    }
}
