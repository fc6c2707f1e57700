/*
 * Wraps an OkHttp response body so that reading it reports download progress to a ProgressListener
 * under a caller-given tag. Content type and length pass straight through to the wrapped body.
 * source() hands out a buffered source over a forwarding source that counts bytes, measures a rate
 * between reads, and limits how often the listener is called.
 */
package com.zenvono.utils.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import okio.BufferedSource;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {
    final ResponseBody responseBody;
    final ProgressListener progressListener;
    /**
     * Created on the first source() call and reused afterwards, so every caller shares one read
     * position and one set of progress counters.
     */
    private BufferedSource bufferedSource;
    final String tag;

    public ProgressResponseBody(
            String tag,
            ResponseBody responseBody,
            ProgressListener progressListener) {
        this.tag = tag;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        if (bufferedSource == null) {
            // Wrapped only once so that repeated source() calls keep a single counter; a fresh
            // wrap would restart totalBytesRead at zero.
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalLength = 0;
            final ProgressResponseBody owner = ProgressResponseBody.this;
            long totalBytesRead = 0L;
            private long lastReadNanos = System.nanoTime();
            private long lastRate = 0;
            int updateCount = 0;
            long bytesSinceNotify = 0;
            long notifyStep = 0;
            boolean smallFile;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // Length is looked up on the first read, and again on any later read while it is
                // still 0. An unknown length of -1 makes smallFile true, so notifyStep (0 by
                // integer division) goes unused. For 10,000,000 bytes smallFile is false and
                // notifyStep is 100,000.
                if (totalLength == 0) {
                    totalLength = owner.responseBody.contentLength();
                    smallFile = totalLength <= 0x200000L;
                    notifyStep = totalLength / 100;
                }
                // End of stream returns -1, which must not be subtracted from the running totals.
                totalBytesRead += bytesRead == -1 ? 0 : bytesRead;
                long now = System.nanoTime();
                // Uses the bytes actually read, per elapsed
                // nanosecond times 1000: 8192 bytes over 1,000,000 ns gives 8.
                long rate = (long) (bytesRead * 1000.0f / (now - lastReadNanos));
                boolean done = bytesRead == -1;
                // On the final -1 read the computed rate is negative, so the previous read's rate
                // is reported instead.
                rate = done ? lastRate : rate;

                updateCount++;
                bytesSinceNotify += bytesRead == -1 ? 0 : bytesRead;
                // small files report every 12th read, larger ones about every 1% of their length
                if (done) {
                    progressListener.onProgress(owner.tag, totalBytesRead, totalLength, rate, done);
                } else if (smallFile) {
                    if ((updateCount % 12) == 0) {
                        progressListener.onProgress(owner.tag, totalBytesRead, totalLength, rate, done);
                    }
                } else {
                    if (bytesSinceNotify >= notifyStep) {
                        // Reset to zero rather than reduced by the step, so a large chunk that
                        // overshoots the step does not bring the next notification sooner.
                        bytesSinceNotify = 0;
                        progressListener.onProgress(owner.tag, totalBytesRead, totalLength, rate, done);
                    }
                }

                lastRate = rate;
                // Updated after every read, notified or not, so the next rate covers only the gap
                // between consecutive reads.
                lastReadNanos = now;
                return bytesRead;
            }
        };
    }
}
