/*
 * Declares an empty public class with no fields or methods.
 */
package com.mitanix.esmartbu.iot.epro;

public class DataBindingInfo {
}
