/*
 * Builds one list row per account in the session's user details and tints the title with the
 * dealer's primary color. Picking a row stores its position as the session's selected index and
 * opens SplashScreen. With exactly one account this happens at once, without showing the list.
 */
package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.util.AppData;
import com.gallenex.dilawri.util.ListAdapter;
import com.gallenex.dilawri.util.Session;

import java.util.ArrayList;

public class BrandSelectScreen extends Activity {
  private ListAdapter listAdapter;
  private ListView list;
  private TextView title;
  private ArrayList<AppData> DATA = new ArrayList<AppData>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.brandselect);
    list=(ListView)findViewById(R.id.list);
    title=(TextView)findViewById(R.id.title);



    AddDataInApp();

    listAdapter=new ListAdapter(this,DATA);

    // The stored color has no hash, so one is prepended; for example "1A2B3C" becomes "#1A2B3C".
    // Color.parseColor throws on any value it cannot read.
    title.setBackgroundColor(Color.parseColor("#"+Session.GetInstance(BrandSelectScreen.this).getConfig().dealerInfo.primaryColor));
    if (isColorDark(Color.parseColor("#"+Session.GetInstance(BrandSelectScreen.this).getConfig().dealerInfo.primaryColor))) {
      title.setTextColor(Color.WHITE);
    }else{
      title.setTextColor(Color.BLACK);
    }


    // A single brand skips the selection list
    if (DATA.size() == 1) {
      Session.GetInstance(BrandSelectScreen.this).setSelectedIndex(0);
      Load(0);
    }else {
      list.setAdapter(listAdapter);
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
        int position, long id) {
          Session.GetInstance(BrandSelectScreen.this).setSelectedIndex(position);
          Load(position);
        }
      });
    }
  }
  
  
  /**
   * Subtracts the weighted brightness (0.299R + 0.587G + 0.114B) / 255 from 1. Pure red gives 1 -
   * 0.299 = 0.701, which counts as dark, so the text is white. Gray 128 gives about 0.498, which
   * counts as light, so the text is black.
   */
  public boolean isColorDark(int color)
  {
    double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    return darkness >= 0.5;
  }

  /**
   * finish() keeps this screen out of the back stack behind SplashScreen.
   */
  private void Load(int position) {
    startActivity(new Intent(BrandSelectScreen.this, SplashScreen.class));
    finish();
  }
  
  private void AddDataInApp() {
    // Rows keep the order of the user details list, so a clicked position is also that account's
    // index.
    for(int i=0;i<Session.GetInstance(BrandSelectScreen.this).getUserDetailMain().DATA.size();i++) {
      AppData data = new AppData();
      data.setBrandName("");
      
      data.setCardNo(Session.GetInstance(BrandSelectScreen.this).getUserDetailMain().DATA.get(i).cardnumber);
      data.setName(Session.GetInstance(BrandSelectScreen.this).getUserDetailMain().DATA.get(i).fname + " " + Session.GetInstance(BrandSelectScreen.this).getUserDetailMain().DATA.get(i).lname);
      data.setBrandLogo(R.drawable.newnanicon);
      
      data.setURL("https://dealer-portal.example/apps/app-config/" + Session.GetInstance(BrandSelectScreen.this).getUserDetailMain().DATA.get(i).dealerId + ".json");
      
      DATA.add(data);
    }}
}
