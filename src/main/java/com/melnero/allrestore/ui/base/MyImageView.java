/*
 * An image view that reads a clickEnabled attribute from its XML declaration. The attribute
 * defaults to true; when it is true the view is made clickable and gets a ripple background.
 */
package com.melnero.allrestore.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.hd.digdeep.restorepictures.R;
import com.views.custom.attrs.Styleables;

public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, Styleables.MyImageView, 0, 0);
        // If the attribute is left out, the view is clickable, so plain image views in layouts get
        // the ripple unless they set it to false.
        boolean clickEnabled = arr.getBoolean(R.styleable.MyImageView_clickEnabled, true);
        arr.recycle();

        setClickable(clickEnabled);
        if (clickEnabled) {
            setBackgroundResource(R.drawable.ripple_click_img);
        }
    }
}
