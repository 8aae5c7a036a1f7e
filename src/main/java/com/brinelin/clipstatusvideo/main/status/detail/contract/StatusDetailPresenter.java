package com.brinelin.clipstatusvideo.main.status.detail.contract;

import java.io.File;
import java.util.ArrayList;

/**
 * Feeds the detail pager the files the saver list showed that are still on disk; with none left
 * the page shows its empty view.
 */
public class StatusDetailPresenter implements StatusDetailPresenterContract {
    public final StatusDetailView view;
    public final String from;

    public StatusDetailPresenter(StatusDetailView view, String from) {
        this.view = view;
        this.from = from;
    }

    @Override
    public void loadData() {
        ArrayList<File> files = new ArrayList<>();
        for (File file : StatusDetailListContract.getInstance().files) {
            if (file.exists()) {
                files.add(file);
            }
        }
        if (files.isEmpty()) {
            view.showErrorBlankView();
        } else {
            view.dismissErrorBlankView();
        }
        view.setAdapterData(files);
    }
}
