/*
 * Hands out increasing numbers that start one above the current maximum of a table column.
 * configure must run first: it builds the max query from the table, column and optional where
 * values and stores the data source and return class. The first generate call runs the query once.
 * Later calls only advance the in-memory counter, under the instance lock.
 */
package com.teldenia.identifier;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p>Title: IncrementGenerator.java</p>
 * <p>Description: Identifier</p>
 *
 */
public class IncrementGenerator implements IdentifierGenerator, Configurable {
  private Class returnClass;

  private DataSource ds = null;

  private String sql = null;

  private long next = 0;

  @Override
  public synchronized Object generate() throws IdentifierGenerationException {
    if (sql != null && ds != null) {
      generateNext();
    }
    return IdentifierGeneratorFactory.createNumber(next++, returnClass);
  }

  @Override
  public void configure(Class clazz, Map params)
      throws IdentifierGenerationException {
    StringBuffer sb = new StringBuffer();

    Object obj = params.get("table");
    if (obj == null) {
      throw new IdentifierGenerationException("please get a table name!");
    }
    String table_name = (String) obj;

    obj = params.get("column");
    if (obj == null) {
      throw new IdentifierGenerationException("please get a column name!");
    }
    String column = (String) obj;
    obj = params.get("where");
    String where = null;
    if (obj != null) where = (String) obj;
    sql = "select max(" + column + ") from " + table_name;
    if (where != null) sql += " where " + where;

    if (params.get("datasource") == null) {
      throw new IdentifierGenerationException("please get a datasource!");
    }
    ds = (DataSource) params.get("datasource");

    this.returnClass = clazz;
  }

  private void generateNext() {
    JdbcTemplate db = new JdbcTemplate();
    db.setDataSource(ds);
    // A column maximum of 41 makes the first identifier 42, and a negative maximum restarts at 1.
    // sql is cleared only after the query succeeds, so a failed query runs again on the next call.
    next = db.queryForInt(sql);
    if (next < 0) {
      next = 0;
    }
    next++;
    sql = null;
  }
}
