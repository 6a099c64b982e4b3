/*
 * Unchecked exception that the paging classes throw when the page range is invalid.
 */
package com.teldenia.db.util;

/**
 * <br>
 * 分页结果处理异常
 */
public class ResultPackException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ResultPackException() {}

	public ResultPackException(String msg) {
		super(msg);
	}
}
