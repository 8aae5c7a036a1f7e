package download.model;

/**
 * The handler a task entry is opened with (ReportUtils.createTaskInfo copies its type).
 */
public class TaskCallback {

    public String type;
}
