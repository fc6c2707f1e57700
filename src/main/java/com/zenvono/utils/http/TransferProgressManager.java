/*
 * Keeps, per transfer tag, sets of TransferListener callbacks and ProgressBar views, and polls
 * stored TransferProgress records on the main thread to push percent and rate to them. Adding a
 * listener or bar starts a main-looper polling loop in NotifyHandler that reruns notifyProgress at
 * an interval that grows with the number of tags and stops once both maps are empty. Large
 * transfers are reported on fewer polls. A tag reaching 100 percent is reported to all its
 * subscribers, then dropped from both maps and deleted from the store. A bar's view tag carries
 * its TransferCompleteListener, told false when the bar is detached and true on completion.
 */
package com.zenvono.utils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.zenvono.db.droidparts.tables.TransferProgress;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TransferProgressManager {
    /**
     * Maps each tag to its listeners; the number of keys here, not the number of listeners, feeds
     * the polling interval.
     */
    ConcurrentHashMap<String, HashSet<TransferListener>> transferListeners;
    ConcurrentHashMap<String, HashSet<ProgressBar>> progressBars;

    /**
     * Bound to the main looper, so progress callbacks and ProgressBar updates run on the UI thread
     * whichever thread subscribes.
     */
    static class NotifyHandler extends Handler {
        final TransferProgressManager manager;

        public NotifyHandler(TransferProgressManager manager) {
            super(Looper.getMainLooper());
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message inputMessage) {
            switch (inputMessage.what) {
            case 1:
                manager.notifyProgress();
                // Counts tags in both maps, so a tag present in both counts twice. With 3 and 4
                // tags the total is 7, giving a 500 ms delay; above 15 it is 800 ms.
                int listenerCount = manager.transferListeners.size() + manager.progressBars.size();
                if (listenerCount > 0) {
                    int delayTime = 200;
                    if (listenerCount > 15) {
                        delayTime = 800;
                    } else if (listenerCount > 5) {
                        delayTime = 500;
                    }
                    // Rescheduling only while subscribers remain ends the loop once the maps
                    // empty; addListener or bindProgressBar restarts it.
                    sendEmptyMessageDelayed(1, delayTime);
                }
                break;
            default:
                super.handleMessage(inputMessage);
                break;
            }
        }

        public void scheduleNotify() {
            // Dropping any pending poll before posting keeps a single polling chain alive instead
            // of stacking one per subscription.
            removeMessages(1);
            sendEmptyMessage(1);
        }
    }

    private TransferProgressManager() {
        transferListeners = new ConcurrentHashMap<String, HashSet<TransferListener>>();
        progressBars = new ConcurrentHashMap<String, HashSet<ProgressBar>>();
        progressStore = TransferProgressEM.getInstance();
        notifyHandler = new NotifyHandler(this);
    }

    private static TransferProgressManager instance;

    public static TransferProgressManager getInstance() {
        if (instance == null) {
            instance = new TransferProgressManager();
            // The first construction issues a delete on the progress store with no condition
            // attached before any polling happens.
            instance.progressStore.delete().execute();
        }
        return instance;
    }

    public void addListener(String tag, TransferListener transferListener) {
        if (tag != null && transferListener != null) {
            HashSet<TransferListener> listeners = transferListeners.get(tag);
            if (listeners == null) {
                listeners = new HashSet<TransferListener>();
                transferListeners.put(tag, listeners);
            }

            listeners.add(transferListener);
            notifyHandler.scheduleNotify();
        }
    }

    public void bindProgressBar(String tag, ProgressBar mProgressBar, TransferCompleteListener listener) {
        Log.debug("TransferProgressManager", "subscribeListener tag:" + tag + ":progressBar:" + mProgressBar);
        if (mProgressBar != null && tag != null) {
            // The bar's view tag is overwritten with the completion listener; unbinding and
            // completion cast it back, so nothing else may store a different type there.
            mProgressBar.setTag(listener);
            HashSet<ProgressBar> set = progressBars.get(tag);
            if (set == null) {
                set = new HashSet<ProgressBar>();
                progressBars.put(tag, set);
            }
            set.add(mProgressBar);
            notifyHandler.scheduleNotify();
        }
    }

    public void removeListener(String tag, TransferListener listener) {
        if (tag != null && listener != null) {
            HashSet<TransferListener> set = transferListeners.get(tag);
            if (set != null) {
                set.remove(listener);
            }
        }
    }

    public void unbindProgressBar(String tag, ProgressBar progressBar) {
        Log.debug("TransferProgressManager", "unsubscribeListener tag: " + tag + " progressBar:" + progressBar);

        if (tag != null && progressBar != null) {
            HashSet<ProgressBar> set = progressBars.get(tag);
            if (set != null) {
                TransferCompleteListener transferCompleteListener =
                    (TransferCompleteListener) progressBar.getTag();
                // Detaching a bar before completion reports false to its listener.
                if (transferCompleteListener != null) {
                    transferCompleteListener.onTransferComplete(false);
                }
                set.remove(progressBar);
            }
        }
    }

    public void unsubscribeAll(String tag) {
        Log.debug("TransferProgressManager", "unsubscribeListener tag:" + tag);

        if (tag != null) {
            // Plain listeners are dropped without any callback; only bars are told, with false.
            transferListeners.remove(tag);
            HashSet<ProgressBar> set = progressBars.get(tag);
            if (set != null) {
                for (ProgressBar progressBar : set) {
                    TransferCompleteListener transferCompleteListener =
                        (TransferCompleteListener) progressBar.getTag();
                    if (transferCompleteListener != null) {
                        transferCompleteListener.onTransferComplete(false);
                    }
                }
            }
            progressBars.remove(tag);
        }
    }

    public void discardTransfer(String tag) {
        if (tag == null) {
            return;
        }
        unsubscribeAll(tag);
        TransferProgress progress = progressStore.findByTag(tag);
        // Downloads leave a partial file at localPath plus TEMP, which is deleted here; for
        // uploads no file is touched.
        if (progress != null && !progress.upload) {
            FileUtils.deleteFile(progress.localPath + "TEMP");
        }
        progressStore.deleteByTag(tag);
    }

    private int tick;
    TransferProgressEM progressStore;

    private NotifyHandler notifyHandler;

    private int nextTick() {
        // Cycles 1, 2, 3, 4, 1 and so on: from 4, 4 % 4 is 0 and the increment gives 1.
        tick = tick % 4;
        ++tick;
        return tick;
    }

    private boolean shouldNotify(int tick, long totalBytes) {
        // Up to 2 MiB, every poll reports. Up to 100 MiB only ticks 2 and 4 report, every other
        // poll. Above that only tick 4 reports, one poll in four. With a 200 ms poll, a 500 MiB
        // transfer updates every 800 ms.
        if (totalBytes <= 2 * 1024 * 1024L) {
            return true;
        } else if (totalBytes <= 100 * 1024 * 1024L) {
            return tick % 2 == 0;
        } else {
            return tick % 4 == 0;
        }
    }

    final void notifyProgress() {
        ArrayList<String> completed = null;
        // One tick per poll, shared by listeners and bars so both throttle on the same polls.
        int tick = nextTick();
        int percent;

        Log.debug("TransferProgressManager", "notifyProgress listeners.size:" + transferListeners.size());
        for (String tag : transferListeners.keySet()) {
            HashSet<TransferListener> listeners = transferListeners.get(tag);
            if (listeners == null) {
                continue;
            }

            Log.debug("TransferProgressManager", "notifyProgress listeners: for tag size: " + listeners.size() + " tag:" + tag);

            // Tags with no stored record are skipped but stay subscribed, so they are checked
            // again on the next poll.
            TransferProgress progress = progressStore.findByTag(tag);
            if (progress != null) {
                percent = progress.getPercent();

                boolean completedTag = percent == 100;
                for (TransferListener listener : listeners) {
                    // Completion bypasses throttling, so 100 percent is delivered to each listener
                    // of the tag.
                    if (completedTag || shouldNotify(tick, progress.totalBytes)) {
                        listener.onProgress(tag, percent, progress.rate);
                    }
                }

                if (completedTag) {
                    if (completed == null) {
                        completed = new ArrayList<String>();
                    }
                    // Removal waits until both loops finish. A tag in both maps is added twice,
                    // which removeCompleted tolerates because removing an absent key does nothing.
                    completed.add(tag);
                }
            }
        }

        Log.debug("TransferProgressManager", "notifyProgress progressBars.size:" + progressBars.size());
        for (String tag : progressBars.keySet()) {
            HashSet<ProgressBar> set = progressBars.get(tag);
            if (set == null) {
                continue;
            }

            Log.debug("TransferProgressManager", "notifyProgress progressBars: for tag size: " + set.size() + " tag:" + tag);

            TransferProgress progress = progressStore.findByTag(tag);
            if (progress != null) {
                percent = progress.getPercent();

                boolean completedTag = percent == 100;
                // Iterates over a copy because unbindProgressBar removes bars from the live set
                // during the loop.
                for (ProgressBar progressBar : new ArrayList<ProgressBar>(set)) {
                    if (progressBar.getVisibility() != View.VISIBLE) {//hidden bars get unsubscribed
                        unbindProgressBar(tag, progressBar);
                        continue;
                    }
                    if (completedTag || shouldNotify(tick, progress.totalBytes)) {
                        progressBar.setProgress(percent);
                    }
                    // Each visible bar's listener hears true on the completing poll; the tag is
                    // then removed, so this happens once per binding.
                    if (completedTag) {
                        TransferCompleteListener transferCompleteListener =
                            (TransferCompleteListener) progressBar.getTag();
                        if (transferCompleteListener != null) {
                            transferCompleteListener.onTransferComplete(true);
                        }
                    }
                }

                if (completedTag) {
                    if (completed == null) {
                        completed = new ArrayList<String>();
                    }
                    completed.add(tag);
                }
            }
        }

        if (completed != null) {
            // Clears the tags from both maps and deletes their stored records, which lets the
            // polling loop stop when nothing else is subscribed.
            removeCompleted(completed);
        }
    }

    private void removeCompleted(List<String> tags) {
        if (tags != null) {
            for (String tag : tags) {
                transferListeners.remove(tag);
                progressBars.remove(tag);
                progressStore.deleteByTag(tag);
            }
        }
    }
}
