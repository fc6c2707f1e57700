/*
 * Gives DroidParts one DBOpenHelper, built in the constructor for the database file azx.db at
 * schema version 10; that version is what drives DBOpenHelper.onUpgrade.
 */
package com.zenvono.db.droidparts;

import android.content.Context;

import org.droidparts.AbstractDependencyProvider;
import org.droidparts.persist.sql.AbstractDBOpenHelper;

public class DependencyProvider extends AbstractDependencyProvider {

    DBOpenHelper dbOpenHelper;

    public DependencyProvider(Context ctx) {
        super(ctx);
        dbOpenHelper = new DBOpenHelper(ctx, "azx.db", 10);
    }

    @Override
    public AbstractDBOpenHelper getDBOpenHelper() {
        return dbOpenHelper;
    }
}
