/*
 * Circling uses view translation, so layout never changes: one ValueAnimator sweeps an angle
 * through a full turn forever, and each frame places the view on a circle round its laid-out spot.
 * startPlay builds the animator on first use or restarts a stopped one. stopPlay and detaching
 * both cancel it, and stopPlay also puts the view back.
 */
package com.fennovel.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The "searching" image of the health check: while playing, the image circles round its place
 * (like a magnifier sweeping), and an animated drawable, if it has one, runs too.
 * startPathAnim sets the time of one circle; startPlay and stopPlay start and stop it.
 */
public class DynamicImageView extends ImageView {
	private ValueAnimator mAnimator;
	/**
	 * Time of one full circle in milliseconds; startPlay uses it when no animator has been built
	 * yet.
	 */
	private long mDuration = 1000;

	public DynamicImageView(Context context) {
		super(context);
	}

	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Sets one circle to take the given milliseconds and starts circling.
	 */
	public void startPathAnim(int duration) {
		mDuration = duration;
		// Cancelling the old animator first keeps two of them from moving the view at once.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
		mAnimator.setDuration(mDuration);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float angle = (Float) animation.getAnimatedValue();
				// The circle's radius is a sixth of the smaller side.
				float radius = Math.min(getWidth(), getHeight()) / 6f;
				// The radius is read on each frame, so it follows size changes; e.g. a 120 by 90
				// view gives radius 15, angle 0 puts it 15 px right, and angle π/2 puts it 15 px
				// down.
				setTranslationX((float) (radius * Math.cos(angle)));
				setTranslationY((float) (radius * Math.sin(angle)));
			}
		});
		mAnimator.start();
	}

	public void startPlay() {
		if (mAnimator == null) {
			startPathAnim((int) mDuration);
		} else if (!mAnimator.isStarted()) {
			mAnimator.start();
		}
		Drawable drawable = getDrawable();
		if (drawable instanceof Animatable) {
			((Animatable) drawable).start();
		}
	}

	public void stopPlay() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Cancel leaves the last translation in place, so the view is moved back to where layout
		// put it.
		setTranslationX(0);
		setTranslationY(0);
		Drawable drawable = getDrawable();
		if (drawable instanceof Animatable) {
			((Animatable) drawable).stop();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// An infinite animator never ends on its own, so it is stopped when the view leaves the
		// window.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
