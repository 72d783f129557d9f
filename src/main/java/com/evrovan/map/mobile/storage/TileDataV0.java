/*
 * Holds one cached tile's bytes together with an expire time, a from-cache flag and a string map
 * of header-like values such as Etag, Last-Modified and max-age. The map crosses to storage as a
 * text blob of key:value; pairs. serParams builds that text on each getParams call, and
 * deserParams parses it back inside setParams. A backslash escapes any ':' or ';' inside a key or
 * value.
 */
package com.evrovan.map.mobile.storage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TileDataV0 {

  // 这个数据是否从缓存取的
  private boolean fromCache;

  private byte[] data;
  private HashMap<String, String> params = new HashMap<String, String>();
  private long expireTime;

  public boolean isFromCache() {
    return fromCache;
  }

  public void setFromCache(boolean fromCache) {
    this.fromCache = fromCache;
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public byte[] getParams() {
    return serParams(params);
  }

  /**
   * Parsed pairs are merged into the existing map, so keys already set stay unless overwritten;
   * null input leaves the map unchanged.
   */
  public void setParams(byte[] params) {
    if (params != null) {
      deserParams(params, this.params);
    }
  }

  public long getExpireTime() {
    return expireTime;
  }

  public void setExpireTime(long expireTime) {
    this.expireTime = expireTime;
  }

  // 下面用来设置获取参数

  public void setParam(String key, String value) {
    params.put(key, value);
  }

  /**
   * Example: a map holding Etag -> a:b produces the text Etag:a\:b; as bytes; pair order follows
   * HashMap iteration order, and a null key or value is written as the word null.
   */
  public static byte[] serParams(Map<String, String> params) {
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      String key = escape(entry.getKey());
      String value = escape(entry.getValue());
      builder.append(key).append(":").append(value).append(";");
    }
    return builder.toString().getBytes();
  }

  /**
   * Tracing Etag:a\:b; the first ':' at index 4 ends the key Etag, and the next ';' not preceded
   * by a backslash, at index 9, ends the value a\:b, which unescape turns into a:b. The loop
   * returns as soon as no further separator is found, so a trailing pair without its ';' is
   * dropped.
   */
  public static void deserParams(byte[] data, Map<String, String> params) {
    String bufferString = new String(data);
    int last = -1;
    while (true) {
      int now;
      int start;

      // 寻找：
      start = last + 1;
      now = last;
      while (true) {
        now = bufferString.indexOf(":", now + 1);
        if (now < 0) {
          return;
        }
        // A separator at index 0 has no preceding character and is always taken as real.
        if (now <= 0 || bufferString.charAt(now - 1) != '\\') {
          break;
        }
      }
      last = now;
      String key = bufferString.substring(start, last);

      // 寻找；
      start = last + 1;
      now = last;
      while (true) {
        now = bufferString.indexOf(";", now + 1);
        if (now < 0) {
          return;
        }
        if (now <= 0 || bufferString.charAt(now - 1) != '\\') {
          break;
        }
      }
      last = now;
      String value = bufferString.substring(start, last);

      params.put(unescape(key), unescape(value));

    }
  }

  private static String escape(String in) {
    return in != null ? in.replace(":", "\\:").replace(";", "\\;") : null;
  }

  private static String unescape(String in) {
    return in != null ? in.replace("\\:", ":").replace("\\;", ";") : null;
  }

  public boolean hasEtag() {
    return params.containsKey("Etag");
  }

  public String getEtag() {
    return params.get("Etag");
  }

  public boolean hasLastModified() {
    return params.containsKey("Last-Modified");
  }

  public String getLastModified() {
    return params.get("Last-Modified");
  }

  public boolean hasMaxAge() {
    return params.containsKey("max-age");
  }

  public String getMaxAge() {
    return params.get("max-age");
  }

  /**
   * data is compared by content through Arrays.equals, not by reference.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof TileDataV0)) {
      return false;
    }
    TileDataV0 tileData = (TileDataV0) obj;
    return Arrays.equals(data, tileData.data) && params.equals(tileData.params) && expireTime == tileData.expireTime
        && fromCache == tileData.fromCache;
  }
}
