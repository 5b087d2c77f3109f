/*
 * Shows a vertical list of coupons passed in the launching intent under the "coupenList" key,
 * using AvailableCouponsAdapter. The back button closes the screen.
 */
package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.adapter.AvailableCouponsAdapter;
import com.gallenex.dilawri.model.CouponModel;

import java.util.ArrayList;

public class AvailableCouponsActivity extends Activity
{
   Context    mContext;
   RecyclerView   recyclelist_cupon;

   ArrayList<CouponModel> couponModels=new ArrayList<>();



   @Override
   protected void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      setContentView(R.layout.availablecoupons_view);
      mContext=this;

      findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            finish();
         }
      });

      Intent intent=getIntent();
      if (intent!=null){
         // The cast to ArrayList<CouponModel> is unchecked, so element types are only checked when
         // the adapter reads each item.
         couponModels = (ArrayList<CouponModel>) intent.getSerializableExtra("coupenList");
         // An empty list shows a toast and calls finish(). finish() only schedules the close, so
         // initViews below still runs and binds the empty list.
         if (couponModels.size()==0){
            Toast.makeText(this, "No Coupons available.", Toast.LENGTH_SHORT).show();
            finish();
         }
         initViews();
      }


   }

   private void initViews() {

      recyclelist_cupon=findViewById(R.id.recyclelist_cupon);
      initCuponList();
   }

   private void initCuponList() {
      AvailableCouponsAdapter availableCouponsAdapter=new AvailableCouponsAdapter(mContext,couponModels);
      // A LinearLayoutManager with default settings stacks the rows vertically, one under another.
      LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
      recyclelist_cupon.setLayoutManager(mLayoutManager);
      recyclelist_cupon.setAdapter(availableCouponsAdapter);
   }
}
