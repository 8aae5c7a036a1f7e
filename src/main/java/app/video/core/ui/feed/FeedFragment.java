/*
 * Ties a DownloadDetailPresenter to a StatusAdapter. onCreateView shows the loading view, and each
 * onResume asks the presenter to load. The presenter answers through the DownloadDetailView
 * callbacks, which either fill the adapter with each item's file or show the error view. Tapping
 * an item opens the detail pager at that file's index in the adapter's list.
 */
package app.video.core.ui.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.fileexplorer.detail.DownloadDetailPageActivity;
import com.xl.basic.xlui.widget.ErrorBlankView;

import java.io.File;
import java.util.ArrayList;

import analytics.AppUtils;
import app.clip.status.main.saver.adapter.StatusAdapter;
import app.feed.adapter.PageFragment;
import core.app.main.module.fileexplorer.detail.presenter.DownloadDetailPresenter;
import core.app.main.module.fileexplorer.detail.presenter.DownloadDetailView;
import core.download.engine.task.DownloadItem;

/**
 * The Me tab's Downloads page: the user's downloaded files as the download pager lists them (its
 * presenter: the app's download folder with the app's records, newest first), one card each, or
 * the empty view when there are none. A tap opens the pager at that file; the list is read again
 * whenever the page resumes, so a file deleted there has left it.
 */
public class FeedFragment extends PageFragment implements DownloadDetailView {
    /**
     * The same source tag goes to the presenter, the adapter and the detail pager.
     */
    public static final String FROM = "personal_center";

    public final DownloadDetailPresenter presenter = new DownloadDetailPresenter(this, FROM);
    public final StatusAdapter adapter = new StatusAdapter(FROM) {
        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            super.onBindViewHolder(holder, position);
            File file = items.get(position);
            // The index is looked up at tap time, not at bind time, so the click follows the file
            // if the list was refilled after this row was bound.
            holder.itemView.setOnClickListener(v -> DownloadDetailPageActivity.startDownloadDetailPageActivity(
                    v.getContext(), items.indexOf(file), FROM));
        }
    };
    public RecyclerView recyclerView;
    public View errorContainer;
    public ErrorBlankView errorBlankView;
    public View loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like, container, false);
        // Pull to refresh is off; reloading comes only from onResume and the error view's retry.
        view.findViewById(R.id.swipeRefreshLayout).setEnabled(false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        errorContainer = view.findViewById(R.id.error_blank_container);
        errorBlankView = view.findViewById(R.id.error_blank_layout);
        loadingView = view.findViewById(R.id.loading_view);
        // The loading view stays visible until the first setAdapterData hides it.
        loadingView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadData();
    }

    @Override
    public void setAdapterData(ArrayList<DownloadItem> items) {
        loadingView.setVisibility(View.GONE);
        // Each load replaces the list rather than merging into it, and only each item's file is
        // kept for the adapter.
        adapter.items.clear();
        for (DownloadItem item : items) {
            adapter.items.add(item.file);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorBlankView() {
        errorContainer.setVisibility(View.VISIBLE);
        // The retry click runs loadData again, the same path onResume takes.
        AppUtils.updateBlankView(errorBlankView, true, true, v -> presenter.loadData());
    }

    @Override
    public void dismissErrorBlankView() {
        errorContainer.setVisibility(View.GONE);
    }
}
