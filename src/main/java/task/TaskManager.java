package task;

/**
 * Runs the app's background network tasks (ReportUtils.getTaskManager); TaskManagerImpl is the
 * one implementation.
 */
public interface TaskManager {
}
