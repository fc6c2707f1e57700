/*
 * Lets list adapters treat any cloud file alike; Parcelable so it can go into an Intent or Bundle.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.os.Parcelable;

public interface ICloudFileInformation extends Parcelable {
	
	public int getSize();
	
	public long getId();
	
	public String getUrl(Context context);
	
	public String getDisplayName(Context context);

}
