/*
 * Drives the notes tab through Robolectric. Text saved with the Save button comes back on a new
 * main menu start, and it is also what FileWorker reads from the "notes" file. Clearing goes
 * through a yes/no dialog: No keeps both the field and the file, while Yes empties both.
 */
package com.telmefen.fitcalc.ui;

import static com.telmefen.fitcalc.ui.App.click;
import static com.telmefen.fitcalc.ui.App.string;
import static com.telmefen.fitcalc.ui.App.text;
import static com.telmefen.fitcalc.ui.App.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lannera.calculator.R;
import com.telmefen.fitcalc.ui.views.DialogYesNo;
import com.telmefen.fitcalc.utils.FileWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	@Test
	public void savedNoteComesBackAndClearAsksFirst() throws Exception {
		View screen = App.tab(App.start().get(), NotesFragment.class).getView();
		type(screen, R.id.editTextNotes, "Squats 5x5");
		click(screen, R.id.btnSave);
		assertEquals(string(R.string.notes_toast_saved), ShadowToast.getTextOfLatestToast());

		// A second App.start gives a new activity, so this text comes from what was saved, not
		// from the first screen. It comes back with a trailing line break.
		screen = App.tab(App.start().get(), NotesFragment.class).getView();
		assertEquals("Squats 5x5\n", text(screen, R.id.editTextNotes));

		FileWorker notes = new FileWorker(RuntimeEnvironment.getApplication());
		click(screen, R.id.btnClearNotes);
		DialogYesNo dialog = (DialogYesNo) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.notes_clear_verify), App.text(dialog.getWindow().getDecorView(), R.id.tvAlert));
		dialog.getNoButton().performClick();
		assertEquals("Squats 5x5\n", text(screen, R.id.editTextNotes));
		assertEquals("Squats 5x5\n", notes.readFromFile("notes"));

		click(screen, R.id.btnClearNotes);
		((DialogYesNo) ShadowDialog.getLatestDialog()).getYesButton().performClick();
		assertEquals("", text(screen, R.id.editTextNotes));
		assertEquals("", notes.readFromFile("notes"));
	}
}
