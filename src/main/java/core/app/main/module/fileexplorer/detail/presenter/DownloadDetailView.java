package core.app.main.module.fileexplorer.detail.presenter;

import java.util.ArrayList;

import core.download.engine.task.DownloadItem;

/**
 * The download detail pager as its presenter drives it.
 */
public interface DownloadDetailView {
    void setAdapterData(ArrayList<DownloadItem> items);

    void showErrorBlankView();

    void dismissErrorBlankView();
}
