/*
 * Backs a feed RecyclerView: rows live in a SplitResourceList, each PostResource maps to a view
 * type by its kind and width-to-height ratio, and buildViewHolder creates the matching holder.
 * updateData places a topic row, and on trending optionally a header row, ahead of the fetched
 * items. The click handlers strip those leading rows, and on the home path also operation and
 * hot-word rows, then open the detail page at an index shifted by the rows removed. reportExposure
 * tracks rows in ascending order from where the last call stopped. removeOperationItems records
 * the last operation and hot-word rows it saw in the shared FlowOpCache instance.
 */
package app.feed.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.flow.cache.FlowOpCache;
import app.clip.core.main.exposure.ExposureTracker;
import app.magic.report.BroadcastReporter;
import app.feed.ad.holder.BaseHolder;
import app.feed.ad.holder.BaseHomeViewHolder;
import app.feed.ad.holder.VideoViewHolder;
import app.feed.ad.header.HeaderViewHolder;
import app.feed.ad.operation.BannerViewHolder;
import app.clip.main.feature.feed.data.HomeOpInfo;
import app.feed.ad.operation.OperationBannerViewHolder;
import app.feed.ad.topic.TopicViewHolder;
import app.home.trending.TrendingBannerHolder;
import app.feed.ad.AdFeedViewHolder;
import app.feed.ad.EmptyViewHolder;
import app.feed.ad.MagicViewHolder;
import app.feed.ad.MidPhotoViewHolder;
import app.feed.ad.MidVideoViewHolder;
import app.feed.ad.TallPhotoViewHolder;
import app.feed.ad.TallVideoViewHolder;
import app.feed.ad.WidePhotoViewHolder;
import app.feed.ad.WideVideoViewHolder;
import app.base.AppContext;
import app.share.ads.AdReportUtils;
import app.dorveria.UrlRouter;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.cyvolio.vc.ad.bean.OldAdvertResource;
import com.cyvolio.vodplayer.EmbeddedVodPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor turns on stable ids, and getItemId makes each id equal to the row position.
 */
public abstract class BaseFeedAdapter extends RecyclerView.Adapter {

	/**
	 * Receives one track call per row from reportExposure; when null, reportExposure reports
	 * nothing.
	 */
	public ExposureTracker exposureListener;

	/**
	 * Chooses the click path (trending, search, topic_detail or home) and is copied into each
	 * holder; banner holders get it with a _banner suffix.
	 */
	public String channel;

	/**
	 * With channel search, a non-empty keyword sends clicks to the search detail path and is
	 * passed on to click reporting.
	 */
	public String keyword;

	/**
	 * Set in onAttachedToRecyclerView and removed from the view in onDetachedFromRecyclerView.
	 */
	public RecyclerView.OnScrollListener scrollListener;

	/**
	 * Index of the next row not yet passed to exposureListener; reportExposure only moves it
	 * forward.
	 */
	public int exposedIndex = 0;

	/**
	 * False by default, so reportExposure does nothing until enableExposure is called.
	 */
	public boolean exposeEnabled;
	public String pageName;
	public String sourceTag;
	/**
	 * The topic_detail click path is taken only when this is not null.
	 */
	public SearchTopicInfo.TopicInfo topicInfo;
	/**
	 * Passed through to the detail page on search and topic_detail clicks.
	 */
	public boolean resultFlag;
	/**
	 * Adapter rows in display order; click handlers work on a copy, so trimming for the detail
	 * page leaves this list unchanged.
	 */
	public SplitResourceList<PostResource> resources = new SplitResourceList<>();

	/**
	 * Home-path clicks read the refresh type from it without a null check, so it must be set
	 * before such a click.
	 */
	public HomeNetDataFetcher dataFetcher;

	/**
	 * One shared header row, inserted by updateData; every constructor sets its kind to header.
	 */
	public PostResource headerResource = new PostResource();

	/**
	 * One shared topic row that updateData always puts at index 0.
	 */
	public PostResource topicResource = new PostResource();

	public void setDataFetcher(HomeNetDataFetcher dataFetcher) {
		this.dataFetcher = dataFetcher;
	}

	public void disableExposure() {
		this.exposeEnabled = false;
	}

