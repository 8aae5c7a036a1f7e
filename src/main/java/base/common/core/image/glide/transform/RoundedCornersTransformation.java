package base.common.core.image.glide.transform;

import app.ui.image.RoundedTransform;

/**
 * Rounded corners for the image loads of AppUtils, as RoundedTransform draws them. cornerType 0
 * is all four corners, the only kind the app asks for.
 */
public class RoundedCornersTransformation extends RoundedTransform {

    public RoundedCornersTransformation(int radius, int margin) {
        super(radius, margin);
    }

    public RoundedCornersTransformation(int radius, int margin, int cornerType) {
        super(radius, margin);
        this.cornerType = cornerType;
    }
}
