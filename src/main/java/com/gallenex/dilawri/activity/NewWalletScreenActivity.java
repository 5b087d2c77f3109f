/*
 * Shows a wallet list whose first row is always "Reward", followed by rows for the card keys "HOG"
 * and "HD" when Session holds a non-empty string for them. UpdateData rebuilds the list and its
 * adapter from those stored values. It runs on create, after a confirmed delete and on every
 * resume, so the rows follow whatever is stored at that moment. Swiping a card row and confirming
 * clears its stored value. Tapping row 0 opens the rewards screen, and tapping a card opens the
 * barcode viewer behind a write-settings check.
 */
package com.gallenex.dilawri.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.adapter.NewWalletAdapter;
import com.gallenex.dilawri.fragment.BottomSheetFragment;
import com.gallenex.dilawri.util.RecyclerItemClickListener;
import com.gallenex.dilawri.util.Session;
import com.gallenex.dilawri.util.SwipeController;
import com.gallenex.dilawri.util.SwipeControllerActions;

import java.util.ArrayList;
import java.util.List;

public class NewWalletScreenActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView listview;
    private final int REFRESH_SCREEN = 3049;
    private NewWalletAdapter newWalletAdapter;

    /**
     * Builds rows in a fixed order (Reward, HOG, HD), so positions shift with what is stored: with
     * only HD stored the list is ["Reward","HD"] and HD sits at position 1. A fresh adapter is set
     * each call, and listview must already exist.
     */
    public void UpdateData(){
        DATA.clear();
        DATA.add("Reward");
        if (!Session.GetInstance(this).getStringPref("HOG").isEmpty()) DATA.add("HOG");
        if (!Session.GetInstance(this).getStringPref("HD").isEmpty()) DATA.add("HD");

        newWalletAdapter = new NewWalletAdapter(this, DATA);
        listview.setAdapter(newWalletAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wallet_screen);

        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must be assigned before UpdateData runs, since that method sets the adapter on it.
        listview = (RecyclerView)findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(this));

        UpdateData();

        // The swipe controller reports the row whose button was pressed; position 0 is the Reward
        // row and is never offered for deletion.
        final SwipeController swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {
                if (position!=0){
                    new AlertDialog.Builder(NewWalletScreenActivity.this)
                            .setTitle("Warning")
                            .setMessage("Are you sure you want to delete card?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The key is looked up when Yes is pressed. Storing an empty
                                    // string is what removes the row, because UpdateData only adds
                                    // keys whose value is non-empty.
                                    if (newWalletAdapter.GetItem(position).equals("HOG")){
                                        Session.GetInstance(getApplicationContext()).putStringPref("HOG", "");
                                    }
                                    if (newWalletAdapter.GetItem(position).equals("HD")){
                                        Session.GetInstance(getApplicationContext()).putStringPref("HD", "");
                                    }
                                    // Rebuilds the list so the cleared card disappears at once.
                                    UpdateData();

                                }
                            })
                            .setNegativeButton("No", null).show();
                }
            }
        });

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(listview);

        // The RecyclerView calls this decoration's onDraw with its canvas while drawing, which is
        // how the swipe controller gets to paint.
        listview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                swipeController.onDraw(c);
            }
        });

        listview.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row 0 is always Reward because UpdateData adds it first.
                if (position==0){
                    Intent i = new Intent(NewWalletScreenActivity.this, RewardsActivity.class);
                    startActivity(i);
                }else{
                    try{
                        // Cards open only when write-settings access is granted. Otherwise the
                        // system settings screen is launched and this click does nothing. Below
                        // API 23 the access is granted at install.
                        if (checkSystemWritePermission()){
                            if (newWalletAdapter.GetItem(position).equals("HOG")){
                                // The stored value is read again at tap time; if it is empty, a
                                // toast is shown and nothing opens.
                                if (!Session.GetInstance(getApplicationContext()).getStringPref("HOG").isEmpty()){
                                    Intent i = new Intent(NewWalletScreenActivity.this, NewWalletBarcodeViewerActivity.class);
                                    // The "from" extra carries the card label to the viewer.
                                    i.putExtra("from", "HOG Rider Card");
                                    startActivity(i);
                                }
                                else Toast.makeText(getApplicationContext(), "Add HOG "+"Rider Card", Toast.LENGTH_SHORT).show();
                            }
                            if (newWalletAdapter.GetItem(position).equals("HD")){
                                if (!Session.GetInstance(getApplicationContext()).getStringPref("HD").isEmpty()){
                                    Intent i = new Intent(NewWalletScreenActivity.this, NewWalletBarcodeViewerActivity.class);
                                    i.putExtra("from", "H-D Event Card");
                                    startActivity(i);
                                }
                                else Toast.makeText(getApplicationContext(), "Add H-D "+"Event Card", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception ex) {
                        // Any exception thrown while opening a card is only logged, and the tap
                        // has no other effect.
                        Log.i("ringtoon", ex.toString());
                    }
                }
            }
        }));

        // The add button starts hidden; its listener stays attached, so showing the view again
        // brings back the bottom sheet.
        findViewById(R.id.addtowallet).setVisibility(View.GONE);
        findViewById(R.id.addtowallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetFragment addPhotoBottomDialogFragment = new BottomSheetFragment();
                addPhotoBottomDialogFragment.show( getSupportFragmentManager(), addPhotoBottomDialogFragment.getTag());
            }
        });
    }

    /**
     * Returns true below API 23, where the access is granted at install, and on API 23+ with
     * write-settings access granted. When access is missing it also opens the settings screen as a
     * side effect.
     */
    private boolean checkSystemWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean retVal = Settings.System.canWrite(this);
            if (retVal) {
                return true;
            } else {
                openAndroidPermissionsMenu();
            }
        }
        // Reached on API 23+ when access is missing (returns false) and below API 23 (returns
        // true).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Opens the write-settings page for this app only, through a "package:" URI built from the
     * package name; the action exists from API 23 on.
     */
    private void openAndroidPermissionsMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // finish() does not end this method, so the refresh below still runs on a screen that is
        // closing.
        if (!Session.GetInstance(this).IsLoginMain()) {
            finish();
        }

        String hog, hd;

        hog = Session.GetInstance(this).getStringPref("HOG");
        hd = Session.GetInstance(this).getStringPref("HD");
        // Rebuilds the rows so cards stored while another screen was in front show up on return.
        UpdateData();

        Log.e("barcodeResult", "onResume HOG = " + hog);
        Log.e("barcodeResult", "onResume HD = " + hd);

        if (hog.isEmpty()) {

        }
        if (hd.isEmpty()) {

        }
    }

    /**
     * The field initializer runs before onCreate, so the list exists when UpdateData first clears
     * it.
     */
    private List<String> DATA = new ArrayList<>();
}
