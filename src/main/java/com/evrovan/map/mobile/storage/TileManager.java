/*
 * Exposes the native TileStorage library to Java as static methods, each of which logs and
 * forwards to one private native counterpart, or simply forwards. Every public method is static
 * synchronized, so calls from any thread are serialized on the TileManager class and native code
 * is never entered concurrently through this class. init must run before writes: it records the
 * base path that the guarded tile-adding methods check on disk before reaching native code. Data
 * crosses the boundary as primitives, byte arrays, strings and small holder objects such as
 * Summary, TileDataV0, OffsetAndLength and Coordinate.
 */
package com.evrovan.map.mobile.storage;

import android.util.Log;

import java.io.File;

/**
 * 对本地 TileStorage 库的同步封装。
 */
public class TileManager {

  static {
    // The C++ runtime is loaded before TileStorage so the shared library it depends on is already
    // in the process when TileStorage is resolved; swapping these two lines can make the second
    // load fail.
    System.loadLibrary("gnustl_shared");
    System.loadLibrary("TileStorage");
  }

  /**
   * Stays null until init completes; read by baseDirExists and getBasePath under the same class
   * lock.
   */
  private static String basePath = null;

  public static synchronized void init(String basePath) {
    Log.d("TileManager", "init");
    // Native init runs first and basePath is assigned only afterwards, so if init0 throws, the
    // previous path (null on first use) is kept and guarded writes keep failing.
    init0(basePath);
    TileManager.basePath = basePath;
  }

  /**
   * Returns false rather than throwing on any error: before init, basePath is null, new File(null)
   * throws NullPointerException, and the catch turns that into false, so every guarded add call
   * returns false until init has run. Locking the class again is harmless because callers already
   * hold it and Java monitors are reentrant.
   */
  private synchronized static boolean baseDirExists() {
    try {
      return new File(basePath).exists();
    } catch (Throwable e) {
      return false;
    }
  }

  public static synchronized String getBasePath() {
    return basePath;
  }

  /**
   * Reads have no base-directory check; the native result is returned unchanged.
   */
  public static synchronized byte[] getTile(int x, int y, int z, int t) {
    Log.d("TileManager", "getTile");
    return getTile0(x, y, z, t);
  }

  public static synchronized boolean addTile(int x, int y, int z, int t, byte[] data) {
    Log.d("TileManager", "addTile");
    // The && short-circuits, so when the base directory is missing, for example after it was
    // deleted from disk, addTile0 is never called and the method returns false.
    return baseDirExists() && addTile0(x, y, z, t, data);
  }

  /**
   * Overload that also passes a city file path to the native lookup; x, y, z and t are forwarded
   * unchanged.
   */
  public static synchronized byte[] getTile(String cityFilePath, int x, int y, int z, int t) {
    Log.d("TileManager", "getTile");
    return getTile0(cityFilePath, x, y, z, t);
  }

  public static synchronized boolean addTile(String cityFilePath, int x, int y, int z, int t, byte[] data) {
    Log.d("TileManager", "addTile");
    return baseDirExists() && addTile0(cityFilePath, x, y, z, t, data);
  }

  /**
   * The listener goes to native code unchanged; any TileManager call from another thread blocks
   * until pack returns, since this thread holds the class lock for the whole operation.
   */
  public static synchronized boolean pack(String cityFilePath, String tileFilePath, String key,
      ProgressListener progressListener) {
    Log.d("TileManager", "pack");
    return pack0(cityFilePath, tileFilePath, key, progressListener);
  }

  public static synchronized boolean unPack(String cityFilePath, String directory, ProgressListener progressListener) {
    Log.d("TileManager", "unPack");
    return unPack0(cityFilePath, directory, progressListener);
  }

  /**
   * Unlike the addTile overloads, this write has no baseDirExists guard and reaches native code
   * even before init.
   */
  public static synchronized boolean addFixedTile(int index, byte[] data) {
    Log.d("TileManager", "addFixedTile");
    return addFixedTile0(index, data);
  }

  public static synchronized byte[] getFixedTile(int index) {
    Log.d("TileManager", "getFixedTile");
    return getFixedTile0(index);
  }

  /**
   * Chosen over the cityFilePath overload by its int first argument; it carries the same
   * base-directory guard as the other addTile overloads.
   */
  public static synchronized boolean addTile(int fixedTileId, int x, int y, int z, int t, byte[] data) {
    Log.d("TileManager", "addTile");
    return baseDirExists() && addTile0(fixedTileId, x, y, z, t, data);
  }

  /**
   * Takes the int that getCityFilePathOffset or createCityFilePathOffset return for a path;
   * setCityFileName accepts the same int as its pathOffset.
   */
  public static synchronized String getCityFilePathByOffset(int offset) {
    Log.d("TileManager", "getCityFilePathByOffset");
    return getCityFilePathByOffset0(offset);
  }

