/*
 * Account listener that refreshes the RaldadorManager on every account change, without reading the
 * event's contents.
 */
package app.coin;

import app.account.model.LoginEvent;
import app.sdk.account.listener.AccountListener;

public class RefreshCallback implements AccountListener {
    public final RaldadorManager task;

    public RefreshCallback(final RaldadorManager task) {
        this.task = task;
    }

    @Override
    public void onAccountChanged(final LoginEvent event) {
        RaldadorManager.refresh(task);
    }
}
