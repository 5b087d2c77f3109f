/*
 * Fills the about screen from the ConfigDTO stored in the Session, which LoginActivity.GetDealer
 * saves. It shows the dealer's about text and loads the logo URL with Picasso, using a loading
 * placeholder and a fallback image on error. The menu label simply closes the screen.
 */
package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.model.ConfigDTO;
import com.gallenex.dilawri.util.Session;
import com.squareup.picasso.Picasso;

/**
 * Shows the dealer's about text and logo from the stored config.
 */
public class AboutUsScreen extends Activity {
    @BindView(R.id.aboutus_logo)
    ImageView aboutusLogo;
    @BindView(R.id.aboutText)
    TextView aboutText;
    @BindView(R.id.menu)
    TextView menu;
    @BindView(R.id.aboutus_background)
    RelativeLayout aboutusBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        // Binding must come after setContentView, because ButterKnife finds the @BindView ids in
        // the inflated layout.
        ButterKnife.bind(this);

        ConfigDTO configDTO = Session.GetInstance(AboutUsScreen.this).getConfig();
        aboutText.setText(configDTO.dealerInfo.dealerAboutText);
        Picasso.with(AboutUsScreen.this).load(configDTO.dealerImages.logo).error(R.drawable.reward2)
                .placeholder(R.drawable.loading).into(aboutusLogo);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
