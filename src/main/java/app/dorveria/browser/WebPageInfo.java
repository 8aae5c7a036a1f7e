package app.dorveria.browser;

/**
 * The page the browser shows: its address and, once the page sent it, its title.
 */
public class WebPageInfo {
    public String url;
    public String title;

    public WebPageInfo() {
    }

    public WebPageInfo(String url) {
        this.url = url;
    }
}
