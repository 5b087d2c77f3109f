package com.gallenex.dilawri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.gallenex.dilawri.activity.AboutUsScreen;
import com.gallenex.dilawri.activity.BrandSelectScreen;
import com.gallenex.dilawri.activity.CarWashActivity;
import com.gallenex.dilawri.activity.FinanciallinksScreen;
import com.gallenex.dilawri.activity.HomeActivity;
import com.gallenex.dilawri.activity.LoginActivity;
import com.gallenex.dilawri.activity.NewWalletScreenActivity;
import com.gallenex.dilawri.activity.PhotoCabinetScreen;
import com.gallenex.dilawri.activity.RewardsActivity;
import com.gallenex.dilawri.activity.RoadsideScreen;
import com.gallenex.dilawri.activity.RssScreen;
import com.gallenex.dilawri.activity.SocialMediaScreen;
import com.gallenex.dilawri.activity.SplashScreen;
import com.gallenex.dilawri.challenges.ViewChallengesActivity;
import com.gallenex.dilawri.util.Session;
import com.urbanairship.UAirship;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Home screen, side drawer and the dealer's screens, reached through sign-in as the app does. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String PORTAL = "https://dealer-portal.example/maple/";
    private static final String ADDRESS = "Maple Motors\n120 Maple Avenue\nToronto, ON M4W1A8";
    private ActivityController<HomeActivity> controller;

    /** Signs in at dealerId with card and zip, picks account row (when listed), and opens home. */
    private HomeActivity openHome(String dealerId, String card, String zip, int row) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.dealerId)).setText(dealerId);
        ((EditText) login.findViewById(R.id.cardNumber)).setText(card);
        ((EditText) login.findViewById(R.id.zipCode)).setText(zip);
        login.findViewById(R.id.login_btn).performClick();
        BrandSelectScreen brands = Robolectric.buildActivity(BrandSelectScreen.class, next(login, BrandSelectScreen.class)).setup().get();
        if (row >= 0) {
            ListView list = brands.findViewById(R.id.list);
            list.performItemClick(null, row, row);
        }
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, next(brands, SplashScreen.class)).setup().get();
        controller = Robolectric.buildActivity(HomeActivity.class, next(splash, HomeActivity.class)).setup();
        return controller.get();
    }

    private HomeActivity openMapleHome() {
        return openHome("1001", "400100300401", "K1P5G3", -1);
    }

    /** The next activity a started (waiting for the server's answers), checked to be of class c. */
    private static Intent next(Activity a, Class<?> c) {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            idle();
            intent = shadowOf(a).getNextStartedActivity();
            if (intent == null) sleep();
        }
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), intent);
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next started intent, past the home screen's requests for Bluetooth and permissions. */
    private static Intent started(Activity a) {
        idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        while (intent != null && isRequest(intent)) intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static boolean isRequest(Intent intent) {
        return BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())
                || "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction());
    }

    private static void click(HomeActivity home, int id) {
        idle(); // the bound views drop a click until the main looper has run
        home.findViewById(id).performClick();
        idle();
    }

    private static void drawerClick(HomeActivity home, int id) {
        ((View) home.findViewById(id)).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for done, letting the clock run: Picasso delivers its results in delayed batches. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            sleep();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertComponent(Class<?> c, Intent intent) {
        assertEquals(c.getName(), intent.getComponent().getClassName());
    }

    private static void assertWeb(String url, Intent intent) {
        assertComponent(RssScreen.class, intent);
        assertEquals(url, intent.getStringExtra("url"));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void assertTint(int color, ImageView view) {
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), view.getColorFilter());
    }

    private static int loadedWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    private static Intent menuItem(HomeActivity home, int position) {
        ListView list = home.findViewById(R.id.listView);
        list.performItemClick(null, position, position);
        return started(home);
    }

    @Test
    public void homeMenuBottomBarChangeAccountAndSignOut() {
        HomeActivity home = openMapleHome();
        ListView list = home.findViewById(R.id.listView);
        String[] titles = {"NEW INVENTORY", "BOOK A SERVICE", "PHOTO CABINET", "MY WALLET", "ROADSIDE ASSISTANCE",
                "REWARDS CARD", "FINANCE", "CAR WASH", "CAR ALARM", "DEALERSHIP CHALLENGE"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        assertEquals("\uf1b9", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.thumb)).getText().toString());
        assertEquals("Driving the neighbourhood since 1987", ((TextView) home.findViewById(R.id.taglineText)).getText().toString());

        assertWeb(PORTAL + "inventory/new", menuItem(home, 0));
        assertComponent(PhotoCabinetScreen.class, menuItem(home, 2));
        assertComponent(NewWalletScreenActivity.class, menuItem(home, 3));
        assertComponent(RoadsideScreen.class, menuItem(home, 4));
        assertComponent(RewardsActivity.class, menuItem(home, 5));
        assertComponent(FinanciallinksScreen.class, menuItem(home, 6));
        assertComponent(CarWashActivity.class, menuItem(home, 7));
        assertComponent(ViewChallengesActivity.class, menuItem(home, 9));

        // Bottom bar on a light secondary colour: black icons; call asks for the phone permission first.
        ImageView call = home.findViewById(R.id.OptionCall);
        assertTint(Color.BLACK, call);
        assertEquals(View.VISIBLE, home.findViewById(R.id.OptionMail).getVisibility());
        click(home, R.id.OptionCall);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(HomeActivity.MY_PERMISSIONS_REQUEST, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(HomeActivity.MY_PERMISSIONS_REQUEST,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = started(home);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4165550100", dial.getDataString());

        click(home, R.id.OptionMail);
        Intent chooser = started(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:hello@maple-motors.example?subject=&body=", mail.getDataString());

        click(home, R.id.ChangeBrandBtn);
        assertComponent(BrandSelectScreen.class, started(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void lakesideHomeDarkColourEmptyValuesAndSignOut() {
        // Jamie's second account (Lakeside Auto): dark secondary colour, many empty values, no challenges.
        HomeActivity home = openHome("2002", "400100200301", "M5V2T6", 1);
        ListView list = home.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertTint(Color.WHITE, (ImageView) home.findViewById(R.id.OptionCall));
        assertEquals(Color.WHITE, ((TextView) home.findViewById(R.id.taglineText)).getCurrentTextColor());
        assertEquals(Color.parseColor("#f5f5dc"), ((TextView) home.findViewById(R.id.menudot)).getCurrentTextColor());
        assertEquals(View.VISIBLE, home.findViewById(R.id.OptionCall).getVisibility());
        int[] hidden = {R.id.OptionMail, R.id.preOwnedSalesBtn, R.id.partsBtn, R.id.financeBtn,
                R.id.collisionCenterBtn, R.id.roadSideAssistanceBtn, R.id.contactUsBtn, R.id.aboutUsBtn,
                R.id.dealerNewsBtn, R.id.manufactureNewsBtn, R.id.financialLinksBtn, R.id.hondaOwnerLinkBtn};
        for (int id : hidden) {
            assertEquals(home.getResources().getResourceEntryName(id), View.GONE, home.findViewById(id).getVisibility());
        }
        int[] shown = {R.id.newSaleBtn, R.id.serviceBtn, R.id.carWashBtn, R.id.callBtn, R.id.emailBtn, R.id.visitOurWebsiteBtn};
        for (int id : shown) {
            assertEquals(home.getResources().getResourceEntryName(id), View.VISIBLE, home.findViewById(id).getVisibility());
        }

        // Home stays on a plain return, and closes on a return after a sign-out elsewhere.
        controller.pause().resume();
        assertFalse(home.isFinishing());
        controller.pause();
        Session.GetInstance(home).Logout();
        controller.resume();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerDepartmentsSwitchNumberHoursAndButtons() {
        HomeActivity home = openMapleHome();
        assertEquals(ADDRESS, ((TextView) home.findViewById(R.id.left_menu_address)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.emailBtn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.visitOurWebsiteBtn).getVisibility());

        // Parts has no e-mail or website of its own: those buttons go; its number and hours come in.
        drawerClick(home, R.id.partsBtn);
        assertEquals("Part\nMon-Fri 8:00-17:00", ((TextView) home.findViewById(R.id.department_Header)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.emailBtn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.visitOurWebsiteBtn).getVisibility());
        drawerClick(home, R.id.departmenthoursBtn);
        Dialog hours = ShadowDialog.getLatestDialog();
        assertEquals("Mon-Fri 8:00-17:00", ((TextView) hours.findViewById(R.id.departmentHoursText)).getText().toString());
        hours.findViewById(R.id.departmentHoursYes).performClick();
        assertFalse(hours.isShowing());

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        drawerClick(home, R.id.callBtn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Would You Like To Call 4165550104", ((TextView) confirm.findViewById(R.id.textDialog2)).getText().toString());
        confirm.findViewById(R.id.emergency_dialog_yes).performClick();
        assertEquals("tel:4165550104", started(home).getDataString());

        // Back to Service: its e-mail and website come back, and the call offers its number.
        drawerClick(home, R.id.serviceBtn);
        assertEquals(View.VISIBLE, home.findViewById(R.id.emailBtn).getVisibility());
        drawerClick(home, R.id.visitOurWebsiteBtn);
        assertWeb(PORTAL + "service", started(home));
        drawerClick(home, R.id.emailBtn);
        Intent mail = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:service@maple-motors.example?subject=&body=", mail.getDataString());
    }

    @Test
    public void drawerLinksOpenTheirScreens() {
        HomeActivity home = openMapleHome();
        drawerClick(home, R.id.getDirectionBtn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) assertTrue(isRequest(i)); // no maps before OK
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent maps = started(home);
        assertEquals("google.navigation:q=" + ADDRESS + "&mode=d", maps.getData().toString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());

        drawerClick(home, R.id.contactUsBtn);
        assertWeb(PORTAL + "contact", started(home));
        drawerClick(home, R.id.dealerNewsBtn);
        assertWeb(PORTAL + "news", started(home));
        drawerClick(home, R.id.manufactureNewsBtn);
        assertWeb(PORTAL + "maker-news", started(home));
        drawerClick(home, R.id.aboutUsBtn);
        assertWeb(PORTAL + "about", started(home));
        drawerClick(home, R.id.roadSideAssistanceBtn);
        assertComponent(RoadsideScreen.class, started(home));
        drawerClick(home, R.id.socialMediaBtn);
        assertComponent(SocialMediaScreen.class, started(home));
    }

    @Test
    public void configuredBeaconInRangePostsItsNotificationOnce() {
        HomeActivity home = openMapleHome();
        // Bluetooth was off: home asked to turn it on; the user agrees.
        Intent askBluetooth = shadowOf(home).getNextStartedActivity();
        while (!BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(askBluetooth.getAction())) askBluetooth = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(askBluetooth, Activity.RESULT_OK, null);
        idle();

        BeaconManager radio = BeaconManager.getInstanceForApplication(home);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        radio.reportBeacon(new Beacon(Identifier.parse("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"), 9.0));
        assertEquals(0, shadowOf(notifications).size()); // out of the configured 5 m range
        radio.reportBeacon(new Beacon(Identifier.parse("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"), 2.0));
        assertEquals(1, shadowOf(notifications).size());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Welcome to Maple Motors", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Show your rewards card at the service desk for a free coffee.", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));

        notifications.cancelAll();
        radio.reportBeacon(new Beacon(Identifier.parse("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"), 1.0));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void homeTagsThePushChannel() {
        UAirship.shared().getPushManager().editTags().removeTag("Maple Motors").removeTag("400100300401").apply();
        openMapleHome();
        assertTrue(UAirship.shared().getPushManager().getTags().contains("Maple Motors"));
        assertTrue(UAirship.shared().getPushManager().getTags().contains("400100300401"));
    }

    @Test
    public void webLinkOpensRssScreenOnItsUrl() {
        HomeActivity home = openMapleHome();
        RssScreen rss = Robolectric.buildActivity(RssScreen.class, menuItem(home, 1)).setup().get();
        WebView web = rss.findViewById(R.id.webView1);
        assertEquals(PORTAL + "service/book", shadowOf(web).getLastLoadedUrl());
        rss.findViewById(R.id.helloworld).performClick();
        assertTrue(rss.isFinishing());
    }

    @Test
    public void socialMediaListsOnlyGivenLinks() {
        HomeActivity home = openMapleHome();
        drawerClick(home, R.id.socialMediaBtn);
        SocialMediaScreen social = Robolectric.buildActivity(SocialMediaScreen.class, started(home)).setup().get();
        ListView list = social.findViewById(R.id.social_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("YouTube", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.title_social)).getText().toString());
        list.performItemClick(null, 2, 2);
        Intent open = shadowOf(social).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(PORTAL + "social/youtube", open.getDataString());
    }

    @Test
    public void roadsideCallsAfterPermissionAndConfirmation() {
        HomeActivity home = openMapleHome();
        RoadsideScreen roadside = Robolectric.buildActivity(RoadsideScreen.class, menuItem(home, 4)).setup().get();
        ListView list = roadside.findViewById(R.id.listview_roadside);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tap to Call", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("18005550199", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals(RoadsideScreen.MY_PERMISSIONS_REQUEST, shadowOf(roadside).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        roadside.onRequestPermissionsResult(RoadsideScreen.MY_PERMISSIONS_REQUEST,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would You Like To Call \n18005550199", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent dial = shadowOf(roadside).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:18005550199", dial.getDataString());
    }

    @Test
    public void financialLinksOpenTheirUrls() {
        HomeActivity home = openMapleHome();
        FinanciallinksScreen links = Robolectric.buildActivity(FinanciallinksScreen.class, menuItem(home, 6)).setup().get();
        ListView list = links.findViewById(R.id.listview_financial);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Apply for Credit", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertWeb(PORTAL + "finance/apply", shadowOf(links).getNextStartedActivity());
        links.findViewById(R.id.menu).performClick();
        assertTrue(links.isFinishing());
    }

    @Test
    public void carWashShowsHoursBarcodeAndServerWait() {
        HomeActivity home = openMapleHome();
        final CarWashActivity wash = Robolectric.buildActivity(CarWashActivity.class, menuItem(home, 7)).setup().get();
        assertEquals("Every day 8:00-20:00", ((TextView) wash.findViewById(R.id.time)).getText().toString());
        final TextView wait = wash.findViewById(R.id.estimate_time);
        waitFor(() -> "15 Min".equals(wait.getText().toString()));
        waitFor(() -> loadedWidth((ImageView) wash.findViewById(R.id.imgBarcode)) > 0); // the card's barcode image
    }

    @Test
    public void aboutUsShowsDealerTextAndLogo() {
        openMapleHome();
        final AboutUsScreen about = Robolectric.buildActivity(AboutUsScreen.class, new Intent(app(), AboutUsScreen.class)).setup().get();
        assertEquals("Maple Motors is a family-run dealership selling and servicing new and pre-owned vehicles.",
                ((TextView) about.findViewById(R.id.aboutText)).getText().toString());
        waitFor(() -> loadedWidth((ImageView) about.findViewById(R.id.aboutus_logo)) == 64); // the logo, not the 48 px placeholder
        about.findViewById(R.id.menu).performClick();
        assertTrue(about.isFinishing());
    }
}
