package com.zenvono.utils.group;

/**
 * Called on the thread that created the helper; result is null for unknown codes.
 */
public interface GroupHttpDataHelper$OnGroupDataLoadCompleteListener {
	/**
	 * 数据处理完成回调。
	 * 
	 * @param what
	 *            消息类型
	 * @param result
	 *            数据处理结果
	 */
	public void OnGroupDataLoadComplete(int what, Object[] result);
}
