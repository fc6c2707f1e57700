/*
 * Declares an empty interface with no constants or methods.
 */
package com.zenvono.ui.circle;

public interface CircleUtil {

}
