/*
 * Turns horizontal flings on the home-screen views into page changes of a two-page ViewFlipper and
 * keeps a page-indicator image in step. One instance serves as the touch listener for many views.
 * onTouch remembers the touched view and feeds each event to a GestureDetector, which calls
 * onFling. When the incoming slide animation ends, showIndex toggles the indicator's Integer tag
 * between 0 and 1 and swaps its image.
 */
package com.unicom.sjgp.home;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.unicom.sjgp.R;

class OnFlipperEvent
	implements View.OnTouchListener, GestureDetector.OnGestureListener, Animation.AnimationListener
{
	private GestureDetector detector    = null;
	private View            view        = null;
	private ViewFlipper     viewFlipper = null;
	private ImageView       viewIndex   = null;
	private boolean         bDisable    = false;

	private Animation slideInLeft   = null;
	private Animation slideInRight  = null;
	private Animation slideOutLeft  = null;
	private Animation slideOutRight = null;
	
	public OnFlipperEvent(WndHome context)
	{
		viewFlipper = (ViewFlipper) context.findViewById(R.id.wndhome_flipper);

		detector = new GestureDetector(context, this);
		
		viewIndex = (ImageView) context.findViewById(R.id.wndhome_index);
		viewIndex.setTag(Integer.valueOf(0));
		
		slideInLeft = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
		slideInRight = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
		slideOutLeft = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
		slideOutRight = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// The touched view is remembered so that fixViewStatus can clear the pressed state of the
		// view the fling started on.
		view = v;
		
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning false on the down event lets the view's own touch handling run, so ordinary
		// taps still click and highlight.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (!bDisable)
		{
			// Horizontal travel in pixels. For example, moving from x 300 to x 120 gives -180, a
			// leftward fling that shows the next page. Travel within 10 pixels of zero is ignored.
			int x = (int) (e2.getX() - e1.getX());
			
			if (x < -10)
			{
				slideInRight.setAnimationListener(this);
				viewFlipper.setInAnimation(slideInRight);
				viewFlipper.setOutAnimation(slideOutLeft);
				viewFlipper.showNext();
				// A consumed fling keeps the release event from the view, so its pressed highlight
				// is cleared here.
				fixViewStatus();
				return true;
			}
			else
			if (x > 10)
			{
				slideInLeft.setAnimationListener(this);
				viewFlipper.setInAnimation(slideInLeft);
				viewFlipper.setOutAnimation(slideOutRight);
				viewFlipper.showPrevious();
				fixViewStatus();
				return true;
			}
		}
		
		return false;
	}

	private void showIndex()
	{
		Integer idx = (Integer) viewIndex.getTag();
		
		// For example, tag 0 becomes 1 and shows index2, and tag 1 becomes 0 and shows index1.
		// Either fling direction toggles, which fits two pages.
		int n = (idx.intValue() + 1) % 2;
		viewIndex.setTag(Integer.valueOf(n));
		
		if (n == 0)
		{
			viewIndex.setImageResource(R.drawable.wndhome_index1);
		}
		else
		if (n == 1)
		{
			viewIndex.setImageResource(R.drawable.wndhome_index2);
		}
	}
	
	private void fixViewStatus()
	{
		if (view != null)
		{
			view.setPressed(false);
		}
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		showIndex();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

}
