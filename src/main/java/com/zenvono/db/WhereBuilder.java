/*
 * Builds an SQL WHERE clause and its positional arguments. Each and() call wraps a non-empty
 * clause in parentheses, joins it to earlier ones with AND, and appends its arguments in call
 * order. Clause and arguments are kept separately, so one call may add arguments without a clause
 * or the reverse. The getters return null rather than empty values when nothing was added.
 */
package com.zenvono.db;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class WhereBuilder implements Cloneable {
    StringBuilder whereClause;
    LinkedList<String> whereArgs;

    public WhereBuilder() {
        whereClause = new StringBuilder();
        whereArgs = new LinkedList<String>();
    }


    /**
     * A null or empty list adds no arguments.
     */
    public WhereBuilder and(final String clause, final List<String> args) {
        if (!TextUtils.isEmpty(clause)) {
            if (whereClause.length() != 0) {
                whereClause.append(" AND ");
            }
            whereClause.append("(").append(clause).append(")");
        }
        if (args!=null && args.size() > 0) {
            whereArgs.addAll(args);
        }
        return this;
    }

    /**
     * An empty-string arg is kept here, as in the varargs overload; only a null arg is dropped. Args
     * must be added in the same order as their ? placeholders.
     */
    public WhereBuilder and(final String clause, final String arg) {
        if (!TextUtils.isEmpty(clause)) {
            if (whereClause.length() != 0) {
                whereClause.append(" AND ");
            }
            whereClause.append("(").append(clause).append(")");
        }
        if (arg!=null) {
            whereArgs.add(arg);
        }
        return this;
    }

    /**
     * A null or empty array adds nothing; null elements inside a non-empty array are kept.
     */
    public WhereBuilder and(final String clause, final String... args) {
        if (!TextUtils.isEmpty(clause)) {
            if (whereClause.length() != 0) {
                whereClause.append(" AND ");
            }
            whereClause.append("(").append(clause).append(")");
        }
        if ((args!=null) && args.length > 0) {
            whereArgs.addAll(Arrays.asList(args));
        }
        return this;
    }


    public String getWhereClause() {
        // For example, and("a=?", "1").and("b=?", "2") gives "(a=?) AND (b=?)" with args ["1",
        // "2"].
        return whereClause.length() == 0 ? null : whereClause.toString();
    }

    public String[] getWhereArgs() {
        if (whereArgs.isEmpty())
            return null;
        String[] array = new String[whereArgs.size()];
        whereArgs.toArray(array);
        return array;
    }
    
}
