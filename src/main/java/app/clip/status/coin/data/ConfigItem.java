package app.clip.status.coin.data;

/**
 * One coin task's settings from the coin config, keyed by task id ("7" master switch, "23",
 * "28", "34"-"38", ...): whether the task is on, its version, how many coins it pays and how
 * often, its limit, and for the timed tasks the minutes, row count and highlighted row.
 */
public class ConfigItem {
    public int version;
    public boolean value;
    public long limit;
    public long coin;
    public int times;
    public int minutes;
    public int count;
    public int highlightIndex;
}
