/*
 * A text view that replaces its font at construction with a font asset under fonts/. The file is
 * named by the fontPath attribute, with Roboto-Light.ttf as the fallback.
 */
package com.melnero.allrestore.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.hd.digdeep.restorepictures.R;
import com.views.custom.attrs.Styleables;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, Styleables.MyTextView);
        String typefaceAssetPath = arr.getString(R.styleable.MyTextView_fontPath);

        Typeface myTypeface;
        try {
            // For example, fontPath "Bold.ttf" loads "fonts/Bold.ttf", while a missing or empty
            // fontPath loads "fonts/Roboto-Light.ttf".
            myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + (TextUtils.isEmpty(typefaceAssetPath)
                    ? "Roboto-Light.ttf" : typefaceAssetPath));
        } catch (Exception e) {
            Log.e(MyTextView.class.getSimpleName(), "Unable to load typeface: " + e.getMessage());
            arr.recycle();
            return;
        }

        setTypeface(myTypeface);
        arr.recycle();
    }

}
