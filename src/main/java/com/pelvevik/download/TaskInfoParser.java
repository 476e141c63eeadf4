package com.pelvevik.download;

import com.pelvevik.model.TaskInfo;
import com.pelvevik.utils.AppUtils;

public final class TaskInfoParser {
	/**
	 * The task that saved a file at this path, or null when no download wrote it.
	 */
	public static TaskInfo parse(String path) {
		FileInfo info = new DownloadDao(AppUtils.getContext()).getFileInfoByPath(path);
		if (info == null) {
			return null;
		}
		TaskInfo task = new TaskInfo();
		task.url = info.url;
		return task;
	}
}
