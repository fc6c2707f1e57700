/*
 * Empty class with no fields or methods of its own.
 */
package com.zenvono.remote.disk;

public class DiskMyShareFileList {
}
