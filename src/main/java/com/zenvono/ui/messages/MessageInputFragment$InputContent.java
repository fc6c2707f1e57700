/*
 * Selects which set of menu entries the paged menu adapter builds for a conversation.
 */
package com.zenvono.ui.messages;

enum MessageInputFragment$InputContent {
        PUBLIC_ACCOUNT,
        DEFAULT
    }
