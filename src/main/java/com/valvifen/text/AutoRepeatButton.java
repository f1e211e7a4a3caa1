/*
 * Turns a held press into repeated clicks: a down event clicks at once and schedules a runnable
 * that reposts itself, and an up or cancel event removes it; both delays are read from XML
 * attributes in the constructor.
 */
package com.valvifen.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

// A button that, while held, clicks once, then again every repeat_interval
// milliseconds after initial_delay. A tap is exactly one click.
public class AutoRepeatButton extends Button {
	private long nInitialDelay = 500;
	private long nRepeatInterval = 100;

	/**
	 * With the defaults, a 750 ms hold clicks at 0, 500, 600 and 700 ms.
	 */
	private final Runnable repeatClick = new Runnable() {
		@Override
		public void run() {
			performClick();
			postDelayed(repeatClick, nRepeatInterval);
		}
	};

	public AutoRepeatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoRepeatButton);
		nInitialDelay = a.getInt(R.styleable.AutoRepeatButton_initial_delay, (int) nInitialDelay);
		nRepeatInterval = a.getInt(R.styleable.AutoRepeatButton_repeat_interval, (int) nRepeatInterval);
		a.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Clears any chain still pending, so a second down never runs two chains at once.
			removeCallbacks(repeatClick);
			performClick();
			postDelayed(repeatClick, nInitialDelay);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(repeatClick);
		}
		return true;
	}
}
