/*
 * Declares an empty final class with no fields or methods.
 */
package com.brilezo.lock.theme;

public final class ThemeHelper {
}
