package app.main.createtemplate.textpicture;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;

/**
 * On each layout of the editor's content scroll view (the keyboard or emoji panel opening or
 * closing): its content takes the visible height and the change-text button follows the picture.
 * Only a change of those heights acts, so the layout requests made here do not repeat every frame.
 */
public class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CreateTextPictureActivity activity;
    public int lastHeight = -1;
    public int lastScrollHeight = -1;
    public int lastPictureHeight = -1;

    public GlobalLayoutCallback(CreateTextPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup scroll = CreateTextPictureActivity.getContentScrollView(activity);
        int height = scroll.getHeight();
        if (height != lastHeight && scroll.getChildCount() > 0 && scroll.getChildAt(0) instanceof ViewGroup) {
            lastHeight = height;
            CreateTextPictureActivity.adjustHeight(activity, (ViewGroup) scroll.getChildAt(0));
        }
        View transformScroll = CreateTextPictureActivity.getScrollView(activity);
        View picture = CreateTextPictureActivity.getPictureTextLayout(activity);
        if (transformScroll.getMeasuredHeight() != lastScrollHeight || picture.getMeasuredHeight() != lastPictureHeight) {
            lastScrollHeight = transformScroll.getMeasuredHeight();
            lastPictureHeight = picture.getMeasuredHeight();
            CreateTextPictureActivity.adjustChangeTextPosition(activity);
        }
    }
}
