package com.sohu.auto.framework.img.cache;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The interface image view listener.
 *
 */
public interface IImageViewListener {
	
	
	/**
	 * setImageView
	 * @param imageView the target view
	 * @param drawDrawable the drawable to show
	 */
	public void setImageView(ImageView imageView, Drawable drawDrawable);
}
