package com.zenvono.ui.mine;

/**
 * How other screens ask for a cloud file: an intent with {@link #SELECT_ACTION} opens the picker
 * (CloudPickFiles), which returns the picked files under "FILES" and their source under "FROM".
 */
public interface ICloudActivity {
	String SELECT_ACTION = "com.zenvono.action.SELECT_CLOUD_FILE";
	/** Title the asking screen gives the pick. */
	String EXTRA_TITLE = "com.zenvono.extra.TITLE";
	/** Local folder the asking screen keeps its files in. */
	String UPLOAD_PATH = "com.zenvono.extra.UPLOAD_PATH";
}
