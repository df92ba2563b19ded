/*
 * Base for the Robolectric tests. Before each test it makes sure one AppServer is running and
 * routes plain HTTP through it as a proxy, so the app's calls to its server land on loopback.
 * Subclasses use launch, label and waitUntil to start MainActivity, read its labels and wait for
 * background results.
 */
package co.kr.velnelin.ipconfig;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** Points the app at the app server replacement on loopback, which it needs from its start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static AppServer server;

	/** The screen's labels, in screen order. */
	static final int[] LABELS = { R.id.ip, R.id.public_ip, R.id.phoneno, R.id.deviceid, R.id.mac,
			R.id.telcom, R.id.country, R.id.siminfo, R.id.type, R.id.juso };

	@Before
	public void pointAtServer() throws Exception {
		// The static field keeps a single server for the whole JVM, so later tests and test
		// classes reuse it and its reports.
		if (server == null) server = new AppServer();
		// The JDK's default proxy selector reads these properties for http URLs, which sends
		// HttpURLConnection requests to the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	static ActivityController<MainActivity> launch() {
		// setup drives the activity through create, start, resume and visible, so its labels are
		// filled when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static String label(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Idles the main looper until done is true, or fails after ten seconds. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each wait, so this returns at once if it already holds.
		// Each turn idles the main looper so that results posted from background threads get
		// delivered, then sleeps 20 ms to let those threads work.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