	public void enableExposure() {
		this.exposeEnabled = true;
	}

	/**
	 * Setting the kinds here is what makes getItemViewType map these shared rows to HEADER and
	 * TOPIC.
	 */
	public BaseFeedAdapter(ExposureTracker exposureListener) {
		this.exposureListener = exposureListener;
		this.setHasStableIds(true);
		headerResource.setKind("header");
		topicResource.setKind("topic");
	}

	/**
	 * Returns null rather than throwing for any position outside the list, such as -1 or size().
	 */
	public PostResource getItem(int position) {
		PostResource resource;
		if (position > -1 && position < resources.size()) {
			resource = resources.get(position);
		} else {
			resource = null;
		}

		return resource;
	}

	public int getItemCount() {
		return resources.size();
	}

	/**
	 * Checks run in order: operation rows (media type 0 is image, anything else video), topic, hot
	 * words, header, named adverts, then a width/height split. A flow_operation row without
	 * HomeOpInfo falls through to the later checks. Only kinds video and magic get video or magic
	 * holders; every other kind gets photo holders.
	 */
	@Override
	public int getItemViewType(int position) {
		PostResource resource = getItem(position);
		// -1 matches no case in buildViewHolder, so an empty holder is built for it.
		if (resource == null) {
			return -1;
		} else {
			if (TextUtils.equals(resource.getKind(), "flow_operation")) {
				HomeOpInfo opInfo = resource.getHomeOpInfo();
				if (opInfo != null) {
					return opInfo.mediaType == 0 ? FLOW_OP_IMAGE : FLOW_OP_VIDEO;
				}
			}

			if (TextUtils.equals(resource.getKind(), "topic")) {
				return TOPIC;
			}

			if (TextUtils.equals(resource.getKind(), "flow_hot_words")) {
				return FLOW_HOT_WORDS;
			}

			if (TextUtils.equals(resource.getKind(), "header")) {
				return HEADER;
			}

			if ("advert".equals(resource.getKind())
					&& resource.getAdvertResource() != null && !TextUtils.isEmpty(resource.getAdvertResource().getAdName())) {
				return AD_RESOURCE;
			}

			if (!resource.getKind().equals("video") && !resource.getKind().equals("magic")) {
				// A ratio above 4:3 is wide, above 3:4 mid, otherwise tall; for example 1920x1080
				// gives 1.78 (wide), 1080x1080 gives 1.0 (mid) and 720x1280 gives 0.5625 (tall).
				if (resource.getWidth() * 1.0D / resource.getHeight() > 1.3333333333333333D) {
					return POST_WIDE_TYPE;
				} else {
					return resource.getWidth() * 1.0D / resource.getHeight() > 0.75D ? POST_MID_TYPE : POST_TALL_TYPE;
				}
			} else if (resource.getKind().equals("magic")) {
				return POST_MAGIC_TYPE;
			} else if (resource.getWidth() * 1.0D / resource.getHeight() > 1.3333333333333333D) {
				return POST_RESULT_WIDE_TYPE;
			} else {
				return resource.getWidth() * 1.0D / resource.getHeight() > 0.75D ? POST_RESULT_MID_TYPE
						: POST_RESULT_TALL_TYPE;
			}
		}
	}

