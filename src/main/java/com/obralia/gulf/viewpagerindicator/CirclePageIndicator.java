/*
 * Draws one circle per adapter page and fills the current one. setViewPager makes the indicator
 * the pager's page listener and copies the pager's current item. onPageSelected updates that copy
 * and asks for a redraw, and onDraw reads it.
 */
package com.obralia.gulf.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of the pager's adapter, centred in a row; the current page's circle is
 * filled, the others are outlined.
 */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private int mCurrentPage;
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintFill.setColor(Color.DKGRAY);
		mPaintStroke.setColor(Color.DKGRAY);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		// Only the outlined circles use the 2-pixel stroke; the fill paint draws solid discs.
		mPaintStroke.setStrokeWidth(2);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This pager call holds a single listener, so it replaces any page listener set on the
		// pager before.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before setViewPager, or while the pager has no adapter, nothing is drawn.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// Radius and spacing scale with the view height. With a height of 20 and a width of 100,
		// the radius is 5 and the gap is 15; for three pages, left is (100 − 30) / 2 = 35, so the
		// centres fall at 35, 50 and 65.
		float radius = getHeight() / 4f;
		float gap = radius * 3;
		float left = (getWidth() - gap * (count - 1)) / 2f;
		// With zero pages the loop draws nothing.
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + gap * i, getHeight() / 2f, radius, i == mCurrentPage ? mPaintFill : mPaintStroke);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a completed selection moves the filled circle; scrolling between pages changes
		// nothing.
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
