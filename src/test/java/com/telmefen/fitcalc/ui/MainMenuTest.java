/*
 * Robolectric checks of the main menu. Each of the six action bar tabs must carry its title in
 * order and, once reached through App.tab, be the only visible tab fragment. The About menu item
 * must open AboutActivity, whose OK button finishes it.
 */
package com.telmefen.fitcalc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lannera.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void everyTabShowsItsScreen() throws Exception {
		MainMenuFragmentActivity menu = App.start().get();
		int[] titles = {R.string.tab_calculator, R.string.tab_proportions, R.string.tab_body_fat,
				R.string.tab_rep_max, R.string.tab_notes, R.string.tab_food_list};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(App.string(titles[i]), menu.getSupportActionBar().getTabAt(i).getText());
			assertTrue(App.tab(menu, App.TABS.get(i)).isVisible());
			for (Class<?> other : App.TABS) {
				if (other != App.TABS.get(i)) {
					android.support.v4.app.Fragment hidden = menu.getSupportFragmentManager()
							.findFragmentByTag(other.getName());
					// A fragment not yet added gives null from the lookup, so both absent and
					// hidden count as not shown. The lookup expects each tab fragment to be tagged
					// with its class's full name.
					assertTrue(hidden == null || !hidden.isVisible());
				}
			}
		}
	}

	@Test
	public void aboutItemOpensAboutAndOkClosesIt() throws Exception {
		MainMenuFragmentActivity menu = App.start().get();
		// The true asserted here is what the activity's menu handling returns for this item.
		assertTrue(shadowOf(menu).clickMenuItem(R.id.itemAbout));
		AboutActivity about = App.next(menu, AboutActivity.class);
		App.click(about.getWindow().getDecorView(), R.id.btnInfoOk);
		assertTrue(about.isFinishing());
	}
}
