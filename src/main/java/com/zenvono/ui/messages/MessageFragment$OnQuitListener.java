/*
 * Lets the host react when contact picking ends without a contact.
 */
package com.zenvono.ui.messages;

public interface MessageFragment$OnQuitListener {
   void onQuit();
}
