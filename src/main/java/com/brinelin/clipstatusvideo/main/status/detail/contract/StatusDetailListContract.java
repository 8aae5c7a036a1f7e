package com.brinelin.clipstatusvideo.main.status.detail.contract;

import java.io.File;
import java.util.ArrayList;

/**
 * The status files the saver list showed last, in its order: the detail pager opens over them at
 * the file that was tapped.
 */
public class StatusDetailListContract {
    private static final StatusDetailListContract INSTANCE = new StatusDetailListContract();

    public final ArrayList<File> files = new ArrayList<>();

    public static StatusDetailListContract getInstance() {
        return INSTANCE;
    }

    public synchronized void setFiles(java.util.List<File> list) {
        files.clear();
        if (list != null) {
            files.addAll(list);
        }
    }
}
