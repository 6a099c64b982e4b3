/*
 * Computes paging figures for a result list without keeping any rows: total count, page size, last
 * page number, the clamped current page and the previous and next flags. The three populate
 * overloads all end in the four-argument one. It settles pageCount and count first, then calls
 * setMaxPage, then clamps pageNo, and each step reads fields set by the step before. The object is
 * changed in place by every populate call.
 */
package com.teldenia.db.util;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <br>
 * 非线程安全的分页信息类（不保存行数据）
 */
public class EmptyResultPack {
	/**
	 * getClass() names the log after the runtime class, so a subclass logs under its own name.
	 */
	protected final Log logger = LogFactory.getLog(getClass());
	/**
	 * 是否存在上一页
	 */
	private boolean hasPrevPage = false;
	/**
	 * 是否存在下一页
	 */
	private boolean hasNextPage = false;
	/**
	 * 总记录数
	 */
	private int count = 0;
	/**
	 * 当前页号
	 */
	private int pageNo = 1;
	/**
	 * 每页大小
	 */
	private int pageCount = 0;
	/**
	 * 最大页码
	 */
	private int maxPage = 1;

	public EmptyResultPack() {
		hasPrevPage = false;
		hasNextPage = false;
		count = 0;
		pageNo = 1;
		pageCount = 0;
		maxPage = 1;
	}

	/**
	 * 取出当前页的信息
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("ResultPack:: ");
		sb.append("hasPrevPage=").append(hasPrevPage).append(" ");
		sb.append("hasNextPage=").append(hasNextPage).append(" ");
		sb.append("count=").append(count).append(" ");
		sb.append("pageNo=").append(pageNo).append(" ");
		sb.append("pageCount=").append(pageCount).append(" ");
		sb.append("maxPage=").append(maxPage);
		return sb.toString();
	}

	/**
	 * 生成分页结构，取值时候，行数由List的大小决定
	 * 
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	public void populate(List list) throws ResultPackException {
		// A pageCount of -1 turns the whole list into one page, so a list of 7 rows gives
		// pageCount 7, maxPage 1 and pageNo 1.
		populate(list, 1, -1, list.size());
	}

	/**
	 * 按List的大小作为总行数生成分页结构
	 * 
	 * @param list
	 * @param pageNo
	 * @param pageCount
	 */
	@SuppressWarnings("unchecked")
	public void populate(List list, int pageNo, int pageCount) throws ResultPackException {
		populate(list, pageNo, pageCount, list.size());
	}

	/**
	 * 根据已知的总行数，页号，每页数据量来更新该结果包
	 * 
	 * @param list 查询结果
	 * @param pageNo 欲显示的页号
	 * @param pageCount 此页想得到的行数
	 * @param count 此语句对应的无条件的查询语句的结果总行数
	 */
	@SuppressWarnings("unchecked")
	public void populate(List list, int pageNo, int pageCount, int count) throws ResultPackException {
		// 参数检查
		if (pageCount < 0) // 也就是result的大小了。
		{
			// Falling back to a page size of 1 for an empty list keeps the divisor in setMaxPage
			// nonzero; callers that pass pageCount themselves must pass a value above zero for the
			// same reason.
			this.count = list.size();
			if (this.count != 0) pageCount = this.count;
			else pageCount = 1;
		}
		this.pageCount = pageCount;
		this.count = (count >= 0 ? count : list.size());

		setMaxPage(); // count,pageCount确定，那么maxPage就要计算
		// 这里实际上放置的是PageNo，如果超过maxPage，那么就是maxPage了
		this.pageNo = (pageNo > this.maxPage ? this.maxPage : pageNo);
		// 页码错误（页码为负数或0的情况下）直接返回
		if (this.pageNo <= 0) {
			// Returning here, when pageNo is zero or below or is clamped down to maxPage 0 because
			// count is 0, leaves hasPrevPage and hasNextPage with whatever values they already
			// held.
			return;
		}

		hasPrevPage = (this.pageNo > 1);
		hasNextPage = (this.pageNo < maxPage);
	}

	/**
	 * 根据count和pageCount计算出maxPage。
	 */
	private void setMaxPage() {
		// Rounds count / pageCount up, so count 25 with pageCount 10 gives maxPage 3, while count
		// 0 gives maxPage 0.
		if (this.count % pageCount == 0) maxPage = this.count / pageCount;
		else maxPage = this.count / pageCount + 1;
	}

	/**
	 * 返回结果总行数
	 * 
	 * @return 结果总行数
	 */
	public int getCount() { return count; }

	public int getPageNo() { return pageNo; }

	public boolean isHasNextPage() { return hasNextPage; }

	public boolean isHasPrevPage() { return hasPrevPage; }

	public int getMaxPage() { return maxPage; }

	public int getPageCount() { return pageCount; }

}
