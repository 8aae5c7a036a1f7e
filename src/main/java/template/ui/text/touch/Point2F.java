/*
 * Mutable pair of float coordinates; RotateScaleHandler keeps one as the view's centre in raw
 * screen coordinates.
 */
package template.ui.text.touch;

public class Point2F {
	public float x;
	public float y;
}
