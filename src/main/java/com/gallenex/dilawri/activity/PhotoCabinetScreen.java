/*
 * Shows four fixed photo pages in a pager and lets the user capture a camera photo into one of
 * four slots. The add button opens a slot popup that sets nPhoto. TakePhoto then either starts the
 * camera on a new file or asks for permissions, and the permission result either repeats that
 * capture or closes the screen. The camera writes to the file at PATH. On success onActivityResult
 * stores PATH under "photo" + nPhoto and forces the pager to rebuild its pages. nPhoto and PATH
 * carry state from camera launch to result: nPhoto is kept in the saved state, and PATH is static.
 */
package com.gallenex.dilawri.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallenex.dilawri.R;
import com.rd.PageIndicatorView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCabinetScreen extends AppCompatActivity {

    private ViewPager viewpager;
    private PageIndicatorView indicator;
    private ImageView next_btn, back_btn;
    private Button add_btn;

    /**
     * Slot index 0 to 3, matching the pager index; it becomes the suffix of the preference key
     * written by SavePhoto.
     */
    private int nPhoto = 1;
    public int CAMERA_PIC_REQUEST = 100;

    /**
     * The number of titles sets the page count, and each page's title is picked by its position.
     */
    private String[] page = {"Insurance Card","Drivers License","License Plate","Parking Spot"};

    private SliderAdapter adapterViewPager;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 42;
    /**
     * Set by getOutputMediaFile just before the camera starts and read when its result arrives;
     * being static, it keeps its value if this activity is recreated in the same process.
     */
    private static String PATH;
    private Uri fileUri;

    private TextView backbtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photocabinet);
        // The slot chosen before the camera opened outlives a recreation while it is open.
        if (savedInstanceState != null) nPhoto = savedInstanceState.getInt("nPhoto", nPhoto);

        viewpager= (ViewPager) findViewById(R.id.viewpager);
        indicator  = (PageIndicatorView) findViewById(R.id.indicator);
        next_btn =  (ImageView) findViewById(R.id.next_btn);
        back_btn =  (ImageView) findViewById(R.id.back_btn);
        add_btn =  (Button) findViewById(R.id.add_btn);

        backbtn = (TextView)findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //set adapter
        adapterViewPager = new SliderAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapterViewPager);
        //set number of screen before showing current screen
        viewpager.setOffscreenPageLimit(1);

        indicator.setUnselectedColor(Color.GRAY);
        indicator.setSelectedColor(Color.RED);
        indicator.setRadius(3);
        indicator.setViewPager(viewpager);

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHOW_SLOTS();
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on page 2, pos is 3 and the pager moves to page 3.
                int pos = viewpager.getCurrentItem()+1;
                if (pos<=page.length)
                    viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);

            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0, pos is -1, so the tap does nothing.
                int pos = viewpager.getCurrentItem()-1;
                if (pos>=0)
                    viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
            }
        });



    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes the screen and is consumed; every other key keeps its usual action.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        finish();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("nPhoto", nPhoto);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The authority is the package name plus ".provider" and must match the FileProvider the app
     * declares. If the directory can't be made, the null file is passed on as is.
     */
    private Uri getOutputMediaFileUri() {
        return FileProvider.getUriForFile(this, getPackageName() + ".provider",
                getOutputMediaFile());
    }

    /**
     * Files go in a folder under the app's private files directory, named "IMG_" plus a timestamp
     * with second resolution plus ".jpg". Two captures in the same second get the same name.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(getFilesDir(), "NTC_DEALER_APP");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("NTC_DEALER_APP", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // Setting PATH here is the side effect onActivityResult depends on to know where the photo
        // went.
        PATH = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

        return new File(PATH);
    }

    /**
     * Capture starts only when camera, write-storage and read-storage are all granted. Otherwise
     * all three are requested, and capture continues in onRequestPermissionsResult.
     */
    public void TakePhoto() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The URI is made right before launch, so PATH names the same file the camera writes.
            fileUri = getOutputMediaFileUri();
            i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            startActivityForResult(i, CAMERA_PIC_REQUEST);

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the camera request code is handled; other codes fall through with no action.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    // Repeats the capture steps of TakePhoto. The result indexes 0 to 2 follow the
                    // order in which the permissions were requested.
                    Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    fileUri = getOutputMediaFileUri();
                    i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(i, CAMERA_PIC_REQUEST);

                } else {
                    // Denying any of the three closes the screen with RESULT_CANCELED.
                    this.setResult(RESULT_CANCELED);
                    finish();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture leaves the stored paths unchanged.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) {
            SavePhoto(PATH);
            // Because getItemPosition returns POSITION_NONE, this drops and re-adds every page, so
            // their views are rebuilt after the new path is stored.
            adapterViewPager.notifyDataSetChanged();
        }
    }

    /**
     * Writes to the preference file "Ntc_" plus the app name, under the key "photo" plus the slot.
     * For example, slot 2 gives "photo2". PhotoViewer reads the same file and key. commit writes
     * synchronously.
     */
    public void SavePhoto(String path) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("Ntc_" + getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("photo" + nPhoto, path);
        edit.commit();
    }

    /**
     * A full-screen popup in which the first four buttons pick slots 0 to 3 and start a capture,
     * and the fifth only closes it.
     */
    public void SHOW_SLOTS() {

        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.select_dialog, null);

        final PopupWindow dialog = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        final View b = popupView.findViewById(R.id.btn1);
        final View b2 = popupView.findViewById(R.id.btn2);
        final View b3 = popupView.findViewById(R.id.btn3);
        final View b4 = popupView.findViewById(R.id.btn4);
        final View b5 = popupView.findViewById(R.id.btn5);


        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is set before TakePhoto because SavePhoto reads nPhoto only when the
                // camera result arrives.
                nPhoto = 0;
                TakePhoto();
                dialog.dismiss();
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nPhoto = 1;
                TakePhoto();
                dialog.dismiss();
            }
        });

        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nPhoto = 2;
                TakePhoto();
                dialog.dismiss();
            }
        });

        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nPhoto = 3;
                TakePhoto();
                dialog.dismiss();
            }
        });

        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // lollipop drop shadow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.setElevation(5.0f);
        }

        dialog.setOutsideTouchable(true);
        // translucent background
        dialog.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
        dialog.showAtLocation(add_btn, Gravity.BOTTOM, 0, 0);
        // Focusability is set after the popup is shown, and update() applies the change to the
        // visible window.
        dialog.setFocusable(true);
        dialog.update();
    }

    /**
     * Inner class, so it reads the activity's page titles directly.
     */
    public class SliderAdapter extends FragmentPagerAdapter {
        public SliderAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return page.length;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Each page is a new ImageFragment that receives its title and index as arguments.
            ImageFragment fragobj = new ImageFragment();

            Bundle bundle = new Bundle();
            bundle.putString("title", page[position]);
            bundle.putInt("index", position);
            fragobj.setArguments(bundle);

            return  fragobj;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are "Page 0" to "Page 3", not the names in page.
            return "Page " + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so each notifyDataSetChanged rebuilds all of them.
            return POSITION_NONE;
        }

    }



}
