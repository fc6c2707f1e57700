/*
 * Tests MapLocationActivity opened with the chat's location action; the device position and nearby
 * places come from StandInPlaces system properties. With no position set, the send action only
 * shows a toast and the screen stays open. With a position set, the nearby place's name is shown,
 * and sending finishes with RESULT_OK and a LocationMessage extra. When the intent carries lat,
 * lon and address, that place is shown with no send action, and it is shown again after the
 * activity is recreated.
 */
package com.zenvono.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.StandInPlaces;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.AppDriver;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.prefs.privacy.MapLocationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The map location screen a chat or a new post opens to pick where the user is, or to show a place. */
@RunWith(RobolectricTestRunner.class)
public class MapLocationTest {

	@After
	public void forget() {
		// Both properties are cleared after each test, so a test that sets no position really
		// starts without one.
		System.clearProperty(StandInPlaces.LOCATION_PROPERTY);
		System.clearProperty(StandInPlaces.PLACES_PROPERTY);
	}

	/** The screen as the chat's "Location" entry asks for it. */
	private static Intent pick() {
		// Both tests start from this intent; the second adds lat, lon and address extras to it.
		return new Intent("com.zenvono.action.map.Location").setClass(RuntimeEnvironment.getApplication(),
				MapLocationActivity.class);
	}

	/**
	 * The send action is the ActionBar's action view at position 0; this only clicks it and does
	 * not follow any screen.
	 */
	private static void tapSend(Activity map) {
		((ActionBar) map.findViewById(com.zenvono.R.id.ActionBar)).getActionViewAtPosition(0).performClick();
	}

	@Test
	public void theFoundPlaceIsSentBackOnlyOnceThereIsAFix() {
		// Started before either property is set, so this screen has no position.
		Activity noFix = AppDriver.start(pick());
		tapSend(noFix);
		// Without a fix the tap must not finish the screen; the toast is the only feedback.
		assertFalse("nothing to send without a position", noFix.isFinishing());
		assertTrue(ShadowToast.getLatestToast() != null);

		// The position reads longitude then latitude; both properties must be set before the
		// screen starts.
		System.setProperty(StandInPlaces.LOCATION_PROPERTY, "121.4,31.2,25");
		// Places are separated by ';' and each reads name|longitude|latitude; the far place is not
		// the one expected in the result.
		System.setProperty(StandInPlaces.PLACES_PROPERTY, "Main Street 1|121.4001|31.2001;Far Away|122.5|32.5");
		Activity map = AppDriver.start(pick());
		assertTrue(AppDriver.screenText(map), AppDriver.screenText(map).contains("Main Street 1"));
		tapSend(map);
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// The LocationMessage is carried as a Serializable extra under key_location_message.
		LocationMessage sent = (LocationMessage) shadowOf(map).getResultIntent().getSerializableExtra("key_location_message");
		assertEquals("Main Street 1", sent.getAddress());
		// The sent latitude is the fix's 31.2, not the place's 31.2001, which would be off by
		// 1e-4, far beyond the 1e-6 tolerance.
		assertEquals(31.2, sent.getLat(), 1e-6);
		assertEquals(121.4, sent.getLon(), 1e-6);
	}

	@Test
	public void aGivenPlaceIsShownWithoutOfferingToSendIt() {
		// setup takes the activity through create, start and resume; the idle after it lets posted
		// work fill the screen.
		ActivityController<MapLocationActivity> screen = Robolectric.buildActivity(MapLocationActivity.class,
				pick().putExtra("lat", 31.3).putExtra("lon", 121.5).putExtra("address", "Harbour Gate")).setup();
		ShadowLooper.idleMainLooper();
		Activity map = screen.get();
		assertTrue(AppDriver.screenText(map), AppDriver.screenText(map).contains("Harbour Gate"));
		assertEquals(View.GONE, map.findViewById(2131690344).getVisibility());
		// No action view at position 0 means the send action is not offered for a given place.
		assertEquals(null, ((ActionBar) map.findViewById(com.zenvono.R.id.ActionBar)).getActionViewAtPosition(0));

		// turned, the screen is built again and shows the place once more
		Activity turned = screen.recreate().get();
		// The recreated activity gets the same intent, so its extras rebuild the shown place.
		ShadowLooper.idleMainLooper();
		assertTrue(AppDriver.screenText(turned), AppDriver.screenText(turned).contains("Harbour Gate"));
	}
}
