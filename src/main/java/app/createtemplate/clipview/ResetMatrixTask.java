/*
 * Runnable that calls resetImageMatrix on the given ClipImageView, so the reset can be posted to
 * run later.
 */
package app.createtemplate.clipview;

import com.brinelin.clipstatusvideo.main.createtemplate.clipview.ClipImageView;

public class ResetMatrixTask implements Runnable {

    public final ClipImageView imageView;

    public ResetMatrixTask(ClipImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        imageView.resetImageMatrix();
    }
}
