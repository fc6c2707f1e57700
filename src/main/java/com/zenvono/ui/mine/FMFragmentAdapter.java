/*
 * Pager for the cloud file manager with four tabs (documents, pictures, audio, all), each a
 * fragment of the class chosen by the entrance. Every fragment gets the same selection map, mode,
 * selection observer and file manager, and is registered on operationObserver. setMode and the
 * notify methods broadcast an Operation through it, so all created pages learn of mode changes,
 * selection counts and checked-state changes together.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvono.R;
import com.zenvono.ui.mine.CloudFileManager.Entrance;
import com.zenvono.ui.mine.CloudFileManager.Mode;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

class FMFragmentAdapter extends FragmentPagerAdapter {
	final Context context;
	OperationObserver operationObserver = new OperationObserver();
	/**
	 * Shared selection map keyed by file id; every page writes to the same instance, so a
	 * selection survives switching tabs.
	 */
	protected HashMap<Long, ICloudFileInformation> fileInfoMap;

	protected Mode mode = Mode.BROWSER;
	final Entrance entrance;
	CloudFileManager fileManager;
	Observer observer;

	public FMFragmentAdapter(Context context, CloudFileManager fileManager,
			FragmentManager fm, Entrance entrance, Mode mode,
			HashMap<Long, ICloudFileInformation> fileInfoMap, Observer observer) {
		super(fm);

		this.fileManager = fileManager;
		this.entrance = entrance;
		this.fileInfoMap = fileInfoMap;
		this.mode = mode;
		this.context = context;
		this.observer = observer;
	}

	public void setMode(Mode mode) {
		if (this.mode != mode) {
			// Observers are told only on a real change, and before the field updates.
			operationObserver.notifyObservers(new Operation(mode,
					Operation.TYPE_MODE));
			this.mode = mode;
		}
	}

	public void notifySelectedCount(int count) {
		operationObserver.notifyObservers(new Operation(count,
				Operation.TYPE_SELECT_COUNT));
	}

	public void notifyCheckedState(int sequence) {
		operationObserver.notifyObservers(new Operation(sequence,
				Operation.TYPE_CHECKED_STATE));
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (entrance) {
		case RECENT:
			fragment = new CloudRecentFragment();
			break;
		case CLOUD:
			fragment = new CloudAllFragment();
			break;
		case SHARE:
			fragment = new CloudSharedFragment();
			break;
		case SHARE_TO_ME:
			fragment = new CloudSharedToMeFragment();
			break;
		}

		if (fragment != null) {
			// Every entrance case builds a CloudFileManagerFragment subclass, so the cast holds;
			// it is also an Observer, as addObserver below needs.
			CloudFileManagerFragment<?> base = (CloudFileManagerFragment<?>) fragment;
			base.setFileType(getFragmentType(position));
			base.setSelectedFiles(fileInfoMap);
			base.setMode(mode);
			base.addSelectionObserver(observer);
			base.setFileManager(fileManager);
			// Each created page is added here, so a later broadcast reaches every page built so
			// far.
			this.operationObserver.addObserver(base);
		}

		return fragment;
	}

	private int getFragmentType(int position) {
		// Positions 0 to 3 map to types 1 to 4, matching the titles in getPageTitle; 4 is also the
		// fallback for other positions.
		int fragmentType = 4;
		switch (position) {
		case 0:
			fragmentType = 1;
			break;
		case 1:
			fragmentType = 2;
			break;
		case 2:
			fragmentType = 3;
			break;
		case 3:
			fragmentType = 4;
			break;
		}

		return fragmentType;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		int resId = 0;
		switch (position) {
		case 0:
			resId = R.string.category_doc;
			break;
		case 1:
			resId = R.string.category_picture;
			break;
		case 2:
			resId = R.string.category_audio;
			break;
		case 3:
			resId = R.string.category_all;
			break;
		}

		// Positions outside 0 to 3 leave resId at 0 and get an empty title.
		if (resId > 0) {
			String title = context.getString(resId);
			return title;
		} else {
			return "";
		}
	}

	@Override
	public int getCount() {
		// Must agree with the four cases in getFragmentType and getPageTitle.
		return 4;
	}

	class OperationObserver extends Observable {

		@Override
		public void notifyObservers(Object data) {
			// Observable.notifyObservers does nothing unless the changed flag is set, so each
			// broadcast sets it first.
			setChanged();
			super.notifyObservers(data);
		}

	}

	/**
	 * Message sent to the pages; type says how to read value: a Mode for TYPE_MODE, an Integer
	 * count or sequence for the other two.
	 */
	public static class Operation {
		static final int TYPE_MODE = 0x01;
		static final int TYPE_SELECT_COUNT = 0x02;
		static final int TYPE_CHECKED_STATE = 0x03;

		public int type;
		public Object value;

		public Operation(Object value, int type) {
			this.value = value;
			this.type = type;
		}
	}
}
