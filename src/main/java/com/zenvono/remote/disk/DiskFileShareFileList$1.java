/*
 * TypeToken subclass that captures the generic ArrayList of DiskFileShareFileList$Response for
 * Gson.
 */
package com.zenvono.remote.disk;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class DiskFileShareFileList$1 extends TypeToken<ArrayList<DiskFileShareFileList$Response>> {
}
