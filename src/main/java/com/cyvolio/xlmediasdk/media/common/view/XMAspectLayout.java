package com.cyvolio.xlmediasdk.media.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Frame that hosts the engine's GL surface (XMBaseView adds its GLSurfaceView as the only child).
 * Subclasses such as the magic preview views fix the aspect ratio in onMeasure.
 */
public class XMAspectLayout extends FrameLayout {

    public XMAspectLayout(@NonNull Context context) {
        super(context);
    }

    public XMAspectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XMAspectLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
