/*
 * Grid adapter for the home feed. It maps each PostResource to a view type, by its kind or by its
 * height-to-width ratio, builds the matching holder, and binds resource holders with a click
 * listener. updateData rebuilds the list so that, after it runs, position 0 holds the topic row,
 * and on a trending refresh position 1 holds the header row. onViewAttachedToWindow relies on that
 * order to make those rows span every column of a staggered grid. A view type with no matching
 * holder gets an empty TextView holder.
 */
package app.feed.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import common.log.LogUtil;
import app.feed.ad.EmptyViewHolder;
import app.feed.ad.holder.BaseHolder;
import app.clip.main.home.holder.base.ResourceHolder;
import app.clip.main.home.holder.grid.AdViewHolder;
import app.clip.main.home.holder.grid.LandscapeViewHolder;
import app.clip.main.home.holder.grid.PortraitViewHolder;
import app.clip.main.home.holder.grid.TallViewHolder;
import app.feed.ad.header.HeaderViewHolder;
import app.feed.ad.topic.TopicViewHolder;
import app.clip.core.main.exposure.ExposureTracker;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;
import java.util.List;

public class PostGridAdapter extends BaseFeedAdapter {

    public PostGridAdapter(ExposureTracker tracker) {
        super(tracker);
    }

    /*
        RecyclerView.Adapter
     */

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder3, int position) {
        // This overload binds only ResourceHolder instances and, unlike the
        // RecyclerView.ViewHolder overload, does not call setAdapter.
        PostResource r = getItem(position);
        if (holder3 instanceof ResourceHolder) {
            holder3.channel = channel;
            ((ResourceHolder) holder3).bind(position, r);
            // A new listener is created on each bind and captures the position passed to this
            // call.
            ResourceClickListener clickListener = new ResourceClickListener(this, position, holder3);
            holder3.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemViewType(int pos) {
        // A null item yields -1, which inflateHolder does not match, so that row is given an
        // EmptyViewHolder.
        PostResource resource = getItem(pos);
        if (resource == null) {
            return -1;
        }
        // Checks run in order: topic gives 9, header gives 8, and an advert with a non-empty click
        // URL gives 9000; an advert without a click URL falls through to the ratio check.
        if (TextUtils.equals(resource.getKind(), "topic")) {
            return 9;
        } else if (TextUtils.equals(resource.getKind(), "header")) {
            return 8;
        } else if ("advert".equals(resource.getKind()) &&
                resource.getAdvertResource() != null &&
                !TextUtils.isEmpty(resource.getAdvertResource().getClickUrl())) {
            return 9000;
        } else {
            String ratioInfo = resource.getHeight() * 1.0 / resource.getWidth() + " , url=" + resource.getPosterUrl();
            // The ratio is computed in double, for example 2400/1000 = 2.4 gives 11, 1920/1080 ≈
            // 1.78 gives 12, and 720/1280 = 0.56 gives 10; with width 0 a positive height gives
            // Infinity (11), while 0/0 gives NaN, which fails both tests and gives 10.
            if (resource.getHeight() * 1.0 / resource.getWidth() >= 2.0) {
                return 11;
            } else if (resource.getHeight() * 1.0 / resource.getWidth() >= 1.0) {
                return 12;
            } else {
                return 10;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder2, int pos) {
        // The cast holds because onCreateViewHolder always returns the BaseHolder built by
        // onCreateBaseHolder.
        BaseHolder holder = (BaseHolder) holder2;
        PostResource r = getItem(pos);
        if (holder instanceof ResourceHolder) {
            holder.channel = channel;
            // Gives the holder a reference back to this adapter before bind runs.
            holder.setAdapter(this);
            ((ResourceHolder) holder).bind(pos, r);
            ResourceClickListener clickListener = new ResourceClickListener(this, pos, holder);
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateBaseHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        BaseHolder holder2 = (BaseHolder) holder;
        // Uses the layout position, so a row is made full span when it is attached at index 0,
        // whatever item it holds.
        int pos = holder2.getLayoutPosition();
        if (pos == 0) {
            // The topic row spans all columns
            final ViewGroup.LayoutParams lp = holder2.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
        // On trending, index 1 is the header only after a refreshing updateData, so the view type
        // is checked before making it full span.
        if (pos == 1 && TextUtils.equals(channel, "trending") && getItemViewType(pos) == 8) {
            // On the trending channel the header row, when shown, spans all columns too
            final ViewGroup.LayoutParams lp = holder2.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public void updateData(List<PostResource> data, boolean refreshing) {
        // The copy is taken before resources is cleared, so passing the adapter's own list as data
        // still works.
        List<PostResource> items = new ArrayList<>(data);
        resources.clear();
        for (PostResource resource : items) {
            // Header items in the incoming data are dropped; the only header ever shown is the
            // adapter's own headerResource.
            if (!TextUtils.equals(resource.getKind(), "header")) {
                resources.add(resource);
            }
        }

        if (refreshing && TextUtils.equals(channel, "trending")) {
            // The header goes in at 0 first, and the topic then pushes it to 1: [a, b] becomes
            // [header, a, b], then [topic, header, a, b].
            resources.add(0, headerResource);
        }
        resources.add(0, topicResource);

        // A full data-set change rebinds every visible row, because both the positions and the row
        // count may have shifted.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseHolder onCreateBaseHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.log("BaseGridViewHolder viewType=", viewType);
        // inflateHolder returns null for any type it does not list, including the -1 used for null
        // items.
        BaseHolder viewHolder = inflateHolder(parent, viewType);

        // Fall back to an empty view when no holder matches the view type.
        if (viewHolder == null) {
            viewHolder = new EmptyViewHolder(new TextView(parent.getContext()));
        }
        viewHolder.channel = channel;
        // Sets the page name through setPageName, whereas buildViewHolder assigns the pageName
        // field directly.
        viewHolder.setPageName(pageName);
        return viewHolder;
    }

    @Override
    public BaseHolder buildViewHolder(ViewGroup parent, int viewType) {
        LogUtil.log("BaseGridViewHolder viewType=", viewType);
        BaseHolder viewHolder = inflateHolder(parent, viewType);

        // Fall back to an empty view when no holder matches the view type.
        if (viewHolder == null) {
            viewHolder = new EmptyViewHolder(new TextView(parent.getContext()));
        }
        viewHolder.channel = channel;
        viewHolder.pageName = pageName;
        return viewHolder;
    }

    /**
     * Maps view types to holders: 11 tall, 12 portrait, 10 landscape, 9 topic, 8 header and 9000
     * ad; tall and landscape share one layout, and any other type returns null.
     */
    private BaseHolder inflateHolder(ViewGroup parent, int viewType) {
        BaseHolder viewHolder = null;
        switch (viewType) {
            case 11:
                viewHolder = new TallViewHolder(BaseHolder.inflate(parent, R.layout.home_grid_view_holder), channel);
                break;
            case 12:
                viewHolder = new PortraitViewHolder(BaseHolder.inflate(parent, R.layout.home_grid_view_holder2), channel);
                break;
            case 10:
                viewHolder = new LandscapeViewHolder(BaseHolder.inflate(parent, R.layout.home_grid_view_holder), channel);
                break;
            case 9:
                viewHolder = TopicViewHolder.create(parent, channel);
                break;
            case 8:
                viewHolder = HeaderViewHolder.create(parent);
                break;
            case 9000:
                viewHolder = new AdViewHolder(BaseHolder.inflate(parent, R.layout.home_grid_ad_view_holder), channel);
                break;
            default:
                break;
        }
        return viewHolder;
    }
}
