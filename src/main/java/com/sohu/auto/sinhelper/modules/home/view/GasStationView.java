/*
 * Hosts a ViewFlipper whose children 0, 1 and 2 the constants call list, map and details, and
 * switches between them instantly, with a push slide, or with a two-leg 3D flip. A flip runs in a
 * fixed order: applyRotation turns the flipper through the first leg, DisplayNextView's end
 * callback posts a SwapViews runnable, and that runnable changes the displayed child and runs the
 * second leg. The listener passed to a set3d method is stored in mLoadDataListener and attached
 * only to the second leg, so it hears when the new page has finished turning in.
 */
package com.sohu.auto.sinhelper.modules.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.animation.Rotate3dAnimation;
import com.sohu.auto.sinhelper.modules.gasstation.view.GasStationListView;

public class GasStationView extends LinearLayout {
	public static final int GAS_STATION_LIST = 0;
	public static final int GAS_STATION_MAP = 1;
	public static final int GAS_STATION_DETAIlLS = 2;
	public static final int GAS_STATION_LIST_ITEM = 3;
	private Context mContext;
	private View mView;

	private ViewFlipper mViewFlipper;
	private GasStationListView mGasStationListView;
	private RelativeLayout mGasStationListViewLayoutProgressBar;
	/**
	 * Length in ms of the first, accelerating leg; SwapViews fixes the second leg at 500 ms, so a
	 * whole flip takes 700 ms.
	 */
	private static final int DURATION = 200;
	/**
	 * Set by every set3d call, including to null, and read later by SwapViews; it stays in place
	 * until the next set3d call replaces it.
	 */
	private AnimationListener mLoadDataListener;

	public GasStationListView getGasStationListView() {
		return mGasStationListView;
	}

	public RelativeLayout getGasStationListViewLayoutProgressBar() {
		return mGasStationListViewLayoutProgressBar;
	}

	/**
	 * Flags 0 to 2 are used directly as the child index and any other value is ignored; the swap
	 * plays whatever in and out animations were set last.
	 */
	public void setDisplayView(int flag) {
		switch (flag) {
		case GAS_STATION_LIST:
			mViewFlipper.setDisplayedChild(flag);
			break;
		case GAS_STATION_MAP:
			mViewFlipper.setDisplayedChild(flag);
			break;
		case GAS_STATION_DETAIlLS:
			mViewFlipper.setDisplayedChild(flag);
			break;
		}

	}

	/**
	 * In and out animations are cleared so the child swap inside SwapViews is instant and only the
	 * rotation shows; the list leg turns 360 to 270, and the second leg then turns 90 to 0.
	 */
	public void set3dToListView(AnimationListener loadDateAnimationListener) {
		mLoadDataListener = loadDateAnimationListener;
		mViewFlipper.setOutAnimation(null);
		mViewFlipper.setInAnimation(null);
		applyRotation(0, 360, 270, DURATION);
	}

	/**
	 * Map and details both turn 0 to 90 and then 270 to 360, the opposite way round from the list
	 * flip.
	 */
	public void set3dToMapView(AnimationListener loadDateAnimationListener) {
		mLoadDataListener = loadDateAnimationListener;
		mViewFlipper.setOutAnimation(null);
		mViewFlipper.setInAnimation(null);
		applyRotation(1, 0, 90, DURATION);
	}

	public void set3dToDetailsView(AnimationListener loadDateAnimationListener) {
		mLoadDataListener = loadDateAnimationListener;
		mViewFlipper.setOutAnimation(null);
		mViewFlipper.setInAnimation(null);
		applyRotation(2, 0, 90, DURATION);
	}

	/**
	 * Unlike the set3d methods, the slide methods leave their push animations on the flipper, so a
	 * later setDisplayView also slides.
	 */
	public void setTransferDetailsView() {
		mViewFlipper.setOutAnimation(mContext, R.anim.push_right_out);
		mViewFlipper.setInAnimation(mContext, R.anim.push_right_in);
		mViewFlipper.setDisplayedChild(2);

	}

	public void setTransferListView() {
		mViewFlipper.setOutAnimation(mContext, R.anim.push_left_out);
		mViewFlipper.setInAnimation(mContext, R.anim.push_left_in);
		mViewFlipper.setDisplayedChild(0);
	}

	/**
	 * The pivot is the flipper's current centre; before layout its width and height are 0, so the
	 * pivot falls at its top-left corner. With fillAfter the view holds its end angle until
	 * SwapViews starts the next leg.
	 */
	public void applyRotation(int position, float start, float end, int duration) {
		final float centerX = mViewFlipper.getWidth() / 2.0f;
		final float centerY = mViewFlipper.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 0.0f, true);
		rotation.setDuration(duration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));
		mViewFlipper.startAnimation(rotation);
	}

	/**
	 * Bridges the first leg to the second by posting the swap to the flipper's queue, so the swap
	 * starts after the end callback has returned.
	 */
	private final class DisplayNextView implements AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			mViewFlipper.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}

	}

	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		/**
		 * The centre is measured again when the swap runs, in case the size changed during the
		 * first leg.
		 */
		public void run() {
			final float centerX = mViewFlipper.getWidth() / 2.0f;
			final float centerY = mViewFlipper.getHeight() / 2.0f;
			Rotate3dAnimation rotation = null;
			switch (mPosition) {
			case GAS_STATION_LIST:
				mViewFlipper.setDisplayedChild(0);
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 0.0f,
						false);
				break;
			case GAS_STATION_MAP:
				mViewFlipper.setDisplayedChild(1);
				rotation = new Rotate3dAnimation(270, 360, centerX, centerY,
						0.0f, false);
				break;
			case GAS_STATION_DETAIlLS:
				mViewFlipper.setDisplayedChild(2);
				rotation = new Rotate3dAnimation(270, 360, centerX, centerY,
						0.0f, false);
				break;
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			// The second leg has a listener only when the last set3d call passed a non-null one.
			if (null != mLoadDataListener) {
				rotation.setAnimationListener(mLoadDataListener);

			}
			mViewFlipper.startAnimation(rotation);
		}
	}

	public GasStationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GasStationView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_gas_station, this, true);
		createViewFlipper();
	}

	private void createViewFlipper() {
		mViewFlipper = (ViewFlipper) mView.findViewById(R.id.gasStationViewFlipper);
		// Keeps the children's drawing caches for animation, which the repeated flips and slides
		// draw from.
		mViewFlipper.setPersistentDrawingCache(ViewFlipper.PERSISTENT_ANIMATION_CACHE);
		mGasStationListView = (GasStationListView) mView.findViewById(R.id.gasStationListView);
		// The progress bar layout comes from the list view and is handed out through
		// getGasStationListViewLayoutProgressBar.
		mGasStationListViewLayoutProgressBar = mGasStationListView.getLayoutProgressBar();
		// The view always starts on child 0, the list page.
		mViewFlipper.setDisplayedChild(0);
	}

}