	/**
	 * A new listener is made on each attach, and the one stored here is the one
	 * onDetachedFromRecyclerView removes.
	 */
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		this.scrollListener = new VisibleHolderScrollListener(this);
		recyclerView.addOnScrollListener(this.scrollListener);
	}

	/**
	 * Holders come from onCreateBaseHolder, which returns a BaseHolder, so the cast holds.
	 */
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		onBindViewHolder((BaseHolder) holder, position);
	}

	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return onCreateBaseHolder(parent, viewType);
	}

	/**
	 * Because ids equal positions, a row's id changes when rows are inserted ahead of it, as
	 * updateData and insertItem do.
	 */
	public long getItemId(int position) {
		return (long) position;
	}

	public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
		if (this.scrollListener != null) {
			recyclerView.removeOnScrollListener(this.scrollListener);
		}

	}

	/**
	 * Gives each holder its release call before RecyclerView reuses it.
	 */
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		((BaseHolder) holder).release();
	}

	/**
	 * Binds the row, sets a row click listener, and for home holders other than MagicViewHolder
	 * adds a second listener on actionView. Both listeners copy resources at click time, so they
	 * see the current list, while position stays the one captured at bind.
	 */
	public void onBindViewHolder(@NonNull final BaseHolder holder, final int position) {
		PostResource dto = this.getItem(position);
		// Channel is set on every bind as well as at creation, so a changed channel reaches reused
		// holders.
		holder.channel = channel;
		holder.bind(position, dto);
		// Reports the click area as item, since !false selects item.
		final View.OnClickListener listener = v -> {
			ArrayList<PostResource> resourceList = new ArrayList<>(resources);
			int playPosition = 0;

			if (holder instanceof VideoViewHolder) {
				EmbeddedVodPlayer videoPlayer = ((VideoViewHolder) holder).videoPlayer;
				if (videoPlayer != null) {
					long currentPosition = videoPlayer.getCurrentPosition();
					// A playback position too large for an int is sent as -1.
					playPosition = currentPosition > Integer.MAX_VALUE ? -1 : (int) currentPosition;
				}
			}
			if (resourceList.size() == 0) return;
			// Ad rows, hot-word banner rows and the leading topic and header rows open no detail
			// page here. Only the player release at the end can run for them.
			if (holder instanceof AdFeedViewHolder || holder instanceof TrendingBannerHolder
					|| holder instanceof TopicViewHolder || holder instanceof HeaderViewHolder) {

			} else {
				// updateData puts topicResource at index 0 and, for trending with showHeader,
				// headerResource at index 1. This branch drops the topic row and the header row
				// when there is one, and shifts the index by the rows dropped.
				if (TextUtils.equals(channel, "trending")) {
					resourceList.remove(0);
					if (resourceList.size() == 0) return;
					if (TextUtils.equals(resourceList.get(0).getKind(), "header")) {
						resourceList.remove(0);
					}
					if (resourceList.size() == 0) return;
					if (!TextUtils.isEmpty(keyword) && TextUtils.equals(this.channel, "search")) {
						DetailPageActivity.startSelfForResult((Activity) holder.itemView.getContext(), resourceList,
								position - 2, channel, playPosition, keyword, resultFlag);

						try {
							BroadcastReporter.reportSearchResultsClick(resourceList.get(position), keyword, sourceTag,
									!false ? "item" : "title", pageName);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (TextUtils.equals(channel, "topic_detail") && topicInfo != null) {
						DetailPageActivity.startSelfForResult((Activity) holder.itemView.getContext(), resourceList,
								position - 2, channel, playPosition, topicInfo, resultFlag);
						try {
							BroadcastReporter.reportTopicDetailClick(pageName, resourceList.get(position),
									topicInfo.getCategory(), topicInfo.getHashTag(), !false ? "item" : "title",
									topicInfo.getRefName(), topicInfo.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// leading is 1 or 2: the topic row plus the header row if one was dropped.
						// Example: with rows [topic, header, A, op, B] and a click on B at 4, the
						// copy is [A, op, B] and leading is 2; removeOperationItems(copy, 2) drops
						// op and returns 1, so the page opens at 4 - 1 - 2 = 1, which is B in [A,
						// B].
						int leading = resources.size() - resourceList.size();
						int removeSize = removeOperationItems(resourceList, position - leading);
						DetailPageActivity.startSelfForResultFromHome((Activity) holder.itemView.getContext(), resourceList, position - removeSize - leading, channel, playPosition, dataFetcher.getRefreshType());

						try {
							// Reporting indexes the untrimmed resources, so position is used as
							// is; a failure here is only printed and does not undo the opened
							// page.
							BroadcastReporter.reportHomeTopicClick(resources.get(position), channel,
									!false ? "item" : "title");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// The search and topic_detail paths pass the whole copy, topic row included,
					// with the unshifted position.
					if (!TextUtils.isEmpty(keyword) && TextUtils.equals(channel, "search")) {
						DetailPageActivity.startSelfForResult((Activity) holder.itemView.getContext(), resourceList, position,
								channel, playPosition, keyword, resultFlag);

						try {
							BroadcastReporter.reportSearchResultsClick(resourceList.get(position), keyword, sourceTag, !false ? "item" : "title", pageName);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (TextUtils.equals(channel, "topic_detail") && topicInfo != null) {
						DetailPageActivity.startSelfForResult((Activity) holder.itemView.getContext(), resourceList, position,
								channel, playPosition, topicInfo, resultFlag);
						try {
							BroadcastReporter.reportTopicDetailClick(pageName, resourceList.get(position),
									topicInfo.getCategory(), topicInfo.getHashTag(), !false ? "item" : "title",
									topicInfo.getRefName(), topicInfo.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Home path: index 0 holds the topic row from updateData, so position - 1
						// is the row's index in the trimmed copy, and removeSize covers the
						// operation and hot-word rows at or before it.
						resourceList.remove(0);
						int removeSize = removeOperationItems(resourceList, position - 1);
						DetailPageActivity.startSelfForResultFromHome((Activity) holder.itemView.getContext(), resourceList, position - removeSize - 1, channel, playPosition, dataFetcher.getRefreshType());

						try {
							BroadcastReporter.reportHomeTopicClick(resources.get(position), channel,
									!false ? "item" : "title");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Reached on every path that does not return early, so a video holder's player is
			// released after its detail page opens.
			if (holder instanceof VideoViewHolder) {
				((VideoViewHolder) holder).releasePlayer();
			}

		};
		// Operation rows get no row click listener here.
		if (!TextUtils.equals(dto.getKind(), "flow_operation")) {
			holder.itemView.setOnClickListener(listener);
		}

		// Follows the same flow as the row listener with two differences: clicks are reported as
		// title, since !true selects title, and topic and header holders are not excluded.
		if (holder instanceof BaseHomeViewHolder && !(holder instanceof MagicViewHolder)) {
			View.OnClickListener clickHomeListener = v -> {
				ArrayList<PostResource> resourceList = new ArrayList<>(resources);
				int playPosition = 0;

				if (holder instanceof VideoViewHolder) {
					EmbeddedVodPlayer videoPlayer = ((VideoViewHolder) holder).videoPlayer;
					if (videoPlayer != null) {
						long currentPosition = videoPlayer.getCurrentPosition();
						playPosition = currentPosition > Integer.MAX_VALUE ? -1 : (int) currentPosition;
					}
				}
				if (resourceList.size() == 0) return;
				if (holder instanceof AdFeedViewHolder || holder instanceof TrendingBannerHolder) {

				} else {
					if (TextUtils.equals(channel, "trending")) {
						resourceList.remove(0);
						if (resourceList.size() == 0) return;
						if (TextUtils.equals(resourceList.get(0).getKind(), "header")) {
							resourceList.remove(0);
						}
						if (resourceList.size() == 0) return;
						if (!TextUtils.isEmpty(keyword) && TextUtils.equals(this.channel, "search")) {
							DetailPageActivity.startSelfForResult((Activity) holder.itemView.getContext(), resourceList,
									position - 2, channel, playPosition, keyword, resultFlag);

							try {
								BroadcastReporter.reportSearchResultsClick(resourceList.get(position), keyword, sourceTag,
										!true ? "item" : "title", pageName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (TextUtils.equals(channel, "topic_detail") && topicInfo != null) {
							DetailPageActivity.startSelfForResult((Activity) holder.itemView.getContext(), resourceList,
									position - 2, channel, playPosition, topicInfo, resultFlag);
							try {
								BroadcastReporter.reportTopicDetailClick(pageName, resourceList.get(position),
										topicInfo.getCategory(), topicInfo.getHashTag(), !true ? "item" : "title",
										topicInfo.getRefName(), topicInfo.getName());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							int leading = resources.size() - resourceList.size();
							int removeSize = removeOperationItems(resourceList, position - leading);
							DetailPageActivity.startSelfForResultFromHome((Activity) holder.itemView.getContext(), resourceList, position - removeSize - leading, channel, playPosition, dataFetcher.getRefreshType());

							try {
								BroadcastReporter.reportHomeTopicClick(resources.get(position), channel,
										!true ? "item" : "title");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						if (!TextUtils.isEmpty(keyword) && TextUtils.equals(channel, "search")) {
							DetailPageActivity.startSelfForResult((Activity) holder.itemView.getContext(), resourceList, position,
									channel, playPosition, keyword, resultFlag);

							try {
								BroadcastReporter.reportSearchResultsClick(resourceList.get(position), keyword, sourceTag, !true ? "item" : "title", pageName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (TextUtils.equals(channel, "topic_detail") && topicInfo != null) {
							DetailPageActivity.startSelfForResult((Activity) holder.itemView.getContext(), resourceList, position,
									channel, playPosition, topicInfo, resultFlag);
							try {
								BroadcastReporter.reportTopicDetailClick(pageName, resourceList.get(position),
										topicInfo.getCategory(), topicInfo.getHashTag(), !true ? "item" : "title",
										topicInfo.getRefName(), topicInfo.getName());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							resourceList.remove(0);
							int removeSize = removeOperationItems(resourceList, position - 1);
							DetailPageActivity.startSelfForResultFromHome((Activity) holder.itemView.getContext(), resourceList, position - removeSize - 1, channel, playPosition, dataFetcher.getRefreshType());

							try {
								BroadcastReporter.reportHomeTopicClick(resources.get(position), channel,
										!true ? "item" : "title");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				if (holder instanceof VideoViewHolder) {
					((VideoViewHolder) holder).releasePlayer();
				}

			};
			// Holders without an actionView keep only the row listener.
			if (((BaseHomeViewHolder) holder).actionView != null)
				((BaseHomeViewHolder) holder).actionView.setOnClickListener(clickHomeListener);
		}

	}

	@NonNull
	public BaseHolder onCreateBaseHolder(@NonNull ViewGroup parent, int viewType) {
		return buildViewHolder(parent, viewType);
	}


	/**
	 * Same setup as the one-argument constructor, plus the page name that is handed to holders and
	 * reports.
	 */
	public BaseFeedAdapter(ExposureTracker exposureListener, String pageName) {
		this.exposureListener = exposureListener;
		this.pageName = pageName;
		this.setHasStableIds(true);

		headerResource.setKind("header");
		topicResource.setKind("topic");
	}

	/**
	 * Tracks every row from exposedIndex up to position, then moves exposedIndex past it. Example:
	 * with exposedIndex 0, position 3 tracks rows 0 to 3 and sets 4; a later call with 2 tracks
	 * nothing, and one with 5 tracks only rows 4 and 5. Out-of-range positions are ignored.
	 */
	public void reportExposure(int position) {
		//曝光埋点
		if (exposeEnabled && exposureListener != null && position >= 0 && position < getItemCount()) {
			int startIdx = exposedIndex;
			if (startIdx <= position) {
				for (int idx = startIdx; idx <= position; idx++) {
					exposureListener.track(getItem(idx));
				}
				exposedIndex = position + 1;
			}
		}
	}

	/**
	 * Unknown types fall back to an EmptyViewHolder on a bare TextView, so null is never returned.
	 * The adapter's channel, keyword, sourceTag, pageName and topicInfo are copied in at creation;
	 * of these, only channel is refreshed on bind.
	 */
	public BaseHolder buildViewHolder(ViewGroup parent, int viewType) {
		BaseHolder holder = null;
		switch (viewType) {
			case POST_WIDE_TYPE:
				// Wide and mid photos share one layout, and wide and mid videos share another.
				holder = new WidePhotoViewHolder(BaseHolder.createView(parent, R.layout.home_view_holder), channel);
				break;
			case POST_MID_TYPE:
				holder = new MidPhotoViewHolder(BaseHolder.createView(parent, R.layout.home_view_holder), channel);
				break;
			case POST_TALL_TYPE:
				holder = new TallPhotoViewHolder(BaseHolder.createView(parent, R.layout.home_view_holder2), channel);
				break;
			case POST_RESULT_WIDE_TYPE:
				holder = new WideVideoViewHolder(BaseHolder.createView(parent, R.layout.home_view_holder4), channel);
				break;
			case POST_RESULT_MID_TYPE:
				holder = new MidVideoViewHolder(BaseHolder.createView(parent, R.layout.home_view_holder4), channel);
				break;

			case POST_RESULT_TALL_TYPE:
				holder = new TallVideoViewHolder(BaseHolder.createView(parent, R.layout.home_view_holder6), channel);
				break;
			case TOPIC:
				holder = TopicViewHolder.create(parent, channel);
				break;
			case POST_MAGIC_TYPE:
				holder = new MagicViewHolder(BaseHolder.createView(parent, R.layout.home_magic_view_holder), channel);
				break;
			case HEADER:
				holder = HeaderViewHolder.create(parent);
				break;
			case AD_RESOURCE:
				holder = AdFeedViewHolder.Companion.create(parent, channel);
				break;
			case FLOW_OP_IMAGE: {
				// Both banner holders get the channel with a _banner suffix.
				holder = BannerViewHolder.create(parent, channel + "_banner");
				break;
			}
			case FLOW_OP_VIDEO: {
				holder = OperationBannerViewHolder.create(parent, channel + "_banner");
				break;
			}
			case FLOW_HOT_WORDS: {
				holder = TrendingBannerHolder.createHolder(parent, channel);
				break;
			}
		}

		if (holder == null) holder = new EmptyViewHolder(new TextView(parent.getContext()));
		holder.channel = channel;
		holder.keyword = keyword;
		holder.sourceTag = sourceTag;
		holder.pageName = pageName;
		holder.topicInfo = topicInfo;
		return holder;
	}

	/**
	 * Same as the two-argument constructor, plus the source tag used in search click reports.
	 */
	public BaseFeedAdapter(ExposureTracker exposureListener, String pageName, String sourceTag) {
		this.exposureListener = exposureListener;
		this.pageName = pageName;
		this.sourceTag = sourceTag;
		this.setHasStableIds(true);

		headerResource.setKind("header");
		topicResource.setKind("topic");

	}

	/**
	 * Sets the rows exactly as given, with no topic or header row added. The copy is taken before
	 * clear, so passing this adapter's own resources keeps the items.
	 */
	public void replaceData(List<PostResource> newResources) {
		ArrayList<PostResource> resourceList = new ArrayList<>(newResources);

		resources.clear();
		resources.addAll(resourceList);
		notifyDataSetChanged();
	}

	/**
	 * Builds the order topic, header (trending with showHeader only), then items: the header goes
	 * in at 0 first, and the topic row inserted at 0 afterwards pushes the header to 1. Example: 3
	 * items on trending with showHeader give 5 rows.
	 */
	public void updateData(List<PostResource> newResources, boolean showHeader) {
		ArrayList<PostResource> resourceList = new ArrayList<>(newResources);
		resources.clear();
		resources.addAll(resourceList);
		String log = "updateData resourceList = " + resources.size();
		if (showHeader && TextUtils.equals(channel, "trending")) {
			resources.add(0, headerResource);
		}
		resources.add(0, topicResource);
		String log2 = "updateData resourceList = " + resources.size();
		notifyDataSetChanged();
	}

	public void clearResources() {
		if (resources != null) {
			resources.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Accepts positions 0 to size inclusive, so a position equal to size appends; null rows and an
	 * empty list are refused.
	 */
	public void insertItem(int position, PostResource resource) {
		if (resource == null) return;
		if (position < 0 || position > resources.size()) {
			return;
		}

		if (resources.size() == 0) return;

		resources.add(position, resource);
	}

	/**
	 * Static and uses no adapter state. It reports the show, opens pid through UrlRouter with the
	 * feedDefaultAd type, then posts a task for the group icon when a group is given. A null
	 * resource does nothing.
	 */
	public static void showDefaultAd(OldAdvertResource resource, OldAdvertResource.AdvertGroup group, String pid, String statString, int pos) {
		if (resource == null) return;
		AdReportUtils.reportShow(resource, group, false, null);
		UrlRouter.openUrlWithType(AppContext.getContext(), pid, statString, pos, "feedDefaultAd");
		if (group != null)
			AdReportUtils.postAsyncTask(group.getGroupIcon());
	}

	/**
	 * View type ids; buildViewHolder switches on them, so they only need to be distinct.
	 */
	final int POST_WIDE_TYPE = 0;
	final int POST_MID_TYPE = 1;
	final int POST_TALL_TYPE = 2;
	final int POST_RESULT_WIDE_TYPE = 4;
	final int POST_RESULT_MID_TYPE = 5;
	final int POST_RESULT_TALL_TYPE = 6;
	final int POST_MAGIC_TYPE = 7;
	final int HEADER = 8;
	final int TOPIC = 9;
	final int FLOW_OP_IMAGE = 13;
	final int FLOW_OP_VIDEO = 14;
	final int AD_RESOURCE = 9000;
	private static final int FLOW_HOT_WORDS = 16;


	/**
	 * 过滤掉运营活动和热词
	 *
	 * @param listData              需要过滤的列表
	 * @param removeOpCountOfBefore 位置，统计此位置及之前被删除的个数
	 * @return 此位置及之前删除掉的个数
	 */
	public final int removeOperationItems(ArrayList<PostResource> listData, int removeOpCountOfBefore) {
		// The first pass does the counting and caching, so the cached indexes are those of the
		// list as passed in. Example: for [A, op, B, hot, C] with position 2, op at 1 counts and
		// hot at 3 does not; the result is 1, the list becomes [A, B, C], and the cache holds op
		// at 1 and hot at 3.
		int removeOpCount = 0;
		String log = "removeOpFromResources resourceList = " + listData.size();
		for (int i = 0; i < listData.size(); i++) {
			PostResource resource = listData.get(i);
			if (TextUtils.equals(resource.getKind(), "flow_operation")) {
				// When several operation rows exist, the cache ends up with the last one and its
				// index.
				FlowOpCache.CacheHolder.instance.operationResource = resource;
				FlowOpCache.CacheHolder.instance.operationIndex = i;
				if (removeOpCountOfBefore >= i) {
					removeOpCount++;
				}
			}
			if (TextUtils.equals(resource.getKind(), "flow_hot_words")) {
				FlowOpCache.CacheHolder.instance.hotWordsResource = resource;
				FlowOpCache.CacheHolder.instance.hotWordsIndex = i;
				if (removeOpCountOfBefore >= i) {
					removeOpCount++;
				}
			}
		}

		// Every operation and hot-word row is removed, not only the last one cached, so the list
		// loses as many rows as were counted.
		for (int i = listData.size() - 1; i >= 0; i--) {
			String kind = listData.get(i).getKind();
			if (TextUtils.equals(kind, "flow_operation") || TextUtils.equals(kind, "flow_hot_words")) {
				listData.remove(i);
			}
		}
		String log2 = "removeOpFromResources resourceList = " + listData.size();
		return removeOpCount;
	}

	/**
	 * Opens the detail page on the first content row. Unlike the click path, the topic and header
	 * rows are dropped only when their kind matches. A leading advert is skipped by starting at 1,
	 * and a list whose only remaining row is that advert opens nothing.
	 */
	public void openDetailPage(Activity activity, String pageFrom, String tag) {
		ArrayList<PostResource> resourceList = new ArrayList<>(resources);
		if (TextUtils.equals(channel, "trending")) {
			if (resourceList.size() == 0) return;
			if (TextUtils.equals(resourceList.get(0).getKind(), "topic")) {
				resourceList.remove(0);
			}
			if (resourceList.size() == 0) return;
			if (TextUtils.equals(resourceList.get(0).getKind(), "header")) {
				resourceList.remove(0);
			}
			if (resourceList.size() == 0) return;
		} else {
			if (resourceList.size() == 0) return;
			if (TextUtils.equals(resourceList.get(0).getKind(), "topic")) {
				resourceList.remove(0);
			}
			if (resourceList.size() == 0) return;
		}

		// Only the removal matters here; the count is ignored, but the cache is still updated.
		removeOperationItems(resourceList, 0);
		if (resourceList.size() == 0) return;
		int startIndex = 0;
		if (TextUtils.equals(resourceList.get(0).getKind(), "advert")) {
			if (resourceList.size() <= 1) {
				return;
			} else {
				startIndex = 1;
			}
		}
		DetailPageActivity.startSelfForResult(activity, resourceList, startIndex, pageFrom, tag);
	}

}
