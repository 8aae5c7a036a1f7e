/*
 * Fragment that turns lifecycle and pager signals into paired onVisibleToUser and
 * onInvisibleToUser calls. Four triggers feed the same flag: onResume and onPause (both only while
 * the user-visible hint is set), onHiddenChanged and setUserVisibleHint. dispatchVisible also
 * requires the page to be resumed and any parent page to be visible. visibleToUser makes repeated
 * signals no-ops. newInstance packs the page arguments; onCreate reads back only page_index.
 */
package app.feed.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.log.LogUtil;

/**
 * 在对用户可见和不可见时分发回调的Fragment
 */
public class PageFragment extends Fragment {

    /**
     * When non-null, this page can only become visible while the parent's visibleToUser is true.
     */
    public PageContainerFragment parentPage;

    /**
     * Set in onResume and cleared in onPause. If a visible hint arrives before resume, it is
     * dropped, and onResume dispatches again.
     */
    public boolean resumed = false;

    public boolean visibleToUser = false;

    /**
     * True only until the first onVisibleToUser, which receives it as true. firstVisit does the
     * same for the first onInvisibleToUser.
     */
    public boolean firstShow = true;

    public boolean firstVisit = true;

    /**
     * 页面索引，onCreate 时从 arguments 中读取
     */
    public int pageIndex;

    /**
     * 用于创建一个Fragment实例，并设置 arguments
     *
     * @param pageIndex 需要实例化的页码
     */
    public static PageFragment newInstance(Class<? extends PageFragment> fragmentClass, int pageIndex, String pageKey, String pageLayout, String pageGroupId,int pageOpid,int pageHotWordId) {
        // If the class can't be instantiated, null is returned and the built arguments are
        // discarded.
        PageFragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        Bundle args = new Bundle(5);
        args.putInt("page_index", pageIndex);
        args.putString("page_key", pageKey);
        args.putString("page_layout", pageLayout);
        args.putString("page_group_id", pageGroupId);
        args.putInt("page_op_id",pageOpid);
        args.putInt("page_hot_word_id",pageHotWordId);
        if(fragment!=null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    public void onInvisibleToUser(boolean firstVisit) {
        LogUtil.builder("onInvisibleToUser mPageIndex = ").append(pageIndex).append("|").append(this).toString();
    }

    public void onPageReset(int value) {

    }

    public void onVisibleToUser(boolean firstShow) {
        LogUtil.builder("onVisibleToUser mPageIndex = ").append(pageIndex).append("|").append(this).toString();
    }

    public void onPageSelected(int position) {
        LogUtil.builder("onPageSelected mPageIndex = ").append(pageIndex).append("|position=").append(position).toString();
    }

    public void onMainTabClick(boolean isTabChange) {
        LogUtil.concat("onMainTabClick--isTabChange=", isTabChange);
    }

    /** The main screen's back key on this tab; pages with something open to close override it. */
    public void handleBack() {
    }

    public boolean needsRefresh() {
        return false;
    }

    public void dispatchInvisible() {
        // The guard stops a second invisible callback. For example, onPause followed by
        // onHiddenChanged(true) calls onInvisibleToUser only once.
        if (visibleToUser) {
            visibleToUser = false;
            if (firstVisit) {
                onInvisibleToUser(true);
                firstVisit = false;
            } else {
                onInvisibleToUser(false);
            }
        }
    }

    public void dispatchVisible() {
        // Example: setUserVisibleHint(true) arrives before onResume, so resumed is false and
        // nothing happens. Then onResume sees the hint still set and calls onVisibleToUser(true).
        if(!visibleToUser && resumed && (parentPage == null || parentPage.visibleToUser)) {
            visibleToUser = true;
            if (firstShow) {
                onVisibleToUser(true);
                firstShow = false;
            } else {
                onVisibleToUser(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, pageIndex stays 0.
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("page_index");
        }
        LogUtil.builder("onCreate mPageIndex = ").append(pageIndex).toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtil.builder("onViewCreated mPageIndex = ").append(pageIndex).toString();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        String message = "onHiddenChanged hidden = " + hidden + "|" + this;
        if (hidden) {
            dispatchInvisible();
        } else {
            dispatchVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        LogUtil.concat("onPause--", this);
        // A fragment's user-visible hint defaults to true, so pages outside a hint-driven pager
        // still get callbacks on pause and resume.
        if (getUserVisibleHint()) {
            dispatchInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        LogUtil.concat("onResume--", this);
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        String message = "setUserVisibleHint--isVisibleToUser=" + isVisibleToUser + "|" + this;
        if (isVisibleToUser) {
            dispatchVisible();
        } else {
            dispatchInvisible();
        }
    }
}
