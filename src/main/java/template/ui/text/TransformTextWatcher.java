/*
 * Watches edits to a TransformEditText. Each change marks the text as edited when it differs from
 * the stored content text and tells the change listener. After each change, freshly set content
 * has its input lines applied once, and the text is then trimmed to the line limit.
 */
package template.ui.text;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformEditText;

public class TransformTextWatcher implements TextWatcher {

	public final TransformEditText editText;

	public TransformTextWatcher(TransformEditText text) {
		this.editText = text;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The edited flag is set only when a stored content text exists and the current text
		// differs from it; typing that restores the same text leaves the flag as it was.
		if (editText.getText() != null
				&& !editText.getText().toString().equals(TransformEditText.getContentText(editText))
				&& TransformEditText.getContentText(editText) != null) {
			TransformEditText.setEdited(editText, true);
		}
		if (TransformEditText.getChangeListener(editText) != null) {
			TransformEditText.getChangeListener(editText).onEditChanged();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The content-set flag is cleared first, so applyInputLines runs once for each time
		// content is set, always before trimToLines.
		if (TransformEditText.isContentSet(editText)) {
			TransformEditText.setContentSet(editText, false);
			TransformEditText.applyInputLines(editText, s);
		}
		TransformEditText.trimToLines(editText, s);
	}
}
