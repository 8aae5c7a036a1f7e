package com.brinelin.clipstatusvideo.web.style;

/**
 * How a web page screen looks, from the page link's xl_* parameters: immersive (drawn under the
 * status bar), a transparent title bar, which title to show (titleType 1 none, 2 the page's, 3 the
 * given one, else the page's when none was given), and whether the back button, the status bar and
 * the title bar are hidden.
 */
public class BrowserStyleInfo {
    public boolean immersion;
    public boolean transparent;
    public int titleType;
    public boolean noTitleBack;
    public boolean noStatusBar;
    public boolean noTitleBar;

    public BrowserStyleInfo(boolean immersion, boolean transparent) {
        this.immersion = immersion;
        this.transparent = transparent;
    }

    public boolean isImmersion() {
        return immersion;
    }

    public void setImmersion(boolean immersion) {
        this.immersion = immersion;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public boolean isNoTitleBack() {
        return noTitleBack;
    }

    public void setNoTitleBack(boolean noTitleBack) {
        this.noTitleBack = noTitleBack;
    }

    public boolean isNoStatusBar() {
        return noStatusBar;
    }

    public void setNoStatusBar(boolean noStatusBar) {
        this.noStatusBar = noStatusBar;
    }

    public boolean isNoTitleBar() {
        return noTitleBar;
    }

    public void setNoTitleBar(boolean noTitleBar) {
        this.noTitleBar = noTitleBar;
    }
}
