/*
 * Shows challenges, each a Gson JsonObject, as rows with an icon, name, type and end date.
 * ButterKnife.bind in the ViewHolder fills the annotated fields through the matching ViewBinding
 * class. The icon TextView gets an icon font, so onBindViewHolder can show one character as a
 * glyph chosen by challenge type.
 */
package com.gallenex.dilawri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.util.FontManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChallengesAdapter extends RecyclerView.Adapter<ChallengesAdapter.ViewHolder> {
    Context mContext;
    List<JsonObject> challenges;

    /**
     * Inner, not static, because the constructor reads the adapter's mContext to load the font.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.end_date)
        TextView end_date;
        @BindView(R.id.icon)
        TextView logo;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.title2)
        TextView title2;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The icon font is applied once per holder; rebinding only changes the character.
            logo.setTypeface(FontManager.getTypeface(mContext, "fontawesome-webfont.ttf"));
        }
    }

    public ChallengesAdapter(Context context, List<JsonObject> challenges) {
        this.mContext = context;
        this.challenges = challenges;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.challenges_adapterview, null));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        JsonObject challenge = this.challenges.get(position);
        // Each of challenge_end, challenge_name and challenge_type must be present, since get
        // returns null for a missing key and getAsString on it throws.
        holder.end_date.setText("End Date: " + challenge.get("challenge_end").getAsString());
        holder.title.setText(challenge.get("challenge_name").getAsString());
        holder.title2.setText(challenge.get("challenge_type").getAsString());
        // Font Awesome glyph chosen by challenge type
        if (challenge.get("challenge_type").getAsString().equals("Scan the Barcode")) {
            holder.logo.setText("\uf02a");
        } else if (challenge.get("challenge_type").getAsString().equals("Picture/Video Submission")) {
            holder.logo.setText("\uf091");
        } else {
            // Matching is exact and case-sensitive, so any other type or spelling falls back to
            // this glyph.
            holder.logo.setText("\uf276");
        }
    }

    /**
     * Same conversion as in AvailableCouponsAdapter: "MM/dd/yyyy HH:mm:ss aa" becomes
     * "MM/dd/yyyy", and unparseable input comes back as is.
     */
    public String GetDateOnly(String datetime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
        try {
            Date datec = simpleDateFormat.parse(datetime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(datec);
            SimpleDateFormat newdateformat = new SimpleDateFormat("MM/dd/yyyy");
            return newdateformat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return datetime;
        }
    }

    public int getItemCount() {
        return this.challenges.size();
    }
}
