/*
 * Touch events drive a per-stroke state. ACTION_DOWN sets the three points, every ACTION_MOVE
 * sample goes through addPoint, which draws one quadratic segment on the backing canvas, and
 * ACTION_UP closes the stroke with finishStroke before resetStroke clears the state. The public
 * point and velocity fields are that same state, so nulling them from outside drops the stroke in
 * progress. newBitmap sets empty, and addPoint and finishStroke clear it; empty is what
 * getSignatureBitmap checks.
 */
package welvovan.com.kyanogen.signatureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * The project's own replacement for the kyanogen signature-view library, which is not available
 * from any package registry. It keeps only the members that
 * Event_180_PontoParadaAssinaturaActivity uses, under the names it uses.
 *
 * <p>Touch strokes are drawn with a Paint onto a backing Bitmap (smoothed with quadratic curves,
 * thinner when the finger moves fast); onDraw draws that bitmap. The bitmap is as big as the
 * view and starts filled with the background colour (white).
 *
 * <p>Clearing, as Event_180.limpar does it: set startPoint, lastPoint and curveEnd to null,
 * smoothedVelocity and lastWidth to 0, call newBitmap(layoutLeft, layoutTop, layoutRight,
 * layoutBottom) for a new blank bitmap of the view's size, then postInvalidate().
 *
 * <p>getSignatureBitmap() returns null while nothing has been drawn on the current bitmap
 * (after creation or after a clear), which is what Event_180 checks for a missing signature.
 */
public class SignatureView extends View {

	/** First point of the stroke in progress (the touch-down point); null when no stroke. */
	public PointF startPoint;
	/** Last touch point of the stroke in progress, control point of the next curve; null when no stroke. */
	public PointF lastPoint;
	/** Where the last drawn segment ended, start of the next curve; null when no stroke. */
	public PointF curveEnd;
	/** Smoothed pen velocity of the stroke in progress, in pixels per millisecond; 0 when none. */
	public float smoothedVelocity;
	/** Width of the last drawn segment, in pixels; 0 when no stroke. */
	public float lastWidth;

	/** Bounds of the view in its parent (left, top, right, bottom), from the last layout. */
	public int layoutLeft;
	public int layoutTop;
	public int layoutRight;
	public int layoutBottom;

	/**
	 * Width range in dp, turned into pixels in the constructor; at density 2 widths run from 3 to
	 * 8 pixels.
	 */
	private static final float MIN_WIDTH_DP = 1.5F;
	private static final float MAX_WIDTH_DP = 4.0F;
	/** Weight of the newest velocity sample against the previous ones. */
	private static final float VELOCITY_FILTER = 0.7F;

	private final Paint paint;
	private final float minWidth;
	private final float maxWidth;
	private int backgroundColor = Color.WHITE;

