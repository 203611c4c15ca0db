package com.welvono.setjiocallertune;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the native-ad view that every screen holds as my_template. Ads are not rebuilt
 * here: it is a plain, empty view group.
 */
public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
