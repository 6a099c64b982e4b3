package com.teldenia.db.util;

import java.sql.SQLException;

/**
 * Title: 数据库实用工具类
 * 
 */
public class DBUtil {
  /**
   * 把一个一般接收字段的SQL语句变成一个接收count(*)字段的SQL语句。<br>
   * 注意：原来的SQL语句里，最后与from相连的字段不能是*，否则就变成了
   * count(*)的多个了，这个是不符合语法规定的。在有exists和in等时要注意应该返回一个字段的SQL语句，不要返回*
   * 比如：select student_id from student where xxx exists (select * from ..."
   * 应该改成select student_id from student where xxx exists (select x,b from ..."
   * <br>
   * 注意：原来的SQL语句里，最后与from相连的字段不能是*，否则就变成了
   * count(*)的多个了，这个是不符合语法规定的
   * @param sql 一般接收字段的SQL语句
   * @return 处理后的接收count(*)字段的SQL语句
   * @throws java.sql.SQLException
   */
  public static String getCountSQL(String sql) throws SQLException {
    // This uppercase copy is used only to find keywords case-insensitively. Its offsets are then
    // applied to sql.
    String ucsql = sql.toUpperCase();
    StringBuffer sb = new StringBuffer();
    int idxWhere = ucsql.lastIndexOf(" WHERE ");
    if (idxWhere < 0) idxWhere = ucsql.indexOf(" FROM ");
    if (idxWhere > 0) {
      // ORDER is cut only when it appears after the last WHERE, or after FROM when there is no WHERE.
      int idxOrder = ucsql.indexOf(" ORDER ", idxWhere);
      if (idxOrder > 0) {
        sql = sql.substring(0, idxOrder);
      }
    }
    int idxFrom = ucsql.indexOf(" FROM ");
    if (idxFrom < 0) throw new SQLException("找不到from语句");
    // A UNION query is wrapped as a subquery rather than having its select list replaced.
    if (ucsql.indexOf(" UNION ") > 0) {
      sb.append("select count(*) from (");
      sb.append(sql);
      sb.append(" ) ");
    }
    else {
      // For example, "select a from t where x=1" becomes "select count(*)  from t where x=1".
      sb.append("select count(*) ");
      sb.append(sql.substring(idxFrom));
    }
    return sb.toString();
  }
}
