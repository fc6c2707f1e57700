/*
 * Wraps a RequestBody so that bytes written during upload are counted and reported to a
 * ProgressListener under a tag. Content type and length come from the wrapped body, and writeTo
 * routes the output through a counting ForwardingSink.
 */
package com.zenvono.utils.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody
{
  final String tag;
  final ProgressListener listener;
  private final RequestBody requestBody;
  private BufferedSink bufferedSink;
  
  public ProgressRequestBody(String tag, RequestBody requestBody, ProgressListener listener)
  {
    this.tag = tag;
    this.requestBody = requestBody;
    this.listener = listener;
  }
  
  @Override
  public MediaType contentType() {
    return this.requestBody.contentType();
  }
  
  @Override
  public long contentLength() throws IOException {
    return this.requestBody.contentLength();
  }
  
  @Override
  public void writeTo(BufferedSink sink) throws IOException
  {
	// Built on every writeTo, so a retried or redirected request writes to its own sink and its
	// counters start again.
	this.bufferedSink = Okio.buffer(wrapSink(sink));

	this.requestBody.writeTo(this.bufferedSink);
    this.bufferedSink.flush();
  }

  private Sink wrapSink(Sink sink)
  {
    return new ForwardingSink(sink) {
      long bytesWritten = 0L;
      long totalBytes = 0L;
      long lastTimeNanos = System.nanoTime();
      long lastSpeed = 0L;
      int writeCount = 0;
      long bytesSinceNotify = 0L;
      long notifyThreshold = 0L;
      boolean isSmallBody;

      @Override
      public void write(Buffer buffer, long byteCount) throws IOException
      {
	    super.write(buffer, byteCount);

	    // The total is read on the first write. Bodies of at most 2 MiB report every 12th write;
	    // larger ones report each time 1% of the total has accumulated, so 10 MiB gives a
	    // threshold of 104857 bytes.
	    if (totalBytes == 0) {
	    	totalBytes = contentLength();
	    	isSmallBody = (totalBytes <= 2 * 1024 * 1024);
	    	notifyThreshold = (totalBytes / 100);
	    }
	    
	    long tmp = System.nanoTime();
	    // byteCount times 1000 divided by the nanoseconds since the previous write; 8192 bytes
	    // after 2,000,000 ns gives 4.
	    long speed = (long) ((byteCount * 1e3f) / (tmp - lastTimeNanos));
		if(byteCount == -1) {
			speed = lastSpeed;
		}
	    
	    bytesWritten += byteCount;
	    writeCount++;
	    bytesSinceNotify += byteCount;

	    // Completion is reported on the write that makes the count equal the content length,
	    // whatever the small or large body rule.
	    boolean done = bytesWritten == totalBytes;

	    if (done)
	    {
	    	listener.onProgress(tag, bytesWritten, totalBytes, speed, done);
	    } 
	    else if (isSmallBody)
	    {
			//小文件
			if (writeCount % 12 == 0) {
				listener.onProgress(tag, bytesWritten, totalBytes, speed, done);
			}
	    }
	    else 
	    {
			//大文件
			if (bytesSinceNotify >= notifyThreshold) {
				// Reset so the next report comes after another threshold's worth of bytes.
				bytesSinceNotify = 0;
				listener.onProgress(tag, bytesWritten, totalBytes, speed, done);
			}
	    }
		
	    lastSpeed = speed;
	    lastTimeNanos = tmp;
      }
    };
  }
}
