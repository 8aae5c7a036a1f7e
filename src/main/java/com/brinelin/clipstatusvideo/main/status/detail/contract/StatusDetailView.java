package com.brinelin.clipstatusvideo.main.status.detail.contract;

import java.io.File;
import java.util.ArrayList;

/**
 * The status detail pager as its presenter drives it.
 */
public interface StatusDetailView {
    void setAdapterData(ArrayList<File> files);

    void dismissErrorBlankView();

    void showErrorBlankView();
}
