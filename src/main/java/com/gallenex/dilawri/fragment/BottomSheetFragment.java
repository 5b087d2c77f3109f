/*
 * Shows a bottom sheet with a cancel option and two card choices. Picking a card whose session
 * preference is still empty closes the sheet and opens the scanner activity, naming the card in a
 * "from" extra. Picking a card that is already stored shows a short toast and leaves the sheet
 * open. The scanner is started for a result under one fixed request code, and the result callback
 * only passes it on to the superclass.
 */
package com.gallenex.dilawri.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.activity.NewWalletScannerActivity;
import com.gallenex.dilawri.util.Session;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Request code shared by both scanner launches, so a result for either card comes back under
     * the same number.
     */
    private final int REFRESH_SCREEN = 3049;

    public BottomSheetFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the dialog adds the returned view itself;
        // attaching here would add it twice.
        View v = inflater.inflate(R.layout.bottom_sheet_dialog, container, false);
        clickEvent(v);
        return v;
    }

    /**
     * Must run after inflation, since each listener is found by id inside the inflated sheet.
     */
    private void clickEvent(View v) {
        v.findViewById(R.id.tvCancel).setOnClickListener(view -> {
            dismiss();
        });

        v.findViewById(R.id.tvHOG).setOnClickListener(view -> {
            // An empty stored "HOG" string counts as no card yet; any other value blocks a second
            // add and falls to the toast.
            if (Session.GetInstance(getActivity()).getStringPref("HOG").isEmpty()) {
                // The sheet is dismissed first, then the scanner is started from this fragment
                // with the request code.
                dismiss();
                Intent intent = new Intent(getActivity(), NewWalletScannerActivity.class);
                // The scanner tells card types apart by this extra, so the text must match what it
                // expects.
                intent.putExtra("from", "HOG Rider Card");
                startActivityForResult(intent, REFRESH_SCREEN);
            } else {
                Toast.makeText(getActivity(), "Alredy Added HOG Rider Card", Toast.LENGTH_SHORT).show();
            }
        });

        v.findViewById(R.id.tvHD).setOnClickListener(view -> {
            // Same check as above, against the separate "HD" preference key, so each card is
            // tracked on its own.
            if (Session.GetInstance(getActivity()).getStringPref("HD").isEmpty()) {
                dismiss();
                Intent intent = new Intent(getActivity(), NewWalletScannerActivity.class);
                intent.putExtra("from", "H-D Event Card");
                startActivityForResult(intent, REFRESH_SCREEN);
            } else {
                Toast.makeText(getActivity(), "Alredy Added H-D Event Card", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
