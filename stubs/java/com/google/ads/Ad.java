// Stand-in for the old AdMob SDK, which no registry here serves: an ad service is not rebuilt.
package com.google.ads;

/** A banner or an interstitial. */
public interface Ad {
}
