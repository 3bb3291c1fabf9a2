/*
 * Declares an empty class with no fields or methods.
 */
package com.fennovel.app.common;

public class LanguageCheckUtil {
}
