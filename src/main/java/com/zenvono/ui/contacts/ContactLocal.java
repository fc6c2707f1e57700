package com.zenvono.ui.contacts;

/**
 * A contact of the phone book, as ContactsLocalFragment keeps them by id and in list order. No
 * caller reads any member of it.
 */
public class ContactLocal {
}
