/*
 * Keeps a Lucene index of call-log entries, phone contacts and remote contacts. Each document is
 * tagged with a type term of CALLLOG, CONTACT or REMOTE_CONTACT, and its searchable number and
 * pinyin fields carry boosts that rank recent, frequent or starred entries higher. The rebuild
 * methods delete every document of one type and reindex it from its content provider. The update
 * and sync methods add only new rows, or diff phone contacts against the tracked number set. All
 * passes share two static maps, so a number indexed by one pass is normally skipped by the others.
 */
package com.zenvono.ui.contacts.search;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.zenvono.api.EduContacts;
import com.zenvono.api.SipManager;
import com.zenvono.api.SipProfile;
import com.zenvono.models.CallerInfo;
import com.zenvono.ui.contacts.search.utils.PinyinConverter;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;

public class SearchService extends AbstractSearchService {
    static final private String THIS_FILE = "SearchService";

    /**
     * Numbers indexed so far by any pass in this process. Only the keys matter, since every value
     * put is false. shouldSkipNumber consults it, so a number first seen in the call log is not
     * indexed again as a contact unless a dirty flag forces it.
     */
    private static Map<String, Boolean> seenNumbers = new HashMap<String, Boolean>();
    /**
     * Phone numbers counted as present in the CONTACT documents. Entries are put as false.
     * syncPhoneContacts briefly sets true on numbers still on the phone, then deletes the
     * documents for those left false.
     */
    private static Map<String, Boolean> contactNumbers = new HashMap<String, Boolean>();
    
    /**
     * Used for every provider query and for the pinyin converter. It is held for as long as the
     * singleton lives.
     */
    private Context context;
    /**
     * Created once by getInstance and then reused.
     */
    private static AbstractSearchService instance = null;
    
    
    
    /**
     * Snapshot of one phone-data row, taken during the first scan in syncPhoneContacts. The whole
     * cursor must be read before deletions can be worked out and before any document is added.
     */
    class ContactHold{
        public String label;
        public String mimeType;
        public int phoneType;
        public String id;
        public String name;
        public long lastTimeContacted;
        public int timesContacted;
        /**
         * Raw STARRED column value. Any nonzero value gives the 5.0 base boost.
         */
        public int starred;
        
    }
    
    /**
     * Chosen by getInstance when Compatibility.isCompatible(10) is false. It stores the context
     * but hands no index directory to the superclass. The boolean parameter is never read.
     */
    private SearchService(Context context, boolean fake) {
        this.context = context;
    }
    
    private SearchService(Context context) {
        // The index lives in the app-private directory returned by Context.getDir("idx", 0), and
        // the superclass receives it.
        super(context.getDir("idx", 0));
        this.context = context;

        // rebuild the index once on first use
        if (!CallerInfo.hasRemoteQueried(context, "0b")) {
            // The flag is stored before rebuildAll runs, so later constructions skip the full
            // rebuild however that first rebuild ends.
            CallerInfo.markRemoteQueried(context, "0b");
            rebuildAll(true);
        }
    }
    
    /**
     * Returns true (skip) for null or empty input, for a number already in seenNumbers, and for
     * anything shorter than four characters. Short numbers are never recorded. Otherwise it
     * records the number and returns false. Example: "123" is always skipped; "1234" returns false
     * the first time and true on every later call until clearCaches runs.
     */
    private synchronized boolean shouldSkipNumber(final String num) {
        boolean skip = true;
        if (!TextUtils.isEmpty(num)) {
            if (seenNumbers.containsKey(num)) {
                skip = true;
            } else {
                if (num.length() >= 4) {
                    seenNumbers.put(num, false);
                    skip = false;
                }
            }
        }
        return skip;
    }
    
    /**
     * Synchronized, so concurrent first calls cannot create two instances. The context of the
     * first caller is the one kept for the process.
     */
    public synchronized static AbstractSearchService getInstance(Context context) {
        if (instance == null) { 
            if (Compatibility.isCompatible(10)) {
                instance = new SearchService(context);
            } else {
                instance = new SearchService(context, true);
            }
        }
        return instance;
    }

