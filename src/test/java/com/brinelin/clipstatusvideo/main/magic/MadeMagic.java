/*
 * Makes a real video file for the publish tests. It builds template 1000's slideshow, exports it
 * through MediaFormater into the given file and blocks until the listener reports completion.
 */
package com.brinelin.clipstatusvideo.main.magic;

import app.personal.likes.Idle;
import app.slideshow.SceneI;

import com.cyvolio.xlmediasdk.media.xmformater.MediaFormater;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/** A made magic video for the publish tests: template 1000 exported through the engine, as the maker does. */
public final class MadeMagic {
    /**
     * Only the static export is used; no instance is made.
     */
    private MadeMagic() {
    }

    /**
     * Returns the same file it was given once onComplete has set the flag. Progress is ignored,
     * and onError does not set the flag, so a failed export is left to Idle.until's own limit.
     */
    public static File export(File out) {
        AtomicBoolean done = new AtomicBoolean();
        MediaFormater formater = new MediaFormater();
        formater.setListener(new MediaFormater.Listener() {
            @Override
            public void onProgress(MediaFormater f, int progress) {
            }

            @Override
            public void onComplete(MediaFormater f, String outputPath) {
                done.set(true);
            }

            @Override
            public void onError(MediaFormater f, int error) {
            }
        });
        // The data source is handed over before init, and start comes last.
        formater.setDataSource(SceneI.buildSlideshow("1000", null));
        formater.init(out.getPath(), 0, 0, 1024 * 1536);
        formater.start();
        Idle.until(done::get);
        return out;
    }
}
