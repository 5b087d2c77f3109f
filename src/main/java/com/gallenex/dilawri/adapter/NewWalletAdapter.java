/*
 * Shows wallet cards as images, one row per string code in the given list. The codes "HOG" and
 * "HD" map to bundled card drawables. Any other code loads the dealer card image from the session
 * config with Picasso, showing a placeholder until it arrives. GetItem lets callers map a row
 * position back to its code.
 */
package com.gallenex.dilawri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.util.Session;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewWalletAdapter extends RecyclerView.Adapter<NewWalletAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<String> DATA = new ArrayList<>();

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.img = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    public String GetItem(int position) {
        return this.DATA.get(position);
    }

    public NewWalletAdapter(Context context, List<String> data) {
        this.context = context;
        this.DATA = data;
        // The inflater is created once here and reused for every new row.
        this.inflater = LayoutInflater.from(context);
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout params and leaves
        // attaching to RecyclerView.
        return new MyViewHolder(this.inflater.inflate(R.layout.row_walletcard, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null entry in the list would throw here, since equals is called on the element.
        if (this.DATA.get(position).equals("HOG")) {
            holder.img.setImageResource(R.drawable.hog_card);
        } else if (this.DATA.get(position).equals("HD")) {
            holder.img.setImageResource(R.drawable.hd_card);
        } else {
            // Needs a config with dealerImages in the session, the same precondition as the splash
            // screen.
            Picasso.with(this.context).load(Session.GetInstance(this.context).getConfig().dealerImages.cardImage).placeholder(R.drawable.rewardback).into(holder.img);
        }
    }

    public int getItemCount() {
        return this.DATA.size();
    }
}
