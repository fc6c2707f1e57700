package com.zenvono.ui.contacts.search;

import android.text.TextUtils;

import com.zenvono.ui.contacts.search.analysis.NGramAnalyzer;
import com.zenvono.ui.contacts.search.analysis.PinyinAnalyzer;
import com.zenvono.ui.contacts.search.analysis.T9Analyzer;
import com.zenvono.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Lucene index of the call log, the remote contacts and the phone contacts, searched from the
 * dialpad. Documents carry plain fields ("type", "name", "id", "label", ...) and two searchable
 * ones: "pinyin", indexed as keypad digits of every word prefix, and "number", indexed as all its
 * substrings (up to 20 characters), so the full number is also a term. The subclass fills the
 * index; this class keeps the writer, the reader and the worker threads.
 */
public abstract class AbstractSearchService {
    private static final String THIS_FILE = "AbstractSearchService";

    protected static final Version LUCENE_VERSION = Version.LUCENE_43;
    /** Longest number substring indexed; longer numbers can't be found or replaced by term. */
    private static final int MAX_NUMBER_GRAM = 20;

    /** Null when no index directory was given (before API level 10) or it could not be opened. */
    protected IndexWriter indexWriter;
    /** Single worker for the rebuild passes, so they never run at the same time. */
    protected final ExecutorService executor = Executors.newSingleThreadExecutor(new WorkerFactory("search-index"));
    /** Searches get their own worker, so a long rebuild does not hold up typing. */
    private final ExecutorService searchExecutor = Executors.newSingleThreadExecutor(new WorkerFactory("search-query"));

    /**
     * Set when a rebuild of that source failed. The next rebuild of the source then indexes numbers
     * already seen again, replacing their documents by number instead of adding them.
     */
    protected volatile boolean calllogDirty = false;
    protected volatile boolean contactsDirty = false;
    protected volatile boolean remoteContactsDirty = false;

    /** When set, each result row also carries its pinyin and score, and queries are logged. */
    protected volatile boolean debugEnabled = false;

    private Directory directory;
    private final Object readerLock = new Object();
    private DirectoryReader reader;
    private volatile boolean readerStale = true;

    /**
     * No index: search answers with empty results and the rebuilds only log their failure.
     */
    protected AbstractSearchService() {
    }

    /**
     * Opens (or creates) the index in indexDir. A failure is logged and leaves the service without
     * an index.
     */
    protected AbstractSearchService(File indexDir) {
        try {
            directory = FSDirectory.open(indexDir);
            IndexWriterConfig config = new IndexWriterConfig(LUCENE_VERSION, createIndexAnalyzer());
            config.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
            indexWriter = new IndexWriter(directory, config);
        } catch (IOException e) {
            Log.error(THIS_FILE, "can't open index in " + indexDir, e);
            indexWriter = null;
        }
    }

    private static Analyzer createIndexAnalyzer() {
        Map<String, Analyzer> perField = new HashMap<String, Analyzer>();
        perField.put("pinyin", new PinyinAnalyzer(LUCENE_VERSION, true));
        perField.put("number", new NGramAnalyzer(LUCENE_VERSION, 1, MAX_NUMBER_GRAM));
        return new PerFieldAnalyzerWrapper(new KeywordAnalyzer(), perField);
    }

    public abstract long rebuildCalllog(boolean eachTime);

    public abstract long rebuildContacts(boolean eachTime);

    protected abstract long rebuildRemoteContacts(boolean eachTime);

    protected abstract long updateRemoteContacts(boolean eachTime);

    /** Forgets which numbers were already indexed. */
    protected abstract void clearCaches();

    /** Brings the index up to date with what changed since the last pass, on the executor. */
    public abstract void rebuildInBackground(boolean eachTime);