  public static synchronized int getCityFilePathOffset(String cityFilePath) {
    Log.d("TileManager", "getCityFilePathOffset");
    return getCityFilePathOffset0(cityFilePath);
  }

  public static synchronized int createCityFilePathOffset(String cityFilePath) {
    Log.d("TileManager", "createCityFilePathOffset");
    return createCityFilePathOffset0(cityFilePath);
  }

  public static synchronized CityBound getCityBoundFromCityFile(int layer, int displayLayer, String cityFilePath) {
    Log.d("TileManager", "getCityBoundFromCityFile");
    return getCityBoundFromCityFile0(layer, displayLayer, cityFilePath);
  }

  public static synchronized int addCity(String cityFilePath, byte[] params) {
    Log.d("TileManager", "addCity");
    return addCity0(cityFilePath, params);
  }

  public static synchronized OffsetAndLength getTileOffsetAndLengthFromCityFile(String cityFilePath, int x, int y,
      int z, int t) {
    Log.d("TileManager", "getTileOffsetAndLengthFromCityFile");
    return getTileOffsetAndLengthFromCityFile0(cityFilePath, x, y, z, t);
  }

  public static synchronized int tryoutTileFromCityFile(String cityFilePath, int layer, int displayLayer, int x, int y) {
    Log.d("TileManager", "tryoutTileFromCityFile");
    return tryoutTileFromCityFile0(cityFilePath, layer, displayLayer, x, y);
  }

  public static synchronized OffsetAndLength getLayerStartAndCountFromCityFile(String cityFilePath) {
    Log.d("TileManager", "getLayerStartAndCountFromCityFile");
    return getLayerStartAndCountFromCityFile0(cityFilePath);
  }

  public static synchronized Coordinate getCityCenterFromFile(String cityFilePath) {
    Log.d("TileManager", "getCityCenterFromFile");
    return getCityCenterFromFile0(cityFilePath);
  }

  public static synchronized int getTileDataTotalSize(String cityFilePath) {
    Log.d("TileManager", "getTileDataTotalSize");
    return getTileDataTotalSize0(cityFilePath);
  }

  public static synchronized int getTileCountFromCityFile(String cityFilePath) {
    Log.d("TileManager", "getTileCountFromCityFile");
    return getTileCountFromCityFile0(cityFilePath);
  }

  /**
   * The logger object is handed to native code; the Log.d calls in this class write to the Android
   * log directly and do not pass through it.
   */
  public static synchronized void setLogger(Logger logger) {
    Log.d("TileManager", "setLogger");
    setLogger0(logger);
  }

  public static synchronized boolean checkCityFile(String cityFilePath) {
    Log.d("TileManager", "checkCityFile");
    return checkCityFile0(cityFilePath);
  }

  public static synchronized byte[] getCityNameFromCityFile(String cityFilePath) {
    Log.d("TileManager", "getCityNameFromCityFile");
    return getCityNameFromCityFile0(cityFilePath);
  }

  public static synchronized String getVersionFromCityFile(String cityFilePath) {
    Log.d("TileManager", "getVersionFromCityFile");
    return getVersionFromCityFile0(cityFilePath);
  }

  public static synchronized int getExpectLayerFromCityFile(String cityFilePath) {
    Log.d("TileManager", "getExpectLayerFromCityFile");
    return getExpectLayerFromCityFile0(cityFilePath);
  }

  public static synchronized boolean setAdminCode(String cityFilePath, int adminCode) {
    Log.d("TileManager", "setAdminCode");
    return setAdminCode0(cityFilePath, adminCode);
  }

  /**
   * The parameter is named key here but is forwarded as the cityFilePath argument of
   * getAdminCode0.
   */
  public static synchronized int getAdminCode(String key) {
    Log.d("TileManager", "getAdminCode");
    return getAdminCode0(key);
  }

  /**
   * This method and every wrapper below it forward without writing a Log.d line.
   */
  public static synchronized boolean setCityFileName(int pathOffset, String newName) {
    return setCityFileName0(pathOffset, newName);
  }

  public static synchronized boolean addExtraData(String key, byte[] data) {
    return addExtraData0(key, data);
  }

  public static synchronized byte[] getExtraData(String key) {
    return getExtraData0(key);
  }

  public static synchronized boolean removeExtraData(String key) {
    return removeExtraData0(key);
  }

  public static synchronized boolean removeCityFile(String cityFilePath) {
    return removeCityFile0(cityFilePath);
  }

  /**
   * Returns the object produced by getTileV00 with no change on the Java side.
   */
  public static synchronized TileDataV0 getTileV0(int x, int y, int z, int t) {
    return getTileV00(x, y, z, t);
  }

