/*
 * Holds fields of one contact read from a cursor plus a ContactsWrapper reference; callerInfo
 * starts non-null and matched starts false.
 */
package com.zenvono.utils.contacts;

import com.zenvono.models.CallerInfo;

public class ContactsWrapper$ContactInfo {
final ContactsWrapper wrapper;
        public  String name;
        public  int type;
        public  String label;
        public  Object data;
        public  Long contactId = null;
        public CallerInfo callerInfo = new CallerInfo();
        public   boolean matched = false;
public ContactsWrapper$ContactInfo(ContactsWrapper wrapper){
    this.wrapper=wrapper;
}
}
