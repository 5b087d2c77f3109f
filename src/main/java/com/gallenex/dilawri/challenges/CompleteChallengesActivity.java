/*
 * Shows a finished challenge, using the same JSON "data" extra the challenge screens pass on. It
 * fills the title, the type and a type-based icon, and its submit button simply closes the screen.
 */
package com.gallenex.dilawri.challenges;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.util.FontManager;

import org.json.JSONObject;

public class CompleteChallengesActivity extends AppCompatActivity{


    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.end_date)
    TextView endDate;

    @BindView(R.id.icon)
    TextView logo;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.title2)
    TextView title2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_challenges);
        ButterKnife.bind(this);
        toolbar.setTitle("Challenges");


        // The button is found directly rather than bound, and it only closes this screen.
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            // If the extra is missing or malformed, or a key is absent, the exception is only
            // logged and the views keep their layout contents.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            title.setText(data.getString("challenge_name"));
            title2.setText(data.getString("challenge_type"));
            logo.setTypeface(FontManager.getTypeface(this,
                    "fontawesome-webfont.ttf"));
            // Exact, case-sensitive match on challenge_type; any other value, including a
            // differently cased one, gets the third icon.
            if (data.getString("challenge_type").equals("Scan the Barcode")){
                logo.setText("\uf02a");
            }else if (data.getString("challenge_type").equals("Picture/Video Submission")){
                logo.setText("\uf091");
            }else {
                logo.setText("\uf276");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
