/*
 * Stand-in for LitePal's FluentQuery (see LitePal.java): a select, where and order clause run
 * against the model's table.
 */
package org.litepal;

import android.database.Cursor;

import java.util.List;

public class FluentQuery {
    private String[] columns;
    private String[] conditions;
    private String orderBy;

    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            sql.append("id");
            for (String c : columns) sql.append(", ").append(c);
        }
        sql.append(" FROM ").append(Tables.tableOf(modelClass.getName()));
        String where = LitePal.whereOf(conditions);
        if (where != null) sql.append(" WHERE ").append(where);
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append(limit);
        try (Cursor cursor = LitePal.getDatabase().rawQuery(sql.toString(), LitePal.argsOf(conditions))) {
            return Tables.readAll(cursor, modelClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
