/*
 * Resolves and caches what is shown for a caller (name, number, avatar, photo, ringtone and
 * contact URIs), keyed by phone number or SIP user name. The data sits behind two content URIs:
 * callerInfoUri holds one row per number, written by putCallerInfoCache and read back by
 * getCachedCallerInfo through loadFromValues, while queriedRemoteUri holds marker rows recording
 * which numbers were already looked up on the server, plus a shared "has_offline" flag.
 * getCallerInfoFromSipUri reads the cache first and otherwise builds an entry from the SIP caller
 * ID, and fetchRemoteInfo asks the server at most once per marked number. buildContactsCache seeds
 * the cache from two contact sources, and updateCallerInfo clears both stores before an optional
 * refetch.
 */
package com.zenvono.models;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.zenvono.api.EduContacts;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.api.UserProfile;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.Log;
import com.zenvono.utils.UriUtils;
import com.zenvono.utils.contacts.ContactsWrapper;
import com.zenvono.utils.http.AsyncTaskManager;
import com.zenvono.utils.oap.OapHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CallerInfo {

	public static Long defaultUpdateTime = 0L;
    
    /**
     * Shared instance returned by getCallerInfoFromSipUri for an empty URL, so any field a caller
     * changes on that result is seen by every later empty lookup.
     */
    public static final CallerInfo EMPTY = new CallerInfo();
    
    public String name;
    
    public String phoneNumber;
    
    public Uri photoUri;
    
    public String sipUri;

    /**
     * Stays 0 unless set; the code writes 111 for entries from the server, the SIP caller ID or
     * the first contacts table, and 0 for entries from the phone contacts, and isSipCaller tests
     * for 111.
     */
    public int numberType = 0;
    
    /**
     * Set true by loadFromValues and by the constructors that receive it; putCallerInfoCache does
     * not store it.
     */
    public boolean cached;
    
    /**
     * Compared with the caller ID's time in getCallerInfoFromSipUri; a cached value replaces it
     * only when positive.
     */
    public Long updateTime = 0L;
    
    public String remark;
    
    public Uri contactContentUri;
    
    public Uri contactRingtoneUri;

    public String avatar;
    
    public long timestamp;
    
	/**
	 * Both URIs take the phone number, or a fixed key, as an appended last path segment, giving
	 * one row per key.
	 */
	public static final Uri callerInfoUri = Uri.parse("content://com.zenvono.callerInfo/callerinfo/");
	public static final Uri queriedRemoteUri = Uri.parse("content://com.zenvono.callerInfo/queryedRemote/");
	
    public CallerInfo() {
    }
    
    public CallerInfo(String name,String phoneNumber,int numberType,boolean cached){
    	this.name = name;
    	this.phoneNumber = phoneNumber;
    	this.numberType = numberType;
    	this.cached = cached;
    }
    
    public CallerInfo(String name,String phoneNumber,int numberType,long timestamp,String avatar,boolean cached){
    	this.name = name;
    	this.phoneNumber = phoneNumber;
    	this.numberType = numberType;
    	this.cached = cached;
    	this.updateTime = timestamp;
    	this.avatar = avatar;
	}
    
    public CallerInfo(String name,String phoneNumber,int numberType,long timestamp,String avatar,Uri photoUri,Uri contactRingtoneUri,Uri contactContentUri,boolean cached){
    	this.name = name;
    	this.phoneNumber = phoneNumber;
    	this.numberType = numberType;
    	this.cached = cached;
    	this.updateTime = timestamp;
    	this.avatar = avatar;
    	this.photoUri = photoUri;
    	this.contactContentUri = contactContentUri;
    	this.contactRingtoneUri = contactRingtoneUri;
    }
    
    public Boolean isSipCaller(){
    	return this.numberType == 111;
    }
    
    /**
     * Calls the server only when the number is non-empty, not yet marked in queriedRemoteUri, and
     * the active account is valid. obj[0] holds the profile and obj[1] the HTTP status; on 200 the
     * profile is stored through updateUserProfile and the number is marked so later calls skip the
     * network. When returnCallerInfo is true and a profile arrives, a new 111-typed entry is
     * returned before the marker is written, so that number can be asked again. Every other path
     * returns null, including a non-200 status, which also leaves the number unmarked.
     */
    public static CallerInfo fetchRemoteInfo(Context context, String phoneNumber, boolean returnCallerInfo) {
    	if(!TextUtils.isEmpty(phoneNumber) && !hasRemoteQueried(context, phoneNumber)) {
    		SipProfile acc = SipProfile.getActiveProfile(context, null);
    		if (acc.isValid()) {
				Object[] obj = OapHttpUtils.fetchUserProfileByPath(
						acc.getUserName(), acc.getPassword(), context, phoneNumber);
				int code = (Integer) obj[1];
				if(code == 200) {
					UserProfile profile = (UserProfile) obj[0];
					if(profile != null) {
						Log.debug("CallerInfo", "find nick name from remote : "+phoneNumber);
						profile.updateUserProfile(context);
						if(returnCallerInfo) {
							CallerInfo callerInfo = new CallerInfo(profile.getCnname(), phoneNumber, 111, System.currentTimeMillis(), profile.getAvatar(), true);
							return callerInfo;
						}
					}
					markRemoteQueried(context, phoneNumber);
				} 
    		}
    	}
    	return null;
    }
    
    /**
     * With isCached set, the row is overwritten with all given fields. Otherwise it merges with
     * the stored row: if that row has numberType 0, or a row exists and the new name is empty,
     * only avatar and updateTime change and the stored name, type and URIs stay. Only when no row
     * exists, or a non-0 row gets a non-empty name, is a full new entry written. For example, a
     * stored type 0 row named "Ann" keeps "Ann" even if name is "Bob". Empty numbers are ignored.
     */
    public static void saveCallerInfo(Context context, String number, String name, String avatar, Uri photoUri, Uri contactRingtoneUri, Uri contactContentUri, long timestamp,int numberType, boolean isCached) {
    	if(!TextUtils.isEmpty(number)) {
    		String phoneNumber = number;
    		if(isCached) {
    			CallerInfo callerInfo = new CallerInfo(name, phoneNumber, numberType, timestamp, avatar, photoUri, contactRingtoneUri, contactContentUri, true);
    			putCallerInfoCache(context, phoneNumber, callerInfo);
    		} else {
    			CallerInfo callerInfo = getCachedCallerInfo(context, phoneNumber);
    			if(callerInfo != null && callerInfo.numberType == 0) {
    				if(callerInfo != null && callerInfo.numberType == 0) {
    					callerInfo.avatar = avatar;
    					callerInfo.updateTime = timestamp;
    					putCallerInfoCache(context, phoneNumber, callerInfo);
    				} 
    			} else if(callerInfo != null && TextUtils.isEmpty(name)){
    				callerInfo.avatar = avatar;
					callerInfo.updateTime = timestamp;
					putCallerInfoCache(context, phoneNumber, callerInfo);
    			} else {
    				callerInfo = new CallerInfo(name, phoneNumber, numberType, timestamp, avatar, photoUri, contactRingtoneUri, contactContentUri, true);
    				putCallerInfoCache(context, phoneNumber, callerInfo);
    			}
    		}
    	}
	}
    
	/**
	 * When from is false and the caller ID in remoteContact is non-empty and differs from
	 * userName, returns a 111-typed entry named by the caller ID with userName as number, and
	 * records that name in the user profile via updateCnName. Every other case returns a blank
	 * entry holding only userName as its number. Nothing is written to the caller-info cache here.
	 */
	public static CallerInfo buildCallerInfo(Context context, String userName, String remoteContact, boolean from) {
		CallerInfo entry = null;
		if(entry == null || !entry.cached){
			if(!from){
				String callerId = SipUri.getCallerId(remoteContact);
				Log.debug("CallerInfo", "userName found " + userName + ", try " + remoteContact + " callerid");
				if (!TextUtils.isEmpty(callerId) && !callerId.equals(userName)) {
					Log.debug("CallerInfo", userName + " CallerId found " + callerId);
					entry = new CallerInfo(callerId, userName, 111, true);
					UserProfile profile = new UserProfile(context, userName, callerId, null);
					profile.updateCnName(context);
				}
			}
		}
		if(entry == null) {
			entry = new CallerInfo();
			entry.phoneNumber = userName;
		}
		return entry;
    }

	/**
	 * Deletes the number's cached row; a null context or empty number does nothing, and provider
	 * errors are logged and swallowed.
	 */
	public static void clearCallerInfoCache(Context context, String phoneNumber) {
		if (context == null || TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		Uri uri = Uri.withAppendedPath(callerInfoUri, phoneNumber);
		try {
			context.getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
			Log.error("CallerInfo", "clearCallerInfoCache " + e.toString());
		}
	}
	
	/**
	 * Removing the marker lets the next fetchRemoteInfo call for this number reach the server
	 * again.
	 */
	public static void clearRemoteCache(Context context, String phoneNumber) {
		if (context == null || TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		Uri uri = Uri.withAppendedPath(queriedRemoteUri, phoneNumber);
		try {
			context.getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
			Log.error("CallerInfo", "clearQueryedRemoteCache " + e.toString());
		}
	}
	
	/**
	 * The offline flag shares the marker table with phone numbers, under the fixed key
	 * "has_offline".
	 */
	public static void clearRemoteOfflineFlag(Context context){
		if (context == null) {
			return;
		}
		Uri uri = Uri.withAppendedPath(queriedRemoteUri, "has_offline");
		try {
			context.getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
			Log.error("CallerInfo", "clearQueryedRemoteCache " + e.toString());
		}
	}
	
	/**
	 * Only the row's existence matters, so the update carries empty values.
	 */
	public static void markRemoteOffline(Context context) {
		if (context == null) {
			return;
		}
		Uri uri = Uri.withAppendedPath(queriedRemoteUri, "has_offline");
		try {
			context.getContentResolver().update(uri, new ContentValues(), null, null);
		} catch (Exception e) {
			Log.error("CallerInfo", "setQueryedRemoteCache " + e.toString());
		}
	}
	
	/**
	 * True when the query returns any row; a null context, null cursor or failed query all give
	 * false.
	 */
	public static boolean hasRemoteOffline(Context context) {
		boolean result = false;
		if (context == null) {
			return result;
		}
		Uri uri = Uri.withAppendedPath(queriedRemoteUri, "has_offline");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				result = cursor.getCount() > 0;
			}
		} catch (Exception e) {
			Log.error("CallerInfo", "hasQueryedRemoteCache " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Writes an empty-valued row for the number; its presence alone is what hasRemoteQueried
	 * checks.
	 */
	public static void markRemoteQueried(Context context, String phoneNumber) {
		if (context == null || TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		Uri uri = Uri.withAppendedPath(queriedRemoteUri, phoneNumber);
		try {
			context.getContentResolver().update(uri, new ContentValues(), null, null);
		} catch (Exception e) {
			Log.error("CallerInfo", "setQueryedRemoteCache " + e.toString());
		}
	}
	
	/**
	 * True only when the query yields at least one row; a null context, empty number, null cursor
	 * or exception all give false, so a failing provider makes fetchRemoteInfo try the server
	 * again.
	 */
	public static boolean hasRemoteQueried(Context context, String phoneNumber) {
		boolean result = false;
		if (context == null || TextUtils.isEmpty(phoneNumber)) {
			return result;
		}
		Uri uri = Uri.withAppendedPath(queriedRemoteUri, phoneNumber);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				result = cursor.getCount() > 0;
			}
		} catch (Exception e) {
			Log.error("CallerInfo", "hasQueryedRemoteCache " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Stores every field through update on the per-number URI; URI fields are saved as strings and
	 * left out when null, and cached and timestamp are not saved. callerInfo is dereferenced
	 * outside the try block, so it must be non-null.
	 */
	public static void putCallerInfoCache(Context context, String phoneNumber, CallerInfo callerInfo) {
		if (context == null || TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		Uri uri = Uri.withAppendedPath(callerInfoUri, phoneNumber);
		ContentValues values = new ContentValues();
		values.put("avatar", callerInfo.avatar);
		values.put("phoneNumber", callerInfo.phoneNumber);
		values.put("avatar", callerInfo.avatar);
		values.put("name", callerInfo.name);
		values.put("numberType", callerInfo.numberType);
		if(callerInfo.photoUri != null)
			values.put("photoUri", callerInfo.photoUri.toString());
		if(callerInfo.contactContentUri != null)
			values.put("contactContentUri", callerInfo.contactContentUri.toString());
		if(callerInfo.contactRingtoneUri != null)
			values.put("contactRingtoneUri", callerInfo.contactRingtoneUri.toString());
		values.put("updateTime", callerInfo.updateTime);
		try {
			context.getContentResolver().update(uri, values, null, null);
		} catch (Exception e) {
			Log.error("CallerInfo", "setCallerInfoCache " + e.toString());
		}
	}
	
	/**
	 * Reads only the first row; returns null when there is no row, the context or number is
	 * missing, or the query fails.
	 */
	public static CallerInfo getCachedCallerInfo(Context context, String phoneNumber) {
		if (context == null || TextUtils.isEmpty(phoneNumber)) {
			return null;
		}
		Uri uri = Uri.withAppendedPath(callerInfoUri, phoneNumber);
		Cursor cursor = null;
		CallerInfo callerInfo = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				callerInfo = new CallerInfo(cursor);
			}
		} catch (Exception e) {
			Log.error("CallerInfo", "getCallerInfoFromCache " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return callerInfo;
	}
	
    /**
     * Reads the cursor's current row, so the cursor must already be positioned on it.
     */
    public CallerInfo(Cursor cursor) {
    	loadFromCursor(cursor);
    }
    
    /**
     * Copies the current row into ContentValues so loadFromValues can read typed fields by column
     * name.
     */
    private final void loadFromCursor(Cursor cursor) {
    	ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        loadFromValues(values);
    }
    
    /**
     * Each field is replaced only when its column is present and non-null, so absent columns keep
     * the field defaults, and updateTime stays 0 unless the stored value is positive. cached is
     * set true because the entry came from storage.
     */
    private final void loadFromValues(ContentValues values) {
        String phoneNumber = values.getAsString("phoneNumber");
        if(phoneNumber != null)
        	this.phoneNumber = phoneNumber;

        Integer numberType = values.getAsInteger("numberType");
        if(numberType != null)
        	this.numberType = numberType;

        String name = values.getAsString("name");
        if(name != null)
        	this.name = name;

        long timestamp = values.getAsLong("updateTime");
        if(timestamp > 0)
        	this.updateTime = timestamp;

        String photoUri = values.getAsString("photoUri");
        if(photoUri != null)
        	this.photoUri = UriUtils.parse(photoUri);

        String contactRingtoneUri = values.getAsString("contactRingtoneUri");
        if(contactRingtoneUri != null)
        	this.contactRingtoneUri = UriUtils.parse(contactRingtoneUri);

        String contactContentUri = values.getAsString("contactContentUri");
        if(contactContentUri != null)
        	this.contactContentUri = UriUtils.parse(contactContentUri);
        
        String avatar = values.getAsString("avatar");
        if(avatar != null)
        	this.avatar = avatar;
        
        this.cached = true;
    }

    
    /**
     * Passes t = 0 and from = false, so a cached name is never replaced here: 0 cannot exceed a
     * stored updateTime, which is 0 or positive.
     */
    public static CallerInfo getCallerInfo(Context context, String remoteContact) {
    	return getCallerInfoFromSipUri(context, remoteContact, Long.valueOf(0), false, false);
	}
	
    /**
     * isUserName means url already is the user name; otherwise SipUri.getUserName extracts it. A
     * cache hit is returned as is unless from is false and the caller ID carries a newer name:
     * both names non-empty and different, the entry 111-typed, the caller ID not equal to the user
     * name, and t later than updateTime. Then the returned object's name and updateTime change and
     * the user profile is updated, but the cache row is not rewritten. For example, a cached name
     * "al" at 1000 becomes the caller ID "Al B" for t = 2000 but stays for t = 500.
     */
    public static CallerInfo getCallerInfoFromSipUri(Context context, String url, Long t, boolean from, boolean isUserName) {
    	CallerInfo callerInfo = null;
		if(TextUtils.isEmpty(url)) {
			callerInfo = EMPTY;
		} else {
			String name = isUserName ? url : SipUri.getUserName(url);
			callerInfo = getCachedCallerInfo(context, name);
			if (callerInfo == null) {
				callerInfo = buildCallerInfo(context, name, url, from);
			} else if (!from) {
				String sipName = SipUri.getCallerId(url);
				Log.debug("CallerInfo", "getCallerInfoFromSipUri got cache callerInfo.name " + callerInfo.name + " callerId " + sipName);
				if(!TextUtils.isEmpty(callerInfo.name) && !TextUtils.isEmpty(sipName)) {
					if(!callerInfo.name.equals(sipName) && callerInfo.isSipCaller() && !sipName.equals(name) && t > callerInfo.updateTime ) {
						Log.debug("CallerInfo", "getCallerInfoFromSipUri got cache callerInfo.name " + callerInfo.name + " updateTime " + t + " callerInfo.updateTime " + callerInfo.updateTime);
						callerInfo.name = sipName;
						callerInfo.updateTime = t;
						UserProfile profile = new UserProfile(context,name, sipName, callerInfo.avatar);
                        profile.updateCnName(context);
					}
				}
			}
		}
		return callerInfo;
	}

    
	/**
	 * Clearing both stores means the next lookup rebuilds the entry and fetchRemoteInfo may query
	 * the server again.
	 */
	public static void clearCallerInfo(Context context, String phoneNumber) {
		clearCallerInfoCache(context, phoneNumber);
		clearRemoteCache(context, phoneNumber);
	}
	
    /**
     * Returns null, not an empty list, for a null context or a null or empty input; otherwise
     * results follow the input order, each resolved through getCallerInfo.
     */
    public static ArrayList<CallerInfo> getCallerInfos(Context context,ArrayList<String> phoneNumbers) {

    	ArrayList<CallerInfo> callerInfoList = null;

    	if(context == null) {
    		return callerInfoList;
    	}

		if (phoneNumbers != null && phoneNumbers.size() > 0) {
			callerInfoList = new ArrayList<CallerInfo>(phoneNumbers.size());
			for (int i = 0, N = phoneNumbers.size(); i < N; i++) {
				CallerInfo callerInfo = getCallerInfo(context, phoneNumbers.get(i));
				if(callerInfo != null) {
					callerInfoList.add(callerInfo);
				}
			}
		}

		return callerInfoList;
    }
    
    /** Called once when the process starts: fills the caller-info cache from the contacts. */
    public static void init(Context context) {
    	buildContactsCache(context);
    }

    /** Forgets what is cached for the number and, when fetchRemote is set, asks the server again. */
    public static void updateCallerInfo(Context context, String phoneNumber, boolean fetchRemote) {
    	// Clearing first also removes the queried marker, without which fetchRemoteInfo would skip
    	// this number.
    	clearCallerInfo(context, phoneNumber);
    	if (fetchRemote) {
    		fetchRemoteInfo(context, phoneNumber, false);
    	}
    }

    /**
     * synchronized covers only the check and write of the marker, so two concurrent calls cannot
     * both start a scan. The marker is written before the scan, so a scan that fails is not
     * repeated until the marker is cleared. The scan itself runs in onExecute of the
     * AsyncTaskManager started by executeTask.
     */
    public static synchronized void buildContactsCache(final Context context){
    	// the fixed key "0a" in the queried-remote table marks the cache as already built
    	if(hasRemoteQueried(context, "0a")) {
    		return;
    	} else {
    		markRemoteQueried(context, "0a");
    	}
    	
    	new AsyncTaskManager(context) {
    		@Override
    		protected Object onExecute() {
    	        Log.debug("CallerInfo", "contactsCacheBuilder start");
    	        long start = System.currentTimeMillis();
    	        
    	        Cursor cursor = null;
    	        
    	        // Maps each data1 number to its data2 value from the first pass; the second pass
    	        // reads it back by separator-stripped number and saves it in the avatar field.
    	        Map<String, String> sipUserNames = new HashMap<String, String>();
    	        
    	        try{
    	        	//do caller info
    	            cursor = context.getContentResolver().query(EduContacts.ZHIXIN_CONTACTS_URI, null, null, null, null);
    	            if(cursor != null){
    	            	while(cursor.moveToNext()){
    	            		String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
    	            		String sipUserName = cursor.getString(cursor.getColumnIndex("data2"));
    	            		if (!TextUtils.isEmpty(sipUserName) && !TextUtils.isEmpty(phoneNumber)) {
    	            			sipUserNames.put(phoneNumber, sipUserName);
    	            		}
    	            		// First pass: every row is saved as 111-typed, taking the name from
    	            		// Phone.DISPLAY_NAME and the time from name_last_update_time, with
    	            		// data2 passed as the avatar; rows with an empty number are dropped by
    	            		// saveCallerInfo.
    	            		CallerInfo.saveCallerInfo(context, phoneNumber, cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME))
    	            				, sipUserName, null, null, null, cursor.getLong(cursor.getColumnIndex("name_last_update_time")), 111, true);
    	            	}
    	            }
    	        }catch(Exception e){
    	        	Log.error("CallerInfo", "Error on contactsCacheBuild callLogs ", e);
    	        }finally{
    	            if(cursor != null){
    	                try {
							cursor.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
    	            }
    	            
    	            Log.debug("CallerInfo", "callerinfo remote end coast " + (System.currentTimeMillis() - start));
    	        }
                
                Cursor messageCursor = null;
                
                long phoneStart = System.currentTimeMillis();
                // Photo columns are requested only on Honeycomb-compatible devices; on older ones
                // getColumnIndex returns -1 for them below, so photoUri stays null.
                String [] PHONES_PROJECTION = Compatibility.isCompatible(Build.VERSION_CODES.HONEYCOMB) ? new String[] {
            		Phone.CONTACT_ID, 
            		Contacts.DISPLAY_NAME, 
            		Phone.NUMBER, 
            		Contacts.PHOTO_ID,
            		Contacts.PHOTO_URI,
            		Contacts.CUSTOM_RINGTONE} : new String[] {
            		Phone.CONTACT_ID, 
            		Contacts.DISPLAY_NAME, 
            		Phone.NUMBER, 
            		Contacts.CUSTOM_RINGTONE};

                messageCursor = ContactsWrapper.getInstance().queryPhones(context, null, PHONES_PROJECTION);
                Log.debug("CallerInfo", "callerinfo contacts query coast " + (System.currentTimeMillis() - phoneStart));
                
                if(messageCursor != null){
                	try{
                		while(messageCursor.moveToNext()){
                    		String name = messageCursor.getString(messageCursor.getColumnIndex(Contacts.DISPLAY_NAME));
                    		String number = messageCursor.getString(messageCursor.getColumnIndex(Phone.NUMBER));
                    		// Rows lacking a display name or a number are skipped.
                    		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)) {
                    			Uri photoUri = null;
                        		Uri contactContentUri = null;
                        		Uri contactRingtoneUri = null;
                        		
                        		if(messageCursor.getColumnIndex(Contacts.PHOTO_URI) != -1) {
                        			photoUri = UriUtils.parse(messageCursor.getString(messageCursor.getColumnIndex(Contacts.PHOTO_URI)));
                        		}
                        		
                        		if(messageCursor.getColumnIndex(Phone.CONTACT_ID) != -1) {
                        			contactContentUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, messageCursor.getLong(messageCursor.getColumnIndex(Phone.CONTACT_ID)));
                        		}
                        		
                        		if(messageCursor.getColumnIndex(Contacts.CUSTOM_RINGTONE) != -1) {
                        			contactRingtoneUri = UriUtils.parse(messageCursor.getString(messageCursor.getColumnIndex(Contacts.CUSTOM_RINGTONE)));
                        		}
                        		
                        		// Second pass: runs after the first and saves with isCached true,
                        		// type 0 and the current time, so when a number appears in both
                        		// sources under the same stripped form, e.g. "555-0100" stored as
                        		// "5550100", the phone-contact entry overwrites the 111-typed one.
                        		// The avatar lookup matches only when data1 equals the stripped
                        		// number.
                        		CallerInfo.saveCallerInfo(context, PhoneNumberUtils.stripSeparators(number), name, sipUserNames.get(PhoneNumberUtils.stripSeparators(number)), photoUri, contactRingtoneUri, contactContentUri, System.currentTimeMillis(), 0, true);
                    		}
                        }
                	}catch(Exception e){
                		Log.error("CallerInfo", "Error on contactsCacheBuild messages ", e);
                	}finally{
                		try {
                			// Reached only inside the non-null check, so messageCursor is set
                			// here; close errors are printed and ignored.
                			messageCursor.close();
                		} catch (Exception ex) {
                			ex.printStackTrace();
						}
                		Log.debug("CallerInfo", "callerinfo contacts end coast " + (System.currentTimeMillis() - phoneStart));
                	}
        
                }   		
	    		
	    		Log.debug("CallerInfo", "contactsCacheBuilder end");
    	    	return null;
    		}
    	}.executeTask();
    }

}
