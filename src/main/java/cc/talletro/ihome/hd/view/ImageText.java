/*
 * Keeps an ImageView and a TextView from the inflated layout and forwards each setter or getter to
 * one of them. The constructor reads the ImageText attributes and applies them through those same
 * setters.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;

/**
 * Image with a text label, built from common_image_text_view. The background setters are routed to
 * the inner image, not to this layout, except the standard background attribute, which the base
 * constructor sets on this layout before the image exists.
 */
public class ImageText extends RelativeLayout {

    /**
     * Indexed by the integer value of the scale type attribute, in ImageView's own scaleType
     * order; for example, 6 selects CENTER_CROP.
     */
    private static final ImageView.ScaleType[] sScaleTypeArray  = {
                                                                        ImageView.ScaleType.MATRIX,
                                                                        ImageView.ScaleType.FIT_XY,
                                                                        ImageView.ScaleType.FIT_START,
                                                                        ImageView.ScaleType.FIT_CENTER,
                                                                        ImageView.ScaleType.FIT_END,
                                                                        ImageView.ScaleType.CENTER,
                                                                        ImageView.ScaleType.CENTER_CROP,
                                                                        ImageView.ScaleType.CENTER_INSIDE };

    /**
     * Both are assigned only after the super constructor returns, so they are null while it runs.
     */
    private final ImageView                   mImage;
    private final TextView                    mText;

    public ImageText(Context context) {
        this(context, null);
    }

    public ImageText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.common_image_text_view, this);
        mImage = (ImageView) findViewById(R.id.imageText_img);
        mText = (TextView) findViewById(R.id.imageText_text);

        // Attributes are read by position in the styleable array: 0 text size, 1 text colour, 2
        // background, 3 image, 4 scale type, 5 text, 6 image alpha.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageText, defStyle, 0);
        CharSequence text = a.getText(5);
        ColorStateList color = a.getColorStateList(1);
        // The size is read as pixels and set in pixels. The default is 15sp, converted to pixels.
        int textSize = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        Drawable src = a.getDrawable(3);
        Drawable bg = a.getDrawable(2);
        // -1 marks an absent scale type and 255 an absent alpha; both defaults are skipped below,
        // so the image keeps its own settings.
        int scaleType = a.getInt(4, -1);
        int imageAlpha = a.getInt(6, 255);
        // Recycled once all values are read; the TypedArray must not be used after this.
        a.recycle();

        setText(text);
        // Text defaults to opaque black when no colour is given.
        if (color == null) {
            color = ColorStateList.valueOf(0xFF000000);
        }
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (src != null) {
            setImageDrawable(src);
        }
        if (bg != null) {
            // Goes to the image through the override below, not to this layout.
            setBackgroundDrawable(bg);
        }
        if (scaleType != -1) {
            setScaleType(sScaleTypeArray[scaleType]);
        }
        if (imageAlpha != 255) {
            setImageAlpha(imageAlpha);
        }
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable d) {
        // The super constructor can apply the standard background attribute before mImage is
        // assigned. This branch sends it to the layout instead of failing on a null image.
        if (mImage == null) {
            super.setBackgroundDrawable(d);
            return;
        }
        mImage.setBackgroundDrawable(d);
    }

    @Override
    public Drawable getBackground() {
        // Reports the image's background, so a background set on the layout itself is not returned
        // here.
        return mImage.getBackground();
    }

    public void setImageAlpha(int alpha) {
        // Applies to the inner image only, from 0 (transparent) to 255 (opaque).
        mImage.setAlpha(alpha);
    }

    public void setImageResource(int resId) {
        mImage.setImageResource(resId);
    }

    public void setImageURI(Uri uri) {
        mImage.setImageURI(uri);
    }

    public void setImageDrawable(Drawable d) {
        mImage.setImageDrawable(d);
    }

    public void setImageBitmap(Bitmap bm) {
        mImage.setImageBitmap(bm);
    }

    public Drawable getDrawable() {
        return mImage.getDrawable();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImage.setScaleType(scaleType);
    }

    public ImageView.ScaleType getScaleType() {
        return mImage.getScaleType();
    }

    public CharSequence getText() {
        return mText.getText();
    }

    public float getTextSize() {
        return mText.getTextSize();
    }

    public void setTextSize(float size) {
        // The one-argument form takes scaled pixels, as TextView does; use the two-argument form
        // for other units.
        mText.setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        mText.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        mText.setTextColor(colors);
    }

    public final ColorStateList getTextColors() {
        return mText.getTextColors();
    }

    public final void setText(CharSequence text) {
        mText.setText(text);
    }

    public final void setText(int resid) {
        mText.setText(resid);
    }

}
