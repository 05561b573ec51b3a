/*
 * Single-method callback for scale gestures, receiving a CompatibilityScaleGestureDetector.
 */
package com.ixrovo;

public interface CompatibilityScaleGestureListener {

    boolean onScale(CompatibilityScaleGestureDetector detector);
}
