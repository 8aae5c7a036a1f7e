/*
 * A single word chip for a flow of search words: it inflates an item layout into itself and keeps
 * the TextView, the shown text and an arbitrary data object in an ItemHolder. Every constructor
 * calls initLayout, so holder is set once construction ends. The code-only constructor can take a
 * custom layout, while the XML constructors always use the default one. Clicks on the chip or its
 * text reach the listener with the chip itself as the view, so listeners can read getText or
 * getData.
 */
package com.brinelin.clipstatusvideo.main.search.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brinelin.clip.status.video.R;

public class WordsFlowItem extends FrameLayout
{
    public ItemHolder holder;
    
    public WordsFlowItem(@NonNull Context context, @LayoutRes int layout) {
        super(context);
        initLayout(layout);
    }

    public WordsFlowItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initLayout(0);
    }

    public WordsFlowItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(0);
    }

    @RequiresApi(api = 21)
    public WordsFlowItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(0);
    }
    
    /**
     * A layout of 0 selects R.layout.layout_search_words_flow_item. View.inflate with this as root
     * attaches the layout and returns this view, so holder.root is the chip itself. The layout
     * must contain a TextView with id text_view for the width, color and click setters to work.
     */
    public final void initLayout(@LayoutRes int layout) {
        int resId = layout;
        if (layout == 0) {
            resId = R.layout.layout_search_words_flow_item;
        }
        this.holder = new ItemHolder(inflate(this.getContext(), resId, this));
    }

    public Object getData() {
        if (this.holder == null) {
            return null;
        }
        return this.holder.data;
    }

    public String getText() {
        return this.holder.text;
    }

    public void setData(final Object data) {
        if (this.holder != null) {
            this.holder.data = data;
        }
    }

    public void setIsHot(final boolean isHot) {
        if (this.holder != null) {
            this.holder.setHot(isHot);
        }
    }

    public void setMaxWidth(final int w) {
        this.holder.textView.setMaxWidth(w);
    }

    public void setMinWidth(final int w) {
        this.holder.textView.setMinWidth(w);
    }

    /**
     * Both the root and the text view get a handler, because a TextView with its own click
     * listener takes its taps and does not pass them to the parent. Each handler passes this, not
     * the tapped view, to the listener; a null listener makes clicks do nothing.
     */
    public void setOnItemClickListener(final OnClickListener listener) {
        this.holder.root.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
        this.holder.textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    /**
     * Keeps the text in the holder for getText, and also stores it as the root's tag.
     */
    public void setText(final String words) {
        if (this.holder != null) {
            this.holder.text = words;
            this.holder.root.setTag(words);
            if (this.holder.textView != null) {
                this.holder.textView.setText((CharSequence)words);
            }
        }
    }

    public void setTextColor(final ColorStateList colorStateList) {
        if (colorStateList == null) {
            return;
        }
        this.holder.textView.setTextColor(colorStateList);
    }

    /**
     * Plain holder for the inflated views and the chip's state; data is whatever object setData
     * was last given.
     */
    static class ItemHolder
    {
        public View root;
        public TextView textView;
        public Object data;
        public String text;
        
        public ItemHolder(final View parent) {
            this.root = parent;
            this.textView =  this.root.findViewById(R.id.text_view);
        }
        
        public void setHot(final boolean isHot) {
        }
    }
}
