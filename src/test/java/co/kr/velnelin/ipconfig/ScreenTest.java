/*
 * Drives MainActivity the way a user would: each test launches it afresh, clicks a button found by
 * its text, and checks either the Intent it started or the label it changed. fix feeds in a
 * network location and a Geocoder answer, then waits until the address label shows it; the map and
 * address tests need that first. Other tests cover the stopping and restarting of location updates
 * and the options menu.
 */
package co.kr.velnelin.ipconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ScreenTest extends AppTest {

	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void launchIt() {
		controller = launch();
		activity = controller.get();
	}

	/** Clicks the button that bears the word, as a user does. */
	Intent click(String word) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any text that contains the word, ignoring case, so the first
		// Button in tree order that matches is the one clicked.
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		// Throws NoSuchElementException when no Button carries the word.
		found.stream().filter(view -> view instanceof Button).findFirst().get().performClick();
		// Takes the started intent off the shadow's queue, or gives null when the click started no
		// activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A network fix at 37.5,127.25 for which the Geocoder answers two address lines. */
	void fix() throws InterruptedException {
		Address address = new Address(Locale.US);
		address.setAddressLine(0, "1 Sejong-daero");
		address.setAddressLine(1, "Seoul");
		// The Geocoder is taken from the activity's own geoCoder field, so the canned answer
		// reaches the very instance that the activity asks.
		shadowOf((Geocoder) ReflectionHelpers.getField(activity, "geoCoder")).setFromLocation(Arrays.asList(address));
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(37.5);
		location.setLongitude(127.25);
		// simulateLocation hands the fix to the registered listeners, and the activity is one of
		// them.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// The address lookup finishes off the UI thread, so the label changes only after the
		// looper has been idled.
		waitUntil(() -> label(activity, R.id.juso).contains("Seoul"));
	}

	@Test
	public void refreshShowsChangedValues() {
		// Changed after launch, so only the Refresh click can bring the new operator name into the
		// label.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("KT");
		click("Refresh");
		assertEquals("Firm : KT", label(activity, R.id.telcom));
	}

	@Test
	public void shareSendsTheLabelsAsText() {
		Intent intent = click("Share");
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		// The expected text is every label in LABELS order joined with CRLF, so adding or
		// reordering labels changes the shared text.
		String[] labels = Arrays.stream(LABELS).mapToObj(id -> label(activity, id)).toArray(String[]::new);
		assertEquals(String.join("\r\n", labels), intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mapOpensTheLastFixInMaps() throws Exception {
		fix();
		Intent intent = click("Map");
		assertEquals("com.google.android.maps.MapsActivity", intent.getComponent().getClassName());
		// The query is built from the fix's coordinates, 37.5 and 127.25, as
		// loc:latitude,longitude.
		assertTrue(intent.getDataString().contains("q=loc:37.5,127.25"));
	}

	@Test
	public void companyOpensItsPage() {
		Intent intent = click("Company");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://mobile.twitter.com/generic", intent.getDataString());
	}

	@Test
	public void adOpensTheAdScreen() {
		Intent intent = click("Ad");
		assertEquals(GenericAdActivity.class.getName(), intent.getComponent().getClassName());
		// Builds the ad screen from the intent that the click started, to check that its layout
		// holds an AdView.
		GenericAdActivity ad = Robolectric.buildActivity(GenericAdActivity.class, intent).setup().get();
		assertTrue(ad.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void addressComesFromTheFixOnly() throws Exception {
		activity.GetLocations();
		shadowOf(Looper.getMainLooper()).idle();
		// With no fix yet, only the prefix is shown, with an empty address after it.
		assertEquals("Address (From. Network) : ", label(activity, R.id.juso));
		fix();
		// Each address line is followed by a space and the whole ends in a newline: 1
		// Sejong-daero, space, Seoul, space, newline.
		assertEquals("Address (From. Network) : 1 Sejong-daero Seoul \n", label(activity, R.id.juso));
	}

	@Test
	public void addressLookupLeavesTheUiThreadFree() throws Exception {
		activity.onLocationChanged(new Location(LocationManager.NETWORK_PROVIDER));
		// The label is still empty right after the call, which shows that the lookup has not run
		// on the calling thread.
		assertEquals("", label(activity, R.id.juso));
		waitUntil(() -> !label(activity, R.id.juso).isEmpty());
	}

	@Test
	public void locationUpdatesStopWhileStopped() {
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Stopping unregisters the activity as a location listener; restarting runs start and
		// resume again, which registers it anew.
		controller.stop();
		assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(activity));
		controller.restart();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(activity));
	}

	@Test
	public void optionsMenuComesFromMenuMain() {
		Menu menu = new RoboMenu(activity);
		// True means the menu is shown; the inflated menu must contain action_settings.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
