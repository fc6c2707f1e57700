/*
 * Carries the local path and download URL of an attachment for the save-to-cloud menu action;
 * valid() accepts it only when both strings are non-empty.
 */
package com.zenvono.ui.circle;

import android.text.TextUtils;

public class CircleFragment$CircleContextData
{
	public String filePath;
	public String downloadUrl;

	public boolean valid()
	{
		return (!TextUtils.isEmpty(this.downloadUrl)) && (!TextUtils.isEmpty(this.filePath));
	}
}
