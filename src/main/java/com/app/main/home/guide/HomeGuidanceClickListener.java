package com.app.main.home.guide;

import com.brinelin.clipstatusvideo.ui.widget.ConsumerGuidanceDialog;

/**
 * What the coin guidance popup calls when the user taps its "go" button.
 */
public interface HomeGuidanceClickListener extends ConsumerGuidanceDialog.GuidanceClickListener {
    void onConfirm();
}
