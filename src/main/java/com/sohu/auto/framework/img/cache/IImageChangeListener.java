package com.sohu.auto.framework.img.cache;

import android.graphics.Bitmap;

/**
 * The interface image change listener.
 *
 */
public interface IImageChangeListener {

     /**
      * Called When the image will changed.
      * @param bitmap the old bitmap
      * @return Bitmap the target bitmap
      */
     public Bitmap onImageChange(Bitmap bitmap);
}
