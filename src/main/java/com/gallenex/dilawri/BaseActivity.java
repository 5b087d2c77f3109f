/*
 * Base of the challenge screens. Subclasses implement LocationUpdate, ImageCapture and
 * VideoRecording, and call StartLocationCapture and ImagePicker. Location capture first checks the
 * fine-location permission, asking for it if needed, and the permission answer calls
 * StartLocationCapture again. One listener then forwards each GPS fix to LocationUpdate until
 * onDestroy removes it. ImagePicker opens the cropper, and onActivityResult reads the cropped file
 * fully into memory, Base64-encodes it and hands it to ImageCapture.
 */
package com.gallenex.dilawri;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Base of the challenge screens: follows the device's location and picks an image for them.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Ties the permission answer to this request; onRequestPermissionsResult ignores any other
     * code.
     */
    private static final int LOCATION_REQUEST = 4001;

    private LocationManager locationManager;
    /**
     * A single listener instance so that onDestroy can unregister the same object that was
     * registered.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationUpdate(new LatLng(location.getLatitude(), location.getLongitude()));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public abstract void LocationUpdate(LatLng latLng);

    /**
     * base64 is the picked image's content, Base64 encoded without line breaks.
     */
    public abstract void ImageCapture(CropImage.ActivityResult result, String base64);

    public abstract void VideoRecording(String path);

    public double milesToMeters(int miles) {
        // Uses 1609.344 metres per mile, so 5 miles gives 8046.72 metres.
        return miles * 1609.344;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Asks for the location permission if it is missing (capture starts once it is granted), then
     * hands every position from the GPS provider to LocationUpdate until the screen closes.
     */
    public void StartLocationCapture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
            return;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A minimum of 1000 ms and 0 m between fixes: updates come at most about once a second,
        // whether or not the device moves.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result when the dialog is interrupted, does nothing, so capture
        // stays off until StartLocationCapture is called again.
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            StartLocationCapture();
        }
    }

    public void ImagePicker() {
        CropImage.activity().start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            try {
                InputStream in = getContentResolver().openInputStream(result.getUri());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies 8 KiB at a time until read returns -1 at the end of the stream. The whole
                // image ends up in memory, and Base64 output is about 4/3 of the size, so 3 MB of
                // image becomes about 4 MB of text.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                ImageCapture(result, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                // On a read or encode failure, ImageCapture is not called and the subclass
                // receives nothing.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is null when capture never started, for example when the permission was
        // never granted.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
