package com.zenvono.ui.contacts.search;

import java.util.List;
import java.util.Map;

/**
 * Receives the result of AbstractSearchService.search on the search thread. Each row is a map of
 * the stored fields of one hit (name, number, type, ...).
 */
public interface SearchCallback {
    void onSearchResult(String query, long spendTime, List<Map<String, Object>> contacts);
}
