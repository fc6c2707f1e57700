/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenvono.utils.group;

class GroupHttpDataHelper$1 {
	}
