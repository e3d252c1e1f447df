// Small replacement for MPAndroidChart 2.1's PieChart (the library isn't served here)
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Pie or donut chart of one data set. Slices run clockwise from the rotation angle (degrees, 0 =
 * 3 o'clock, 270 = 12 o'clock), each entry's value as a share of the total. The circle fills the
 * view inside padding and extra offsets (dp). A tap on a slice (between the hole edge and the
 * outer edge) selects its entry; a tap elsewhere selects nothing. No animation, legend or
 * description is drawn.
 */
public class PieChart extends View
{

	private PieData data;
	private final Legend legend = new Legend();
	private OnChartValueSelectedListener valueListener;
	private OnChartGestureListener gestureListener;
	private Highlight[] highlighted;

	private CharSequence centerText = "";
	private boolean drawCenterText = true;
	private boolean drawSliceText = true;
	private boolean drawHole = true;
	private boolean holeTransparent;
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private int transparentCircleColor = Color.WHITE;
	private int transparentCircleAlpha = 100;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean highlightPerTap = true;
	private boolean usePercentValues;
	private float dragDecelerationFrictionCoef = 0.9f;
	private String description = "";
	private final float[] extraOffsets = new float[4];

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float centerX, centerY, radius;
	private float downX, downY;

	public PieChart(Context context)
	{
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		centerTextPaint.setColor(Color.BLACK);
		centerTextPaint.setTextSize(sp(12f));
		labelPaint.setTextAlign(Paint.Align.CENTER);
	}

	private float sp(float value)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	public void setData(PieData data)
	{
		this.data = data;
		highlighted = null;
		invalidate();
	}

	public PieData getData()
	{
		return data;
	}

	public Legend getLegend()
	{
		return legend;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener)
	{
		valueListener = listener;
	}

	public void setOnChartGestureListener(OnChartGestureListener listener)
	{
		gestureListener = listener;
	}

	/**
	 * Stores the selection (null clears it). Selected slices are not drawn differently.
	 */
	public void highlightValues(Highlight[] highs)
	{
		highlighted = highs;
		invalidate();
	}

	public void setCenterText(CharSequence text)
	{
		centerText = text == null ? "" : text;
		invalidate();
	}

	public void setCenterTextColor(int color)
	{
		centerTextPaint.setColor(color);
	}

	public void setCenterTextTypeface(Typeface typeface)
	{
		centerTextPaint.setTypeface(typeface);
	}

	public void setDrawCenterText(boolean enabled)
	{
		drawCenterText = enabled;
	}

	/**
	 * When on, each slice shows its x-label in the data's value text style.
	 */
	public void setDrawSliceText(boolean enabled)
	{
		drawSliceText = enabled;
	}

	public boolean isDrawSliceTextEnabled()
	{
		return drawSliceText;
	}

	public void setDrawHoleEnabled(boolean enabled)
	{
		drawHole = enabled;
	}

	/**
	 * When true the hole shows what is behind the chart; otherwise it is filled white.
	 */
	public void setHoleColorTransparent(boolean transparent)
	{
		holeTransparent = transparent;
	}

	/**
	 * Percent of the chart radius.
	 */
	public void setHoleRadius(float percent)
	{
		holeRadius = percent;
	}

	/**
	 * Percent of the chart radius. The ring between the hole and this radius is tinted with the
	 * transparent circle colour and alpha; it only shows when larger than the hole radius.
	 */
	public void setTransparentCircleRadius(float percent)
	{
		transparentCircleRadius = percent;
	}

	public void setTransparentCircleColor(int color)
	{
		transparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha)
	{
		transparentCircleAlpha = alpha;
	}

	public void setRotationAngle(float angle)
	{
		rotationAngle = angle;
	}

	/**
	 * Kept as state only; the chart cannot be turned by dragging.
	 */
	public void setRotationEnabled(boolean enabled)
	{
		rotationEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled)
	{
		highlightPerTap = enabled;
	}

	/**
	 * Kept as state only; values are never drawn.
	 */
	public void setUsePercentValues(boolean enabled)
	{
		usePercentValues = enabled;
	}

	/**
	 * Kept as state only.
	 */
	public void setDragDecelerationFrictionCoef(float coef)
	{
		dragDecelerationFrictionCoef = coef;
	}

	/**
	 * Kept as state only; no description is drawn.
	 */
	public void setDescription(String desc)
	{
		description = desc;
	}

	/**
	 * Extra space (dp) between the view's padding and the circle.
	 */
	public void setExtraOffsets(float left, float top, float right, float bottom)
	{
		extraOffsets[0] = left;
		extraOffsets[1] = top;
		extraOffsets[2] = right;
		extraOffsets[3] = bottom;
	}

	/**
	 * No animation: the chart is simply redrawn.
	 */
	public void animateY(int durationMillis, Easing.EasingOption easing)
	{
		invalidate();
	}

	private void updateCircle()
	{
		float d = getResources().getDisplayMetrics().density;
		float left = getPaddingLeft() + extraOffsets[0] * d;
		float top = getPaddingTop() + extraOffsets[1] * d;
		float width = getWidth() - left - getPaddingRight() - extraOffsets[2] * d;
		float height = getHeight() - top - getPaddingBottom() - extraOffsets[3] * d;
		centerX = left + width / 2f;
		centerY = top + height / 2f;
		radius = Math.max(0f, Math.min(width, height) / 2f);
	}

