package task.impl;

import task.TaskManager;
import task.core.service.TaskService;

/**
 * Holds the task service; init() creates it on first use and later calls keep it.
 */
public class TaskManagerImpl implements TaskManager {

    private volatile TaskService service;

    public synchronized void init() {
        if (service == null) {
            service = new TaskService();
        }
    }

    /** Null before init(). */
    public TaskService getService() {
        return service;
    }
}
