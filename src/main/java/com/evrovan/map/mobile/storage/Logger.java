/*
 * Log sink that TileManager.setLogger hands to the native tile library.
 */
package com.evrovan.map.mobile.storage;

public interface Logger {

  public void log(int level, String tag, String text);
}
