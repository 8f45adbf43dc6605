package com.telmefen.fitcalc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user does: from the launcher through the splash to the main menu, its tabs,
 * and the screens they start for a result.
 */
final class App {
	/** The main menu's screens, in the order of its tabs. */
	static final List<Class<? extends Fragment>> TABS = Arrays.<Class<? extends Fragment>>asList(
			CalculatorFragment.class, ProportionsFragment.class, BodyFatFragment.class,
			RepMaxFragment.class, NotesFragment.class, FoodListFragment.class);

	private App() {
	}

	static SplashScreenActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lannera.calculator");
		try {
			// Builds whatever activity the manifest launches. The cast requires that to be the
			// splash screen.
			return (SplashScreenActivity) Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the app and waits for the main menu with its first tab loaded. */
	static ActivityController<MainMenuFragmentActivity> start() throws Exception {
		SplashScreenActivity splash = launch();
		// The splash's background thread must end before idling, so that the start of the main
		// menu has been posted.
		splash.splashScreenThread.join();
		idle();
		// The main menu is built from the splash's own intent, so it gets the same extras.
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<MainMenuFragmentActivity> menu = Robolectric.buildActivity(
				MainMenuFragmentActivity.class, next).setup();
		View calculator = tab(menu.get(), CalculatorFragment.class).getView();
		// The calculator list gets its adapter from background work, so the wait lasts until the
		// adapter is set.
		waitFor(() -> ((AdapterView<?>) calculator.findViewById(android.R.id.list)).getAdapter() != null);
		return menu;
	}

	static <T extends Fragment> T tab(MainMenuFragmentActivity menu, Class<T> type) {
		// The position in TABS is the tab index. A class missing from TABS gives -1.
		menu.getSupportActionBar().setSelectedNavigationItem(TABS.indexOf(type));
		// Without this the selected tab's fragment may not be added yet, and the tag lookup
		// returns null.
		menu.getSupportFragmentManager().executePendingTransactions();
		idle();
		return type.cast(menu.getSupportFragmentManager().findFragmentByTag(type.getName()));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, while background work finishes. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds with a 10 ms sleep each, about 5 s plus idle time, before failing.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Builds the activity that the given one started last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the food search from a button of the given screen and waits for its categories. */
	static SearchActivity search(Activity menu, View screen, int button) throws Exception {
		click(screen, button);
		SearchActivity search = next(menu, SearchActivity.class);
		waitFor(() -> search.getListView().getAdapter() != null);
		return search;
	}

	/** Hands a finished child's result back to the activity that started it. */
	static void returnResult(Activity parent, Activity child) {
		// A result exists only once the child has called finish.
		assertEquals(true, child.isFinishing());
		// The child's own intent is passed so the parent matches its request code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	static void type(View root, int id, String text) {
		EditText field = (EditText) root.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static CharSequence error(View root, int id) {
		return ((TextView) root.findViewById(id)).getError();
	}

	/** Clicks the row of a list whose name column holds the given text. */
	static void clickRow(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Cursor row = (Cursor) list.getAdapter().getItem(i);
			// This reads column 1 as the name. Every list used here must put the name there.
			if (name.equals(row.getString(1))) {
				// No row view is passed, so the list's click handler must not need one.
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The name column of each row that a list shows. */
	static List<String> rows(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Cursor) list.getAdapter().getItem(i)).getString(1));
		}
		return names;
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
