// Stands in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku.controller): here only its
// Callback, through which a danmaku view reports that it is ready, its clock, and what it shows.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

	public interface Callback {
		void prepared();

		void updateTimer(DanmakuTimer timer);

		void danmakuShown(BaseDanmaku danmaku);

		void drawingFinished();
	}
}
