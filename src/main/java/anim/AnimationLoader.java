package anim;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

/**
 * Loads the app's Lottie animations from its assets.
 */
public final class AnimationLoader {

    private AnimationLoader() {
    }

    /** The animation at the asset path, or null when it is missing or unreadable. */
    public static LottieComposition loadComposition(Context context, String assetPath) {
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(context, assetPath);
        return result.getValue();
    }
}
