/*
 * Shows the dealer-branded home screen. It reads the dealer configuration from Session, paints the
 * logos, colors and tagline, fills a main-menu list and a slide-out drawer, and wires each button
 * to a screen, the dialer, a mail chooser or the map app. The drawer keeps six shared contact
 * fields: department buttons rewrite them, UpdateMenu turns them into button visibility, and the
 * common buttons read them only when clicked. When Bluetooth is on and the config enables beacons,
 * it binds a beacon manager, ranges one region per configured beacon and raises a notification
 * once a beacon comes within its configured range. The Alarm path runs through location
 * permission, Bluetooth enabling and a stored-credential login before opening the device list,
 * with permission and activity results routed back by request code.
 */
package com.gallenex.dilawri.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caralarm.CA_DeviceListActivity;
import com.caralarm.CA_LoginActivity;
import com.caralarm.model.UsetDTO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.navdrawer.SimpleSideDrawer;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.challenges.ViewChallengesActivity;
import com.gallenex.dilawri.model.ConfigDTO;
import com.gallenex.dilawri.util.FontManager;
import com.gallenex.dilawri.util.GPSTracker;
import com.gallenex.dilawri.util.MarshMallowPermission;
import com.gallenex.dilawri.util.Session;
import com.gallenex.dilawri.util.Utility;
import com.rest.ApiClient;
import com.rest.ApiInterface;
import com.squareup.picasso.Picasso;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own BeaconConsumer and RangeNotifier, so after bind the beacon library calls
 * onBeaconServiceConnect and didRangeBeaconsInRegion on this instance.
 */
public class HomeActivity extends Activity implements BeaconConsumer, RangeNotifier {

