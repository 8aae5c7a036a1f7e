package app.clip.core.ui.videotab.holder;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.cyvolio.vodplayer.EmbeddedVodPlayer;
import com.cyvolio.vodplayer.bean.VodParam;

import analytics.AppUtils;
import app.basic.share.ShareManager;
import app.clip.core.data.share.ShareViewHolder;
import app.clip.core.ui.videotab.config.PageConfig;
import share.model.ShareInfo;

/**
 * One page of the video tab: a post's video in an inline player, its poster (maskView) until the
 * video runs, and its title. The page plays while it is the one shown (onVisible) and closes its
 * video when it leaves (onInvisible); a tap pauses or resumes it, and the play mark shows while
 * it is paused. Plays of more than 3 seconds are reported when the page leaves.
 */
public class VideoTabItemHolder extends RecyclerView.ViewHolder implements ShareViewHolder {

    public final PageConfig pageConfig;
    public final EmbeddedVodPlayer player;
    public final View maskView;
    public final ImageView playIcon;
    public final TextView titleView;
    public PostResource videoInfo;
    public String source;
    /** elapsedRealtime when the page started playing, moved on by time spent paused; 0 while it is not shown. */
    public long playStartTime;
    /** elapsedRealtime when a tap paused the page, 0 while it is not paused. */
    private long pausedAt;

    public VideoTabItemHolder(@NonNull View itemView, PageConfig pageConfig) {
        super(itemView);
        this.pageConfig = pageConfig;
        FrameLayout container = itemView.findViewById(R.id.video_container);
        player = new EmbeddedVodPlayer(container);
        player.setLooping(true);
        maskView = player.getPlayerView().posterView;
        playIcon = itemView.findViewById(R.id.iv_play);
        titleView = itemView.findViewById(R.id.tv_title);
        itemView.setOnClickListener(v -> togglePlay());
    }

    public static VideoTabItemHolder create(ViewGroup parent, PageConfig pageConfig) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_tab_item_view_holder, parent, false);
        return new VideoTabItemHolder(view, pageConfig);
    }

    /** Shows post; the same post bound again (a list refresh) keeps its video as it is. */
    public void bind(PostResource post) {
        if (videoInfo != null && TextUtils.equals(videoInfo.getId(), post.getId())
                && TextUtils.equals(videoInfo.getJumpUrl(), post.getJumpUrl())) {
            videoInfo = post;
            return;
        }
        videoInfo = post;
        source = pageConfig.pageFrom;
        titleView.setText(post.getTitle());
        playIcon.setVisibility(View.GONE);
        VodParam param = VodParam.createVodParamWithOpenUri(post.getJumpUrl());
        param.setResId(post.getResourceId());
        param.setPosterUrl(post.getPosterUrl());
        param.setTitle(post.getTitle());
        param.setCategory(post.getCategory());
        param.setFileTime(post.getDuration());
        param.setPlayFrom(source);
        player.setVodParam(param);
    }

    /** The page is the one shown: its video plays from where it is. */
    public void onVisible() {
        if (videoInfo == null) {
            return;
        }
        playStartTime = SystemClock.elapsedRealtime();
        pausedAt = 0;
        playIcon.setVisibility(View.GONE);
        player.play();
        notifyPlayChanged(true);
    }

    /** The page left the screen: the play is reported and the video closed (its poster shows). */
    public void onInvisible() {
        boolean started = maskView == null || maskView.getVisibility() != View.VISIBLE;
        if (started && playStartTime > 0) {
            long playEnd = pausedAt > 0 ? pausedAt : SystemClock.elapsedRealtime();
            long playSeconds = (playEnd - playStartTime) / 1000L;
            if (playSeconds > 3L) {
                AppUtils.reportPlayDuration(videoInfo, playSeconds, source);
            }
        }
        playStartTime = 0;
        pausedAt = 0;
        playIcon.setVisibility(View.GONE);
        player.release();
        notifyPlayChanged(false);
    }

    public void togglePlay() {
        if (videoInfo == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            pausedAt = SystemClock.elapsedRealtime();
            playIcon.setVisibility(View.VISIBLE);
            notifyPlayChanged(false);
        } else {
            if (pausedAt > 0 && playStartTime > 0) {
                playStartTime += SystemClock.elapsedRealtime() - pausedAt;
            }
            pausedAt = 0;
            playIcon.setVisibility(View.GONE);
            player.play();
            notifyPlayChanged(true);
        }
    }

    @Override
    public void share(String packageName, String from) {
        PostResource post = videoInfo;
        Context context = itemView.getContext();
        if (post == null || context == null) {
            return;
        }
        ShareInfo info = AppUtils.createShareInfo(post.getPublishId(), post.getResourceId(), post.getKind(),
                post.getCategory(), post.getJumpUrl(), post.getTitle(), post.getTitle(), packageName, from);
        ShareManager.getInstance().share(context, packageName, info, null);
    }

    public final void notifyPlayChanged(boolean playing) {
        if (pageConfig.playChangeListener != null) {
            pageConfig.playChangeListener.onPlayChanged(playing);
        }
    }
}
