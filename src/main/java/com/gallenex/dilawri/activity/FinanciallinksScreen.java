/*
 * Binds the list, menu and background views with ButterKnife, fills the list through the inner
 * adapter, and finishes when the menu text is tapped. The config is read once into a field that
 * both the click listener and the adapter use. So rows and taps index the same financialLinks
 * list.
 */
package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.model.ConfigDTO;
import com.gallenex.dilawri.util.Session;

/**
 * Lists configDTO.financialLinks by title. Tapping a row opens that link's linkURL in
 * RssScreen.
 */
public class FinanciallinksScreen extends Activity {
	@BindView(R.id.listview_financial)
	ListView listviewFinancial;
	@BindView(R.id.menu)
	TextView menu;
	@BindView(R.id.aboutus_background)
	RelativeLayout aboutusBackground;


	/**
	 * Fetched when the activity object is constructed, before onCreate runs.
	 */
	ConfigDTO configDTO = Session.GetInstance(FinanciallinksScreen.this).getConfig();

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_links);
		ButterKnife.bind(this);

		listviewFinancial.setAdapter(new VersionAdapter(FinanciallinksScreen.this));

		listviewFinancial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equals the row's index in financialLinks, because getView uses the
				// same index. Any exception while reading the link or starting RssScreen is only
				// printed.
				try
				{
					Intent i = new Intent(FinanciallinksScreen.this, RssScreen.class);
					i.putExtra("url", configDTO.financialLinks.get(position).linkURL);
					startActivity(i);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});

		menu.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v){
				finish();
			}
		});

	}

	/**
	 * getItem and getItemId both return the position itself, and each row shows only the link
	 * title.
	 */
	class VersionAdapter extends BaseAdapter
	{ private LayoutInflater layoutInflater;

		public VersionAdapter(FinanciallinksScreen activity) {
			this.layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return configDTO.financialLinks.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A recycled convertView is reused instead of inflating a new row. Inflating with a
			// null parent means the layout params of the row's root are not applied.
			View view = null;
			if (convertView == null)
			{
				view = layoutInflater.inflate(R.layout.financial_list_item, null);
			}
			else
			{
				view = convertView;
			}
			ImageView thumb = (ImageView)view.findViewById(R.id.thumb);
			TextView title = (TextView)view.findViewById(R.id.title);
			TextView desc = (TextView)view.findViewById(R.id.desc);
			// The description view is hidden in every row, new or reused, so only the title shows.
			desc.setVisibility(View.GONE);
			try
			{
				title.setText(configDTO.financialLinks.get(position).linkTitle);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return view;
		}
	}
}
