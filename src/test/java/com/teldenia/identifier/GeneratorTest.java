/*
 * Tests the identifier generators that IdentifierGeneratorFactory builds by name, against an
 * in-memory H2 table seeded once before all tests. The "Increment" generator reads the column's
 * maximum, optionally narrowed by a "where" clause, and counts on from it on each generate call.
 * The factory refuses an "Increment" generator that has no table parameter, and the "UUID"
 * generator returns a different value on each call.
 */
package com.teldenia.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

public class GeneratorTest {
  private static JdbcDataSource ds;

  @BeforeClass
  public static void createTable() throws Exception {
    ds = new JdbcDataSource();
    // DB_CLOSE_DELAY=-1 keeps H2's in-memory database alive after the set-up connection closes, so
    // the seeded table is still there for every test.
    ds.setURL("jdbc:h2:mem:ids;DB_CLOSE_DELAY=-1");
    try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
      s.execute("create table parcel(id int, kind varchar(8))");
      s.execute("insert into parcel values (41, 'a'), (7, 'b')");
    }
  }

  private static IdentifierGenerator increment(String where) throws IdentifierGenerationException {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("table", "parcel");
    params.put("column", "id");
    params.put("datasource", ds);
    if (where != null) params.put("where", where);
    return IdentifierGeneratorFactory.create("Increment", Long.class, params);
  }

  @Test
  public void incrementCountsOnFromTheTablesMaximum() throws Exception {
    IdentifierGenerator gen = increment(null);
    // The table's maximum id is 41, so the first id is 42 and the next is 43 from the same
    // generator.
    assertEquals(42L, gen.generate());
    assertEquals(43L, gen.generate());
    // A fresh generator filtered to kind 'b' sees only the row with id 7, so it starts at 8.
    assertEquals(8L, increment("kind='b'").generate());
  }

  @Test(expected = IdentifierGenerationException.class)
  public void incrementWithoutATableIsRefused() throws Exception {
    // An empty parameter map gives no table or column, so the factory should throw rather than
    // return a generator.
    IdentifierGeneratorFactory.create("Increment", Long.class, new HashMap<String, Object>());
  }

  @Test
  public void uuidIdsDiffer() throws Exception {
    IdentifierGenerator gen = IdentifierGeneratorFactory.create("UUID", String.class, null);
    assertNotEquals(gen.generate(), gen.generate());
  }
}
