/*
 * Pins down DBUtil.getCountSQL: the select list is swapped for count(*), an ORDER BY after the
 * last WHERE is dropped, a UNION query is wrapped as a subquery, and a query without FROM raises
 * SQLException.
 */
package com.teldenia.db.util;

import static org.junit.Assert.assertEquals;

import java.sql.SQLException;

import org.junit.Test;

public class DBUtilTest {
  @Test
  public void countSqlReplacesTheSelectList() throws SQLException {
    // The double space before "from" in the expected text is part of the produced SQL.
    assertEquals("select count(*)  from t where x=1", DBUtil.getCountSQL("select a from t where x=1"));
  }

  @Test
  public void orderAfterTheLastWhereIsCut() throws SQLException {
    assertEquals("select count(*)  FROM t WHERE x=1",
        DBUtil.getCountSQL("select a FROM t WHERE x=1 ORDER BY a"));
  }

  @Test
  public void unionIsWrappedAsASubquery() throws SQLException {
    String sql = "select a from t union select a from u";
    assertEquals("select count(*) from (" + sql + " ) ", DBUtil.getCountSQL(sql));
  }

  @Test(expected = SQLException.class)
  public void aQueryWithoutFromIsRefused() throws SQLException {
    DBUtil.getCountSQL("select 1");
  }
}
