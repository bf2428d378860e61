/*
 * Page transformer for a ViewPager. Pages at or left of the centre show unchanged; pages to the
 * right fade and shrink toward MIN_SCALE while shifted back over the current page. Pages more than
 * one page away are hidden.
 */
package me.nereo.multi_image_selector;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

@SuppressLint("NewApi")
public class ZoomOutPageTransformer implements ViewPager.PageTransformer{

	private static float MIN_SCALE  = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();

		if (position < -1) {
			view.setAlpha(0);

		} else if(position <= 0){
			view.setAlpha(1);

			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);

		} else if (position <= 1){ // (0,1]
			view.setAlpha(1 - position);

			view.setTranslationX(pageWidth * -position);

			// At position 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875, alpha is 0.5 and the shift
			// is half the page width to the left.
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		} else {
			view.setAlpha(0);
		}
	}
}
