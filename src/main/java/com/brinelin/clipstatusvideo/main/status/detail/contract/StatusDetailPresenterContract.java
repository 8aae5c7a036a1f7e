package com.brinelin.clipstatusvideo.main.status.detail.contract;

/**
 * What the status detail page asks of its presenter.
 */
public interface StatusDetailPresenterContract {
    void loadData();
}
