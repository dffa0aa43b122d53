/*
 * The phone's ViewAnimator (ViewFlipper): Robolectric's own shadow keeps a displayed index that
 * doesn't wrap, so a flipper's only child added at index 0 stays hidden. With this shadow, which
 * implements nothing, the platform's code runs as on a phone (robolectric.properties names it).
 */
package com.caldanor.czzgh.device;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.ViewAnimator;

@Implements(ViewAnimator.class)
public class PhoneViewAnimator extends ShadowViewGroup {
}
