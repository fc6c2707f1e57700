// Stands in for DanmakuFlameMaster's IDanmakus (master.flame.danmaku.danmaku.model): a collection
// of danmaku ordered by time.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
	boolean addItem(BaseDanmaku item);

	boolean removeItem(BaseDanmaku item);

	void clear();

	int size();

	boolean isEmpty();

	/** A copy of the items, in time order. */
	List<BaseDanmaku> items();
}
