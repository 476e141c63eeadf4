package com.pelvevik.model;

/**
 * A download task as the download database knows it.
 */
public final class TaskInfo {
	public String url;
}
