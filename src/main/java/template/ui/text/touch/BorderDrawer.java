/*
 * Sets up what is needed to draw a border on a view. It makes an anti-aliased 1 dp stroke paint in
 * half-transparent white (alpha 0x80), an empty bounds rectangle, a 10 dp handle size in pixels,
 * and the rotate icon decoded as a bitmap.
 */
package template.ui.text.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import modules.common.util.ui.display.DisplayUtils;

import com.brinelin.clip.status.video.R;

public class BorderDrawer {

	public Paint paint;
	public View view;
	public RectF bounds;
	public Bitmap rotateBitmap;
	public int handleSize;
	public Context context;
	public BorderDrawer(View view){
		// The view must be non-null, since its context is read first and every dp conversion and
		// the bitmap decode depend on it.
		this.context = view.getContext();
		this.view = view;
		this.bounds = new RectF();
		this.handleSize = DisplayUtils.dpToPx(context, 10.0f);

		this.paint = new Paint();
		paint.setColor(Color.parseColor("#80FFFFFF"));
		paint.setStrokeWidth(DisplayUtils.dpToPx(context, 1.0f));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		rotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_template_rotate);
	}


}
