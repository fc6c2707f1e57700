/*
 * Declares the SQLite schema through DroidParts. onCreateTables builds tables for the four entity
 * classes on a fresh database. onUpgrade applies each step whose version threshold is above
 * oldVersion, in ascending order.
 */
package com.zenvono.db.droidparts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenvono.db.droidparts.tables.Expression;
import com.zenvono.db.droidparts.tables.ExpressionItem;
import com.zenvono.db.droidparts.tables.TransferProgress;
import com.zenvono.ui.near.Schools;

import org.droidparts.persist.sql.AbstractDBOpenHelper;

/**
 * 每新加一个表，都要在这里添加
 */
public class DBOpenHelper extends AbstractDBOpenHelper {

    public DBOpenHelper(Context context, String dbName, int version) {
        super(context, dbName, version);
       
    }

    @Override
    protected void onCreateTables(SQLiteDatabase db) {
        createTables(db, TransferProgress.class);
        createTables(db, Schools.class);
        createTables(db, Expression.class);
        createTables(db, ExpressionItem.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are independent ifs, not else-ifs, so a jump across several versions runs
        // every later step. For example, oldVersion 4 gets the Schools table, its missing columns,
        // both expression tables and three column passes over Expression.
        if (oldVersion < 5) {
            createTables(db, Schools.class);
        }
        if (oldVersion < 6) {
            addMissingColumns(db, Schools.class);
        }
        if (oldVersion < 7) {
            createTables(db, Expression.class);
            createTables(db, ExpressionItem.class);
        }
        if (oldVersion < 8) {
            addMissingColumns(db, Expression.class);
        }
        if (oldVersion < 9) {
            addMissingColumns(db, Expression.class);
        }
        if (oldVersion < 10) {
            addMissingColumns(db, Expression.class);
        }
    }
}
