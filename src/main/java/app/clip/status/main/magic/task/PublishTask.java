/*
 * run() times publish() with elapsedRealtime. publish checks the URL, makes the folder, downloads
 * to a sibling "<name>.zip.part" file, then unpacks it into the folder. An IOException at any step
 * empties the folder. The part file is deleted in every case. Progress and the final result are
 * reported on the thread running run().
 */
package app.clip.status.main.magic.task;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Puts a magic template on the device: fetches its zip (the samples 1.jpg .. n.jpg, the overlay
 * video, the music and any effect json) and unpacks it into the template's folder, reporting the
 * download's progress and, at the end, whether every file is in place and how long it took.
 * Runs on the thread that calls run(); a failure leaves no half-written file behind.
 */
public class PublishTask implements Runnable {

    public interface PublishListener {
        void onPublishFinished(boolean isSuccess, long costTime);
    }

    public interface ProgressListener {
        /** 0..100 of the zip's bytes fetched (stays 0 when the server sends no length). */
        void onProgress(int percent);
    }

    /**
     * Applies both to connecting and to each single read.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final File dir;
    private final ProgressListener progressListener;
    private final PublishListener listener;

    public PublishTask(String url, File dir, ProgressListener progressListener, PublishListener listener) {
        this.url = url;
        this.dir = dir;
        this.progressListener = progressListener;
        this.listener = listener;
    }

    @Override
    public void run() {
        long start = SystemClock.elapsedRealtime();
        // The listener hears once publish returns. costTime covers the download and the unpack
        // together.
        boolean ok = publish();
        listener.onPublishFinished(ok, SystemClock.elapsedRealtime() - start);
    }

    private boolean publish() {
        // A null or empty URL fails before any folder or file is touched.
        if (url == null || url.isEmpty()) {
            return false;
        }
        // The zip sits beside the folder, not in it, so unpacking and clean-up never see it. For
        // example, dir .../1000 gives .../1000.zip.part.
        File zip = new File(dir.getParentFile(), dir.getName() + ".zip.part");
        try {
            // An existing folder is reused, and entries with the same name overwrite its files.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            download(zip);
            unpack(zip);
            return true;
        } catch (IOException e) {
            // Deletes everything inside dir, depth first, but keeps dir itself.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteContents(file);
                    file.delete();
                }
            }
            return false;
        } finally {
            // Runs after success and after failure alike.
            zip.delete();
        }
    }

    /**
     * For a plain file listFiles returns null, so only folders recurse.
     */
    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }

    private void download(File zip) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Any status other than 200 becomes an IOException, so publish clears the folder.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // This is -1 when the server sends no length.
            long total = connection.getContentLengthLong();
            long done = 0;
            int reported = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The multiplication is done in long. For example, total 2,000,000 and done
                    // 1,000,000 gives 50. Only changes are reported, so there are at most 101
                    // calls, or one call of 0 when the length is unknown.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != reported) {
                        reported = percent;
                        progressListener.onProgress(percent);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Entries go straight into the template folder; a leading folder named like the template
     * ("1000/1.jpg") is dropped. Entries that would land outside the folder are refused.
     */
    private void unpack(File zip) throws IOException {
        // An entry such as "1000/1.jpg" in folder 1000 becomes "1.jpg".
        String prefix = dir.getName() + "/";
        // The trailing separator stops a sibling such as ".../10000" from passing the prefix check
        // for ".../1000".
        String root = dir.getCanonicalPath() + File.separator;
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[16 * 1024];
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                if (name.startsWith(prefix)) {
                    name = name.substring(prefix.length());
                }
                // An entry that is exactly the template folder becomes empty here. Parent folders
                // are made on demand below.
                if (entry.isDirectory() || name.isEmpty()) {
                    continue;
                }
                File target = new File(dir, name);
                // The canonical path resolves "..", so an entry like "../x" fails the check and
                // the whole unpack fails.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the template folder: " + entry.getName());
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                // in.read stops at the end of the current entry, and getNextEntry then moves on to
                // the next one.
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                entries++;
            }
        }
        // A zip that holds only folders counts as empty and fails.
        if (entries == 0) {
            throw new IOException("empty template zip: " + url);
        }
    }
}
