package com.views.custom.attrs;

import com.hd.digdeep.restorepictures.R;

/**
 * The styleable arrays of res/values/attrs.xml that the custom views read.
 */
public final class Styleables {
    // [clickEnabled]: index 0, boolean
    public static final int[] MyImageView = R.styleable.MyImageView;
    // [fontPath]: index 0, string under assets/fonts/
    public static final int[] MyTextView = R.styleable.MyTextView;
}
