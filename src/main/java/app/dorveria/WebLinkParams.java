/*
 * Mutable set of link options passed to UrlRouter and the web view starters; source defaults to
 * empty.
 */
package app.dorveria;

public class WebLinkParams {
    public String url;
    public String title;
    public String from;
    public String extra;
    public String source = "";
    public String bgColor;

    public WebLinkParams(String url) {
        this.url = url;
    }
}
