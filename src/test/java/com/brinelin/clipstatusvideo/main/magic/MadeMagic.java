package com.brinelin.clipstatusvideo.main.magic;

import app.personal.likes.Idle;
import app.slideshow.SceneI;

import com.cyvolio.xlmediasdk.media.xmformater.MediaFormater2;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/** A made magic video for the publish tests: template 1000 exported through the engine, as the maker does. */
public final class MadeMagic {
    private MadeMagic() {
    }

    public static File export(File out) {
        AtomicBoolean done = new AtomicBoolean();
        MediaFormater2 formater = new MediaFormater2();
        formater.setListener(new MediaFormater2.Listener() {
            @Override
            public void onProgress(MediaFormater2 f, int progress) {
            }

            @Override
            public void onComplete(MediaFormater2 f, String outputPath) {
                done.set(true);
            }

            @Override
            public void onError(MediaFormater2 f, int error) {
            }
        });
        formater.setDataSource(SceneI.buildSlideshow("1000", null));
        formater.init(out.getPath(), 0, 0, 1024 * 1536);
        formater.start();
        Idle.until(done::get);
        return out;
    }
}