  /**
   * Params are serialized on this call through TileDataV0.getParams into key:value; text, and the
   * expire time goes in as the native fetchTime argument. Because of the short-circuit, a null
   * tileData throws NullPointerException only when the base directory exists; otherwise the method
   * returns false first.
   */
  public static synchronized boolean addTileV0(int x, int y, int z, int t, TileDataV0 tileData) {
    return baseDirExists()
        && addTileV00(x, y, z, t, tileData.getData(), tileData.getParams(), tileData.getExpireTime());
  }

  public static synchronized boolean updateTileV0ExpireTime(int x, int y, int z, int t, long newExpireTime) {
    return updateTileV0ExpireTime0(x, y, z, t, newExpireTime);
  }

  /**
   * Both cache operations pass the listener to native code and hold the class lock until they
   * finish.
   */
  public static synchronized boolean cleanCacheGarbage(ProgressListener progressListener) {
    return cleanCacheGarbage0(progressListener);
  }

  public static synchronized boolean clearCache(ProgressListener progressListener) {
    return clearCache0(progressListener);
  }

  public static synchronized Summary getCacheSummary() {
    return getCacheSummary0();
  }

  public static synchronized boolean clearFileHandleCache() {
    return clearFileHandleCache0();
  }

  /**
   * Each native method is private and reached only through its synchronized wrapper above, which
   * keeps native calls serialized; getTileV00 and addTileV00 follow the same pattern with a 0
   * appended after V0.
   */
  private native static void init0(String basePath);

  private native static byte[] getTile0(int x, int y, int z, int t);

  private native static boolean addTile0(int x, int y, int z, int t, byte[] data);

  private native static TileDataV0 getTileV00(int x, int y, int z, int t);

  private native static boolean addTileV00(int x, int y, int z, int t, byte[] data, byte[] params, long fetchTime);

  private native static boolean cleanCacheGarbage0(ProgressListener progressListener);

  private native static boolean clearCache0(ProgressListener progressListener);

  private native static Summary getCacheSummary0();

  private native static boolean clearFileHandleCache0();

  private native static byte[] getTile0(String cityFilePath, int x, int y, int z, int t);

  private native static boolean addTile0(String cityFilePath, int x, int y, int z, int t, byte[] data);

  private native static boolean pack0(String cityFilePath, String tileFilePath, String key,
      ProgressListener progressListener);

  private native static boolean unPack0(String cityFilePath, String directory, ProgressListener progressListener);

  private native static boolean addFixedTile0(int fixedTileId, byte[] data);

  private native static byte[] getFixedTile0(int fixedTileId);

  private native static boolean addTile0(int fixedTileId, int x, int y, int z, int t, byte[] data);

  private native static String getCityFilePathByOffset0(int pathOffset);

  private native static int getCityFilePathOffset0(String cityFilePath);

  private native static int createCityFilePathOffset0(String cityFilePath);

  private native static CityBound getCityBoundFromCityFile0(int layer, int displayLayer, String cityFilePath);

  private native static int addCity0(String cityFilePath, byte[] params);

  private native static OffsetAndLength getTileOffsetAndLengthFromCityFile0(String cityFilePath, int x, int y, int z,
      int t);

  private native static int tryoutTileFromCityFile0(String cityFilePath, int layer, int displayLayer, int x, int y);

  private native static OffsetAndLength getLayerStartAndCountFromCityFile0(String cityFilePath);

  private native static Coordinate getCityCenterFromFile0(String cityFilePath);

  private native static int getTileDataTotalSize0(String cityFilePath);

  private native static int getTileCountFromCityFile0(String cityFilePath);

  private native static void setLogger0(Logger logger);

  private native static boolean checkCityFile0(String cityFilePath);

  private native static byte[] getCityNameFromCityFile0(String cityFilePath);

  private native static String getVersionFromCityFile0(String cityFilePath);

  private native static int getExpectLayerFromCityFile0(String cityFilePath);

  private native static boolean setAdminCode0(String cityFilePath, int cityCode);

  private native static int getAdminCode0(String cityFilePath);

  private native static boolean setCityFileName0(int pathOffset, String name);

  private native static boolean addExtraData0(String key, byte[] data);

  private native static byte[] getExtraData0(String key);

  private native static boolean removeExtraData0(String key);

  private native static boolean removeCityFile0(String cityFilePath);

  private native static boolean updateTileV0ExpireTime0(int x, int y, int z, int t, long newExpireTime);

  /**
   * Two public ints with setters, returned both for a tile's place in a city file and for a city
   * file's layer start and count.
   */
  public static class OffsetAndLength {

    public int offset;
    public int length;

    public void setOffset(int offset) {
      this.offset = offset;
    }

    public void setLength(int length) {
      this.length = length;
    }
  }

  /**
   * Integer x and y pair returned by getCityCenterFromFile.
   */
  public static class Coordinate {

    public int x;
    public int y;

    public void setX(int x) {
      this.x = x;
    }

    public void setY(int y) {
      this.y = y;
    }
  }
}