	private Bitmap bitmap;
	private Canvas canvas;
	/** True while nothing has been drawn on the current bitmap. */
	private boolean empty = true;
	/** True once the stroke in progress has moved away from its touch-down point. */
	private boolean moved = false;
	private long lastTime;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		minWidth = MIN_WIDTH_DP * density;
		maxWidth = MAX_WIDTH_DP * density;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(maxWidth);
	}

	public void setPenColor(int color) {
		paint.setColor(color);
	}

	/**
	 * A copy of the drawn signature, or null when nothing has been drawn since the bitmap was
	 * created or cleared, or when the view has no size yet.
	 */
	public Bitmap getSignatureBitmap() {
		if (bitmap == null || empty) {
			return null;
		}
		// Returns a copy, so later strokes or clears do not change the image handed out.
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * Replaces the backing bitmap with a new blank one of (right - left) x (bottom - top), filled
	 * with the background colour. With no size, there is no bitmap until the next layout.
	 */
	public void newBitmap(int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		// A view not laid out yet has zero size, and createBitmap throws for a zero width or
		// height, hence the null bitmap.
		if (width <= 0 || height <= 0) {
			bitmap = null;
			canvas = null;
		} else {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			canvas.drawColor(backgroundColor);
		}
		// Set on both branches, so after a clear getSignatureBitmap returns null until new ink is
		// drawn.
		empty = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutLeft = left;
		layoutTop = top;
		layoutRight = right;
		layoutBottom = bottom;
		int width = right - left;
		int height = bottom - top;
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
			// A new size keeps what was drawn so far.
			Bitmap old = bitmap;
			boolean wasEmpty = empty;
			newBitmap(left, top, right, bottom);
			if (old != null && canvas != null) {
				// The old ink is drawn at the top left: shrinking crops the right and bottom
				// edges, and growing leaves the new area in the background colour.
				canvas.drawBitmap(old, 0, 0, null);
				// newBitmap set empty to true; restoring the old flag keeps a signature drawn
				// before the resize.
				empty = wasEmpty;
			}
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		if (bitmap != null) {
			c.drawBitmap(bitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false declines the gesture, so no later events of it reach this view.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps a surrounding ScrollView from taking the stroke as a scroll.
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				// Covers a touch right after a clear done while the view had no size. If the size
				// is still zero, canvas stays null and addPoint draws nothing.
				if (canvas == null) {
					newBitmap(layoutLeft, layoutTop, layoutRight, layoutBottom);
				}
				startPoint = new PointF(x, y);
				lastPoint = new PointF(x, y);
				curveEnd = new PointF(x, y);
				smoothedVelocity = 0.0F;
				// This mid-range width sizes the dot of a tap that never moves: at density 2 it is
				// (3 + 8) / 2 = 5.5 pixels across.
				lastWidth = (minWidth + maxWidth) / 2;
				moved = false;
				lastTime = event.getEventTime();
				return true;

			case MotionEvent.ACTION_MOVE:
				if (lastPoint == null) {
					// The stroke was dropped (cleared while drawing); wait for the next touch-down.
					return true;
				}
				// Samples batched into this event are drawn first and in order, so fast strokes
				// keep their shape.
				for (int i = 0; i < event.getHistorySize(); i++) {
					addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
				}
				addPoint(x, y, event.getEventTime());
				invalidate();
				return true;

			case MotionEvent.ACTION_UP:
				if (lastPoint != null) {
					addPoint(x, y, event.getEventTime());
					finishStroke();
				}
				// Runs even when the stroke was dropped, so the next touch-down starts from clean
				// state.
				resetStroke();
				invalidate();
				return true;

			case MotionEvent.ACTION_CANCEL:
				resetStroke();
				invalidate();
				return true;

			default:
				return true;
		}
	}

	/**
	 * Draws the curve from curveEnd to the midpoint of lastPoint and (x, y), with lastPoint as
	 * control point.
	 */
	private void addPoint(float x, float y, long time) {
		if (canvas == null || lastPoint == null || curveEnd == null) {
			return;
		}
		float dx = x - lastPoint.x;
		float dy = y - lastPoint.y;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		// Points less than one pixel from the last one are skipped without updating lastTime, so
		// their time counts toward the next sample's interval.
		if (distance < 1.0F) {
			return;
		}
		// At least 1 ms, so two samples with the same timestamp cannot divide by zero.
		long elapsed = Math.max(time - lastTime, 1L);
		float velocity = distance / elapsed;
		// The first sample of a stroke takes the raw velocity; later samples weight the new value
		// 0.7 against 0.3 of the running one.
		smoothedVelocity = smoothedVelocity == 0.0F ? velocity : VELOCITY_FILTER * velocity + (1.0F - VELOCITY_FILTER) * smoothedVelocity;
		// Faster strokes draw thinner. With maxWidth 8 and minWidth 3, 1 px/ms gives 8 / 2 = 4,
		// and 3 px/ms gives 2, which is clamped to 3.
		float width = Math.max(minWidth, maxWidth / (smoothedVelocity + 1.0F));
		// Averaging with the previous width makes the thickness change gradually between segments.
		lastWidth = lastWidth == 0.0F ? width : (lastWidth + width) / 2;

		// Each curve ends at the midpoint and uses the real point as its control, so consecutive
		// curves meet along the same tangent and the line looks smooth.
		PointF mid = new PointF((lastPoint.x + x) / 2, (lastPoint.y + y) / 2);
		Path path = new Path();
		path.moveTo(curveEnd.x, curveEnd.y);
		path.quadTo(lastPoint.x, lastPoint.y, mid.x, mid.y);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lastWidth);
		canvas.drawPath(path, paint);

		curveEnd = mid;
		lastPoint = new PointF(x, y);
		lastTime = time;
		moved = true;
		empty = false;
	}

	/** Ends the stroke: a line to the last point, or a dot for a tap that never moved. */
	private void finishStroke() {
		if (canvas == null) {
			return;
		}
		if (moved) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lastWidth);
			// Closes the gap between the last midpoint and the final touch point, which no curve
			// reached.
			canvas.drawLine(curveEnd.x, curveEnd.y, lastPoint.x, lastPoint.y, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			// A tap leaves startPoint where it began; the dot's radius is half the current width,
			// or half maxWidth when the width is 0.
			canvas.drawCircle(startPoint.x, startPoint.y, (lastWidth > 0.0F ? lastWidth : maxWidth) / 2, paint);
			paint.setStyle(Paint.Style.STROKE);
		}
		empty = false;
	}

	private void resetStroke() {
		startPoint = null;
		lastPoint = null;
		curveEnd = null;
		smoothedVelocity = 0.0F;
		lastWidth = 0.0F;
		moved = false;
	}
}
