/*
 * Downloads and parses a web page with jsoup and returns the plain text of its body. The parsed
 * document is cached per instance, so after the first successful call, later calls return that
 * page's text whatever URL they pass. Failures are logged and return null.
 */
package com.zenvono.utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlParseHelper {
    private static final Pattern titlePattern = Pattern.compile("\\<title>(.*)\\</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private Document document = null;

    public String fetchBodyText(String URL) {
        try {
            if (document == null) {
                // The timeout is 10000 ms; on failure the document stays null, so the next call
                // tries again.
                document = Jsoup.parse(new URL(URL), 10000);
            }
        } catch (MalformedURLException ex) {
            Log.error("HtmlParseHelper", "getBodyFromMobilePage failed cause " + ex.toString());
        } catch (IOException ex) {
            Log.error("HtmlParseHelper", "getBodyFromMobilePage failed cause " + ex.toString());
        } catch (Exception e) {
            Log.error("HtmlParseHelper", "getBodyFromMobilePage failed cause " + e.toString());
        } catch (NoSuchMethodError ex) {
            Log.error("HtmlParseHelper", "getBodyFromMobilePage failed cause " + ex.toString());
        }
        if (document == null) {
            return null;
        }
        return document.body().text();
    }
}
