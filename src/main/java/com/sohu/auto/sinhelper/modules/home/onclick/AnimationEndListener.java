/*
 * Callback contract with one method, given the Animation that has just finished.
 */
package com.sohu.auto.sinhelper.modules.home.onclick;

import android.view.animation.Animation;

public interface AnimationEndListener {
	public void onAnimationEnd(Animation animation);
}
