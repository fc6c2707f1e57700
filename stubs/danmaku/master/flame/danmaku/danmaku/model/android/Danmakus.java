// Stands in for DanmakuFlameMaster's Danmakus (master.flame.danmaku.danmaku.model.android): a
// time-ordered, thread-safe list of danmaku.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
	private final List<BaseDanmaku> list = new ArrayList<BaseDanmaku>();

	@Override
	public synchronized boolean addItem(BaseDanmaku item) {
		if (item == null) {
			return false;
		}
		int i = list.size();
		while (i > 0 && list.get(i - 1).time > item.time) {
			i--;
		}
		list.add(i, item);
		return true;
	}

	@Override
	public synchronized boolean removeItem(BaseDanmaku item) {
		return list.remove(item);
	}

	@Override
	public synchronized void clear() {
		list.clear();
	}

	@Override
	public synchronized int size() {
		return list.size();
	}

	@Override
	public synchronized boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public synchronized List<BaseDanmaku> items() {
		return new ArrayList<BaseDanmaku>(list);
	}
}