	private float holeEdge()
	{
		return drawHole ? radius * holeRadius / 100f : 0f;
	}

	private float total(PieDataSet set)
	{
		float total = 0f;
		for (Entry e : set.getYVals())
		{
			total += Math.abs(e.getVal());
		}
		return total;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		updateCircle();
		if (data == null || data.getDataSet() == null || radius <= 0f)
		{
			return;
		}
		PieDataSet set = data.getDataSet();
		float total = total(set);
		float inner = holeEdge();
		float angle = rotationAngle;
		for (int i = 0; i < set.getEntryCount() && total > 0f; i++)
		{
			float sweep = Math.abs(set.getYVals().get(i).getVal()) / total * 360f;
			paint.setColor(set.getColor(i));
			drawRing(canvas, inner, radius, angle, sweep);
			angle += sweep;
		}
		if (drawHole && transparentCircleRadius > holeRadius)
		{
			paint.setColor(transparentCircleColor);
			paint.setAlpha(transparentCircleAlpha);
			drawRing(canvas, inner, radius * transparentCircleRadius / 100f, 0f, 360f);
		}
		if (drawHole && !holeTransparent && inner > 0f)
		{
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(centerX, centerY, inner, paint);
		}
		if (drawSliceText && total > 0f)
		{
			drawSliceLabels(canvas, set, total, inner);
		}
		if (drawCenterText && !TextUtils.isEmpty(centerText))
		{
			int width = (int) Math.max(1f, (inner > 0f ? inner : radius) * 2f * 0.9f);
			StaticLayout layout = new StaticLayout(centerText, centerTextPaint, width,
					Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
			canvas.save();
			canvas.translate(centerX - width / 2f, centerY - layout.getHeight() / 2f);
			layout.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Fills the part of the ring from inner to outer radius between two angles (a wedge when
	 * inner is 0).
	 */
	private void drawRing(Canvas canvas, float inner, float outer, float start, float sweep)
	{
		if (inner > 0f)
		{
			float mid = (inner + outer) / 2f;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(outer - inner);
			oval.set(centerX - mid, centerY - mid, centerX + mid, centerY + mid);
			canvas.drawArc(oval, start, sweep, false, paint);
		}
		else
		{
			paint.setStyle(Paint.Style.FILL);
			oval.set(centerX - outer, centerY - outer, centerX + outer, centerY + outer);
			canvas.drawArc(oval, start, sweep, true, paint);
		}
	}

	private void drawSliceLabels(Canvas canvas, PieDataSet set, float total, float inner)
	{
		labelPaint.setTextSize(sp(data.getValueTextSize()));
		labelPaint.setColor(data.getValueTextColor());
		labelPaint.setTypeface(data.getValueTypeface());
		float r = (inner + radius) / 2f;
		float angle = rotationAngle;
		for (Entry e : set.getYVals())
		{
			float sweep = Math.abs(e.getVal()) / total * 360f;
			if (sweep > 0f && data.getXVals() != null && e.getXIndex() < data.getXVals().size())
			{
				double mid = Math.toRadians(angle + sweep / 2f);
				float x = centerX + (float) (r * Math.cos(mid));
				float y = centerY + (float) (r * Math.sin(mid)) - (labelPaint.ascent() + labelPaint.descent()) / 2f;
				canvas.drawText(data.getXVals().get(e.getXIndex()), x, y, labelPaint);
			}
			angle += sweep;
		}
	}

	/**
	 * The entry whose slice contains the point, or null.
	 */
	private Entry entryAt(float x, float y)
	{
		updateCircle();
		float dist = (float) Math.hypot(x - centerX, y - centerY);
		PieDataSet set = data == null ? null : data.getDataSet();
		if (set == null || dist < holeEdge() || dist > radius)
		{
			return null;
		}
		float total = total(set);
		float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
		float rel = ((angle - rotationAngle) % 360f + 720f) % 360f;
		float start = 0f;
		for (Entry e : set.getYVals())
		{
			float sweep = total > 0f ? Math.abs(e.getVal()) / total * 360f : 0f;
			if (rel >= start && rel < start + sweep)
			{
				return e;
			}
			start += sweep;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			downX = event.getX();
			downY = event.getY();
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.hypot(event.getX() - downX, event.getY() - downY)
				< ViewConfiguration.get(getContext()).getScaledTouchSlop())
		{
			onTap(event);
		}
		return true;
	}

	private void onTap(MotionEvent event)
	{
		if (gestureListener != null)
		{
			gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
			gestureListener.onChartSingleTapped(event);
		}
		if (highlightPerTap && data != null)
		{
			Entry e = entryAt(event.getX(), event.getY());
			if (e != null)
			{
				Highlight h = new Highlight(e.getXIndex(), 0);
				highlightValues(new Highlight[]{h});
				if (valueListener != null)
				{
					valueListener.onValueSelected(e, 0, h);
				}
			}
			else
			{
				highlightValues(null);
				if (valueListener != null)
				{
					valueListener.onNothingSelected();
				}
			}
		}
		if (gestureListener != null)
		{
			gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
		}
	}
}
