package app.clip.status.poster.source;

import app.clip.status.loader.api.ImageSource;

/**
 * A poster the screens hand to ImageLoader (header backgrounds, template pictures); see
 * {@link ImageSource#getPosterUrl()}.
 */
public interface Resource extends ImageSource {
}
