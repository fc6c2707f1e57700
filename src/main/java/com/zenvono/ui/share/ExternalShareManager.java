/*
 * Turns an incoming share Intent into an ExternalShareMessage. buildMessage sets the content type
 * from the action and MIME prefix, collects stream URIs as strings, reads the "file" extra, then
 * fills text, subject and link. fillMessageText must run last because a text that is, or contains,
 * an http(s) link switches the type to LINK and overrides the MIME-based one. The manager keeps no
 * per-share state, and its single instance is created on the first getInstance call.
 */
package com.zenvono.ui.share;

import static com.zenvono.ui.share.ExternalShareContentType.*;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import com.zenvono.utils.HtmlParseHelper;
import com.zenvono.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExternalShareManager {

	private static ExternalShareManager instance;
	private ExternalShareManager() {}
	public static ExternalShareManager getInstance() {
		if(instance == null)
			instance = new ExternalShareManager();
		return instance;
	}

	 public ExternalShareMessage buildMessage(Intent intent) {
		ExternalShareMessage result = new ExternalShareMessage();
		result.contentType = getContentType(intent);
		result.files = extractUriStrings(intent);
		result.filePath = intent.getStringExtra("file");
		fillMessageText(intent, result);
		return result;
	}
	 
	 /**
	  * Returns null, not an empty array, when no URI is found. Multiple items are read from
	  * ClipData only on API 16 and up, so below that a multiple share yields null.
	  */
	 private String[] extractUriStrings(Intent intent) {
		 String action = intent.getAction();
		 
		 Uri[] uris = null;
		 if(action.equals(Intent.ACTION_SEND_MULTIPLE)) {
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
				  ClipData clipdata = intent.getClipData();
				  int count = 0;
				  if(clipdata != null && (count = clipdata.getItemCount()) > 0) {
					  uris = new Uri[count];
					  for(int i = 0; i<count; i++) {
						  uris[i] = clipdata.getItemAt(i).getUri();
					  }
				  }
			  }
		 } else if(action.equals(Intent.ACTION_SEND)){
			 Uri A_uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			 if(A_uri != null){
				 uris = new Uri[1];
				 uris[0] = A_uri;
			 }
		 }
		 
		 String[] result = null;
		 
		 if(uris != null && uris.length > 0) {
			 // A clip item without a URI (text only) is skipped, so no null entry reaches Uri.parse.
			 List<String> found = new ArrayList<String>();
			 for(int i=0; i<uris.length; i++) {
				 if(uris[i] != null) {
					 found.add(uris[i].toString());
					 Log.debug("ExternalShareManager", "uri:"+ uris[i]);
				 }
			 }
			 if(!found.isEmpty()) {
				 result = found.toArray(new String[found.size()]);
			 }
		 }

		 return result;
	 }
	 
	/**
	 * OTHER_FILE is the fallback for a single share with no type, an unmatched type or another
	 * action, while a multiple share with an unmatched type becomes MULTIPLY_OTHER_FILES. For
	 * example, SEND with "image/png" gives IMAGE and SEND with "application/pdf" gives OTHER_FILE.
	 */
	private ExternalShareContentType getContentType(Intent intent) {
		String action = intent.getAction();
		String type = intent.getType();
		ExternalShareContentType result = OTHER_FILE;
		
        if(Intent.ACTION_SEND.equals(action) && type != null){
        	 if(type.startsWith("text/")) {
        		 result = TEXT_PLAIN;
        	 } else if(type.startsWith("image/")) {
             	result = IMAGE;
             } else if (type.startsWith("audio/")) {
             	result = AUDIO;
             } else if (type.startsWith("video/")) {
             	result = VIDEO;
             }
        } else if(Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null){
               if(type.startsWith("text/")) {
            	   result = MULTIPLY_TEXT_PLAIN;
               } else if(type.startsWith("image/")) {
            	   result = MULTIPLY_IMAGES;
               } else if (type.startsWith("video/")) {
            	   result = MULTIPLY_VIDEOS;
               } else if (type.startsWith("audio/")) {
            	   result = MULTIPLY_AUDIOS;
               } else {
            	   result = MULTIPLY_OTHER_FILES;
               }
          }
        
        return result;
	}

	private  void fillMessageText(Intent intent,  ExternalShareMessage result) {
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		String extra_title = intent.getStringExtra(Intent.EXTRA_TITLE);
		result.text    = text;
		result.subject  = intent.getStringExtra(Intent.EXTRA_SUBJECT);
		
		if(result.text != null) {
			boolean isMatch = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				Pattern pWebUrl = Patterns.WEB_URL;
				// Pattern.matches needs the whole text to be a web URL, so a link with words
				// around it falls through to the regex branch below.
				isMatch = Pattern.matches(pWebUrl.pattern(), result.text);			
			}
			String tmp_text = null;
			if(isMatch) {
				result.link = result.text;
				result.contentType = LINK;
				HtmlParseHelper jHtamlParser = new HtmlParseHelper();
				// The helper's result replaces the text only when it is non-null; otherwise a
				// fixed prefix plus the subject is used.
				tmp_text = jHtamlParser.fetchBodyText(result.link);
				if(tmp_text != null) {
					result.text = tmp_text;
				} else {
					result.text = "点击进入" + (TextUtils.isEmpty(result.subject) ? "" : result.subject );		
				}
				if(TextUtils.isEmpty(result.subject) && !TextUtils.isEmpty(extra_title)) {
					result.subject = extra_title;
				}
			} else {
				// 通过正则表达式判断
				Matcher m = urlPattern.matcher(result.text);
				if (m.matches()) {
					// Group 2 stops at the first whitespace. For "Read this " followed by a link
					// and " later", link is the link alone, and group 1, "Read this ", becomes the
					// subject when neither subject nor title is set.
					result.link = m.group(2);
					result.contentType = ExternalShareContentType.LINK;
					if(TextUtils.isEmpty(result.subject)){
						if(!TextUtils.isEmpty(extra_title)){
							result.subject = extra_title;
						} else {
							result.subject = m.group(1);
						}
					}
				}	
			}
		}
		
		// Falls back to the text so a plain-text share still has a subject; it stays null only
		// when the text is null too.
		if(result.subject == null) {
			result.subject = result.text;
		}
	}
    
	// group 1: text before the link, group 2: the first http(s) link
	static Pattern urlPattern = Pattern.compile("([\\s\\S]*?)(https?://[\\w\\.\\-/:]+[\\S]*)[\\s\\S]*");

}