    /**
     * Replaces every CALLLOG document with one per row of the current account's newest call-log
     * rows, then marks those rows synced. It returns the number of documents written, or 0 when
     * the query yields no cursor. Any Throwable sets calllogDirty, so the next rebuild replaces
     * documents by number instead of relying on the duplicate check.
     */
    @Override
    public synchronized long rebuildCalllog(final boolean eachTime) {
        Log.info(THIS_FILE, "rebuildCalllog");
        Cursor cur = null;
        long startT = System.currentTimeMillis();
        long count = 0;
        PinyinConverter converter = PinyinConverter.getInstance(context);

        try {
            Map<String, String> commitData;
            
            // The indexed number comes from the username column, passed through
            // shouldSkipNumberSource.
            final String[] CALLLOG_COLS = new String[] {
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.DATE,
                    CallLog.Calls.TYPE,
                    "username"
            };

            ContentResolver cr = context.getContentResolver();

            // current_username restricts the query to the active SIP account's rows. The LIMIT
            // appended to the sort order asks for only the 200 most recent.
            cur = cr.query(
                    SipManager.CALLLOG_URI, CALLLOG_COLS,
                    "current_username=?",
                    new String[]{
                            SipProfile.getCurrentAccountUsername(context)
                    },
                    "date DESC LIMIT 200");

            if (cur == null) {
                return 0;
            }

            // One reference instant for the whole loop, so every row's age is measured from the
            // same time.
            long time = System.currentTimeMillis();
            
            // Deleting by type before the loop drops entries that have left the log. Documents of
            // other types are untouched.
            indexWriter.deleteDocuments(new Term("type", "CALLLOG"));
            while (cur.moveToNext()) {
                try {

                    String number = shouldSkipNumberSource(cur.getString(cur
                            .getColumnIndex("username")));
                    long time2 = cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE));
                    int callType = cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE));

                    String name = cur.getString(cur.getColumnIndex(CallLog.Calls.CACHED_NAME));

                    // Recency term equal to 1 / (days since the call + 1). A call made just now
                    // gives 1.0; a call two days old gives 1/3 ≈ 0.33.
                    float boost = 1.0f / ((time - time2)
                            / (float) DateUtils.DAY_IN_MILLIS + 1.0f);

