/*
 * Implements TransformEditText.EditTextScrollListener; the class body only stores the
 * TransformScrollView given at construction.
 */
package template.ui.text;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformEditText;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformScrollView;

public class ScrollTouchHandler implements TransformEditText.EditTextScrollListener {

  public final TransformScrollView scrollView;

  public ScrollTouchHandler(TransformScrollView view) {
    scrollView = view;
  }
}
