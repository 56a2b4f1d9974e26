/*
 * Maps each SlantType ordinal to a case number from 1 to 4 for switch statements. Each assignment
 * catches NoSuchFieldError, so a constant absent at run time leaves 0.
 */
package com.brilezo.lock.object.element;

final class SlopeSwitchMap {

  static final int[] switchMap = new int[SlantType.values().length];

  static {
    try {
      switchMap[SlantType.positive.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      switchMap[SlantType.leftOblique.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      switchMap[SlantType.rightOblique.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      switchMap[SlantType.unkown.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
  }
}
