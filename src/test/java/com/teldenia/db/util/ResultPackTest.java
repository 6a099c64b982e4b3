/*
 * Checks ResultPack paging. With 25 rows at 10 per page there are 3 pages, and page 1 holds rows
 * 0..9 with a next page but no previous one. Asking for page 7 clamps to page 3, the short last
 * page of rows 20..24. Without a page size, all rows sit on one page.
 */
package com.teldenia.db.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ResultPackTest {
  /**
   * rows(n) gives the list 0..n-1, so page contents can be compared with plain sublists.
   */
  private static List<Integer> rows(int n) {
    List<Integer> list = new ArrayList<Integer>();
    for (int i = 0; i < n; i++) list.add(i);
    return list;
  }

  @Test
  public void firstPageHasANextButNoPrevious() {
    ResultPack pack = new ResultPack();
    pack.populate(rows(25), 1, 10);
    assertEquals(3, pack.getMaxPage());
    assertEquals(rows(10), pack.getRows());
    assertTrue(pack.isHasNextPage());
    assertFalse(pack.isHasPrevPage());
  }

  @Test
  public void aPageBeyondTheLastShowsTheShortLastPage() {
    ResultPack pack = new ResultPack();
    pack.populate(rows(25), 7, 10);
    assertEquals(3, pack.getPageNo());
    assertEquals(rows(25).subList(20, 25), pack.getRows());
    assertTrue(pack.isHasPrevPage());
    assertFalse(pack.isHasNextPage());
  }

  @Test
  public void withoutAPageSizeEveryRowIsOnOnePage() {
    ResultPack pack = new ResultPack();
    pack.populate(rows(4));
    assertEquals(1, pack.getMaxPage());
    assertEquals(4, pack.getRows().size());
    assertFalse(pack.isHasNextPage());
  }
}
