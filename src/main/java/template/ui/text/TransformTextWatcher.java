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
		// The text counts as edited only when an original exists and differs. The listener is told
		// on every change regardless.
		if (editText.getText() != null
				&& !editText.getText().toString().equals(TransformEditText.getOriginalText(editText))
				&& TransformEditText.getOriginalText(editText) != null) {
			TransformEditText.setTextEdited(editText, true);
		}
		if (TransformEditText.getEditChangeListener(editText) != null) {
			TransformEditText.getEditChangeListener(editText).onEditChanged();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (TransformEditText.needsReformat(editText)) {
			// The flag is cleared first, so if reformatText edits the text, the nested callback
			// does not reformat again.
			TransformEditText.setNeedsReformat(editText, false);
			TransformEditText.reformatText(editText, s);
		}
		TransformEditText.onTextEdited(editText, s);
	}
}
