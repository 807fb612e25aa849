/*
 * Stacks two ImageViews from common_layer_imageview inside a LayerLayout: a layer image and a
 * cover image. Each can be set from XML or through the setters, which forward to it.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.talletro.ihome.hd.R;

public class LayerImageView extends LayerLayout {

    private final ImageView mLayerImageView;
    private final ImageView mCoverImageView;

    public LayerImageView(Context context) {
        this(context, null);
    }

    public LayerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflated before the attributes are read, so the setters below find both image views.
        inflate(context, R.layout.common_layer_imageview, this);
        mLayerImageView = (ImageView) findViewById(R.id.layer_layer);
        mCoverImageView = (ImageView) findViewById(R.id.layer_cover);

        // Index 0 is the layer drawable and 1 the cover drawable; an absent attribute leaves that
        // image view unchanged.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LayerImageView);
        Drawable layerDrawable = array.getDrawable(0);
        if (layerDrawable != null) {
            setLayerImageDrawable(layerDrawable);
        }
        Drawable coverDrawable = array.getDrawable(1);
        if (coverDrawable != null) {
            setCoverImageDrawable(coverDrawable);
        }
        array.recycle();
    }

    public void setCoverImageResource(int resid) {
        mCoverImageView.setImageResource(resid);
    }

    public void setLayerImageResource(int resid) {
        mLayerImageView.setImageResource(resid);
    }

    public void setCoverImageDrawable(Drawable drawable) {
        mCoverImageView.setImageDrawable(drawable);
    }

    public void setLayerImageDrawable(Drawable drawable) {
        mLayerImageView.setImageDrawable(drawable);
    }

}
