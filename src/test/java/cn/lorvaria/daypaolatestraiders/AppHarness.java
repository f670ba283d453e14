package cn.lorvaria.daypaolatestraiders;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import apiserver.ApiServer;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app under Robolectric against the API stand-in server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	private static int port;
	private static ServerSocket silent;

	@Before
	public void online() throws Exception {
		// The server starts once per JVM; later tests reuse its port.
		if (port == 0) {
			port = ApiServer.start(new File("stubs/server"));
		}
		// Runs before every test, so a test left offline or hanging by an earlier one gets the
		// server back.
		proxy(port);
	}

	static void proxy(int proxyPort) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxyPort));
	}

	/** Points every request at a port where nothing listens. */
	static void offline() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		// Closing at once frees the port, so connections are refused right away instead of timing
		// out.
		socket.close();
		proxy(socket.getLocalPort());
	}

	/** Points every request at a port that takes connections and never answers, so each try times out. */
	static void hanging() throws Exception {
		if (silent == null) {
			// Kept open across tests and never accepting; the backlog of 200 lets many connections
			// queue unanswered.
			silent = new ServerSocket(0, 200);
		}
		proxy(silent.getLocalPort());
	}

	/** Runs the main looper until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 5);
	}

	static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		// Polls every 10 ms, so seconds × 100 tries: 5 gives about 500.
		for (int i = 0; i < seconds * 100; i++) {
			// Idling first delivers results that background requests posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** A click, then time for its press animation. */
	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static <T extends Activity> T start(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/** Taps a view of the main page, or of its menu, and starts the page that it asks for. */
	static Activity openFromMain(int id) throws Exception {
		MainPage main = start(MainPage.class, null);
		View view = main.findViewById(id);
		// Ids not found in the page are looked up in the popup menu.
		if (view == null) {
			view = menu(main).findViewById(id);
		}
		tap(view);
		Intent intent = started(main);
		// Robolectric only records the started intent, so the target is started here by its class
		// name, with that intent.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Opens the main page's menu and returns its view. */
	static View menu(MainPage main) {
		tap(main.findViewById(R.id.btn_mode));
		return shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
	}

	static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("daypaolatestraiders", Context.MODE_PRIVATE);
	}
}
