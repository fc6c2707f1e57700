/*
 * Base for background tasks built on droidparts' SimpleAsyncTask, with or without a result
 * listener, plus a starter that runs them on AsyncTask's shared thread pool.
 */
package com.zenvono.utils.http;

import android.content.Context;
import android.os.Build;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.concurrent.task.SimpleAsyncTask;

public abstract class AsyncTaskManager<Result> extends SimpleAsyncTask<Result> {

	public AsyncTaskManager(Context context, AsyncTaskResultListener<Result> asyncTaskResultListener) {
		super(context, asyncTaskResultListener);
	}

	public AsyncTaskManager(Context context) {
		super(context, null);
	}
	
	/**
	 * From Honeycomb on, execute() runs tasks one at a time, so executeOnExecutor with
	 * THREAD_POOL_EXECUTOR lets tasks run side by side; older releases fall back to execute().
	 */
	public void executeTask(Void... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		} else {
			super.execute(params);
		}
	}
	
	/**
	 * Sample of the two ways to build a task: one without a listener and one whose listener
	 * forwards success to onResult; each overrides onExecute, which here returns null.
	 */
	public void forExample(Context context) {
		AsyncTaskManager<String> task = new AsyncTaskManager<String>(context) {
			@Override
			protected String onExecute() {
				return getResult();
			}

			protected String getResult() {
				return null;
			}
		};
		task.executeTask();
		
		AsyncTaskManager<String> task2 = new AsyncTaskManager<String>(context,
				new AsyncTaskResultListener<String>() {

					@Override
					public void onAsyncTaskSuccess(String result) {
						onResult(result);
					}

					public void onResult(String result) {

					}

					@Override
					public void onAsyncTaskFailure(Exception e) {

					}

				}) {
			@Override
			protected String onExecute() {
				return getResult();
			}

			protected String getResult() {
				return null;
			}

		};
		task2.executeTask();
	}

}
