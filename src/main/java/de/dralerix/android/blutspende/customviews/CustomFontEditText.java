/*
 * An AppCompatEditText that loads its typeface from an asset named by the custom fontName XML
 * attribute. All three constructors route through init, and the view can also hold a listener for
 * drawable clicks.
 */
package de.dralerix.android.blutspende.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.listeners.DrawableClickListener;

public class CustomFontEditText extends AppCompatEditText {

    private DrawableClickListener clickListener;

    public CustomFontEditText(Context context) {
        super(context);
        init(null);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The code-only constructor passes null attributes, so the default typeface stays. Otherwise a
     * fontName such as "x.ttf" resolves to the asset path fonts/x.ttf. The TypedArray is recycled
     * whether or not a name was given.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
            String fontName = a.getString(R.styleable.CustomFont_fontName);

            if (fontName != null) {
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(myTypeface);
            }
            a.recycle();
        }
    }


    public void setDrawableClickListener(DrawableClickListener listener) {
        clickListener = listener;
    }

}
