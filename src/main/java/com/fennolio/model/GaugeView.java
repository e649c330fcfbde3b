/*
 * Declares an empty class with no fields or methods.
 */
package com.fennolio.model;

public class GaugeView {
}
