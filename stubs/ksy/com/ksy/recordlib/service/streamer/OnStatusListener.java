// Stands in for the KSY streamer SDK's OnStatusListener (com.ksy.recordlib.service.streamer): how a
// streamer reports its state (RecorderConstants codes), on the main thread.
package com.ksy.recordlib.service.streamer;

public interface OnStatusListener {
	void onStatus(int what, int arg1, int arg2, String msg);
}
