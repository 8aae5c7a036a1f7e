package download.model;

import download.FileInfo;

/**
 * A task entry made by ReportUtils.createTaskInfo: a titled link, disabled until turned on, with
 * the handler it opens with and what it reports.
 */
public class TaskInfo {

    public String key;
    public boolean enabled;
    public String title;
    public String url;
    public TaskCallback callback;
    public String type;
    public String name;
    public FileInfo info;
}
