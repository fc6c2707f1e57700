/*
 * Stores schools saved by the current user in the Schools table, and scopes every read and delete
 * by the currentUsername column. saveSchool refuses a code the user already saved and stamps the
 * username before createOrUpdate. listLocal reads the saved rows and flags each one isLocal.
 */
package com.zenvono.db.droidparts.tables;

import com.zenvono.MyApplication;
import com.zenvono.ui.near.Schools;

import java.util.List;

import org.droidparts.persist.sql.EntityManager;
import org.droidparts.persist.sql.stmt.Is;

public class SchoolEM extends EntityManager<Schools> {

    private static SchoolEM instance;

    /**
     * Lazily created single instance.
     */
    public static SchoolEM getInstance() {
        if (instance == null) {
            instance = new SchoolEM();
        }
        return instance;
    }

    private SchoolEM() {

        super(Schools.class, MyApplication.getAppContext());
    }

    /**
     * A null code does nothing; otherwise only the current user's rows with that code are deleted.
     */
    public void deleteByCode(String code) {
        if (code != null)
            delete().where("code", Is.EQUAL, code)
                    .where("currentUsername", Is.EQUAL,
                            MyApplication.getInstance().getUsername()).execute();
    }

    /**
     * Only the listed columns are read. isLocal is set in memory to mark that these rows came from
     * the database.
     */
    public List<Schools> listLocal() {
        List<Schools> data = readAll(select()
                .columns(new String[] { "name", "code",
                        "lng", "lat", "url", "imgs" })
                        .where("currentUsername", Is.EQUAL,
                                MyApplication.getInstance().getUsername()));
        for (int i=0;i < data.size(); i++) {
            data.get(i).isLocal = true;
        }
        return data;
    }

    /**
     * Returns false for null or for a code the user already saved; otherwise returns the
     * createOrUpdate result.
     */
    public boolean saveSchool(Schools school) {
        if (school == null)
            return false;
        if (findByCode(school.code))
            return false;
        school.currentUsername = MyApplication
                .getInstance().getUsername();
        return createOrUpdate(school);
    }

    /**
     * Reads only the code column; true when the current user has a row with this code.
     */
    public boolean findByCode(final String code) {
        return readFirst(select().columns(new String[] { "code" })
                .where("code", Is.EQUAL, code)
                .where("currentUsername", Is.EQUAL, MyApplication
                        .getInstance().getUsername())) != null;
    }

}
