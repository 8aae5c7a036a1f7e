package core.app.main.module.createtemplate.album.video;

/**
 * One video of the gallery: its media store id, file path, length in milliseconds and size in bytes.
 */
public class VideoItem {
    public long id;
    public String path;
    public long duration;
    public long size;
}
