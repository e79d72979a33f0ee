/*
 * Stand-in for the xUtils database library's where clause builder: one condition
 * "column op ?" whose value is passed to SQLite as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    private final String column;
    private final String op;
    private final Object value;

    private WhereBuilder(String column, String op, Object value) {
        this.column = column;
        this.op = op;
        this.value = value;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** The clause with a "?" in place of the value. */
    public String getWhereSql() {
        return "\"" + column + "\" " + op + " ?";
    }

    /** The value as the clause's only SQL parameter; booleans are stored as 1 and 0. */
    public String[] getWhereArgs() {
        String arg;
        if (value instanceof Boolean) {
            arg = ((Boolean) value) ? "1" : "0";
        } else {
            arg = String.valueOf(value);
        }
        return new String[]{arg};
    }
}
