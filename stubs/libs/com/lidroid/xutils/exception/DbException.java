/*
 * Stand-in for the xUtils database library's checked exception: thrown by DbUtils when the local
 * SQLite store cannot read or write a bean.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
