/*
 * Holds a single constant, _all, fixed at zero, in class BR.
 */
package com.jallevia;

public class BR {
  public static final int _all = 0;
}
