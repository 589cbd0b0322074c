/*
 * Animates small star images from a touch point toward a target inside the FrameLayout found by
 * bindViews, keeping a pool of reusable stars. Each star's Integer tag is 1 while flying and 0
 * when idle, and launchStar reuses the first idle child or adds a new one.
 */
package app.paint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;

public class StarFlyer {

	public FrameLayout starLayout;

	/**
	 * The animation starts 42 pixels up and left of each point: origin (300, 500) to target (400,
	 * 20) moves x from 258 to 358 and y from 458 to -22 over one second, then the star returns to
	 * the pool.
	 */
	public final void flyStar(final View star, final int targetX, final int targetY, int originX, int originY) {
		star.setTranslationX(originX);
		star.setTranslationY(originY);
		star.setVisibility(View.VISIBLE);
		star.setAlpha(1f);
		star.setTag(1);

		AnimatorSet set = new AnimatorSet();
		ObjectAnimator px = ObjectAnimator.ofFloat(star, "translationX", originX - 42, targetX - 42);
		ObjectAnimator py = ObjectAnimator.ofFloat(star, "translationY", originY - 42, targetY - 42);
		// Six alpha values spread over 1000 ms hold about 0.99 through 800 ms, then fade to 0.3 in
		// the last 200 ms.
		ObjectAnimator pa = ObjectAnimator.ofFloat(star, "alpha", 1f, 0.99f, 0.99f, 0.99f, 0.99f, 0.3F);
		set.play(px).with(py).with(pa);
		set.setDuration(1000);
		set.start();

		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				star.setTag(0);
				star.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * New stars are added with tag 0 and stay invisible until flyStar sets their position and
	 * shows them.
	 */
	public final View createStar(FrameLayout parent) {
		AppCompatImageView img = new AppCompatImageView(BaseApp.getActivity());
		img.setImageResource(R.mipmap.rf801794542);
		img.setTag(0);
		img.setVisibility(View.INVISIBLE);
		parent.addView(img, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return img;
	}

	public void bindViews(View parent) {
		starLayout = parent.findViewById(R.id.colorin_star_fl);
	}

	public void launchStar(int targetX, int targetY, int originX, int originY) {
		// No-op until bindViews has found the layout.
		if (starLayout == null) {
			return;
		}
		int count = starLayout.getChildCount();
		if (count == 0) {
			View s = createStar(starLayout);
			flyStar(s, targetX, targetY, originX, originY);
			return;
		}

		// reuse an idle star (tag 0), otherwise add a new one
		boolean needNew = true;
		for (int i = 0; i < count; i++) {
			View child = starLayout.getChildAt(i);
			Object t = child.getTag();
			if (t instanceof Integer && (Integer) t == 0) {
				flyStar(child, targetX, targetY, originX, originY);
				needNew = false;
				break;
			}
		}
		if (needNew) {
			View s = createStar(starLayout);
			flyStar(s, targetX, targetY, originX, originY);
		}
	}
}
