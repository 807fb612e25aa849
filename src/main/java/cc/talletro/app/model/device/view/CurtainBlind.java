/*
 * Custom view that paints a blind from the top down to a height set by the open percent, with slat
 * lines across it. setCurrentPercent clamps and redraws; touches, when enabled, turn the finger's
 * height into a percent and go through the same setter.
 */
package cc.talletro.app.model.device.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A window blind drawn open to a percent (100 = fully open, the blind rolled up); when scrolling
 * is allowed, dragging sets the percent.
 */
public class CurtainBlind extends View {

	private static final int SLAT_HEIGHT = 12;

	private final Paint mBlindPaint = new Paint();
	private final Paint mSlatPaint = new Paint();
	private float mPercent;
	private boolean mCanScroll = true;

	public CurtainBlind(Context context) {
		this(context, null);
	}

	public CurtainBlind(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBlindPaint.setColor(Color.rgb(0xC8, 0xA0, 0x64));
		mSlatPaint.setColor(Color.rgb(0x8C, 0x64, 0x32));
	}

	public void setBlindCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	public void setCurrentPercent(float percent) {
		// Clamped to 0..100, so a drag above or below the view stops at fully open or fully
		// closed.
		mPercent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: height 200 and 75 percent give bottom 50, with slat lines at 12, 24, 36 and 48.
		float bottom = getHeight() * (100 - mPercent) / 100;
		canvas.drawRect(0, 0, getWidth(), bottom, mBlindPaint);
		for (float y = SLAT_HEIGHT; y < bottom; y += SLAT_HEIGHT) {
			canvas.drawLine(0, y, getWidth(), y, mSlatPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCanScroll || getHeight() == 0) {
			return super.onTouchEvent(event);
		}
		// Touch y 50 in a 200-high view gives 75; returning true for the down event keeps the
		// following moves coming here.
		setCurrentPercent(100 - event.getY() * 100 / getHeight());
		return true;
	}
}