                    // Outgoing calls add 2.0 and every other type adds 1.0. A two-day-old outgoing
                    // call therefore scores about 2.33, and a two-day-old incoming one about 1.33.
                    switch (callType) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            boost += 2.0f;
                            break;
                        default:
                            boost += 1.0f;
                            break;
                    }

                    // A number already in seenNumbers is normally skipped, which leaves one
                    // document per number: the newest, because rows come in date DESC order. When
                    // calllogDirty is set, every row is indexed and updateDocument below does the
                    // deduplication.
                    if (!shouldSkipNumber(number) || calllogDirty) {
                        count++;

                        Log.debug(THIS_FILE, "calllog name " + name + " number " + number);
                        Document doc = new Document();

                        // The pinyin field is added only for named calls. Unnamed entries match on
                        // number alone.
                        if (!TextUtils.isEmpty(name)) {
                            Field nameField = createField("name", name);
                            doc.add(nameField);

                            Field pinyin = createSearchableField("pinyin", "");
                            pinyin.setStringValue(converter.toPinyin(name, true, true));
                            pinyin.setBoost(boost);
                            doc.add(pinyin);
                        }

                        Field numberField = createSearchableField("number", "");
                        Field typeField = createField("type", "CALLLOG");

                        doc.add(numberField);
                        doc.add(typeField);

                        // The boost goes on the field and applies at index time, so later boost
                        // changes need a reindex.
                        numberField.setStringValue(number);
                        numberField.setBoost(boost);

                        if (calllogDirty) {
                            // updateDocument first deletes every document holding this number
                            // term, then adds this one.
                            indexWriter.updateDocument(new Term("number", number), doc);
                        } else {
                            indexWriter.addDocument(doc);
                        }

                        // With eachTime false, onDocumentChanged runs after every document; with
                        // true it is not called here.
                        if (!eachTime) {
                            onDocumentChanged();
                        }
                    }
                } catch (Exception e) {
                    // A failing row is only logged, and the loop goes on to the next row.
                    Log.error(THIS_FILE, e.toString());
                }
            }

            // Commits only when the cursor had rows. The commit data tags it as a call-log
            // rebuild.
            if (cur != null && cur.getCount() > 0) {
                commitData = new HashMap<String, String>();
                commitData.put("action", "rebuild-calllog");
                indexWriter.setCommitData(commitData);
                indexWriter.commit();
            }

            Log.debug(THIS_FILE, "commited " + count + " calllogs, time used:"
                    + (System.currentTimeMillis() - startT) + ",numDocs:" + indexWriter.numDocs());

            // Marks all of the current account's unsynced rows as synced, so updateCalllogSync
            // will not add them again. This runs even when the cursor was empty.
            ContentValues values = new ContentValues();
            values.put("is_sync", "1");
            cr.update(SipManager.CALLLOG_URI, values,
                    "current_username=? AND is_sync = ?",
                    new String[]{
                            SipProfile.getCurrentAccountUsername(context), "0"
                    });
            // Reached only when the whole pass completed, so the next rebuild goes back to the
            // duplicate check.
            calllogDirty = false;
        } catch (Throwable e) {
            calllogDirty = true;
            Log.error(THIS_FILE, e.toString());
        } finally{
            // The finally block also runs on the early return taken when the cursor is null, which
            // is why the null check is needed.
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        }
        return count;
    }

    /**
     * Replaces every CONTACT document with one per phone-data row that has a number, and records
     * every number in contactNumbers for later syncs. It returns the count of documents written. A
     * Throwable sets contactsDirty for the next rebuild.
     */
    @Override
    public synchronized long rebuildContacts(final boolean eachTime) {
        Log.info(THIS_FILE, "rebuildContacts");

        ContentResolver cr;
        Cursor cur = null;

        PinyinConverter converter;

        Map<String, String> commitData;

        // Columns are read by position below (0 id, 1 name, 2 number, 3 starred, 4 times
        // contacted, 5 last contacted, 6 label, 7 mime type, 8 phone type), so the order must not
        // change.
        final String[] PHONES_PROJECTION = new String[] {
                ContactsContract.RawContacts.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.STARRED,
                ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED,
                ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE
        };

        long startT = System.currentTimeMillis();
        long count = 0;

        // Puts Data.DATA1 into the number slot, so position 2 reads that column.
        PHONES_PROJECTION[2] = ContactsContract.Data.DATA1;
        cr = context.getContentResolver();

        try {
            // Starred contacts come first, then the most recently and most often contacted. Under
            // the duplicate check, that row order decides which contact keeps a shared number.
            cur = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PHONES_PROJECTION,
                    null,
                    null,
                    String.format("%s DESC, %s DESC, %s DESC",
                            ContactsContract.Contacts.STARRED, ContactsContract.Contacts.LAST_TIME_CONTACTED,
                            ContactsContract.Contacts.TIMES_CONTACTED));

            if (cur == null) {
                return 0;
            }

            converter = PinyinConverter.getInstance(context);
        // One reference instant for the whole loop, so every contact's age is measured from the
        // same time.
        long time = System.currentTimeMillis();
        
        // remove all contacts
        indexWriter.deleteDocuments(new Term("type", "CONTACT"));
        
            while (cur.moveToNext()) {
                try {

                    Document doc = new Document();

                    String id = cur.getString(0);
                    String name = cur.getString(1);
                    String number = shouldSkipNumberSource(cur.getString(2));

                    if (!TextUtils.isEmpty(number)) {
                        // The number is recorded before the duplicate check. A number skipped
                        // because another pass already indexed it still counts as known to
                        // syncPhoneContacts and will not be re-added there.
                        contactNumbers.put(number, false);

                        if (!shouldSkipNumber(number) || contactsDirty) {
                            count++;

                            String label = cur.getString(6);
                            String mimetype = cur.getString(7);
                            int phoneType = cur.getInt(8);
                            
                            // Fields are created empty and filled once the boost and pinyin are
                            // computed.
                            Field idField = createField("id", "");
                            Field typeField = createField("type", "CONTACT");

                            Field nameField = createField("name", "");
                            Field numberField = createSearchableField("number", "");
                            Field pinyin = createSearchableField("pinyin", "");

                            if (!TextUtils.isEmpty(label)) {
                                Field labelField = createField("label", label);
                                doc.add(labelField);
                            }
                            if (!TextUtils.isEmpty(mimetype)) {
                                Field mimetypeField = createField("mime_type", mimetype);
                                doc.add(mimetypeField);
                            }
                            // The phone type is stored as an integer field, next to the optional
                            // label and mime-type fields.
                            Field phoneTypeField = createIntField("phone_type", phoneType);
                            doc.add(phoneTypeField);
                            doc.add(pinyin);
                            doc.add(nameField);
                            doc.add(numberField);
                            doc.add(idField);
                            doc.add(typeField);

                            boolean starred = cur
                                    .getInt(3) != 0;

                            // Boost is (starred ? 5 : 1) + timesContacted / (1 + weeks since last
                            // contact). Example: a starred contact reached 10 times, last one week
                            // ago, scores 5 + 10/2 = 10. An unstarred one reached 4 times, last
                            // three weeks ago, scores 1 + 4/4 = 2. A last-contact time of 0 makes
                            // the age huge, so the second term drops to nearly 0.
                            float boost = (starred ? 5.0f : 1.0f) + (float) cur
                                    .getInt(4)
                                    / ( 1.0f+ ((time - cur.getLong(5)) / (float) DateUtils.WEEK_IN_MILLIS ));

                            String resultCursor = converter.toPinyin(name, true, true);

                            idField.setStringValue(id);
                            numberField.setStringValue(number);
                            nameField.setStringValue(name);
                            
                            pinyin.setStringValue(resultCursor);

                            Log.debug(THIS_FILE, "pinyin: " + resultCursor + " name " + name + " number " + number + " id " + id);
                            pinyin.setBoost(boost);
                            numberField.setBoost(boost);

                            if (contactsDirty) {
                                // Under contactsDirty every row is indexed, so replacing by number
                                // term keeps one document per number.
                                indexWriter.updateDocument(new Term("number", number), doc);
                            } else {
                                indexWriter.addDocument(doc);
                            }

                            if (!eachTime) {
                                onDocumentChanged();
                            }
                        } 
                    }
                } catch (Exception e) {
                    // Failures on a row are logged at debug level and the row is skipped.
                    Log.debug(THIS_FILE, e.toString());
                }
            }

            // Unlike the call-log rebuild, this commits even when no rows were indexed. It records
            // the rebuild time in the commit data.
            commitData = new HashMap<String, String>();
            commitData.put("action", "rebuild-contacts");
            commitData.put("time", String.valueOf(System.currentTimeMillis()));

            indexWriter.setCommitData(commitData);
            indexWriter.commit();

            Log.debug(THIS_FILE, "commited " + count + " contacts, time used:"
                    + (System.currentTimeMillis() - startT) + ",numDocs:" + indexWriter.numDocs());

            contactsDirty = false;
        } catch (Throwable e) {
            // Marks the index dirty so the next rebuild bypasses seenNumbers and replaces
            // documents by number.
            contactsDirty = true;
            Log.error(THIS_FILE, e.toString());
        }finally{
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Replaces every REMOTE_CONTACT document with one per EduContacts row matching type 0 and
     * group_type 2 or 3. All documents use a flat boost of 1.0. A failure sets remoteContactsDirty
     * with the same effect as the other dirty flags.
     */
    @Override
    protected synchronized long rebuildRemoteContacts(final boolean eachTime) {
        Log.info(THIS_FILE, "rebuildRemoteContacts");
        Cursor cur = null;

        Map<String, String> commitData;
        long startT = System.currentTimeMillis();
        long count = 0;

        PinyinConverter converter = PinyinConverter.getInstance(context);

        ContentResolver cr = context.getContentResolver();

        try {
            cur = cr.query(
                    EduContacts.EDU_CONTACTS_URI,
                    null,
                    "type =? AND (group_type =? OR group_type =?)",
                    new String[]{
                            "0",
                            "2",
                            "3"
                    }, null);
            if (cur == null) {
                return 0;
            }

            indexWriter.deleteDocuments(new Term("type", "REMOTE_CONTACT"));
            while (cur.moveToNext()) {
                try {
                    String pinyin;
                    Document doc = new Document();
                    // Number comes from data1, avatar from data2, and the display name from
                    // display_name.
                    String number = shouldSkipNumberSource(cur.getString(cur
                            .getColumnIndex("data1")));
                    String avatar = cur.getString(cur.getColumnIndex("data2"));
                    String cnName = cur.getString(cur
                            .getColumnIndex("display_name"));

                    // Rows without a number are never indexed, even when dirty.
                    if (!TextUtils.isEmpty(number) && (!shouldSkipNumber(number) || remoteContactsDirty)) {
                        count++;

                        if (!TextUtils.isEmpty(cnName)) {
                            Field nameField = createField("name", cnName);
                            doc.add(nameField);

                            // Remote contacts carry no usage data, so pinyin and number get a flat
                            // boost of 1.0 and are ranked only by match.
                            Field pinyinField = createSearchableField("pinyin", "");
                            pinyin = converter.toPinyin(cnName, true, true);
                            pinyinField.setStringValue(pinyin);
                            pinyinField.setBoost(1.0f);
                            doc.add(pinyinField);
                        } else {
                            // Set to null only so the debug line below has a value to print.
                            pinyin = null;
                        }

                        if (!TextUtils.isEmpty(avatar)) {
                            // The avatar value is indexed as a searchable field, so queries can
                            // match on it.
                            Field avatarField = createSearchableField("avatar", avatar);
                            doc.add(avatarField);
                        }

                        Field numberField = createSearchableField("number", number);
                        Field typeField = createField("type", "REMOTE_CONTACT");
                        doc.add(numberField);
                        doc.add(typeField);

                        Log.debug(THIS_FILE, "pinyin: " + pinyin + " avatar " + avatar + " cnName " + cnName + " number " + number);
                        numberField.setBoost(1.0f);

                        if (remoteContactsDirty) {
                            indexWriter.updateDocument(new Term("number", number), doc);
                        } else {
                            indexWriter.addDocument(doc);
                        }

                        if (!eachTime) {
                            onDocumentChanged();
                        }
                    }

                } catch (Exception e) {
                    Log.error(THIS_FILE, e.toString());
                }
            }

            commitData = new HashMap<String, String>();
            commitData.put("action", "rebuild-remote-contacts");
            commitData.put("time", String.valueOf(System.currentTimeMillis()));

            indexWriter.setCommitData(commitData);
            indexWriter.commit();

            Log.debug(THIS_FILE, "commited " + count + " remote contacts, time used:"
                    + (System.currentTimeMillis() - startT) + ",numDocs:" + indexWriter.numDocs());

            remoteContactsDirty = false;
        } catch (Exception e) {
            remoteContactsDirty = true;
            Log.warn(THIS_FILE, e.toString(), e);
        } catch (Throwable e) {
            remoteContactsDirty = true;
            Log.error(THIS_FILE, e.toString());
        } finally{
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        }
        return count;

    }

    /**
     * Incremental call-log pass: adds a document for each unsynced row of the current account
     * whose number no pass has indexed yet, then marks those rows synced. It never deletes
     * documents and has no dirty bypass. It returns the number of documents added.
     */
    protected synchronized long updateCalllogSync(final boolean eachTime) {

        Cursor cur = null;

        PinyinConverter converter;
        long startT = System.currentTimeMillis();
        long count = 0;
        boolean needCommit = false;
        
        converter = PinyinConverter.getInstance(context);

        try {
            ContentResolver cr = context.getContentResolver();

            final String[] CALLLOG_COLS = new String[] {
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.DATE,
                    CallLog.Calls.TYPE,
                    "username"
            };

            // Unlike rebuildCalllog, there is no row limit; every unsynced row is read, newest
            // first.
            cur = context.getContentResolver().query(SipManager.CALLLOG_URI,
                    CALLLOG_COLS, "current_username=? AND is_sync = ?", 
                    new String[]{SipProfile.getCurrentAccountUsername(context),"0"},
                    "date DESC");

            if (cur == null) {
                return 0;
            }

            long time = System.currentTimeMillis();
            long maxDate = 0;
            while (cur.moveToNext()) {
                try {
                    String number = shouldSkipNumberSource(cur.getString(cur
                            .getColumnIndex("username")));
                    long time2 = cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE));
                    int callType = cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE));

                    String name = cur.getString(cur.getColumnIndex(CallLog.Calls.CACHED_NAME));

                    float boost = 1.0f / ((time - time2)
                            / (float) DateUtils.DAY_IN_MILLIS + 1.0f);

                    switch (callType) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            boost += 2.0f;
                            break;
                        default:
                            boost += 1.0f;
                            break;
                    }

                    // maxDate is tracked over every row read, including skipped ones, so they are
                    // marked synced as well.
                    if (time2 > maxDate) {
                        maxDate = time2;
                    }
                    // A number already indexed by any pass, including an older call to the same
                    // number, is skipped. Only new numbers add documents.
                    if (!shouldSkipNumber(number)) {
                        count++;

                        Log.debug(THIS_FILE, "calllog name " + name + " number " + number);
                        Document doc = new Document();

                        if (!TextUtils.isEmpty(name)) {
                            Field nameField = createField("name", name);
                            doc.add(nameField);

                            Field pinyin = createSearchableField("pinyin", "");
                            pinyin.setStringValue(converter.toPinyin(name, true, true));
                            pinyin.setBoost(boost);
                            doc.add(pinyin);
                        }

                        Field numberField = createSearchableField("number", "");
                        Field typeField = createField("type", "CALLLOG");

                        doc.add(numberField);
                        doc.add(typeField);

                        numberField.setStringValue(number);
                        numberField.setBoost(boost);

                        // Always adds. Any older document for the number stays, because no replace
                        // by term happens here.
                        indexWriter.addDocument(doc);

                        if (!eachTime) {
                            onDocumentChanged();
                        }
                        Log.debug(THIS_FILE, "add calllog " + number);
                        
                        needCommit = true;
                    }
                } catch (Exception e) {
                    Log.error(THIS_FILE, e.toString());
                }
            }
            // Only rows with a date at or before maxDate are marked synced. Example: if the newest
            // row read was dated 1000 and a call dated 1005 is logged during the pass, that call
            // keeps is_sync 0 and is picked up next time.
            if (cur != null && cur.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("is_sync", "1");
                
                cr.update(SipManager.CALLLOG_URI, values, 
                        "current_username=? AND is_sync = ? AND date <= ?", new String[]{
                            SipProfile.getCurrentAccountUsername(context),"0",
                            String.valueOf(maxDate)
                        });
                // Commits only when a document was added, though rows are marked synced either
                // way.
                if (needCommit) {
                    Map<String, String> commitData = new HashMap<String, String>();
                    commitData.put("action", "update-calllog");
                    indexWriter.setCommitData(commitData);
                    indexWriter.commit();
                }
                
            }

            Log.debug(THIS_FILE, "updated " + count + " calllogs, time used:"
                    + (System.currentTimeMillis() - startT) + ",numDocs:" + indexWriter.numDocs());

        } catch (Throwable e) {
            // No dirty flag is set here. Rows already marked synced stay marked even if the commit
            // did not happen.
            Log.error(THIS_FILE, e.toString());
        }finally{
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        }

        return count;
    }
    
    /**
     * Diffs the phone's contact numbers against contactNumbers. Numbers gone from the phone lose
     * their CONTACT documents; new numbers get documents and a refreshed CallerInfo entry. It
     * returns the number of phone rows read, not the number of documents changed.
     */
    protected synchronized long syncPhoneContacts(final boolean eachTime) {
        long startT = System.currentTimeMillis();
        Cursor cur = null;

        long count = 0;

        // Keyed by number: when several phone rows share a number, the last row read is the one
        // kept.
        Map<String, ContactHold> needAddContacts = new HashMap<String, ContactHold>();
        Map<String, Boolean> needDeleteContacts = new HashMap<String, Boolean>();
        Map<String, String> commitData;

        final String[] PHONES_PROJECTION = new String[] {
                ContactsContract.RawContacts.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.STARRED,
                ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED,
                ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE
        };

        try {

            ContentResolver cr = context.getContentResolver();
            // No sort order is given here, unlike rebuildContacts.
            cur = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PHONES_PROJECTION,
                    null,
                    null,
                    null);
            if (cur == null) {
                return 0;
            }

            PinyinConverter converter = PinyinConverter.getInstance(context);

            Log.debug(THIS_FILE, "aggregatedContacts.size " + contactNumbers.size()
                    + " cur.size " + cur.getCount());

            // numbers already indexed are marked as still present; new ones are collected for adding
            while (cur.moveToNext()) {
                // Counts every row, including those with no number and those already indexed.
                count++;
                String number = shouldSkipNumberSource(cur.getString(2));

                if (!TextUtils.isEmpty(number)) {
                    // The number is already indexed, so it is marked as still present and nothing
                    // else is needed.
                    if (contactNumbers.containsKey(number)) {
                        contactNumbers.put(number, true);
                        continue;
                    }

                    ContactHold hold = new ContactHold();

                    hold.id = cur.getString(0);
                    hold.name = cur.getString(1);
                    hold.starred = cur
                            .getInt(3);
                    hold.timesContacted = cur.getInt(4);
                    hold.lastTimeContacted = cur.getLong(5);

                    hold.label = cur.getString(6);
                    hold.mimeType = cur.getString(7);
                    hold.phoneType = cur.getInt(8);
                    
                    needAddContacts.put(number, hold);

                }
            }

            // indexed numbers that were not marked are gone from the phone
            for (Entry<String, Boolean> entry : contactNumbers.entrySet()) {
                // Every indexed number not marked during the scan has left the phone. Each entry
                // is reset to false for the next sync. Putting an existing key is not a structural
                // change to the HashMap, so the iteration is not disturbed.
                if (!entry.getValue()) {
                    needDeleteContacts.put(entry.getKey(), true);
                }

                contactNumbers.put(entry.getKey(), false);
            }

            Log.debug(THIS_FILE, "needDeleteContacts.size " + needDeleteContacts.size());

            for (Entry<String, Boolean> entry : needDeleteContacts.entrySet()) {
                String num = entry.getKey();
                try {
                    Log.debug(THIS_FILE, "try to delete number " + num);
                    BooleanQuery query = new BooleanQuery();
                    // Both clauses are required, so only the CONTACT document is removed. Call-log
                    // and remote-contact documents with the same number survive.
                    query.add(new TermQuery(new Term("number", num)), BooleanClause.Occur.MUST);
                    query.add(new TermQuery(new Term("type", "CONTACT")), BooleanClause.Occur.MUST);
                    indexWriter.deleteDocuments(query);
                    // The number is dropped from tracking. Its seenNumbers entry stays, so the
                    // number would be skipped if it came back before clearCaches runs.
                    contactNumbers.remove(num);
                    if (!eachTime) {
                        onDocumentChanged();
                    }
                } catch (Exception e) {
                    Log.error(THIS_FILE, e.toString());
                }
            }
            // One reference instant for every boost computed below.
            long currentTimeInMillis = System.currentTimeMillis();

            // The try wraps the whole add loop. An exception on one entry, such as a non-numeric
            // id reaching Long.parseLong, ends the loop for the rest. Documents already added
            // still reach the commit below.
            try {
                Log.debug(THIS_FILE, "needAddContacts.size " + needAddContacts.size());
                for (Entry<String, ContactHold> entry : needAddContacts.entrySet()) {
                    ContactHold contact = entry.getValue();
                    Document doc = new Document();

                    String id = contact.id;
                    String name = contact.name;
                    String number = entry.getKey();

                    if (!TextUtils.isEmpty(number)) {
                        // Tracked before the duplicate check, as in rebuildContacts, so the next
                        // sync treats the number as present.
                        contactNumbers.put(number, false);

                        // There is no dirty bypass. A number another pass already indexed is
                        // tracked but gets no CONTACT document.
                        if (!shouldSkipNumber(number)) {
                            String label = contact.label;
                            String mimetype = contact.mimeType;
                            int phoneType = contact.phoneType;
                            Field idField = createField("id", "");
                            Field typeField = createField("type", "CONTACT");

                            Field nameField = createField("name", "");
                            Field numberField = createSearchableField("number", "");
                            Field pinyin = createSearchableField("pinyin", "");

                            if (!TextUtils.isEmpty(label)) {
                                Field labelField = createField("label", label);
                                doc.add(labelField);
                            }
                            if (!TextUtils.isEmpty(mimetype)) {
                                Field mimetypeField = createField("mime_type", mimetype);
                                doc.add(mimetypeField);
                            }
                            Field phoneTypeField = createIntField("phone_type", phoneType);
                            doc.add(phoneTypeField);
                            doc.add(pinyin);
                            doc.add(nameField);
                            doc.add(numberField);
                            doc.add(idField);
                            doc.add(typeField);

                            boolean starred = contact.starred != 0;

                            // Same formula as rebuildContacts: a starred contact reached 6 times,
                            // last contacted two weeks ago, scores 5 + 6/3 = 7.
                            float boost = (starred ? 5.0f : 1.0f) + (float) contact.timesContacted
                                    / (1.0f + ((currentTimeInMillis - contact.lastTimeContacted) / (float) DateUtils.WEEK_IN_MILLIS ));

                            String resultCursor = converter.toPinyin(name, true, true);

                            idField.setStringValue(id);
                            numberField.setStringValue(number);
                            nameField.setStringValue(name);
                            pinyin.setStringValue(resultCursor);

                            Log.debug(THIS_FILE, "pinyin: " + resultCursor + " name " + name + " number " + number + " id " + id);
                            pinyin.setBoost(boost);
                            numberField.setBoost(boost);

                            indexWriter.addDocument(doc);

                            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                    Long.parseLong(id));

                            // The cached CallerInfo supplies the avatar, photo and ringtone
                            // values. They are saved again with the contact's name and contact
                            // URI, keyed by the number with separators stripped.
                            CallerInfo ci = CallerInfo.getCachedCallerInfo(context,
                                    PhoneNumberUtils.stripSeparators(number));
                            CallerInfo.saveCallerInfo(context,
                                    PhoneNumberUtils.stripSeparators(number), name,
                                    ci.avatar, ci.photoUri, ci.contactRingtoneUri, contactUri,
                                    System.currentTimeMillis(), 0, true);

                            if (!eachTime) {
                                onDocumentChanged();
                            }
                        }
                    }

                }
            } catch (Exception e) {
                Log.error(THIS_FILE, e.toString());
            }

            // Commits only when something was added or deleted.
            if (needAddContacts.size() > 0 || needDeleteContacts.size() > 0) {
                commitData = new HashMap<String, String>();
                commitData.put("action", "rebuild");
                indexWriter.setCommitData(commitData);
                indexWriter.commit();
            }

            Log.debug(THIS_FILE, "updated contacts " + count + " time used:"
                    + (System.currentTimeMillis() - startT) + ",numDocs:" + indexWriter.numDocs());


        } catch (Throwable e) {
           
            // No dirty flag is set, and numbers already reset in contactNumbers stay that way.
            Log.error(THIS_FILE, e.toString());
        } finally{
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Incremental remote pass: adds a document for each unsynced EduContacts row matching type 0
     * and group_type 2 or 3 whose number no pass has indexed, then marks rows synced. It never
     * deletes documents. It returns the number of documents added.
     */
    @Override
    protected synchronized  long updateRemoteContacts(boolean eachTime) {
        long startT = System.currentTimeMillis();
        PinyinConverter converter = PinyinConverter.getInstance(context);
        Cursor cur = null;
        long count = 0;
        
        try {
            ContentResolver cr = context.getContentResolver();
           
            cur = cr.query(EduContacts.EDU_CONTACTS_URI,
                    null,
                    "type =? AND (group_type =? OR group_type =? ) AND is_sync =?",
                     new String[]{
                            "0",
                            "2",
                            "3", "0"
                    }, null);
            if (cur == null) {
                return 0;
            }

            Map<String, String> commitData;

            boolean needCommit = false;
            while (cur.moveToNext()) {
                try {
                    String pinyin;
                    Document doc = new Document();
                    String number = shouldSkipNumberSource(cur.getString(cur
                            .getColumnIndex("data1")));
                    String avatar = cur.getString(cur.getColumnIndex("data2"));
                    String cnName = cur.getString(cur
                            .getColumnIndex("display_name"));

                    

                    if (!TextUtils.isEmpty(number) && !shouldSkipNumber(number)) {
                        count++;
                        
                        if (!TextUtils.isEmpty(cnName)) {
                            Field nameField = createField("name", cnName);
                            doc.add(nameField);
                        }
                        
                        if (!TextUtils.isEmpty(avatar)) {
                            Field avatarField = createSearchableField("avatar", avatar);
                            doc.add(avatarField);
                        }

                        Field numberField = createSearchableField("number", number);
                        // The pinyin field is always added here, even for unnamed rows, whereas
                        // rebuildRemoteContacts adds it only when a name exists.
                        Field pinyinField = createSearchableField("pinyin", "");
                        Field typeField = createField("type", "REMOTE_CONTACT");
                        doc.add(pinyinField);
                        doc.add(numberField);
                        doc.add(typeField);

                        pinyin = converter.toPinyin(cnName, true, true);

                        pinyinField.setStringValue(pinyin);
                            
                        Log.debug(THIS_FILE, "pinyin: " + pinyin +
                                " cnName " + cnName + " number " + number);
                        pinyinField.setBoost(1.0f);
                        numberField.setBoost(1.0f);

                        // Always adds, so an older document for the number is not replaced.
                        indexWriter.addDocument(doc);
                        if (!eachTime) {
                            onDocumentChanged();
                        }
                        needCommit = true;
                    }

                } catch (Exception e) {
                    Log.error(THIS_FILE, e.toString());
                }
            }
            
            // When any row was read, every row with is_sync 0 in the table is marked synced,
            // including rows outside the type and group filter.
            if (cur != null && cur.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("is_sync", "1");
                context.getContentResolver().update(EduContacts.EDU_CONTACTS_URI, values, 
                        "is_sync = ?", new String[]{
                            "0"
                        });
                if (needCommit) {
                    commitData = new HashMap<String, String>();
                    commitData.put("action", "update-remote-contacts");
                    indexWriter.setCommitData(commitData);
                    indexWriter.commit();
                }
                
            }

            Log.debug(THIS_FILE, "updated " + count + " remote-contacts, time used:"
                    + (System.currentTimeMillis() - startT) + ",numDocs:" + indexWriter.numDocs());


        } catch (Exception e) {
            // Exceptions are logged with their stack at warn level and other Throwables at error.
            // No dirty flag is set.
            Log.warn(THIS_FILE, e.toString(), e);
        } catch (Throwable e) {
            Log.error(THIS_FILE, e.toString());
        }finally{
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        }

        return count;
    
    }

    /**
     * Empties both static maps, so the next pass treats every number as new and syncPhoneContacts
     * starts with no tracked contacts.
     */
    @Override
    protected void clearCaches() {
        try {
            seenNumbers.clear();
            contactNumbers.clear();

        } catch (Exception e) {
            Log.error(THIS_FILE, e.toString());
        }
    }

    /**
     * Runs the three incremental passes as one task on the executor. Order matters for the shared
     * seenNumbers map: a number first indexed from the call log is then skipped by both contact
     * passes, and a remote contact's number by the phone-contact pass.
     */
    @Override
    public void rebuildInBackground(final boolean eachTime) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                updateCalllogSync(eachTime);
                updateRemoteContacts(eachTime);
                syncPhoneContacts(eachTime);
            }
        });
    }
}
