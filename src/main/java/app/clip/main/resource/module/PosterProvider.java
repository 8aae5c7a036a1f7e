package app.clip.main.resource.module;

import app.clip.status.loader.api.ImageSource;

/**
 * A model with a poster image (PostResource, MagicStatusInfo), so ImageLoader can load its cover.
 */
public interface PosterProvider extends ImageSource {
}
