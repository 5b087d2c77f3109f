/*
 * Shows one stored cabinet photo full screen with pan and zoom. The "index" extra picks the key
 * "photo" plus index in the same preference file PhotoCabinetScreen writes. Picasso loads that
 * file, scaled to fit within 1080 by 1920 with its aspect ratio kept, and the bitmap is handed to
 * the subsampling view.
 */
package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gallenex.dilawri.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class PhotoViewer extends Activity {
    ImageView imgPhotoView;
    public int nPhoto = 1;
    /** Picasso keeps only a weak reference to its target: this one lives as long as the screen. */
    private Target target;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoviewer);

        imgPhotoView = (ImageView)findViewById(R.id.imgPhotoView);

        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView)findViewById(R.id.imageView);

        // A missing extra gives 0, replacing the field's default of 1.
        nPhoto = getIntent().getIntExtra("index",0);

        imageView.setPanEnabled(true);
        imageView.setZoomEnabled(true);
        imageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        imageView.setMaxScale(100);
        imageView.setMinScale(100);
        imageView.setMaximumDpi(500);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SharedPreferences pref = getSharedPreferences("Ntc_" + getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        // An empty string comes back when the slot was never saved.
        String path = pref.getString("photo" + nPhoto, "");

        Picasso.with(this)
                .load(new File(path))
                .resize(1080, 1920)
                .placeholder( R.drawable.bgimage )
                .centerInside()
                .into(target = new Target() {
                    @Override
                    public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from){
                        imageView.setImage(ImageSource.bitmap(bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable){}

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable){}

                });

    }



}
