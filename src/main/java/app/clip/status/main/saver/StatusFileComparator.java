package app.clip.status.main.saver;

import java.io.File;
import java.util.Comparator;

/**
 * Newest status first (by last change), then by name so the order is stable.
 */
public class StatusFileComparator implements Comparator<File> {
    public static final StatusFileComparator INSTANCE = new StatusFileComparator();

    @Override
    public int compare(File a, File b) {
        int byTime = Long.compare(b.lastModified(), a.lastModified());
        return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
    }
}
