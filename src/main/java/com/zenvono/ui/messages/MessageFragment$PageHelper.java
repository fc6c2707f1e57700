/*
 * Pages a conversation's history backwards in pages of 20 messages. On the fragment's first load
 * the message count comes from the arguments, and otherwise from a thread-count query. remainder
 * is how many of the oldest messages are still hidden: the message loader skips that many rows,
 * and each loadNextPage shrinks it by one page before reloading. getOffset tells the list where
 * the previous top row now sits.
 */
package com.zenvono.ui.messages;

import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.api.SipMessage;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;

class MessageFragment$PageHelper {
   final MessageFragment fragment;
   private int count;
   private int pageSize;
   private int currentPage;
   private int pageTotal;
   private boolean hasMore;
   private int remainder;
   private int lastOffset;

   public MessageFragment$PageHelper(MessageFragment fragment, int currentPage) {
      this.fragment = fragment;
      this.count = 0;
      this.pageSize = 20;
      this.currentPage = 1;
      this.pageTotal = 1;
      this.hasMore = true;
      this.remainder = 0;
      this.lastOffset = 0;
      this.currentPage = currentPage <= 1?1:currentPage;
      if(fragment.getArguments() != null && fragment.firstLoad) {
         if(fragment.getArguments().containsKey("count")) {
            this.count = fragment.getArguments().getInt("count");
         } else {
            this.initCountFromDb();
         }
      } else {
         this.initCountFromDb();
      }

      fragment.firstLoad = false;
      Log.debug("ComposeMessage", "" + this.count);
      // Example: a count of 45 gives pageTotal ceil(45/20) = 3 and, on page 1, a remainder of 45 -
      // 20 = 25 hidden rows; a count of 20 or less leaves one page and no paging.
      if(this.count != 0 && this.count > this.pageSize) {
         this.pageTotal = (int)Math.ceil((double)((float)this.count / (float)this.pageSize));
         this.remainder = this.count - this.currentPage * this.pageSize;
      } else {
         this.hasMore = false;
      }
   }

   void initCountFromDb() {
      Uri.Builder uriBuilder = SipMessage.THREAD_COUNT_URI.buildUpon().appendEncodedPath(this.fragment.contactNumber);
      Cursor c = null;

      try {
         c = this.fragment.getActivity().getContentResolver().query(uriBuilder.build(), (String[])null, (String)null, (String[])null, (String)null);
         if(c != null && c.moveToFirst()) {
            this.count = c.getInt(c.getColumnIndex("thread_count"));
         }
      } catch (Exception e) {
         // On a failed query the activity is finished after the toast, and count stays 0.
         ToastHelper.show(this.fragment.getActivity(), R.string.error_db, Toast.LENGTH_LONG);
         this.fragment.getActivity().finish();
         Log.error("ComposeMessage", "Error on initCountFromDb", e);
      } finally {
         if(c != null) {
            c.close();
         }

      }

   }

   void loadNextPage() {
      ++this.currentPage;
      if(this.currentPage > this.pageTotal) {
         this.hasMore = false;
      }

      Log.info("ComposeMessage", "needRefresh: " + this.hasMore);
      // Continuing the example: page 2 sets lastOffset 25 and remainder 5; page 3 sets lastOffset
      // 5 and remainder 0 (clamped from -15); page 4 exceeds pageTotal and only ends the refresh.
      if(this.hasMore) {
         this.fragment.shouldScrollToBottom = false;
         this.lastOffset = this.remainder;
         this.remainder -= this.pageSize;
         if(this.remainder <= 0) {
            this.remainder = 0;
         }

         this.fragment.loadMessageContent();
      } else {
         ((ListView)this.fragment.listView.getRefreshableView()).postDelayed(new MessageFragment$PageHelper$1(this), 100L);
      }

   }

   int getOffset() {
      // On the final page only lastOffset older rows were added, for example 5, so that is where
      // the old top row lands; on earlier pages a full page was added above it.
      return this.currentPage == this.pageTotal?this.lastOffset:this.pageSize;
   }

   Boolean isLastPage() {
      return this.currentPage >= this.pageTotal;
   }

   int getRemainder() {
      return this.remainder;
   }

   /**
    * onResume calls reset before switchContact, which builds a new helper for the new contact.
    */
   void reset() {
      this.count = 0;
      this.remainder = 0;
      this.currentPage = 1;
      this.pageTotal = 1;
      this.lastOffset = 0;
      this.hasMore = false;
   }
}
