package com.solvelor.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.solvelor.app.R;

/**
 * What: Class to control the Button Font Type
 */
public class ButtonPlus extends Button {

    // Constants
    private static final String TAG = "ButtonPlus";

    public ButtonPlus(Context context) {
        super(context);
    }

    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public ButtonPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {

        // Obtain a typed array of attributes
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);

        // Ge the font path from attribute
        // Setting FONT
        setCustomFont(ctx, arr.getString(R.styleable.TextViewPlus_customFont));

        // Recycles the array but retaining the data
        arr.recycle();

    }

    /**
     * Loads the typeface from the given asset path and applies it.
     *
     * @return false if the typeface could not be loaded
     */
    public boolean setCustomFont(Context ctx, String asset) {

        Typeface tf;

        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;

    }
}
