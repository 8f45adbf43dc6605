/*
 * Keeps one free-text note that survives restarts by storing it through FileWorker under the fixed
 * name "notes". The worker is made when the fragment attaches; the note is read back on every
 * resume and written only when Save is pressed. Clearing goes through a yes/no dialog that empties
 * both the field and the stored file.
 */
package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lannera.calculator.R;
import com.telmefen.fitcalc.ui.views.DialogYesNo;
import com.telmefen.fitcalc.utils.FileWorker;

/**
 * Class that represents Notes fragment.
 * The content of this fragment is note's layout.
 */
public class NotesFragment extends Fragment {
    private EditText mEtNote;
    private View fragmentView;
    private Button mBtnClear;
    private final String NOTES_FILE_NAME = "notes";
    /**
     * Set in onAttach, which runs before onCreateView and onResume, so the click handlers and the
     * reload in onResume can use it.
     */
    private FileWorker fileWorker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.notes_layout, container, false);

        mEtNote = (EditText) fragmentView.findViewById(R.id.editTextNotes);
        mBtnClear = (Button) fragmentView.findViewById(R.id.btnClearNotes);

        // Stops the keyboard from switching to a full-screen editing view in landscape, so the
        // note and its buttons stay in view while typing.
        mEtNote.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnClearNotes) {
                    showVerifyDialog();
                }
            }
        });

        Button btnSave = (Button) fragmentView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnSave) {
                    // Writes the whole current text under the same name that onResume reads, so
                    // the next resume shows exactly what was saved here.
                    fileWorker.saveToFile(mEtNote.getText().toString(), NOTES_FILE_NAME);
                    Toast.makeText(getActivity(), getResources().getString(R.string.notes_toast_saved), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return fragmentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fileWorker = new FileWorker(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so text typed but not saved before the
        // fragment paused is replaced by the stored note.
        mEtNote.setText(fileWorker.readFromFile(NOTES_FILE_NAME));
    }

    /**
     * Method that shows confirmation dialog
     */
    private void showVerifyDialog() {
        final DialogYesNo dialog = new DialogYesNo(getActivity(), android.R.style.Theme_Dialog);
        dialog.setYesButtonText(getActivity().getResources().getString(R.string.alert_yes));
        dialog.setNoButtonText(getActivity().getResources().getString(R.string.alert_no));
        dialog.setTextMessage(getActivity().getResources().getString(R.string.notes_clear_verify));
        dialog.getYesButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtNote.setText("");
                // The file is emptied too, otherwise the next onResume would bring the old note
                // back.
                fileWorker.saveToFile("", NOTES_FILE_NAME);
                dialog.dismiss();
            }
        });

        dialog.getNoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the dialog; the field and the file keep their text.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
