/*
 * Stores background task results in one static map keyed by task number. Its synchronized methods
 * let one thread post a result while another polls for it. A second put for the same number
 * replaces the first.
 */
package com.welvotec.yzhd.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台任务的结果登记：任务号 → 结果(status 0 为成功，result 为应答记录)
 */
public class TaskPool {
	public static class TaskResult {
		public int status;
		public PubData result;

		public TaskResult(int status, PubData result) {
			this.status = status;
			this.result = result;
		}
	}

	private static final Map<Integer, TaskResult> RESULTS = new HashMap<Integer, TaskResult>();

	public static synchronized void putResult(int taskNo, TaskResult result) {
		RESULTS.put(taskNo, result);
	}

	/** 任务的结果，尚无结果时为 null */
	public static synchronized TaskResult getResult(int taskNo) {
		return RESULTS.get(taskNo);
	}
}
