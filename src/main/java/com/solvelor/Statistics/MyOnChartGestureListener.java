/*
 * Gives empty bodies for these seven chart gesture callbacks, so a subclass overrides only the
 * ones it reacts to. Because the class is abstract, any other method of OnChartGestureListener is
 * left for the subclass to implement.
 */
package com.solvelor.Statistics;

import android.view.MotionEvent;

import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public abstract class MyOnChartGestureListener implements OnChartGestureListener {

	@Override
	public void onChartLongPressed(MotionEvent me) {

	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {

	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2,
			final float velocityX, final float velocityY) {

	}

	@Override
	public void onChartScale(MotionEvent event, float scaleX, float scaleY) {

	}

	@Override
	public void onChartTranslate(MotionEvent event, float dX, float dY) {

	}

	@Override
	public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture gesture) {

	}

	@Override
	public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture gesture) {

	}

}
