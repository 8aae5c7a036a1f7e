package app.clip.core.main.gambling.widget;

import android.view.View;

import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog;

/** The exchange dialog's button: submits the exchange and closes the dialog. */
public class ExchangeClickListener implements View.OnClickListener {
    public final CoinExchangeDialog dialog;

    public ExchangeClickListener(CoinExchangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.submitExchange();
        dialog.dismiss();
    }
}
