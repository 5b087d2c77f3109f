/*
 * Binds a list of AppData items to brand-select rows for a ListView. The count, item and id come
 * straight from the list, and getView fills each row's logo, name and card number. The list is
 * stored, not copied, so edits made to it elsewhere change what the adapter returns.
 */
package com.gallenex.dilawri.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenex.dilawri.R;

import java.util.ArrayList;

/**
 * The account list's rows: the brand logo, the customer's name and the card number.
 */
public class ListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppData> data;

    public ListAdapter(Context context, ArrayList<AppData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; all three fields are set again below, so nothing from
        // its previous position remains. The card text is a concatenation, so a card number of 123
        // shows as "Card No: 123".
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.brandselect_row, parent, false);
        }
        AppData item = data.get(position);
        ((ImageView) convertView.findViewById(R.id.brandLogo)).setImageResource(item.getBrandLogo());
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.cardNo)).setText("Card No: " + item.getCardNo());
        return convertView;
    }
}
