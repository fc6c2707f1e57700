/*
 * Pager adapter that splits the attachment menu into pages of grid cells. The constructor builds
 * the menu list once: a short set for public accounts and the full set otherwise. getCount rounds
 * the entry count up to whole pages. instantiateItem builds a four-column GridView, fills it with
 * that page's slice through the per-page grid adapter and adds it to the pager. Each grid is its
 * own page key, so destroyItem only has to remove it.
 */
package com.zenvono.ui.messages;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

class MessageInputFragment$MenusPagedAdapter extends PagerAdapter {
        final MessageInputFragment fragment;
        private MessageInputFragment$Menu[] menus;
        /**
         * Entries per page; the constructor overwrites it with 4 or 8.
         */
        private int pageSize = 8;

        public MessageInputFragment$MenusPagedAdapter(MessageInputFragment fragment,
                MessageInputFragment$InputContent type) {
            this.fragment = fragment;
            if (type == MessageInputFragment$InputContent.PUBLIC_ACCOUNT) {
                // Public accounts get a reduced menu, four per page
                menus = new MessageInputFragment$Menu[] { MessageInputFragment$Menu.createAlbumMenu(fragment.getActivity()),
                        MessageInputFragment$Menu.createCameraMenu(fragment.getActivity()),
                        MessageInputFragment$Menu.createEmptyMenu(fragment.getActivity()) };
                // Three entries in pages of four fit on a single page.
                pageSize = 4;
            } else {
                menus = new MessageInputFragment$Menu[] { MessageInputFragment$Menu.createSwitchPanelMenu(fragment.getActivity()),
                        MessageInputFragment$Menu.createAlbumMenu(fragment.getActivity()),
                        MessageInputFragment$Menu.createCameraMenu(fragment.getActivity()),
                        MessageInputFragment$Menu.createEmptyMenu(fragment.getActivity()),
                        MessageInputFragment$Menu.createTypedMenu(fragment.getActivity(), 3),
                        MessageInputFragment$Menu.createTypedMenu(fragment.getActivity(), 1),
                        MessageInputFragment$Menu.createTypedMenu(fragment.getActivity(), 2),
                        MessageInputFragment$Menu.createLocationMenu(fragment.getActivity()),
                        MessageInputFragment$Menu.createContactMenu(fragment.getActivity()),
                        MessageInputFragment$Menu.createCloudFileMenu(fragment.getActivity()) };
                pageSize = 8;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the grid view itself as the page key, so checking identity
            // is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            int size = menus.length;
            // Rounds up to whole pages: 10 entries in pages of 8 give 1 + 1 = 2 pages, and 3
            // entries in pages of 4 give 1.
            return size % pageSize == 0 ? size / pageSize : size / pageSize + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int pageIndex) {
            GridView grid = new GridView(fragment.getActivity());
            grid.setNumColumns(4);
            grid.setGravity(Gravity.CENTER);
            grid.setVerticalSpacing(50);
            grid.setPadding(30, 30, 30, 30);
            MessageInputFragment$Menu[] pageMenus = null;
            int pageCount = getCount();
            // With one page, the whole array is shown as it is, without a copy.
            if (pageCount == 1) {
                pageMenus = menus;
            } else {
                // A page before the last gets a full pageSize slice copied from the start of the
                // array.
                if (pageIndex != (pageCount - 1)) {
                    pageMenus = new MessageInputFragment$Menu[pageSize];
                    System.arraycopy(menus, 0, pageMenus, 0, pageMenus.length);
                } else {
                    if (menus.length % pageSize == 0) {
                        pageMenus = new MessageInputFragment$Menu[pageSize];
                        System.arraycopy(menus, pageIndex * pageSize, pageMenus, 0, pageMenus.length);
                    } else {
                        // A partial last page takes the remainder: with 10 entries and pageSize 8,
                        // page 1 gets 10 % 8 = 2 entries starting at index 8.
                        pageMenus = new MessageInputFragment$Menu[menus.length % pageSize];
                        System.arraycopy(menus, pageIndex * pageSize, pageMenus, 0, pageMenus.length);
                    }
                }
            }
            grid.setAdapter(new MessageInputFragment$MenusPagedAdapter$1(this, pageMenus));
            container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
