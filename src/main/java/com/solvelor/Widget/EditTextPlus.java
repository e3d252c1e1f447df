package com.solvelor.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.solvelor.app.R;

/**
 * What: Class to control the EditText Font Type
 */
public class EditTextPlus extends EditText {

    // Constants
    private static final String TAG = "TextView";

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see #EditTextPlus(android.content.Context, android.util.AttributeSet, int)
     */
    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may
     *                 either be an attribute resource, whose value will be retrieved
     *                 from the current theme, or an explicit style resource.
     */
    public EditTextPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public EditTextPlus(Context context) {
        super(context);
    }

    /**
     * Reads the font path from the XML attributes and applies it.
     *
     * @param ctx   The Context the view is running in.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        setCustomFont(ctx, typedArray.getString(R.styleable.TextViewPlus_customFont));
        typedArray.recycle();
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
