/*
 * Loads the base native libraries, then the Facebook and AdMob plugin libraries, then the game
 * library, once when the class initializes.
 */
package com.minoto.xbucks;

import net.brineza.VPlayMainActivity;

/**
 * Activity running VPlayHelper
 */
public class MainActivity extends VPlayMainActivity {
    static {
        VPlayMainActivity.loadVPlayLibraries();

        System.loadLibrary("FacebookPlugin");
        System.loadLibrary("AdMobPlugin");

        System.loadLibrary("game");
    }
}
