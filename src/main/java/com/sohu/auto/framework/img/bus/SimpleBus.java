/*
 * Provides a bus whose messages are Bundles carrying one string under KEY; createMessage builds
 * such a Bundle, and the strategy installed by the constructor matches a message when that string
 * equals the key.
 */
package com.sohu.auto.framework.img.bus;

import android.os.Bundle;

/**
 * provider a simple Bus, whose messages are Bundles matched by the string
 * stored under {@link #KEY}.
 */
public class SimpleBus extends AbstractBus<Bundle, String, SimpleBus.IntentMatchStrategy> {

     public static final String KEY = "com.commonsware.cwac.bus.SimpleBus.KEY";

     private static final String TAG = SimpleBus.class.getSimpleName();

     public SimpleBus() {
          setStrategy(new IntentMatchStrategy());
     }

     public Bundle createMessage(String message) {
          Bundle bundle = new Bundle();
          bundle.putString(KEY, message);
          return bundle;
     }

     class IntentMatchStrategy implements AbstractBus.Strategy<Bundle, String> {
          @Override
          public boolean isMatch(Bundle bundle, String key) {
               // A null key or bundle never matches, and a bundle with no string under KEY fails
               // the equals check.
               return ((key != null) && (bundle != null) && key.equals(bundle.getString(KEY)));
          }
     }
}
