package com.solvito.wdc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.WelcomeActivity;
import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.models.Order;
import com.solvito.wdc.widget.AutoPageListView;

import gateway.GatewayServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Shared by the tests and the start command: the backend stand-in on loopback with the app's
 * service-URL setting pointed at it, and the moves a user makes on the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected static GatewayServer server = startServer(0);

	private static GatewayServer startServer(int port) {
		try {
			GatewayServer s = new GatewayServer(port);
			s.start();
			System.setProperty("wdc.service.url", s.getUrl());
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the backend while the action runs, then starts a fresh one at the same address. */
	protected static void withBackendDown(Runnable action) {
		int port = server.getPort();
		server.stop();
		try {
			action.run();
		} finally {
			server = startServer(port);
		}
	}

	/**
	 * Robolectric plays no sound file unless told how long it lasts; the shake listener loads two.
	 * Its external storage is unmounted, where a phone's is mounted: car pictures load only then.
	 */
	@Before
	public void mediaHost() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		updateCheck(false);
	}

	/** The home screen checks for an update once per process; a test that wants it turns it on. */
	protected static void updateCheck(boolean on) throws Exception {
		Field isone = MainActivity.class.getDeclaredField("isone");
		isone.setAccessible(true);
		isone.set(null, on);
	}

	/** Runs the main looper until the condition holds, letting the app's worker threads finish. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent());
	}

	/** Opens the screen the activity started last, as the system would, and checks its class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(screen.getName())) {
			fail("opened " + intent.getComponent().getClassName() + ", not " + screen.getName());
		}
		return launch(screen, new Intent(intent)); // the system hands the new screen a copy
	}

	/** Launches the app as the launcher does and follows the first run to the home screen. */
	protected static MainActivity startApp() {
		WelcomeActivity welcome = launch(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		return next(welcome, MainActivity.class);
	}

	/** The order the screens are filling in. */
	protected static Order order() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).getOrder();
	}

	private static int users;

	/** A mobile number no other test uses. */
	protected static String newMobile() {
		return String.format("13%09d", (System.currentTimeMillis() * 10 + users++) % 1000000000L);
	}

	/** Hands the answer of a finished screen back to the screen that opened it, as the system does. */
	protected static void answer(Activity caller, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Every text the view and its children show, one per line. */
	protected static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** Rows listed, leaving out the no-data header and the paging footer; -1 before the first load. */
	protected static int listed(AutoPageListView rows) {
		return rows.getAdapter() == null ? -1
				: rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/**
	 * Binds one row of the list to item first, then to item second while first's background answer
	 * waits on first's lock (the app locks the row's item while it fetches), until the row shows
	 * second; first's answer then comes late. Returns the row.
	 */
	protected static View rebind(ListView list, int first, int second, Predicate<View> showsSecond) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		View row;
		synchronized (adapter.getItem(first)) {
			row = adapter.getView(first, null, list);
			adapter.getView(second, row, list);
			waitUntil(() -> showsSecond.test(row));
		}
		long late = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > late);
		return row;
	}

	/** The texts of the dialog shown last, or "" when none is showing. */
	protected static String dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
	}
}
