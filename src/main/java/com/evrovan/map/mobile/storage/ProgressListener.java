/*
 * Progress callback passed to TileManager pack, unPack and cache-cleaning calls.
 */
package com.evrovan.map.mobile.storage;

public interface ProgressListener {

  boolean setProgress(long current, long max);
}
