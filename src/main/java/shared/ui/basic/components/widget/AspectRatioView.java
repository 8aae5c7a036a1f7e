package shared.ui.basic.components.widget;

/**
 * A view that sizes one edge from the other by a width / height ratio (the AspectRatio* views of
 * com.xl.basic.xlui.widget).
 */
public interface AspectRatioView {
    float getAspectRatio();

    void setAspectRatio(float aspectRatio);
}
