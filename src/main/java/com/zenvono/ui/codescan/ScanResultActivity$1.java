/*
 * An empty package-private class with no fields or methods.
 */
package com.zenvono.ui.codescan;

class ScanResultActivity$1
{
}
