package app.clip.status.loader.api;

/**
 * Something ImageLoader can show: it names the poster (cover, header) image by URL. The URL is
 * asked for when a load starts, so it may change between loads.
 */
public interface ImageSource {

    String getPosterUrl();
}