    /**
     * Full rebuild on the executor: the number caches are cleared, then the call log, the remote
     * contacts and the phone contacts are indexed in that order, so a number goes to the first of
     * them that has it. With eachTime set, searches see the new documents after each pass commits
     * rather than after each document.
     */
    public void rebuildAll(final boolean eachTime) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                clearCaches();
                rebuildCalllog(eachTime);
                rebuildRemoteContacts(eachTime);
                rebuildContacts(eachTime);
            }
        });
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /** Stored, indexed as one term (for deletes by "type" and lookups by "id"), not searched. */
    protected Field createField(String name, String value) {
        return new StringField(name, value, Field.Store.YES);
    }

    /** Stored and analysed by the field's analyzer; keeps norms, so it can take a boost. */
    protected Field createSearchableField(String name, String value) {
        return new TextField(name, value, Field.Store.YES);
    }

    protected Field createIntField(String name, int value) {
        return new IntField(name, value, Field.Store.YES);
    }

    /**
     * A document was added, replaced or deleted: the next search reopens its reader, so the change
     * shows at once.
     */
    protected void onDocumentChanged() {
        readerStale = true;
    }

    /**
     * Turns a raw number from a source row into the number to index: a SIP address
     * ("Name" <sip:1001@host>) gives its user part, and spaces, dashes, dots and brackets are
     * removed. Returns null when nothing is left, so the row is skipped.
     */
    protected String shouldSkipNumberSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        String number = source.trim();
        int lt = number.indexOf('<');
        int gt = number.lastIndexOf('>');
        if (lt >= 0 && gt > lt) {
            number = number.substring(lt + 1, gt);
        }
        if (number.regionMatches(true, 0, "sip:", 0, 4)) {
            number = number.substring(4);
        } else if (number.regionMatches(true, 0, "sips:", 0, 5)) {
            number = number.substring(5);
        }
        int at = number.indexOf('@');
        if (at >= 0) {
            number = number.substring(0, at);
        }
        number = number.replaceAll("[\\s\\-.()]", "");
        return TextUtils.isEmpty(number) ? null : number;
    }

    /**
     * Searches on the search thread and hands at most maxResults rows, best first, to the
     * callback. The query matches a number containing it, or names whose pinyin words start with
     * it on the keypad: "726" finds "san", "97" finds "zs" and letters are turned into keypad
     * digits first. With highlight set, rows whose number contains the query also get
     * "hl_number", the number with the match in bold.
     */
    public void search(final String query, final int maxResults, final boolean highlight,
            final SearchCallback callback) {
        searchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                List<Map<String, Object>> rows = searchSync(query, maxResults, highlight);
                if (callback != null) {
                    callback.onSearchResult(query, System.currentTimeMillis() - start, rows);
                }
            }
        });
    }

    private List<Map<String, Object>> searchSync(String query, int maxResults, boolean highlight) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        String q = query == null ? "" : query.trim();
        if (q.length() == 0 || maxResults <= 0) {
            return rows;
        }
        try {
            IndexSearcher searcher = acquireSearcher();
            if (searcher == null) {
                return rows;
            }
            BooleanQuery bq = new BooleanQuery();
            String number = q.replaceAll("\\s", "").toLowerCase();
            bq.add(new TermQuery(new Term("number", number)), BooleanClause.Occur.SHOULD);

            BooleanQuery pinyinQuery = new BooleanQuery();
            for (String t9 : toT9Terms(q)) {
                pinyinQuery.add(new TermQuery(new Term("pinyin", t9)), BooleanClause.Occur.MUST);
            }
            if (pinyinQuery.clauses().size() > 0) {
                bq.add(pinyinQuery, BooleanClause.Occur.SHOULD);
            }
            if (debugEnabled) {
                Log.debug(THIS_FILE, "query " + bq);
            }

            TopDocs top = searcher.search(bq, maxResults);
            for (ScoreDoc sd : top.scoreDocs) {
                Document doc = searcher.doc(sd.doc);
                Map<String, Object> row = new HashMap<String, Object>();
                for (IndexableField f : doc.getFields()) {
                    if ("pinyin".equals(f.name()) && !debugEnabled) {
                        continue;
                    }
                    Object value = f.numericValue() != null ? f.numericValue() : f.stringValue();
                    if (value != null && !row.containsKey(f.name())) {
                        row.put(f.name(), value);
                    }
                }
                if (debugEnabled) {
                    row.put("pinyin", " [" + doc.get("pinyin") + "] " + sd.score);
                }
                Object num = row.get("number");
                if (highlight && num != null) {
                    String s = num.toString();
                    int pos = s.toLowerCase().indexOf(number);
                    if (pos >= 0) {
                        row.put("hl_number", TextUtils.htmlEncode(s.substring(0, pos)) + "<b>"
                                + TextUtils.htmlEncode(s.substring(pos, pos + number.length())) + "</b>"
                                + TextUtils.htmlEncode(s.substring(pos + number.length())));
                    }
                }
                rows.add(row);
            }
        } catch (Exception e) {
            Log.error(THIS_FILE, "search " + query + " failed", e);
        }
        return rows;
    }

    /** The query's words as keypad digits, through the same analysis as the T9 index terms. */
    private static List<String> toT9Terms(String query) throws IOException {
        List<String> terms = new ArrayList<String>();
        T9Analyzer analyzer = new T9Analyzer(LUCENE_VERSION);
        TokenStream ts = analyzer.tokenStream("pinyin", new StringReader(query));
        try {
            CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
            ts.reset();
            while (ts.incrementToken()) {
                terms.add(term.toString());
            }
            ts.end();
        } finally {
            ts.close();
            analyzer.close();
        }
        return terms;
    }

    /**
     * Near-real-time reader on the writer, reopened when a document changed or the index was
     * committed since it was opened.
     */
    private IndexSearcher acquireSearcher() throws IOException {
        if (indexWriter == null) {
            return null;
        }
        synchronized (readerLock) {
            if (reader == null) {
                reader = DirectoryReader.open(indexWriter, true);
            } else if (readerStale || !reader.isCurrent()) {
                DirectoryReader newReader = DirectoryReader.openIfChanged(reader, indexWriter, true);
                if (newReader != null) {
                    reader.close();
                    reader = newReader;
                }
            }
            readerStale = false;
            return new IndexSearcher(reader);
        }
    }

    /** Low-priority daemon threads, so the workers never keep the process alive. */
    private static class WorkerFactory implements ThreadFactory {
        private final String name;

        WorkerFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }
}
