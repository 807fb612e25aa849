/*
 * Draws the image first and then, only while the view is selected, a cyan stroked rectangle over
 * the view's full bounds.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An ImageView that draws a coloured frame around itself while selected.
 */
public class ColorFrameImageView extends ImageView {
	private final Paint mFramePaint = new Paint();

	public ColorFrameImageView(Context context) {
		super(context);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.CYAN);
		// The 4 dp stroke width is converted to pixels, e.g. 12 px at density 3.
		mFramePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelected()) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), mFramePaint);
		}
	}
}
