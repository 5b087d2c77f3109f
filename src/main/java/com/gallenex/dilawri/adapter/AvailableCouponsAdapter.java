/*
 * Binds a list of CouponModel entries to coupon rows in a RecyclerView, showing name, value,
 * expiry and a status label. The adapter keeps the caller's list by reference, so the row count
 * and contents reflect that list at each bind.
 */
package com.gallenex.dilawri.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.model.CouponModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AvailableCouponsAdapter extends RecyclerView.Adapter<AvailableCouponsAdapter.ViewHolder> {
    Context mContext;
    ArrayList<CouponModel> couponModels;
    DecimalFormat df;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_cardactive;
        TextView txt_cardexp;
        TextView txt_cardname;
        TextView txt_cardvalue;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txt_cardname = (TextView) itemView.findViewById(R.id.txt_cardname);
            this.txt_cardvalue = (TextView) itemView.findViewById(R.id.txt_cardvalue);
            this.txt_cardexp = (TextView) itemView.findViewById(R.id.txt_cardexp);
            this.txt_cardactive = (TextView) itemView.findViewById(R.id.txt_cardactive);
        }
    }

    public AvailableCouponsAdapter(Context context, ArrayList<CouponModel> couponModels) {
        this.mContext = context;
        this.couponModels = couponModels;
        // The "0.00" pattern always shows two decimals, for example "5" becomes "5.00" and "12.5"
        // becomes "12.50".
        this.df = new DecimalFormat("0.00");
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.availablecoupons_adapterview, null));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        CouponModel coupon = this.couponModels.get(position);
        holder.txt_cardname.setText("" + coupon.couponname);
        // couponvalue is stored as text and must parse as a double, otherwise parseDouble throws
        // NumberFormatException during binding.
        String myvalue = this.df.format(Double.parseDouble(coupon.couponvalue));
        holder.txt_cardvalue.setText("Coupon Value: $" + myvalue);
        // Keeps only the first ten characters as the shown date, so the stored value must be at
        // least ten characters long.
        holder.txt_cardexp.setText(coupon.coupondaysexp.substring(0, 10));
        // Status codes: "1" shows Available, "0" shows Redeemed, and any other value shows
        // Expired, each in its own color.
        if (coupon.couponenabled.toLowerCase().equals("1")) {
            holder.txt_cardactive.setTextColor(Color.parseColor("#4B8B3B"));
            holder.txt_cardactive.setText("Available");
        } else if (coupon.couponenabled.toLowerCase().equals("0")) {
            holder.txt_cardactive.setText("Redeemed");
            holder.txt_cardactive.setTextColor(Color.parseColor("#183CF9"));
        } else {
            holder.txt_cardactive.setText("Expired");
            holder.txt_cardactive.setTextColor(Color.parseColor("#FF0000"));
        }
    }

    /**
     * Parses "MM/dd/yyyy HH:mm:ss aa" and reformats it as "MM/dd/yyyy", dropping the time. If
     * parsing fails, the input string is returned unchanged.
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
        return this.couponModels.size();
    }
}
