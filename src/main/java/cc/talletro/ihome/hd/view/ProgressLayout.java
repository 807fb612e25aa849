/*
 * Builds a loading indicator as a compound view by inflating a layout holding a progress bar and a
 * message text into itself. Optional styled attributes supply a progress drawable, hint text and
 * hint color, which the constructor passes to the same public setters callers use. The setters
 * that take resource ids resolve them and delegate to the object overloads. setProgress shows or
 * hides the whole layout.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;

public class ProgressLayout extends LinearLayout {

    /**
     * Set once in the constructor, from the inflated layout's android.R.id.progress child.
     */
    private final ProgressBar mProgressBar;

    private final TextView mHintLoadingTextView;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        // Styleable indices: 0 = text color, 1 = progress drawable, 2 = hint text
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressLayout, defStyle, 0);
        Drawable progressDrawable = array.getDrawable(1);
        CharSequence hintText = array.getText(2);
        ColorStateList hintTextColor = array.getColorStateList(0);
        // All values are read before recycling, since the array may not be used afterwards.
        array.recycle();

        // With attachToRoot true, the inflated children are added directly into this layout. This
        // must happen before the setters run.
        LayoutInflater.from(context).inflate(R.layout.common_progress_layout, this, true);
        mProgressBar = (ProgressBar) findViewById(android.R.id.progress);
        mHintLoadingTextView = (TextView) findViewById(android.R.id.message);
        
        // A missing attribute leaves the inflated layout's own default in place.
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (hintText != null) {
            setHintText(hintText);
        }
        if (hintTextColor != null) {
            setHintTextColor(hintTextColor);
        }
    }
    
    public void setProgressDrawable(int drawable) {
        setProgressDrawable(getResources().getDrawable(drawable));
    }
    
    public void setProgressDrawable(Drawable drawable) {
        mProgressBar.setProgressDrawable(drawable);
    }
    
    public void setHintText(int resid) {
        setHintText(getResources().getText(resid));
    }

    public void setHintText(CharSequence text) {
        mHintLoadingTextView.setText(text);
    }

    /**
     * Wraps one color into a ColorStateList that uses it for every state.
     */
    public void setHintTextColor(int color) {
        setHintTextColor(ColorStateList.valueOf(color));
    }

    public void setHintTextColor(ColorStateList color) {
        mHintLoadingTextView.setTextColor(color);
    }
    
    public void setProgress(boolean progress) {
        // true gives VISIBLE and false gives GONE, so a hidden layout takes up no space.
        setVisibility(progress ? View.VISIBLE: View.GONE);
    }
}
