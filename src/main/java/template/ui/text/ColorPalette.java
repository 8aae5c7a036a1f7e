/*
 * Loads the template background colour strings from a string-array resource; lastIndex starts at
 * 0.
 */
package template.ui.text;

import android.content.Context;

import com.brinelin.clip.status.video.R;

import java.util.Arrays;
import java.util.List;

public class ColorPalette {

	public List<String> colors;
	public int lastIndex = 0;

	public ColorPalette(Context context) {
		String[] array = context.getResources().getStringArray(R.array.template_background_color);
		// Arrays.asList gives a fixed-size list backed by the array, so adding or removing colours
		// throws UnsupportedOperationException.
		colors = Arrays.asList(array);
	}

}
