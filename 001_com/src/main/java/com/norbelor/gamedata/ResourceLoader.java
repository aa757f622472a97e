/*
 * Starts a load: calls the callback's onStart on the caller's thread, then passes an
 * IndexJsonLoader built from all the arguments to TaskExecutor.execute.
 */
package com.norbelor.gamedata;

import android.content.res.Resources;

import com.common.task.TaskExecutor;

public class ResourceLoader {

	/**
	 * 通知回调开始，并把加载任务交给任务执行器。
	 *
	 * @param resources
	 *            应用程序内部资源获取实例
	 * @param callback
	 *            加载的回调，可为 null
	 */
	public static void fetch(final String source, final String sourceOriginal, final String pluginId, final String name, final String resourceName,
            final Resources resources, final ParseCallback callback) {
		// onStart is called before the task is handed to the executor, so it comes before anything
		// the loader reports.
		if (null != callback) {
			callback.onStart();
		}

		TaskExecutor.execute(new IndexJsonLoader(source, resources, sourceOriginal, pluginId, name, resourceName, callback));
	}
}
