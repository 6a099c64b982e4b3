/*
 * Builds one page of a result list together with its paging figures: total count, page size, last
 * page, the clamped current page and the previous and next flags. populate settles pageCount and
 * count, then calls setMaxPage, then clamps pageNo, and only then computes the row range. The list
 * may hold the full result or only the page already fetched. When it holds at least the page's end
 * index, the page is cut out of it; otherwise it is stored whole. getRows returns whichever list
 * ended up stored.
 */
package com.teldenia.db.util;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <br>
 * 非线程安全的分页结果类
 */
public class ResultPack {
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
	/**
	 * 当前页实际行内容集合
	 */
	private List rows = null;

	public ResultPack() {
		hasPrevPage = false;
		hasNextPage = false;
		count = 0;
		pageNo = 1;
		pageCount = 0;
		maxPage = 1;
		rows = null;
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
		sb.append("maxPage=").append(maxPage).append(" ");
		sb.append("actuallyRows=").append(rows == null ? 0 : rows.size());
		return sb.toString();
	}

	/**
	 * 生成分页结构，取值时候，行数由List的大小决定
	 * 
	 * @param list List
	 */
	@SuppressWarnings("unchecked")
	public void populate(List list) throws ResultPackException {
		// With pageCount -1 the whole list becomes the single page, and rows is the list itself.
		populate(list, 1, -1, list.size());
	}

	/**
	 * 按List的大小作为总行数生成分页结构
	 * 
	 * @param list List
	 * @param pageNo int
	 * @param pageCount int
	 */
	@SuppressWarnings("unchecked")
	public void populate(List list, int pageNo, int pageCount) throws ResultPackException {
		populate(list, pageNo, pageCount, list.size());
	}

	/**
	 * 根据已知的总行数，页号，每页数据量来更新rows数组内容
	 * 
	 * @param list 此语句对应的数据库查询语句查询出的数据，后用户在前台要显示的数据
	 * @param pageNo int 欲显示的页号
	 * @param pageCount int 此页想得到的行数
	 * @param count int 此语句对应的无条件的查询语句的结果总行数
	 */
	@SuppressWarnings("unchecked")
	public void populate(List list, int pageNo, int pageCount, int count) throws ResultPackException {
		// 参数检查
		if (pageCount < 0) // 也就是result的大小了。
		{
			this.rows = list;
			this.count = this.rows.size();
			if (this.count != 0) pageCount = this.count;
			else pageCount = 1;
		}
		this.pageCount = pageCount;
		// An explicit count of zero or more, such as a total from a separate count query, replaces
		// the list size, so the list can hold just one page.
		this.count = (count >= 0 ? count : list.size());

		// count,pageCount确定，那么maxPage就要计算
		setMaxPage();
		// 这里实际上放置的是PageNo，如果超过maxPage，那么就是maxPage了
		this.pageNo = (pageNo > this.maxPage ? this.maxPage : pageNo);
		// 页码错误（页码为负数或0的情况下）保留全部行
		if (this.pageNo <= 0) {
			// Storing the list here means an empty result, where maxPage and pageNo both become 0,
			// gives back its empty list rather than null.
			this.rows = list;
			return;
		}
		// maxPage确定，那么pageNo就确定
		// start,end随着pageNo计算确定,目前的maxPage只是最大值，
		// 如果超过了，其实就是指最后一页（maxPage）,这样在下面的计算中，
		// 自动的'行数不足pageCount'(肯定是最后一页)就能实现

		// 是否有上一页
		hasPrevPage = (this.pageNo > 1);
		// 是否有下一页
		hasNextPage = (this.pageNo < maxPage);

		// 首行确定
		int start = (this.pageNo - 1) * this.pageCount;
		// 末行确定
		int end = this.pageNo * this.pageCount;
		// Capping end at count makes the last page short: count 25, pageCount 10 and a requested
		// pageNo 5 clamp to page 3, with start 20 and end 25.
		if (end >= this.count) end = this.count;
		if (logger.isDebugEnabled()) {
			logger.debug("ResultPack.populate() pageNo" + this.pageNo);
			logger.debug("ResultPack.populate() pageCount" + this.pageCount);
			logger.debug("ResultPack.populate() maxPage" + maxPage);
			logger.debug("ResultPack.populate() count" + this.count);
			logger.debug("ResultPack.populate() start" + start);
			logger.debug("ResultPack.populate() end" + end);
		}
		// 起止行无效时抛出异常
		if (end <= start) { throw new ResultPackException("Index Out Of Populate in ResultPack!"); }
		// A list with at least end rows is taken as the full result and the page becomes a subList
		// view from start to end. A shorter list is taken to be the page already and is stored
		// whole.
		try {
			// 装入
			if (list.size() >= end) this.rows = list.subList(start, end);
			else this.rows = list;
		} catch (Exception ex) {
			// Any exception raised while cutting the page is replaced by this exception with a
			// fixed message.
			throw new ResultPackException("Index Out Of Populate in ResultPack!");
		}
	}

	/**
	 * 根据count和pageCount计算出maxPage。
	 */
	private void setMaxPage() {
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

	/**
	 * 返回当前页的行
	 * 
	 * @return 当前页的行
	 */
	@SuppressWarnings("unchecked")
	public List getRows() { return rows; }

}