    /**
     * Request code used by onViewClicked for the bottom-bar call button; it differs from
     * CALL_US_PERMISSIONS_REQUEST (43) so that each call button resumes its own flow after the
     * permission answer.
     */
    public static final int MY_PERMISSIONS_REQUEST = 42;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.ChangeBrandBtn)
    TextView ChangeBrandBtn;
    @BindView(R.id.taglineText)
    TextView taglineText;
    @BindView(R.id.OptionCall)
    ImageView OptionCall;
    @BindView(R.id.OptionMail)
    ImageView OptionMail;
    @BindView(R.id.OptionDirection)
    ImageView OptionDirection;
    /**
     * Device position, read once from GPSTracker in onCreate.
     */
    double lati, longi;
    /**
     * Side drawer created in onCreate; SetupData and several click handlers find drawer views
     * through it, so it must exist before SetupData runs.
     */
    SimpleSideDrawer slide_me;
    @BindView(R.id.menudot)
    TextView menudot;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.ll)
    RelativeLayout ll;
    private Gson gson;
    private Context mContext;
    @BindView(R.id.homeActivityMain_background)
    ImageView homeActivityMainBackground;
    /**
     * Dealer configuration taken from Session in onCreate; nearly every method reads it, and
     * onCreate may append a Challenge entry to its main menu before the list adapter is set.
     */
    private ConfigDTO CONFIG;
    /**
     * Stays null unless getBeaconDataApiCall reaches its bind step; onDestroy relies on that to
     * decide whether to unbind.
     */
    private BeaconManager mBeaconManager;
    /**
     * Read by the Alarm menu entry to choose between starting the alarm flow and asking the user
     * to turn Bluetooth on.
     */
    private boolean BT_IS_ON = false;
    /**
     * Contact targets of the department selected in the drawer. SetupData starts them on New
     * Sales, every department button overwrites all six, and the call, email and website buttons
     * read them when clicked, so they follow the latest selection.
     */
    private String CALL = "", CONTACTUS = "", EMAIL = "", WEBSITE = "", FEEDBACK = "", DEPARTMENT_HOURS = "";
    private String TAG = "HOME ACTIVITY";
    /**
     * One-shot latch for beacon alerts: checkDistance clears it after the first in-range hit and
     * the shown code never sets it back, so getNotificationText runs at most once per activity
     * instance.
     */
    boolean flag = true;
    /**
     * Request code for enabling Bluetooth from onCreate and from the Alarm menu entry;
     * StartAlarmActivity2 uses its own code 5001, which onActivityResult handles separately.
     */
    private int REQUEST_ENABLE_BT = 6050;
    private String dealerNews_Url = "file:///android_asset/www/dealerNews.html";
    private String manfactNews_Url = "file:///android_asset/www/manfactNews.html";
    /**
     * Request code for the location permission asked by StartAlarmActivity; a grant continues
     * straight to StartAlarmActivity2.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_LOCATION = 5395;
    /**
     * Request code for the drawer call button; a grant opens the CALL confirmation dialog.
     */
    private final int CALL_US_PERMISSIONS_REQUEST = 43;

    /**
     * Applies CONFIG to the views and attaches all list and drawer listeners. onCreate calls it
     * inside a try, so any exception here, such as a null config string or a color that
     * Color.parseColor cannot read, stops every remaining step and leaves the later listeners
     * unattached.
     */
    private void SetupData() {
        //background
        Picasso.with(this).load(CONFIG.dealerImages.backgroundImage)
                .into(homeActivityMainBackground);
        //logo
        try {
            // A null logo2_header throws here and lands in the catch, which loads the plain logo;
            // an empty one takes the else branch with the same result.
            if (CONFIG.dealerImages.logo2_header.length() > 0) {
                Picasso.with(this).load(CONFIG.dealerImages.logo2_header).resize(512, 325).centerCrop().error(R.drawable.reward2)
                        .placeholder(R.drawable.loading).into(logo);
            } else {
                Picasso.with(this).load(CONFIG.dealerImages.logo).resize(512, 325).centerCrop().error(R.drawable.reward2)
                        .placeholder(R.drawable.loading).into(logo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.with(this).load(CONFIG.dealerImages.logo).resize(512, 325).centerCrop().error(R.drawable.reward2)
                    .placeholder(R.drawable.loading).into(logo);
        }

        //LEFT LOGO
        try {
            // Same fallback as the header logo: a null or empty logo3_sidebar puts the plain logo
            // in the drawer header.
            if (CONFIG.dealerImages.logo3_sidebar.length() > 0) {
                Picasso.with(this).load(CONFIG.dealerImages.logo3_sidebar).resize(512, 325).centerCrop().error(R.drawable.reward2).placeholder(R.drawable.loading)
                        .into((ImageView) slide_me.findViewById(R.id.leftHeader));
            } else {
                Picasso.with(this).load(CONFIG.dealerImages.logo).resize(512, 325).centerCrop().error(R.drawable.reward2).placeholder(R.drawable.loading)
                        .into((ImageView) slide_me.findViewById(R.id.leftHeader));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.with(this).load(CONFIG.dealerImages.logo).resize(512, 325).centerCrop().error(R.drawable.reward2).placeholder(R.drawable.loading)
                    .into((ImageView) slide_me.findViewById(R.id.leftHeader));
        }


        Picasso.with(this).load(CONFIG.dealerImages.backgroundImage).resize(512, 325).centerCrop().error(R.drawable.reward2).placeholder(R.drawable.loading)
                .into((ImageView) slide_me.findViewById(R.id.backimgview));


        // The drawer starts on the New Sales department; these values feed UpdateMenu just below
        // and the drawer's common buttons.
        CALL = CONFIG.dealerInfo.dealerNewSalesPhone;
        CONTACTUS = CONFIG.dealerInfo.dealerContactURL;
        EMAIL = CONFIG.dealerInfo.dealerNewSalesEmail;
        WEBSITE = CONFIG.dealerInfo.dealerNewSalesURL;
        DEPARTMENT_HOURS = CONFIG.dealerInfo.dealerNewSalesHours;
        FEEDBACK = CONFIG.dealerInfo.dealerAppointmentURL;


        UpdateMenu();


        // With squareLogo equal to "1" the logo container's height becomes logoHeight percent of
        // MyApp.HEIGHT in integer math, for example 1920 and 30 give 576 pixels; any other value
        // keeps the layout's own height.
        if (CONFIG.dealerInfo.squareLogo != null) {
            if (CONFIG.dealerInfo.squareLogo.equals("1")) {
                ll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (MyApp.HEIGHT * CONFIG.dealerInfo.logoHeight) / 100));
            }
        }


        //Bottom Bar Buttons
        OptionCall.setBackgroundColor(Color.parseColor("#" + CONFIG.dealerInfo.secondaryColor));

        // secondaryColor is used without a leading hash, so "1a2b3c" becomes "#1a2b3c"; a
        // malformed value makes parseColor throw and ends SetupData.
        OptionMail.setBackgroundColor(Color.parseColor("#" + CONFIG.dealerInfo.secondaryColor));

        OptionDirection.setBackgroundColor(Color.parseColor("#" + CONFIG.dealerInfo.secondaryColor));
        // All three bottom buttons start hidden; call and mail reappear only for a non-empty main
        // phone or email, and OptionDirection is not shown again anywhere in this method.
        OptionCall.setVisibility(View.GONE);
        OptionMail.setVisibility(View.GONE);
        OptionDirection.setVisibility(View.GONE);
        if (CONFIG.dealerInfo.dealerMainPhone.length() != 0) {
            OptionCall.setVisibility(View.VISIBLE);
        }
        if (CONFIG.dealerInfo.dealerMainEmail.length() != 0) {
            OptionMail.setVisibility(View.VISIBLE);
        }

        // Icon tint is chosen for contrast: a dark secondary color gets white icons and a light
        // one gets black; isColorDark holds the threshold.
        if (isColorDark(Color.parseColor("#" + CONFIG.dealerInfo.secondaryColor))) {
            OptionCall.setColorFilter(Color.WHITE);
            OptionMail.setColorFilter(Color.WHITE);
            OptionDirection.setColorFilter(Color.WHITE);

        } else {
            OptionCall.setColorFilter(Color.BLACK);
            OptionMail.setColorFilter(Color.BLACK);
            OptionDirection.setColorFilter(Color.BLACK);
        }

        // menudot shows a glyph from the icon font, the same font the menu rows use.
        menudot.setTypeface(FontManager.getTypeface(HomeActivity.this, "fontawesome-webfont.ttf"));
        menudot.setTextColor(Color.parseColor("#" + CONFIG.dealerInfo.primaryColor));

        taglineText.setText(CONFIG.dealerInfo.dealerTagLine);

        // A null or empty taglineColor falls back to white.
        if (CONFIG.dealerInfo.taglineColor != null) {
            if (CONFIG.dealerInfo.taglineColor.length() > 0) {
                taglineText.setTextColor(Color.parseColor("#" + CONFIG.dealerInfo.taglineColor));
            } else {
                taglineText.setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            taglineText.setTextColor(Color.parseColor("#ffffff"));
        }


        // The adapter and this click handler both index CONFIG.appConfig.mainMenu by list
        // position, so rows and entries stay matched only while that list is unchanged.
        listView.setAdapter(new MenuAdapter(HomeActivity.this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                try {


                    ConfigDTO.MainMenu data = CONFIG.appConfig.mainMenu.get(position);

                    // Any link containing "http" opens as a web page in RssScreen and is tested
                    // before the named screens; other links must match a name exactly, case
                    // included, and an unknown name does nothing.
                    if (data.link.contains("http")) {

                        Intent intent = new Intent(HomeActivity.this, RssScreen.class);
                        intent.putExtra("url", data.link);
                        startActivity(intent);

                    } else if (data.link.equals("Photos")) {
                        Intent intent = new Intent(HomeActivity.this, PhotoCabinetScreen.class);
                        startActivity(intent);
                    } else if (data.link.equals("Wallet")) {
                        Intent intent = new Intent(HomeActivity.this, NewWalletScreenActivity.class);
                        startActivity(intent);


                    } else if (data.link.equals("RoadsideAssistance")) {
                        Intent intent = new Intent(HomeActivity.this, RoadsideScreen.class);
                        startActivity(intent);
                    } else if (data.link.equals("Rewards")) {
                        Intent intent = new Intent(HomeActivity.this, RewardsActivity.class);
                        startActivity(intent);
                    } else if (data.link.equals("Finance")) {
                        Intent intent = new Intent(HomeActivity.this, FinanciallinksScreen.class);
                        startActivity(intent);
                    } else if (data.link.equals("CarWash")) {
                        Intent intent = new Intent(HomeActivity.this, CarWashActivity.class);
                        startActivity(intent);
                    } else if (data.link.equals("Challenge")) {

                        Intent intent = new Intent(HomeActivity.this, ViewChallengesActivity.class);
                        startActivity(intent);

                    } else if (data.link.equals("Alarm")) {

                        // BT_IS_ON reflects only the state at onCreate and the result of the
                        // REQUEST_ENABLE_BT request. It does not track changes made outside this screen.
                        if (BT_IS_ON == true) {
                            StartAlarmActivity();
                        } else {
                            // The answer comes back to onActivityResult under REQUEST_ENABLE_BT,
                            // which only records the Bluetooth state and starts beacons; the alarm
                            // flow opens on the next tap of Alarm.
                            Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(turnOn, REQUEST_ENABLE_BT);
                        }

                    }
                } catch (Exception e) {
                    // A bad position or a null link is logged and the tap is ignored.
                    e.printStackTrace();
                }


            }
        });


        final TextView left_menu_address = (TextView) slide_me.findViewById(R.id.left_menu_address);

        // Three lines: the dealer name, the street, then city, state and zip. Both direction
        // buttons later read this text back as the navigation query.
        left_menu_address.setText(
                CONFIG.dealerInfo.dealerName + "\n" +
                        CONFIG.dealerInfo.dealerStreet + "\n" +
                        CONFIG.dealerInfo.dealerCity + ", " + CONFIG.dealerInfo.dealerState + " " + CONFIG.dealerInfo.dealerZip);


        final RelativeLayout dashboardBtn = (RelativeLayout) slide_me.findViewById(R.id.dashboardBtn);
        final TextView department_Header = (TextView) slide_me.findViewById(R.id.department_Header);
        RelativeLayout newSaleBtn = (RelativeLayout) slide_me.findViewById(R.id.newSaleBtn);
        RelativeLayout preOwnedSalesBtn = (RelativeLayout) slide_me.findViewById(R.id.preOwnedSalesBtn);
        RelativeLayout serviceBtn = (RelativeLayout) slide_me.findViewById(R.id.serviceBtn);
        RelativeLayout partsBtn = (RelativeLayout) slide_me.findViewById(R.id.partsBtn);
        RelativeLayout financeBtn = (RelativeLayout) slide_me.findViewById(R.id.financeBtn);
        RelativeLayout collisionCenterBtn = (RelativeLayout) slide_me.findViewById(R.id.collisionCenterBtn);
        RelativeLayout carWashBtn = (RelativeLayout) slide_me.findViewById(R.id.carWashBtn);

        // Department buttons start hidden and each is shown only when its hours string is
        // non-empty; collisionCenterBtn has no such check here, and a null hours string throws and
        // ends SetupData.
        newSaleBtn.setVisibility(View.GONE);
        preOwnedSalesBtn.setVisibility(View.GONE);
        serviceBtn.setVisibility(View.GONE);
        partsBtn.setVisibility(View.GONE);
        financeBtn.setVisibility(View.GONE);
        collisionCenterBtn.setVisibility(View.GONE);
        carWashBtn.setVisibility(View.GONE);

        if (CONFIG.dealerInfo.dealerNewSalesHours.length() > 0) {
            newSaleBtn.setVisibility(View.VISIBLE);
        }
        if (CONFIG.dealerInfo.dealerPreOwnedSalesHours.length() > 0) {
            preOwnedSalesBtn.setVisibility(View.VISIBLE);
        }
        if (CONFIG.dealerInfo.dealerServiceHours.length() > 0) {
            serviceBtn.setVisibility(View.VISIBLE);
        }
        if (CONFIG.dealerInfo.dealerPartsHours.length() > 0) {
            partsBtn.setVisibility(View.VISIBLE);
        }
        if (CONFIG.dealerInfo.dealerFinanceHours.length() > 0) {
            financeBtn.setVisibility(View.VISIBLE);
        }
        if (CONFIG.dealerInfo.dealerCarWashHours.length() > 0) {
            carWashBtn.setVisibility(View.VISIBLE);
        }


//Common
        RelativeLayout callBtn = (RelativeLayout) slide_me.findViewById(R.id.callBtn);
        RelativeLayout contactUsBtn = (RelativeLayout) slide_me.findViewById(R.id.contactUsBtn);
        RelativeLayout emailBtn = (RelativeLayout) slide_me.findViewById(R.id.emailBtn);
        RelativeLayout visitOurWebsiteBtn = (RelativeLayout) slide_me.findViewById(R.id.visitOurWebsiteBtn);
        RelativeLayout getDirectionBtn = (RelativeLayout) slide_me.findViewById(R.id.getDirectionBtn);
        RelativeLayout roadSideAssistanceBtn = (RelativeLayout) slide_me.findViewById(R.id.roadSideAssistanceBtn);
        RelativeLayout departmenthoursBtn = (RelativeLayout) slide_me.findViewById(R.id.departmenthoursBtn);


        if (CONFIG.dealerInfo.dealerRoadsideAssistance.length() == 0) {
            roadSideAssistanceBtn.setVisibility(View.GONE);
        }

        // Goes through CallUs, which asks for CALL_PHONE first when it is missing.
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUs();
            }
        });

        contactUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUs();
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EMAIL is read at click time, so the mail goes to the department selected last;
                // ACTION_SENDTO with a mailto Uri limits the chooser to mail apps.
                Uri uri = Uri.parse("mailto:" + EMAIL + "?subject=&body=");

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(uri);
                startActivity(Intent.createChooser(intent, "Send email"));

            }
        });

        visitOurWebsiteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the selected department's website in RssScreen inside this app, not in an
                // external browser.
                String url = WEBSITE;
                Intent intent = new Intent(HomeActivity.this, RssScreen.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        getDirectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the drawer's own address text, so the map query matches what the drawer
                // shows.
                GetDirectionClick(left_menu_address.getText().toString());
            }
        });

        roadSideAssistanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, RoadsideScreen.class);
                startActivity(intent);
            }
        });

        departmenthoursBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DepartmentHoursClick();
            }
        });

