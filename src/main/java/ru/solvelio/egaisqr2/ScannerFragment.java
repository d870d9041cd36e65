/*
 * Turns text typed or pasted into a barcode field into a check page. Once the field holds a code
 * of one of two exact lengths, it opens WebActivity with that code and empties the field. A clear
 * button empties the field by hand.
 */
package ru.solvelio.egaisqr2;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class ScannerFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_scanner, container, false);

        EditText editText = rootView.findViewById(R.id.editTextBarcode);

        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void afterTextChanged(Editable s) {
                // All spaces are removed before measuring, so a code entered with spaces still
                // counts at its compact length.
                String barcode = s.toString().replaceAll(" ", "").trim();

                // A complete code (link or bare barcode) opens the check page and clears the field
                if (barcode.length() == 100 && barcode.contains("http")) {
                    // startActivity returns at once, and the following setText enters this method
                    // again with an empty string. That string matches neither branch, so no loop
                    // follows.
                    Intent i = new Intent(getActivity(), WebActivity.class);
                    i.putExtra(getString(R.string.url), barcode);
                    startActivity(i);
                    ((EditText) rootView.findViewById(R.id.editTextBarcode)).setText("");
                } else if (barcode.length() == 68 && !barcode.contains("http")) {
                    Intent i = new Intent(getActivity(), WebActivity.class);
                    i.putExtra(getString(R.string.url), barcode);
                    startActivity(i);
                    ((EditText) rootView.findViewById(R.id.editTextBarcode)).setText("");
                }
            }
        });

        (rootView.findViewById(R.id.buttonClear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText) rootView.findViewById(R.id.editTextBarcode)).setText("");
            }
        });

        return rootView;
    }
}
