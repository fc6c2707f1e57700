/*
 * Pairs a phone number and type label with a ContactsWrapper reference; the number is stored as
 * given and separators are removed only when it is read.
 */
package com.zenvono.utils.contacts;

import android.telephony.PhoneNumberUtils;

public class ContactsWrapper$Phone {
final ContactsWrapper wrapper;
        private String number, type;

        /**
         * Get the number without separators
         *
         * @return stripped number
         */

        public String getNumber() {
            // Punctuation such as spaces, dashes and brackets is dropped on every call.
            return PhoneNumberUtils.stripSeparators(number);
        }


        public ContactsWrapper$Phone(ContactsWrapper wrapper,String number, String info) {
            this.wrapper=wrapper;
            this.number = number;
            this.type = info;
        }

    }
