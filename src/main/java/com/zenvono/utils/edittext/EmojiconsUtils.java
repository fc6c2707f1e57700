/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenvono.utils.edittext;

public class EmojiconsUtils {

}
