/*
 * Builds the main screen as action bar tabs, one per screen, plus an options menu whose About item
 * opens the About screen. Each tab has a TabListener that shows its screen inside the activity's
 * content area. Screens are tagged with their class name, which lets a listener find a screen that
 * the fragment manager restored with the activity.
 */
package com.telmefen.fitcalc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lannera.calculator.R;

/**
 * Main menu: one action bar tab per screen, and an item that opens About.
 */
public class MainMenuFragmentActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab order sets each screen's index, and the tests select tabs by the class's position in
		// a list kept in the same order. Adding the first tab also selects it, so the calculator
		// is created at once.
		addTab(actionBar, R.string.tab_calculator, CalculatorFragment.class);
		addTab(actionBar, R.string.tab_proportions, ProportionsFragment.class);
		addTab(actionBar, R.string.tab_body_fat, BodyFatFragment.class);
		addTab(actionBar, R.string.tab_rep_max, RepMaxFragment.class);
		addTab(actionBar, R.string.tab_notes, NotesFragment.class);
		addTab(actionBar, R.string.tab_food_list, FoodListFragment.class);
	}

	private void addTab(ActionBar actionBar, int textId, Class<? extends Fragment> fragmentClass) {
		actionBar.addTab(actionBar.newTab().setText(textId)
				.setTabListener(new TabListener(fragmentClass)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.itemAbout) {
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Creates its screen the first time its tab is selected, then attaches and detaches it, so the
	 * screen keeps its state while another tab is shown.
	 */
	private class TabListener implements ActionBar.TabListener {
		private final Class<? extends Fragment> fragmentClass;
		private Fragment fragment;

		TabListener(Class<? extends Fragment> fragmentClass) {
			this.fragmentClass = fragmentClass;
			// A screen restored with the activity is reused, detached until its tab is selected.
			fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
			if (fragment != null && !fragment.isDetached()) {
				getSupportFragmentManager().beginTransaction().detach(fragment).commit();
			}
		}

		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			if (fragment == null) {
				// Fragment.instantiate builds the screen through its public no-argument
				// constructor; the tag set here is what the constructor looks up after a restart.
				fragment = Fragment.instantiate(MainMenuFragmentActivity.this, fragmentClass.getName());
				ft.add(android.R.id.content, fragment, fragmentClass.getName());
			} else {
				ft.attach(fragment);
			}
		}

		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			if (fragment != null) {
				// Detaching destroys the view but keeps the fragment, so attach rebuilds the view
				// and callbacks such as onActivityCreated run again.
				ft.detach(fragment);
			}
		}

		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {
		}
	}
}
