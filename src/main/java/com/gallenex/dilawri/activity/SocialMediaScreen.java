/*
 * Lists the dealer's social links and opens the chosen one through an ACTION_VIEW intent. onCreate
 * reads five link extras from the launching intent and, in a fixed order, appends a title, an icon
 * and a numeric code to three parallel lists for each non-empty link. The inner adapter draws one
 * row per entry from those lists. A row click looks up that row's code to pick the URL to open,
 * and tapping the helloworld text closes the screen.
 */
package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenex.dilawri.R;

import java.util.ArrayList;

public class SocialMediaScreen extends Activity {

	ListView lst;

    /**
     * Parallel lists: index i in each one describes the same row. DESC holds a code from "1" to
     * "5" naming the link, because row positions shift whenever an empty link is skipped.
     */
    ArrayList<String> TITLE = new ArrayList<>();
    ArrayList<String> DESC = new ArrayList<>();
    ArrayList<Integer> ICON = new ArrayList<>();

    TextView t;

	String facebookURL,twitterURL,YouTube,googleplus,Blog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socialmedia);
        // All five extras must be present, even if empty: getStringExtra returns null for a
        // missing key, and the length() checks below would then throw.
        Intent i = getIntent();
        facebookURL = i.getStringExtra("facebook");
        twitterURL = i.getStringExtra("twitter");
        YouTube = i.getStringExtra("youtube");
        googleplus = i.getStringExtra("googleplus");
        Blog = i.getStringExtra("blog");

        // The order of these checks fixes the row order. Example: with an empty Facebook link and
        // a non-empty Twitter link, row 0 is Twitter and carries code "2".
        if(facebookURL.length() > 0){
            TITLE.add("Like us on\nFacebook!");
            ICON.add(R.drawable.facebook);
            DESC.add("1");
        }

        if(twitterURL.length() > 0){
            TITLE.add("Follow us on\nTwitter!");
            ICON.add(R.drawable.twitter);
            DESC.add("2");
        }
        if(YouTube.length() > 0){
            TITLE.add("YouTube");
            ICON.add(R.drawable.youtube);
            DESC.add("3");
        }
        if(googleplus.length() > 0){
            TITLE.add("Google+");
            ICON.add(R.drawable.google_plus);
            DESC.add("4");
        }
        if(Blog.length() > 0){
            TITLE.add("Blog");
            ICON.add(R.drawable.blog);
            DESC.add("5");
        }
        t = (TextView) findViewById(R.id.helloworld);
        lst = findViewById(R.id.social_list);
        lst.setAdapter(new VersionAdapter(SocialMediaScreen.this));
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The codes are distinct, so only one of these checks matches for any row, even
                // though they are separate if statements rather than an else-if chain.
                if(DESC.get(position).equals("1")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(facebookURL));
                    startActivity(intent);
                }
                if(DESC.get(position).equals("2")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(twitterURL));
                    startActivity(intent);
                }
                if(DESC.get(position).equals("3")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(YouTube));
                    startActivity(intent);
                }
                if(DESC.get(position).equals("4")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(googleplus));
                    startActivity(intent);
                }
                if(DESC.get(position).equals("5")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Blog));
                    startActivity(intent);
                }
            }
        });
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

    /**
     * Reads the outer activity's lists directly, so the rows reflect those lists as filled in
     * onCreate before the adapter was set.
     */
    class VersionAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public VersionAdapter(SocialMediaScreen context) {
            layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return TITLE.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified only by position; getItem returns the boxed index rather than a
            // row object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its icon and title are set again. Inflating with
            // a null parent means the row's root layout parameters are not applied.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.social_list_item, null);
            }

            ImageView imageview = convertView.findViewById(R.id.thumb_social);
            TextView text = convertView.findViewById(R.id.title_social);
            // The icon is set as the view's background, not as its image source.
            imageview.setBackgroundResource(ICON.get(position));
            text.setText(TITLE.get(position));

            return convertView;
        }
    }
}
