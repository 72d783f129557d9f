/*
 * Plain holder for the cache statistics returned by TileManager.getCacheSummary: the count and
 * size of the tiles in the cache and of the garbage tiles. Every value is an int, so a total above
 * Integer.MAX_VALUE cannot be held.
 */
package com.evrovan.map.mobile.storage;

public class Summary {

  private int cacheTileCount;
  private int cacheTileSize;
  private int cacheGarbageTileCount;
  private int cacheGarbageTileSize;

  public int getCacheTileCount() {
    return cacheTileCount;
  }

  public void setCacheTileCount(int cacheTileCount) {
    this.cacheTileCount = cacheTileCount;
  }

  public int getCacheTileSize() {
    return cacheTileSize;
  }

  public void setCacheTileSize(int cacheTileSize) {
    this.cacheTileSize = cacheTileSize;
  }

  public int getCacheGarbageTileCount() {
    return cacheGarbageTileCount;
  }

  public void setCacheGarbageTileCount(int cacheGarbageTileCount) {
    this.cacheGarbageTileCount = cacheGarbageTileCount;
  }

  public int getCacheGarbageTileSize() {
    return cacheGarbageTileSize;
  }

  public void setCacheGarbageTileSize(int cacheGarbageTileSize) {
    this.cacheGarbageTileSize = cacheGarbageTileSize;
  }
}
