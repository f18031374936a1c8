/*
 * Holds one binding-resource id constant, _all, set to 0.
 */
package com.mitanix.esmartbu.iot.epro;

public class BR {
  public static final int _all = 0;
}
