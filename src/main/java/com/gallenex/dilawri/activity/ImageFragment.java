package com.gallenex.dilawri.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallenex.dilawri.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * One photo cabinet page: its "title" and the photo stored for its "index" by
 * PhotoCabinetScreen.SavePhoto, or a word saying there is none. A tap opens PhotoViewer.
 */
public class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.imagefragment, container, false);
        final int index = getArguments().getInt("index");
        ((TextView) v.findViewById(R.id.txtTitle)).setText(getArguments().getString("title"));

        // Same prefs file and "photo" keys as PhotoCabinetScreen.SavePhoto and PhotoViewer.
        String path = getActivity().getSharedPreferences("Ntc_" + getResources().getString(R.string.app_name), Context.MODE_PRIVATE)
                .getString("photo" + index, "");
        ImageView imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
        if (path.isEmpty()) {
            imgPhoto.setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.txtNoPhoto).setVisibility(View.GONE);
            Picasso.with(getActivity()).load(new File(path)).resize(1080, 1920).centerInside().into(imgPhoto);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PhotoViewer.class);
                intent.putExtra("index", index);
                startActivity(intent);
            }
        });
        return v;
    }
}
