package core.app.feature.detail;

/**
 * Page state the detail pager's adapter and holders share: where the page was opened from
 * (reported with every action, and deciding which actions a post shows).
 */
public class PageDataHolder {
    public String pageFrom;
}
