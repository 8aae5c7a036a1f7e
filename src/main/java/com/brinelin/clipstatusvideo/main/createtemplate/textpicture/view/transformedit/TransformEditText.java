/*
 * An editable text overlay that can be dragged, rotated and scaled over a picture. Each onDraw
 * places a square hit area in the bottom-right corner and draws the border and a rotate icon
 * there. A press that starts inside that square sends the whole gesture to RotateScaleHandler; any
 * other press sends it to TouchHandler. A press and release under 200 ms also counts as a tap that
 * edits the text. The parent's measured height sets parentHeight, which the static helpers
 * trimToLines and applyInputLines use to limit the line count. The flags edited,
 * touchHandler.moved and mZoomHasChanged report changes until resetEditContentChangeFlag clears
 * them.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit;

import analytics.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatEditText;

import common.util.CommonUtils;
import template.ui.text.ScrollTouchHandler;
import template.ui.text.TransformTextWatcher;
import template.ui.text.touch.BorderDrawer;
import template.ui.text.touch.RotateScaleHandler;
import template.ui.text.touch.TouchHandler;

public class TransformEditText extends AppCompatEditText {

    /**
     * Inset area inside bounds where the rotate bitmap is drawn. It is recomputed on every onDraw
     * unless a view shot is in progress.
     */
    public RectF handleRect;
    /**
     * Bottom-right square of side handleSize. It stays empty until the first onDraw, so until then
     * a press can never hit it.
     */
    public RectF bounds;
    public BorderDrawer borderDrawer;
    public TouchHandler touchHandler;
    public RotateScaleHandler rotateHandler;

    /**
     * 30dp hit square. With edgeMargin at 5dp, the drawn icon is 20dp per side.
     */
    public float handleSize;
    public int edgeMargin;
    /**
     * Set on every ACTION_DOWN and kept for the rest of the gesture, so move and up events go to
     * the same handler as the down.
     */
    public boolean inBounds = false;

    public String contentText;
    public boolean edited = false;

    /**
     * While true, onDraw draws only the text and skips the border and handle, so a captured bitmap
     * shows no decorations.
     */
    public boolean shotInProgress = false;

    public EditChangeListener changeListener;
    // 是否可触发父布局拖拽item
    public boolean parentLayoutEnabled = true;

    public EditTextScrollListener dragViewListener;
    public long downTime;

    /**
     * Set whenever the view stops being visible. The next press is passed once to the EditText's
     * own touch handling.
     */
    public boolean pendingTouch = false;

    /**
     * Last measured height of the parent. At 0 the line limiting in setInputLines and trimToLines
     * does nothing.
     */
    public int parentHeight = 0;
    public int maxLines = 1;

    public float mOldScale = 1.0f;
    public boolean mZoomHasChanged = false;

    public boolean contentSetFlag = false;

    /**
     * Last position passed to layout, reused by onLayoutAfterDrag so a dragged view keeps its
     * place.
     */
    public int layoutLeft = 0, layoutTop = 0;

    public TransformEditText(Context context) {
        super(context);
        initEditText();
    }

    public TransformEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style attribute gives this constructor the normal
        // EditText look.
        super(context, attrs, R.attr.editTextStyle);
        initEditText();
    }

    public final void initEditText() {
        rotateHandler = new RotateScaleHandler(this);
        touchHandler = new TouchHandler(this);
        bounds = new RectF();
        handleRect = new RectF();
        handleSize = CommonUtils.dpToPx(getContext(), 30.0F);
        edgeMargin = CommonUtils.dpToPx(getContext(), 5.0F);
        borderDrawer = new BorderDrawer(this);

        // Adds the no-suggestions flag to whatever input type the attributes already set.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addTextChangedListener(new TransformTextWatcher(TransformEditText.this));
    }

    /**
     * With resetScale, scale goes back to 1, rotation to 0 and the rotate handler's base angle to
     * 0. Non-empty text puts the cursor at the end; null or empty text becomes "".
     */
    public void setContentText(String s, boolean resetScale) {
        if (resetScale) {
            RotateScaleHandler handler = rotateHandler;
            handler.view.setScaleX(1.0F);
            handler.view.setScaleY(1.0F);
            handler.view.setRotation(0.0F);
            handler.view.mOldScale = 1.0F;
            handler.baseRotation = 0.0F;
        }
        // Lets the parent lay this view out at its normal position again instead of the dragged
        // one.
        parentLayoutEnabled = true;
        edited = false;
        contentSetFlag = true;
        if (!TextUtils.isEmpty(s)) {
            contentText = s;
            setText(s);
            setSelection(getText().length());
        } else {
            setText("");
            contentText = "";
        }
    }


    /**
     * Inserts at the cursor, for example "abc" with the cursor at 1 plus "X" gives "aXbc". A
     * cursor at the end or no selection (-1) appends instead, and empty input changes nothing.
     */
    public void appendContentText(String s) {
        if (!TextUtils.isEmpty(s)) {
            Editable editable = getEditableText();
            int start = getSelectionStart();
            if (editable != null) {
                if (start >= 0 && start < editable.length()) {
                    editable.insert(start, s);
                } else {
                    editable.append(s);
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        layoutLeft = l;
        layoutTop = t;
    }

    /**
     * Re-applies the stored left and top with the current measured size, so a new measure does not
     * pull a dragged view back.
     */
    public void onLayoutAfterDrag() {
        layout(layoutLeft, layoutTop, layoutLeft + getMeasuredWidth(),
                layoutTop + getMeasuredHeight());
    }

    /**
     * Called on every parent measure, so it acts only on a real change. Setting the same text
     * again makes the TextWatcher run again for the new height; the cursor is put back (setText
     * moves it to 0, so an emoji would go in front of the caption).
     */
    public void onParentHeightChanged(int h) {
        if (parentHeight != h) {
            parentHeight = h;
            int end = getSelectionEnd();
            setText(getText());
            // getSelectionEnd can be -1, so the old offset is clamped into 0..length before it is
            // restored.
            setSelection(Math.min(Math.max(end, 0), length()));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shotInProgress) return;
        // Example: a 300x100 view with a 90px handleSize gives bounds (210,10,300,100). An
        // edgeMargin of 15 then gives handleRect (225,25,285,85).
        bounds.left = getMeasuredWidth() - handleSize;
        bounds.top = getMeasuredHeight() - handleSize;
        bounds.right = getMeasuredWidth();
        bounds.bottom = getMeasuredHeight();
        handleRect.left = bounds.left + edgeMargin;
        handleRect.top = bounds.top + edgeMargin;
        handleRect.right = bounds.right - edgeMargin;
        handleRect.bottom = bounds.bottom - edgeMargin;
        BorderDrawer drawer = borderDrawer;
        // The border rectangle is inset on every side by the drawer's own handleSize.
        drawer.bounds.top = drawer.bounds.left = drawer.handleSize;
        drawer.bounds.right = drawer.view.getMeasuredWidth() - drawer.handleSize;
        drawer.bounds.bottom = drawer.view.getMeasuredHeight() - drawer.handleSize;
        canvas.drawRect(drawer.bounds, drawer.paint);
        canvas.drawBitmap(drawer.rotateBitmap, null, handleRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When enabled, the method returns true for every event, so this view keeps the whole
        // gesture.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                // From the first press onward, the parent's onLayout calls onLayoutAfterDrag
                // instead of its normal layout. This lasts until setContentText sets the flag
                // back.
                parentLayoutEnabled = false;
                inBounds = bounds.contains(event.getX(), event.getY());
                if (dragViewListener != null) {
                    // Tells the scroll view that a drag is under way so it stops intercepting the
                    // following moves.
                    TransformScrollView.setDragging(((ScrollTouchHandler)dragViewListener).scrollView, true);
                }
                // 视图曾被隐藏，再次按下时交给EditText处理（选中，光标移动等）
                if (pendingTouch) {
                    super.onTouchEvent(event);
                    pendingTouch = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragViewListener != null) {
                    TransformScrollView.setDragging(((ScrollTouchHandler)dragViewListener).scrollView, false);
                }
                // 拖动时间很短暂，属于点击编辑文本
                if (System.currentTimeMillis() - downTime < 200) {
                    requestFocus();
                    super.onTouchEvent(event);
                    performClick();
                    AppUtils.reportPublishEditContentUse("edit");
                }
                break;
            default:
                break;
        }
        // Every event, including the down and the up, is then forwarded to the handler chosen at
        // the down.
        if (inBounds) {
            rotateHandler.onTouchEvent(event);
        } else {
            touchHandler.onTouchEvent(event);
        }
        // On release the parent is redrawn, so it shows the overlay's new position or transform.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getParent() instanceof View) {
            ((View) getParent()).invalidate();
        }
        return true;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            pendingTouch = true;
        }
    }

    /**
     * Empty text is hidden so its hint is not captured. The invalidate redraws the view without
     * the cursor or decorations before a capture. endViewShot makes the view visible whatever its
     * state was before.
     */
    public void startViewShot() {
        // 显示提示信息清空
        if (getText() != null && TextUtils.isEmpty(getText().toString())) {
            setVisibility(View.INVISIBLE);
        }
        // 隐藏光标
        setCursorVisible(false);
        shotInProgress = true;
        invalidate();
    }

    public void endViewShot() {
        setVisibility(View.VISIBLE);
        setCursorVisible(true);
        shotInProgress = false;
    }

    public boolean shouldParentLayout() {
        return parentLayoutEnabled;
    }

    /**
     * True if the text was edited, the view was dragged, or the zoom changed since the last reset.
     */
    public boolean hasEdited() {
        return edited || touchHandler.moved || mZoomHasChanged;
    }

    public void deleteChar() {
        // Sends only a key-down for DEL, which deletes like one backspace press at the cursor.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * One listener is shared by this view and both gesture handlers.
     */
    public void setEditContentChangedListener(EditChangeListener listener) {
        changeListener = listener;
        rotateHandler.listener = listener;
        touchHandler.editListener = listener;
    }

    public interface EditChangeListener {
        void onEditChanged();
    }

    public void setDragViewListener(EditTextScrollListener listener) {
        dragViewListener = listener;
    }

    public interface EditTextScrollListener {

    }

    public void resetEditContentChangeFlag() {
        edited = false;
        touchHandler.moved = false;
        mZoomHasChanged = false;
    }

    /**
     * maxLines = (parentHeight - paddings) / lineHeight, at least 1; for example 500 - 20 - 20
     * with a lineHeight of 50 gives 9. If the layout has more lines, the text is cut after line
     * maxLines and the cursor moves to the end. Nothing happens before a layout exists.
     */
    private void setInputLines(Editable s) {
        if (parentHeight > 0 && getLineHeight() > 0 && s.length() > 0) {
            maxLines = (parentHeight - getPaddingTop() - getPaddingBottom()) / getLineHeight();
            if (maxLines < 1) maxLines = 1;
            Layout layout = getLayout();
            if (layout == null) return;
            int lineCount = getLineCount();
            if (lineCount > maxLines) {
                // getLineEnd(maxLines - 1) is the offset just past the last allowed line; a
                // trailing line break there is dropped, so exactly maxLines lines are kept.
                String kept = layout.getText().toString().substring(0, layout.getLineEnd(maxLines - 1));
                if (kept.endsWith("\n")) kept = kept.substring(0, kept.length() - 1);
                setText(kept);
                setSelection(getText().length());
            }
        }
    }

    /**
     * Uses the same maxLines rule, but removes just one character per call. That is the character
     * before a collapsed cursor inside the text ("abcd" with the cursor at 2 gives "acd"), or
     * otherwise the last character. The cursor then moves to the end.
     */
    public static void trimToLines(TransformEditText editText, Editable s) {
        if (editText.parentHeight > 0 && editText.getLineHeight() > 0&& s.length() > 0) {
            editText.maxLines = (editText.parentHeight - editText.getPaddingTop() - editText.getPaddingBottom()) / editText.getLineHeight();
            if (editText.maxLines < 1) editText.maxLines = 1;
            int lineCount = editText.getLineCount();
            if (lineCount > editText.maxLines) {
                String text = s.toString();
                int cursorStart = editText.getSelectionStart();
                int selectEnd = editText.getSelectionEnd();
                if (cursorStart == selectEnd && cursorStart < text.length() && cursorStart >= 1) {
                    text = text.substring(0, cursorStart - 1) + text.substring(cursorStart);
                } else {
                    text = text.substring(0, s.length() - 1);
                }
                editText.setText(text);
                editText.setSelection(editText.getText().length());
            }
        }
    }

    /**
     * Static bridge to the private setInputLines.
     */
    public static void applyInputLines(TransformEditText editText, Editable s) {
        editText.setInputLines(s);
    }

    public static String getContentText(TransformEditText editText) {
        return editText.contentText;
    }

    public static EditChangeListener getChangeListener(TransformEditText editText) {
        return editText.changeListener;
    }

    public static boolean isContentSet(TransformEditText editText) {
        return editText.contentSetFlag;
    }

    /**
     * Both setters return the value they store.
     */
    public static boolean setEdited(TransformEditText editText, boolean flag) {
        editText.edited = flag;
        return flag;
    }

    public static boolean setContentSet(TransformEditText editText, boolean flag) {
        editText.contentSetFlag = flag;
        return flag;
    }
}
