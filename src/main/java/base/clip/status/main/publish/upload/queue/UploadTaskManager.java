package base.clip.status.main.publish.upload.queue;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The posts being uploaded now (by their ids): leaving the app asks for confirmation while any is
 * pending. A publisher adds its post when the upload starts and removes it when it ends.
 */
public class UploadTaskManager {

    private static final UploadTaskManager INSTANCE = new UploadTaskManager();

    public static UploadTaskManager getInstance() {
        return INSTANCE;
    }

    public final CopyOnWriteArrayList<String> tasks = new CopyOnWriteArrayList<>();

    public void add(String taskId) {
        if (taskId != null && !tasks.contains(taskId)) {
            tasks.add(taskId);
        }
    }

    public void remove(String taskId) {
        tasks.remove(taskId);
    }
}