//More Menu

        RelativeLayout dealerNewsBtn = (RelativeLayout) slide_me.findViewById(R.id.dealerNewsBtn);
        RelativeLayout manufactureNewsBtn = (RelativeLayout) slide_me.findViewById(R.id.manufactureNewsBtn);
        RelativeLayout socialMediaBtn = (RelativeLayout) slide_me.findViewById(R.id.socialMediaBtn);
        RelativeLayout financialLinksBtn = (RelativeLayout) slide_me.findViewById(R.id.financialLinksBtn);
        RelativeLayout hondaOwnerLinkBtn = (RelativeLayout) slide_me.findViewById(R.id.hondaOwnerLinkBtn);
        RelativeLayout aboutUsBtn = (RelativeLayout) slide_me.findViewById(R.id.aboutUsBtn);

        financialLinksBtn.setVisibility(View.GONE);
        hondaOwnerLinkBtn.setVisibility(View.GONE);

        // About, dealer news and manufacturer news are hidden when their URL is empty; a null one
        // throws and ends SetupData.
        if (CONFIG.dealerInfo.dealerAboutURL.length() == 0) {
            aboutUsBtn.setVisibility(View.GONE);
        }


        if (CONFIG.dealerRSS.dealerNewsRSS.length() == 0) {
            dealerNewsBtn.setVisibility(View.GONE);
        }
        if (CONFIG.dealerRSS.dealerManufacturerNewsRSS.length() == 0) {
            manufactureNewsBtn.setVisibility(View.GONE);
        }

        dealerNewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DealerNewsClick();
            }
        });
        manufactureNewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManufacturerNewsClick();
            }
        });
        socialMediaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialMediaClick();
            }
        });


        financialLinksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        hondaOwnerLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        dashboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer header button closes the drawer by toggling it.
                slide_me.toggleDrawer();

            }
        });


        // Each department button rewrites all six shared fields, puts the department name and
        // hours in the drawer header, and lets UpdateMenu hide buttons whose new value is empty.
        // The contact and appointment URLs are dealer-wide, so they are the same for every
        // department.
        newSaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CALL = CONFIG.dealerInfo.dealerNewSalesPhone;
                CONTACTUS = CONFIG.dealerInfo.dealerContactURL;
                EMAIL = CONFIG.dealerInfo.dealerNewSalesEmail;
                WEBSITE = CONFIG.dealerInfo.dealerNewSalesURL;
                DEPARTMENT_HOURS = CONFIG.dealerInfo.dealerNewSalesHours;
                FEEDBACK = CONFIG.dealerInfo.dealerAppointmentURL;
                department_Header.setText("New Sales" + "\n" + DEPARTMENT_HOURS);
                UpdateMenu();
            }
        });

        preOwnedSalesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CALL = CONFIG.dealerInfo.dealerPreOwnedSalesPhone;
                CONTACTUS = CONFIG.dealerInfo.dealerContactURL;
                EMAIL = CONFIG.dealerInfo.dealerPreOwnedSalesEmail;
                WEBSITE = CONFIG.dealerInfo.dealerPreOwnedSalesURL;
                DEPARTMENT_HOURS = CONFIG.dealerInfo.dealerPreOwnedSalesHours;
                FEEDBACK = CONFIG.dealerInfo.dealerAppointmentURL;
                department_Header.setText("Pre-Owned Sales" + "\n" + DEPARTMENT_HOURS);
                UpdateMenu();
            }
        });
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CALL = CONFIG.dealerInfo.dealerServicePhone;
                CONTACTUS = CONFIG.dealerInfo.dealerContactURL;
                EMAIL = CONFIG.dealerInfo.dealerServiceEmail;
                WEBSITE = CONFIG.dealerInfo.dealerServiceURL;
                DEPARTMENT_HOURS = CONFIG.dealerInfo.dealerServiceHours;
                FEEDBACK = CONFIG.dealerInfo.dealerAppointmentURL;
                department_Header.setText("Service" + "\n" + DEPARTMENT_HOURS);
                UpdateMenu();
            }
        });

        partsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CALL = CONFIG.dealerInfo.dealerPartsPhone;
                CONTACTUS = CONFIG.dealerInfo.dealerContactURL;
                EMAIL = CONFIG.dealerInfo.dealerPartsEmail;
                WEBSITE = CONFIG.dealerInfo.dealerPartsURL;
                DEPARTMENT_HOURS = CONFIG.dealerInfo.dealerPartsHours;
                FEEDBACK = CONFIG.dealerInfo.dealerAppointmentURL;
                department_Header.setText("Part" + "\n" + DEPARTMENT_HOURS);
                UpdateMenu();
            }
        });

        financeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CALL = CONFIG.dealerInfo.dealerFinancePhone;
                CONTACTUS = CONFIG.dealerInfo.dealerContactURL;
                EMAIL = CONFIG.dealerInfo.dealerFinanceEmail;
                WEBSITE = CONFIG.dealerInfo.dealerFinanceURL;
                DEPARTMENT_HOURS = CONFIG.dealerInfo.dealerFinanceHours;
                FEEDBACK = CONFIG.dealerInfo.dealerAppointmentURL;
                department_Header.setText("Finance" + "\n" + DEPARTMENT_HOURS);
                UpdateMenu();
            }
        });


        // Car Wash has its own phone and hours but reuses the Service email and website.
        carWashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CALL = CONFIG.dealerInfo.dealerCarWashPhone;
                CONTACTUS = CONFIG.dealerInfo.dealerContactURL;
                EMAIL = CONFIG.dealerInfo.dealerServiceEmail;
                WEBSITE = CONFIG.dealerInfo.dealerServiceURL;
                DEPARTMENT_HOURS = CONFIG.dealerInfo.dealerCarWashHours;
                FEEDBACK = CONFIG.dealerInfo.dealerAppointmentURL;
                department_Header.setText("Car Wash" + "\n" + DEPARTMENT_HOURS);
                UpdateMenu();
            }
        });

        aboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutUsClick();
            }
        });


    }

    /**
     * Recomputes visibility of the drawer's common buttons from the shared department fields: each
     * button is hidden first and shown only for a non-empty value. Only CONTACTUS is null-checked,
     * so the other fields must be non-null before this runs. Roadside assistance depends on the
     * dealer-wide setting, not on the department.
     */
    private void UpdateMenu() {

//Common
        RelativeLayout callBtn = (RelativeLayout) slide_me.findViewById(R.id.callBtn);
        RelativeLayout contactUsBtn = (RelativeLayout) slide_me.findViewById(R.id.contactUsBtn);
        RelativeLayout emailBtn = (RelativeLayout) slide_me.findViewById(R.id.emailBtn);
        RelativeLayout visitOurWebsiteBtn = (RelativeLayout) slide_me.findViewById(R.id.visitOurWebsiteBtn);
        RelativeLayout getDirectionBtn = (RelativeLayout) slide_me.findViewById(R.id.getDirectionBtn);
        RelativeLayout roadSideAssistanceBtn = (RelativeLayout) slide_me.findViewById(R.id.roadSideAssistanceBtn);
        RelativeLayout departmenthoursBtn = (RelativeLayout) slide_me.findViewById(R.id.departmenthoursBtn);

        departmenthoursBtn.setVisibility(View.GONE);
        if (DEPARTMENT_HOURS.length() > 0) {
            departmenthoursBtn.setVisibility(View.VISIBLE);
        }

        visitOurWebsiteBtn.setVisibility(View.GONE);
        if (WEBSITE.length() > 0) {
            visitOurWebsiteBtn.setVisibility(View.VISIBLE);
        }

        emailBtn.setVisibility(View.GONE);
        if (EMAIL.length() > 0) {
            emailBtn.setVisibility(View.VISIBLE);
        }

        contactUsBtn.setVisibility(View.GONE);
        if (CONTACTUS != null) {
            if (CONTACTUS.length() > 0) {
                contactUsBtn.setVisibility(View.VISIBLE);
            }
        }

        callBtn.setVisibility(View.GONE);
        if (CALL.length() > 0) {
            callBtn.setVisibility(View.VISIBLE);
        }

        roadSideAssistanceBtn.setVisibility(View.GONE);
        if (CONFIG.dealerInfo.dealerRoadsideAssistance.length() > 0) {
            roadSideAssistanceBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters here: CONFIG is loaded before the Challenge entry is appended, mContext is set
     * before getBeaconDataApiCall uses it, and slide_me exists before SetupData reads drawer
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);


        CONFIG = Session.GetInstance(HomeActivity.this).getConfig();

        try {
            // Reads the user record at the selected index, and when that user has challenges
            // enabled appends a Challenge entry to the end of the main menu. Any failure here,
            // such as missing user data, calls finish(), which only schedules closing, so the rest
            // of onCreate still runs.
            if (Session.GetInstance(this).getUserDetailMain().DATA.get(Session.GetInstance(this).getSelectedIndex()).EnableChallengeFunctionality.equals("1")
            ) {
                ConfigDTO.MainMenu data = new ConfigDTO.MainMenu();
                // Holds the glyph character itself rather than a hex string; MenuAdapter's hex
                // parse fails on it, and the row keeps the text set just before that parse.
                data.icon = "\uf091";
                data.link = "Challenge";
                data.order = 999;
                data.title = "Dealership Challenge".toUpperCase();
                CONFIG.appConfig.mainMenu.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        try {
            // Enables user-visible push notifications and tags this device with the dealer name
            // and the selected user's card number, so pushes can target either; any failure is
            // logged and the screen carries on.
            UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
            // Log Tags Information
            UAirship.shared().getPushManager().getTags();
            Logger.info("My Application Channel ID: " + UAirship.shared().getPushManager().getChannelId());
            int selectedIndex = Session.GetInstance(HomeActivity.this).getSelectedIndex();
            UAirship.shared().getPushManager().editTags()
                    .addTag(CONFIG.dealerInfo.dealerName)
                    .addTag(Session.GetInstance(this).getUserDetailMain().DATA.get(selectedIndex).cardnumber)
                    .apply();
            UAirship.shared().getPushManager().getTags();
        } catch (Exception e) {
            e.printStackTrace();
        }


        mContext = this;
        gson = new Gson();


        MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(mContext);

        // Asks for coarse location at start; the Alarm path checks this permission again before it
        // needs it.
        if (!mMarshMallowPermission.isPermissionForACCESS_COARSE_LOCATION()) {
            mMarshMallowPermission.requestPermissionForACCESS_COARSE_LOCATION();
        }


        // With Bluetooth off the user is asked to turn it on and beacon setup waits for
        // onActivityResult; with it on, beacon setup starts now.
        if (!Utility.isBluetoothEnable(mContext)) {
            Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(turnOn, REQUEST_ENABLE_BT);
        } else {
            BT_IS_ON = true;
            getBeaconDataApiCall(getString(R.string.app_name));
        }
        GPSTracker gps = new GPSTracker(this);
        lati = gps.getLatitude();
        longi = gps.getLongitude();

        slide_me = new SimpleSideDrawer(this);
        slide_me.setLeftBehindContentView(R.layout.left_menu);

        try {
            SetupData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the dealer-wide contact URL, not the CONTACTUS field, and does nothing when that URL
     * is empty.
     */
    private void ContactUs() {

        String url = CONFIG.dealerInfo.dealerContactURL;
        if (url.length() > 0) {
            Intent intent = new Intent(HomeActivity.this, RssScreen.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Without CALL_PHONE this asks for it and stops. The granted path then shows the same
     * confirmation from onRequestPermissionsResult.
     */
    private void CallUs() {
        //permission check
        if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != (PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_US_PERMISSIONS_REQUEST);
            return;
        }
        //permission check
        CALL();
    }


    /**
     * Confirms first, then hands the address to Google Maps turn-by-turn navigation in driving
     * mode; setPackage limits the intent to that app, so if it is missing startActivity throws and
     * the catch logs it.
     */
    private void GetDirectionClick(final String address) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Directions");
        builder.setMessage("This will open your map\n application, are you sure\n want to exit?").setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Uri.encode escapes the spaces, commas and line breaks of the drawer
                            // address so they survive inside the query.
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address) + "&mode=d");
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the selected department's hours in a dialog with no title and a transparent window
     * background; the OK view only dismisses it.
     */
    private void DepartmentHoursClick() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.departmenthours);
        final TextView departmentHoursYes = (TextView) dialog.findViewById(R.id.departmentHoursYes);
        TextView departmentHoursText = (TextView) dialog.findViewById(R.id.departmentHoursText);
        departmentHoursText.setText(DEPARTMENT_HOURS);

        dialog.show();

        departmentHoursYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    private void AboutUsClick() {
        Intent intent = new Intent(HomeActivity.this, RssScreen.class);
        intent.putExtra("url", CONFIG.dealerInfo.dealerAboutURL);
        startActivity(intent);
        // Each drawer action is started from inside the open drawer, so toggling afterwards closes
        // it.
        slide_me.toggleDrawer();
    }

    /**
     * Passes every social URL under its own extra key, which SocialMediaScreen reads back by these
     * names.
     */
    private void SocialMediaClick() {
        Intent intent = new Intent(HomeActivity.this, SocialMediaScreen.class);

        intent.putExtra("facebook", CONFIG.dealerInfo.dealerFacebookURL);
        intent.putExtra("twitter", CONFIG.dealerInfo.dealerTwitterURL);
        intent.putExtra("youtube", CONFIG.dealerInfo.dealerYouTubeURL);
        intent.putExtra("googleplus", CONFIG.dealerInfo.dealerGooglePlusURL);
        intent.putExtra("blog", CONFIG.dealerInfo.dealerBlogURL);
        startActivity(intent);
        slide_me.toggleDrawer();
    }


    private void ManufacturerNewsClick() {

        Intent intent = new Intent(HomeActivity.this, RssScreen.class);
        intent.putExtra("url", CONFIG.dealerRSS.dealerManufacturerNewsRSS);
        startActivity(intent);
        slide_me.toggleDrawer();
    }

    private void DealerNewsClick() {
        Intent intent = new Intent(HomeActivity.this, RssScreen.class);

        intent.putExtra("url", CONFIG.dealerRSS.dealerNewsRSS);
        startActivity(intent);
        slide_me.toggleDrawer();
    }


    /**
     * Confirmation dialog for the drawer call button. It shows the CALL field and, on yes, places
     * the call with ACTION_CALL, which needs CALL_PHONE; that is why CallUs and the CALL_US result
     * path make sure the permission is granted before this runs.
     */
    public void CALL() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.call_dialog);
        final TextView call_dialog_no = (TextView) dialog.findViewById(R.id.emergency_dialog_no);
        final TextView call_dialog_yes = (TextView) dialog.findViewById(R.id.emergency_dialog_yes);
        final TextView call_text = (TextView) dialog.findViewById(R.id.textDialog2);
        call_text.setText("Would You Like To Call " + CALL);

        dialog.show();

        call_dialog_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        call_dialog_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:" + CALL));
                startActivity(phoneIntent);
                dialog.dismiss();
            }
        });

    }

    /**
     * Routes each permission answer back to the flow that asked for it; an empty grantResults
     * array means the request was cancelled and is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // MY_PERMISSIONS_REQUEST is the bottom call button's.
            case MY_PERMISSIONS_REQUEST: {
                //callphone
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A granted CALL_PHONE request from the bottom call button dials the main
                    // dealer phone.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CONFIG.dealerInfo.dealerMainPhone));
                    // Checks the permission again just before ACTION_CALL, which needs CALL_PHONE
                    // to be held when the call is placed.
                    if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                } else {

                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();

                }
                return;

            }

            // The drawer's call button goes on to its confirmation for the selected department.
            case CALL_US_PERMISSIONS_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CALL();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // A location grant for the alarm flow goes straight to StartAlarmActivity2, skipping
            // the check StartAlarmActivity already made.
            case MY_PERMISSIONS_REQUEST_READ_LOCATION: {
                //alarm
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    StartAlarmActivity2();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Closes this screen whenever the main session no longer reports a login.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!Session.GetInstance(this).IsLoginMain()) {
            finish();
        }

    }

    /**
     * ButterKnife sends clicks on these five bound views here.
     */
    @OnClick({R.id.ChangeBrandBtn, R.id.OptionCall, R.id.OptionDirection, R.id.OptionMail, R.id.menudot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ChangeBrandBtn:
                // finish() removes the home screen, so going back from brand selection does not
                // return to it.
                startActivity(new Intent(HomeActivity.this, BrandSelectScreen.class));
                finish();
                break;


            case R.id.OptionCall:
                // Dials the dealer's main phone, not the drawer's department number. Without
                // CALL_PHONE it asks under MY_PERMISSIONS_REQUEST and returns, and the result
                // handler builds the same intent and dials.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CONFIG.dealerInfo.dealerMainPhone));
                if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST);
                    return;
                }
                startActivity(callIntent);


                break;


            case R.id.OptionDirection:
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("Directions");
                builder.setMessage("This will open your map\n application, are you sure\n want to exit?").setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Looks the address up in the drawer at click time, so this
                                    // button and the drawer's direction button use the same text.
                                    final TextView left_menu_address = (TextView) slide_me.findViewById(R.id.left_menu_address);
                                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(left_menu_address.getText().toString()) + "&mode=d");
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    startActivity(mapIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                break;


            case R.id.OptionMail:

                // Uses the dealer's main email, whatever department is selected in the drawer.
                Uri uri = Uri.parse("mailto:" + CONFIG.dealerInfo.dealerMainEmail + "?subject=&body=");

                Intent it = new Intent(Intent.ACTION_SENDTO);
                it.setData(uri);
                startActivity(Intent.createChooser(it, "Send email"));


                break;

            case R.id.menudot:
                slide_me.toggleDrawer();
                break;
        }
    }

    /**
     * Weights the 0 to 255 channels with the luma factors 0.299, 0.587 and 0.114. Black gives
     * darkness 1, so it is dark and gets white icons; grey 128,128,128 gives 1 - 128/255, about
     * 0.498, just under 0.5, so it counts as light and gets black icons.
     */
    public boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }

    /**
     * First step of the Alarm flow: without coarse location it asks and stops, and
     * onRequestPermissionsResult resumes at StartAlarmActivity2 once it is granted.
     */
    private void StartAlarmActivity() {
        //permission check
        if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != (PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_READ_LOCATION);
            return;
        }
        //permission check
        StartAlarmActivity2();
    }


    /**
     * Second step: with Bluetooth off it asks to enable it under the local code 5001, which
     * shadows the REQUEST_ENABLE_BT field (6050), so onActivityResult logs in rather than starting
     * beacons. On a device with no Bluetooth adapter nothing happens.
     */
    private void StartAlarmActivity2() {
        Log.i("NTC APP", "Start Alarm Activity");
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                int REQUEST_ENABLE_BT = 5001;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                Login();
            }
        }
    }

    /**
     * Two request codes arrive here: 5001 from StartAlarmActivity2 goes on to Login when the
     * result is OK, and REQUEST_ENABLE_BT from onCreate or the Alarm menu entry records the
     * Bluetooth state and, when it is OK, starts beacon setup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 5001) {
            Login();
        }


        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            BT_IS_ON = true;
            // Bluetooth is now Enabled
            getBeaconDataApiCall(getString(R.string.app_name));
        }

        // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode != Activity.RESULT_OK) {
            BT_IS_ON = false;
        }

    }

    /**
     * Checks the alarm login session, which is separate from the main session that onResume
     * checks. Stored credentials are replayed through CallLogin; otherwise the alarm login screen
     * opens.
     */
    public void Login() {
        if (Session.GetInstance(this).IsLogin()) {
            Log.i("NTC APP", "Already Login");
            CallLogin(Session.GetInstance(this).getUserDetail().username, Session.GetInstance(this).getUserDetail().password);
        } else {
            Intent intent = new Intent(this, CA_LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Unbinds only if getBeaconDataApiCall bound, since that is the only place mBeaconManager is
     * assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBeaconManager != null)
            mBeaconManager.unbind(this);
    }

    /**
     * Logs in to the alarm service with the device model and the given credentials while a
     * non-cancelable progress dialog shows, and both callbacks close that dialog. username and
     * password are read inside the callback, so they must stay effectively final.
     */
    public void CallLogin(String username, String password) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait");
        pDialog.show();
        pDialog.setCancelable(false);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);


        Call<JsonObject> call = apiService.login(
                "YOUR_API_KEY",
                Build.MODEL,
                username, password);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.cancel();
                pDialog.dismiss();
                if (response != null) {
                    try {
                        // Reads the success body or, when it is null, the error body, so the JSON
                        // of a 401 reply can be parsed too; status codes other than 200 and 401
                        // are parsed and then ignored.
                        JSONObject dr = new JSONObject(response.body() != null ? response.body().toString() : response.errorBody().string());
                        // On 200 the reply fields and the credentials are stored in the session
                        // before the device list opens.
                        if (response.code() == 200) {
                            UsetDTO data = new UsetDTO();
                            data.CorrelationId = dr.getString("CorrelationId");
                            data.ResultCode = dr.getInt("ResultCode");
                            data.ErrorMessage = dr.getString("ErrorMessage");
                            data.UserToken = dr.getString("UserToken");
                            data.username = username;
                            data.password = password;
                            Log.i("NTC APP", "Start Device List Activity");
                            Session.GetInstance(HomeActivity.this).setUserDetail(data);
                            Intent intent = new Intent(HomeActivity.this, CA_DeviceListActivity.class);
                            startActivity(intent);

                        } else if (response.code() == 401) {
                            Toast.makeText(HomeActivity.this, dr.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.cancel();
                pDialog.dismiss();
                try {
                    Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception es) {

                }
            }
        });
    }


    /**
     * Row adapter over CONFIG.appConfig.mainMenu; as an inner class it reads the activity's CONFIG
     * live, so the count includes entries appended before setAdapter.
     */
    class MenuAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public MenuAdapter(HomeActivity homeActivity) {

            layoutInflater = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return CONFIG.appConfig.mainMenu.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the menu entry; the click handler looks entries up in
            // CONFIG by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Recycled rows are reused, so both text views are rewritten on every call.
            View row = convertView;

            if (row == null) {
                row = layoutInflater.inflate(R.layout.list_item, null);

            }


            final TextView thumb = (TextView) row.findViewById(R.id.thumb);
            final TextView title = (TextView) row.findViewById(R.id.title);

            ConfigDTO.MainMenu data = CONFIG.appConfig.mainMenu.get(position);


            try {
                title.setText(data.title);
                // The glyph needs the icon font, and its color follows primaryColor.
                thumb.setTypeface(FontManager.getTypeface(HomeActivity.this, "fontawesome-webfont.ttf"));
                // Set first as a fallback: if the hex parse below throws, the row keeps this raw
                // icon text. A value such as "f091" becomes the single character with that code
                // point.
                thumb.setText(data.icon);

                thumb.setTextColor(Color.parseColor("#" + CONFIG.dealerInfo.primaryColor));

                // Icons are given as hex code points of the icon font
                thumb.setText(String.format(
                        "%s", ((char) Long.parseLong(data.icon, 16))
                ));
            } catch (Exception e) {

                e.printStackTrace();
            }
            return row;
        }
    }

    /*
    Beacon Data
     */
    @Override
    public void onBeaconServiceConnect() {
        // Runs once bind connects: clears earlier range notifiers so that a repeated connect does
        // not register this activity twice, starts ranging one region per configured beacon, then
        // adds this activity as the notifier.
        Log.e(TAG, "onBeaconServiceConnect: ");

        try {
            mBeaconManager.removeAllRangeNotifiers();

            for (int i = 0; i < CONFIG.appConfig.beacons.size(); i++) {
                Log.e(TAG, "onBeaconServiceConnect: " + i);
                // Identifier.parse throws on a malformed beaconID, and the outer catch logs it,
                // which skips the remaining beacons and the notifier registration.
                Identifier id1 = Identifier.parse(CONFIG.appConfig.beacons.get(i).beaconID);
                // Only id1 is constrained. The null id2 and id3 match any value. Each region has its
                // own unique id, since ranging a region with an id already ranged replaces that one.
                Region region = new Region(getString(R.string.app_name) + i, id1, null, null);

                try {
                    mBeaconManager.startRangingBeaconsInRegion(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }


            mBeaconManager.addRangeNotifier(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override

    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // Only the first beacon of each callback's collection is passed to checkDistance; the
        // others from that scan of the region are not checked.
        if (beacons.size() > 0) {
            boolean first = true;
            for (Beacon beacon : beacons) {
                if (first == true) {
                    checkDistance(beacon.getDistance(), beacon.getId1());
                    first = false;
                }
            }
        }
        Log.e(TAG, "didRangeBeaconsInRegion: " + beacons.size());
    }


    /**
     * Sets up beacon scanning only when the config has beaconEnabled equal to 1. The parser list
     * is cleared before each add, so only this layout is in use, foreground scans pause 5000 ms
     * between cycles, and bind leads to onBeaconServiceConnect.
     */
    public void getBeaconDataApiCall(String key) {

        try {
            if (CONFIG.appConfig.beaconEnabled == 1) {


                mBeaconManager = BeaconManager.getInstanceForApplication(mContext);
                mBeaconManager.getBeaconParsers().clear();
                mBeaconManager.getBeaconParsers().add(new BeaconParser().
                        setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

                mBeaconManager.getBeaconParsers().clear();
                mBeaconManager.getBeaconParsers().add(new BeaconParser().
                        setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

                mBeaconManager.setForegroundBetweenScanPeriod(5000);
                mBeaconManager.bind(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares the library's distance estimate in meters with the configured beaconRange, using
     * the first entry's range when no ID matches. With a range of 3, a beacon at 2.4 triggers
     * getNotificationText and one at 3.6 does not. The list has at least one entry here, since
     * ranging only starts for regions built from its entries.
     */
    public void checkDistance(Double distance, Identifier identifier) {

        // Each detected beacon is measured against the range of its own configured entry.
        int range = CONFIG.appConfig.beacons.get(0).beaconRange;
        for (ConfigDTO.Beacons beacon : CONFIG.appConfig.beacons)
            if (beacon.beaconID.equalsIgnoreCase(identifier.toString())) range = beacon.beaconRange;
        if (distance <= range) {

            Log.e(TAG, "checkDistance: " + distance);
            if (flag == true) {
                getNotificationText(identifier);
                flag = false;
            }
        }

    }

    /**
     * Matches IDs ignoring case and shows one notification for each matching config entry; the
     * returned string is always empty.
     */
    private String getNotificationText(Identifier identifier) {
        Log.e(TAG, "getNotificationText: " + identifier.toString());
        for (int i = 0; i < CONFIG.appConfig.beacons.size(); i++) {
            if (CONFIG.appConfig.beacons.get(i).beaconID.equalsIgnoreCase(identifier.toString())) {
                showNotification(CONFIG.appConfig.beacons.get(i).beaconMessageTitle,
                        CONFIG.appConfig.beacons.get(i).beaconMessageBody);
            }
        }
        return "";
    }

    /**
     * Builds a high-priority notification on channel my_channel_01. On Android O and later that
     * channel is created with high importance before notify, because a notification on a channel
     * that does not exist is not shown.
     */
    private void showNotification(String title, String body) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1");
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(body);
        mBuilder.setChannelId("my_channel_01");

        // Lollipop and later get a different small icon plus an accent color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.mdrlogo);
            mBuilder.setColor(getResources().getColor(R.color.black));
        } else {
            mBuilder.setSmallIcon(R.drawable.mainlogo2);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVibrate(new long[0]);
        }

        Notification n = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            String channelName = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);

        }

        // The fixed id 0 means each new beacon notification replaces the one before it.
        notificationManager.notify(0, n);
    }
}
