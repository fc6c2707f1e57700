/*
 * Records one upload or download: its url, local path, byte counts and rate, plus a done flag and
 * a tag built by tagOf from a sender id. The methods derive percentage and state from these
 * fields.
 */
package com.zenvono.db.droidparts.tables;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table
public class TransferProgress extends Entity {

    @Column(nullable = true)
    public boolean upload;
    @Column(nullable = true)
    public String url;
    @Column(nullable = true)
    public String localPath;
    @Column(nullable = true)
    public long totalBytes;
    @Column(nullable = true)
    public long doneBytes;
    @Column(nullable = true)
    public long rate;
    @Column(nullable = true)
    public boolean done;
    @Column(nullable = true)
    public String tag;

    /**
     * A done transfer reports 100; otherwise the result is doneBytes * 100 / totalBytes in float,
     * truncated. For example, 250 of 1000 gives 25.
     */
    public int getPercent() {
        if (done) {
            return 100;
        }
        return (int) (doneBytes * 100f / totalBytes);
    }

    public boolean isInProgress() {
        // Requires a tag, done unset, and byte counts that still differ.
        return tag != null && !done && (totalBytes != doneBytes);
    }

    /**
     * Finished once flagged done or once every byte has moved; a row with no size yet is not.
     */
    public boolean isFinished() {
        return done || (totalBytes > 0 && doneBytes >= totalBytes);
    }

    /**
     * For example, senderId 42 gives "tag:42".
     */
    public final static String tagOf(long senderId) {
        return "tag:" + senderId;
    }
}
