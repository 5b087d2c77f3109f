/*
 * Drives the app end to end under Robolectric. Each test signs in through the login, brand-select
 * and splash activities, building each one from the intent the previous one started, and then
 * exercises the home activity or a screen reached from it. Server answers and image loads arrive
 * asynchronously, so waitFor advances the main looper's clock and lets real time pass until a
 * condition holds, and fails at its limit. The controller field keeps the lifecycle controller of
 * the home opened last, so a test can pause and resume that same instance. Helpers skip the
 * Bluetooth and permission requests that home starts by itself before they read the intent under
 * test.
 */
package com.gallenex.dilawri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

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
    /**
     * assertWeb compares exact strings, so the trailing slash is part of every expected path built
     * from this base.
     */
    private static final String PORTAL = "https://dealer-portal.example/maple/";
    /**
     * Set only by openHome, so a test must open home before it drives pause or resume through it.
     */
    private ActivityController<HomeActivity> controller;

    /** Signs in at dealerId with card and zip, picks account row (-1: the only one) and opens home. */
    private HomeActivity openHome(String dealerId, String card, String zip, int row) {
        // setup() runs the lifecycle through resume, so the form views exist before any text is
        // typed into them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.dealerId)).setText(dealerId);
        ((EditText) login.findViewById(R.id.cardNumber)).setText(card);
        ((EditText) login.findViewById(R.id.zipCode)).setText(zip);
        // The brand screen's intent appears only after the server has answered this sign-in, which
        // is why the next line waits for it through next().
        login.findViewById(R.id.login_btn).performClick();
        // Each screen is built from the intent its predecessor actually started, so whatever
        // extras the app passes along reach the next activity as they would on a device.
        BrandSelectScreen brands = Robolectric.buildActivity(BrandSelectScreen.class, next(login, BrandSelectScreen.class)).setup().get();
        // A negative row skips the pick; per the method comment, that is for a card with only one
        // account.
        if (row >= 0) ((ListView) brands.findViewById(R.id.list)).performItemClick(null, row, row);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, next(brands, SplashScreen.class)).setup().get();
        // The controller is kept rather than just the activity so darkColourEmptyValuesAndSignOut
        // can pause and resume this exact instance.
        controller = Robolectric.buildActivity(HomeActivity.class, next(splash, HomeActivity.class)).setup();
        return controller.get();
    }

    private HomeActivity openMapleHome() {
        // Dealer 1001 with its single account; row -1 because there is nothing to pick.
        return openHome("1001", "400100300401", "K1P5G3", -1);
    }

    /** The next activity a starts once the server has answered, checked to be of class c. */
    private static Intent next(Activity a, Class<?> c) {
        // A one-element array because the lambda may only capture effectively final locals; the
        // lambda stores the intent it polled here.
        Intent[] got = {null};
        // getNextStartedActivity removes what it returns, so the lambda keeps the non-null result
        // in the same step instead of polling twice and losing it.
        waitFor(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        // A different screen starting fails here, with both class names in the message.
        assertComponent(c, got[0]);
        return got[0];
    }

    /** The next started intent, past home's requests for Bluetooth and permissions. */
    private static Intent started(Activity a) {
        // Runs queued main-looper tasks first so intents posted by click handlers are already
        // recorded.
        idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        while (intent != null && isRequest(intent)) intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static boolean isRequest(Intent intent) {
        // Matched by action only; the permission request action is given as its literal string.
        return BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())
                || "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction());
    }

    private static void click(Activity a, int id) {
        idle(); // ButterKnife's bound views drop a click until the main looper has run
        a.findViewById(id).performClick();
        // The second idle runs work the click handler posted, so results are in place before the
        // test reads them.
        idle();
    }

    private static String text(Object in, int id) {
        // Dispatches on the container type: activity, dialog, otherwise a view; any other object
        // throws ClassCastException, as does a found view that is not a TextView.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int visibility(Activity a, int id) {
        // Returns VISIBLE, INVISIBLE or GONE; an id missing from the layout throws
        // NullPointerException.
        return a.findViewById(id).getVisibility();
    }

    private static void idle() {
        // Runs only tasks already due; delayed tasks need the clock advanced, as waitFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 50 s for done, letting the clock run: Picasso delivers its results in delayed batches. */
    private static void waitFor(BooleanSupplier done) {
        // Checked once before the loop so a condition that already holds costs no time.
        boolean ok = done.getAsBoolean();
        // 200 rounds of 250 ms of looper time make the 50 s of simulated clock; each round also
        // parks the test thread for 50 ms of real time.
        for (int i = 0; i < 200 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            LockSupport.parkNanos(50_000_000L); // real time for the server and Picasso's threads
            ok = done.getAsBoolean();
        }
        // Reached with ok false only after all 200 rounds.
        assertTrue(ok);
    }

    private static void assertComponent(Class<?> c, Intent intent) {
        // Compares the class name only; an intent without a component throws NullPointerException
        // here.
        assertEquals(c.getName(), intent.getComponent().getClassName());
    }

    private static void assertWeb(String url, Intent intent) {
        // The app shows web links in RssScreen and passes the target in the "url" extra.
        assertComponent(RssScreen.class, intent);
        assertEquals(url, intent.getStringExtra("url"));
    }

    private static void grantCallPermission() {
        // Granted on the application's shadow, so every activity of the app sees the permission
        // when it checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private static void assertTint(int color, Activity a, int id) {
        // The expected filter uses SRC_ATOP so it equals the filter the app sets; a different mode
        // or colour fails.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), ((ImageView) a.findViewById(id)).getColorFilter());
    }

    private static int loadedWidth(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // -1 for a null or non-bitmap drawable, which keeps waitFor polling until a real bitmap is
        // in place.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static Intent menuItem(HomeActivity home, int position) {
        ((ListView) home.findViewById(R.id.listView)).performItemClick(null, position, position);
        // started() drains the Bluetooth and permission requests, so each call sees only this
        // row's intent.
        return started(home);
    }

    @Test
    public void homeMenuBottomBarAndChangeAccount() {
        HomeActivity home = openMapleHome();
        ListView list = home.findViewById(R.id.listView);
        String[] titles = {"NEW INVENTORY", "BOOK A SERVICE", "PHOTO CABINET", "MY WALLET", "ROADSIDE ASSISTANCE",
                "REWARDS CARD", "FINANCE", "CAR WASH", "CAR ALARM", "DEALERSHIP CHALLENGE"};
        // Ten rows for this dealer; the loop then checks each title in order.
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], text(list.getAdapter().getView(i, null, list), R.id.title));
        // The first row's icon glyph, compared as its raw character.
        assertEquals("\uf1b9", text(list.getAdapter().getView(0, null, list), R.id.thumb));
        assertEquals("Driving the neighbourhood since 1987", text(home, R.id.taglineText));

        // Row 1 is exercised by webLinkOpensRssScreenOnItsUrl, and row 8 is not checked here.
        assertWeb(PORTAL + "inventory/new", menuItem(home, 0));
        assertComponent(PhotoCabinetScreen.class, menuItem(home, 2));
        assertComponent(NewWalletScreenActivity.class, menuItem(home, 3));
        assertComponent(RoadsideScreen.class, menuItem(home, 4));
        assertComponent(RewardsActivity.class, menuItem(home, 5));
        assertComponent(FinanciallinksScreen.class, menuItem(home, 6));
        assertComponent(CarWashActivity.class, menuItem(home, 7));
        assertComponent(ViewChallengesActivity.class, menuItem(home, 9));

        // Light secondary colour: black icons. Call asks for the phone permission, then dials the main phone.
        assertTint(Color.BLACK, home, R.id.OptionCall);
        click(home, R.id.OptionCall);
        // Without the permission yet, the click requests it instead of dialing.
        assertEquals(HomeActivity.MY_PERMISSIONS_REQUEST, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Granted in the shadow first, because calling the callback directly changes no permission
        // state.
        grantCallPermission();
        home.onRequestPermissionsResult(HomeActivity.MY_PERMISSIONS_REQUEST,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = started(home);
        // ACTION_CALL dials at once, unlike ACTION_DIAL, which is why the permission is needed.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4165550100", dial.getDataString());

        click(home, R.id.OptionMail);
        Intent chooser = started(home);
        // Mail goes through a chooser; the mailto intent with an empty subject and body sits in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:hello@maple-motors.example?subject=&body=",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        click(home, R.id.ChangeBrandBtn);
        assertComponent(BrandSelectScreen.class, started(home));
        // Changing account both starts brand selection and finishes home, so the old account's
        // home is not left running.
        assertTrue(home.isFinishing());
    }

    @Test
    public void darkColourEmptyValuesAndSignOut() {
        // Jamie's second account, Lakeside Auto: dark secondary colour, many empty values, no challenges.
        HomeActivity home = openHome("2002", "400100200301", "M5V2T6", 1);
        // Three rows for this account, against ten for the first dealer.
        assertEquals(3, ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount());
        // A dark secondary colour turns the icons white instead of black.
        assertTint(Color.WHITE, home, R.id.OptionCall);
        assertEquals(Color.WHITE, ((TextView) home.findViewById(R.id.taglineText)).getCurrentTextColor());
        assertEquals(Color.parseColor("#f5f5dc"), ((TextView) home.findViewById(R.id.menudot)).getCurrentTextColor());
        int[] hidden = {R.id.OptionMail, R.id.preOwnedSalesBtn, R.id.partsBtn, R.id.financeBtn, R.id.collisionCenterBtn,
                R.id.roadSideAssistanceBtn, R.id.contactUsBtn, R.id.aboutUsBtn, R.id.dealerNewsBtn, R.id.manufactureNewsBtn};
        // The resource entry name is the failure message, so a wrong button is reported by name.
        for (int id : hidden) assertEquals(home.getResources().getResourceEntryName(id), View.GONE, visibility(home, id));
        int[] shown = {R.id.OptionCall, R.id.newSaleBtn, R.id.serviceBtn, R.id.carWashBtn, R.id.callBtn, R.id.emailBtn, R.id.visitOurWebsiteBtn};
        for (int id : shown) assertEquals(home.getResources().getResourceEntryName(id), View.VISIBLE, visibility(home, id));

        // Home stays on a plain return, and closes on a return after a sign-out elsewhere.
        controller.pause().resume();
        // A plain pause and resume leaves home running.
        assertFalse(home.isFinishing());
        controller.pause();
        // Sign-out happens while paused; home checks the session on resume, so the order pause,
        // logout, resume is what this step tests.
        Session.GetInstance(home).Logout();
        controller.resume();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerDepartmentsAndLinks() {
        HomeActivity home = openMapleHome();
        // Before any department is picked, both buttons are shown.
        assertEquals(View.VISIBLE, visibility(home, R.id.emailBtn));
        assertEquals(View.VISIBLE, visibility(home, R.id.visitOurWebsiteBtn));
        // Parts has no e-mail or website: those buttons go; its number and hours come in.
        click(home, R.id.partsBtn);
        // The header joins the department name and its hours with a newline.
        assertEquals("Part\nMon-Fri 8:00-17:00", text(home, R.id.department_Header));
        assertEquals(View.GONE, visibility(home, R.id.emailBtn));
        assertEquals(View.GONE, visibility(home, R.id.visitOurWebsiteBtn));
        click(home, R.id.departmenthoursBtn);
        // getLatestDialog returns the dialog created most recently, here the hours dialog.
        Dialog hours = ShadowDialog.getLatestDialog();
        assertEquals("Mon-Fri 8:00-17:00", text(hours, R.id.departmentHoursText));
        hours.findViewById(R.id.departmentHoursYes).performClick();
        // The Yes button dismisses the hours dialog.
        assertFalse(hours.isShowing());
        // Granted before the click, so the call goes straight to the confirmation dialog without a
        // request.
        grantCallPermission();
        click(home, R.id.callBtn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The parts number, which differs from the main number 4165550100 dialled from the bottom
        // bar.
        assertEquals("Would You Like To Call 4165550104", text(confirm, R.id.textDialog2));
        confirm.findViewById(R.id.emergency_dialog_yes).performClick();
        assertEquals("tel:4165550104", started(home).getDataString());
        // Service: its e-mail and website are back.
        click(home, R.id.serviceBtn);
        // After switching to service, the website and e-mail buttons follow that department's
        // values.
        click(home, R.id.visitOurWebsiteBtn);
        assertWeb(PORTAL + "service", started(home));
        click(home, R.id.emailBtn);
        assertEquals("mailto:service@maple-motors.example?subject=&body=",
                ((Intent) started(home).getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Directions asks first, then opens maps on the dealer's address.
        String address = "Maple Motors\n120 Maple Avenue\nToronto, ON M4W1A8";
        assertEquals(address, text(home, R.id.left_menu_address));
        click(home, R.id.getDirectionBtn);
        // Before the dialog is answered, only request intents may have started; the loop drains
        // them and fails on anything else.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) assertTrue(isRequest(i));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent maps = started(home);
        // The address, newlines included, is encoded with Uri.encode inside the navigation URI.
        assertEquals("google.navigation:q=" + Uri.encode(address) + "&mode=d", maps.getData().toString());
        // The package is set, so the intent goes only to the maps app.
        assertEquals("com.google.android.apps.maps", maps.getPackage());

        click(home, R.id.contactUsBtn);
        assertWeb(PORTAL + "contact", started(home));
        click(home, R.id.dealerNewsBtn);
        assertWeb(PORTAL + "news", started(home));
        click(home, R.id.manufactureNewsBtn);
        assertWeb(PORTAL + "maker-news", started(home));
        click(home, R.id.aboutUsBtn);
        assertWeb(PORTAL + "about", started(home));
        click(home, R.id.roadSideAssistanceBtn);
        assertComponent(RoadsideScreen.class, started(home));
    }

    /** Opens Maple Motors' home, whose config names two beacons, and turns Bluetooth on there. */
    private HomeActivity homeWithBluetooth() {
        HomeActivity home = openMapleHome();
        // Home may start permission requests first; the loop skips them, and if no Bluetooth
        // request is queued, getNextStartedActivity returns null and getAction throws.
        Intent askBluetooth = shadowOf(home).getNextStartedActivity();
        while (!BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(askBluetooth.getAction())) askBluetooth = shadowOf(home).getNextStartedActivity();
        // receiveResult delivers RESULT_OK to home's activity result handling for that request.
        shadowOf(home).receiveResult(askBluetooth, Activity.RESULT_OK, null); // the user turns Bluetooth on
        // Lets whatever home posts in response to the result run before any beacon is reported.
        idle();
        return home;
    }

    private static String notificationTitle(NotificationManager notifications) {
        // Reads the first notification's title; String.valueOf turns a missing title into "null",
        // so it fails on comparison rather than throwing.
        return String.valueOf(shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void configuredBeaconInRangePostsItsNotificationOnce() {
        HomeActivity home = homeWithBluetooth();
        BeaconManager radio = BeaconManager.getInstanceForApplication(home);
        Identifier id = Identifier.parse("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"); // the first of the two
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // At 9 m the first beacon is out of range, so nothing is posted.
        radio.reportBeacon(new Beacon(id, 9.0));
        assertEquals(0, shadowOf(notifications).size()); // beyond the configured 5 m
        radio.reportBeacon(new Beacon(id, 2.0));
        // At 2 m it is in range: exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Welcome to Maple Motors", notificationTitle(notifications));
        // Cancelling clears the shade, so the next count shows whether the beacon posts again.
        notifications.cancelAll();
        radio.reportBeacon(new Beacon(id, 1.0));
        // A closer report still posts nothing, so a beacon notifies once, not on every report.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theSecondBeaconPostsWithinItsOwnRange() {
        HomeActivity home = homeWithBluetooth();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // 8 m: beyond the first beacon's 5 m, within this one's 10 m.
        BeaconManager.getInstanceForApplication(home).reportBeacon(new Beacon(Identifier.parse("8c5d61a2-3b7e-4f19-9d04-6a2e1f7b0c33"), 8.0));
        // Exactly one notification, showing the first beacon's 5 m limit did not fire for this
        // one.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Welcome to the Maple Motors service bay", notificationTitle(notifications));
    }

    @Test
    public void homeTagsThePushChannel() {
        // The tags are removed first because UAirship.shared() may keep tags across tests, so the
        // assertion shows home added them.
        UAirship.shared().getPushManager().editTags().removeTag("Maple Motors").removeTag("400100300401").apply();
        openMapleHome();
        // containsAll lets other tags exist; home must add the dealer name and the card number.
        assertTrue(UAirship.shared().getPushManager().getTags().containsAll(Arrays.asList("Maple Motors", "400100300401")));
    }

    @Test
    public void webLinkOpensRssScreenOnItsUrl() {
        // Row 1, BOOK A SERVICE, opens RssScreen on the booking page.
        RssScreen rss = Robolectric.buildActivity(RssScreen.class, menuItem(openMapleHome(), 1)).setup().get();
        assertEquals(PORTAL + "service/book", shadowOf((WebView) rss.findViewById(R.id.webView1)).getLastLoadedUrl());
        // This button finishes the web screen.
        rss.findViewById(R.id.helloworld).performClick();
        assertTrue(rss.isFinishing());
    }

    @Test
    public void socialMediaListsOnlyGivenLinks() {
        HomeActivity home = openMapleHome();
        click(home, R.id.socialMediaBtn);
        SocialMediaScreen social = Robolectric.buildActivity(SocialMediaScreen.class, started(home)).setup().get();
        ListView list = social.findViewById(R.id.social_list);
        // Three rows: only the links the config gives are listed, YouTube last.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("YouTube", text(list.getAdapter().getView(2, null, list), R.id.title_social));
        list.performItemClick(null, 2, 2);
        // No idle is needed; the item click starts the view intent at once.
        Intent open = shadowOf(social).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(PORTAL + "social/youtube", open.getDataString());
    }

    @Test
    public void roadsideCallsAfterPermissionAndConfirmation() {
        RoadsideScreen roadside = Robolectric.buildActivity(RoadsideScreen.class, menuItem(openMapleHome(), 4)).setup().get();
        ListView list = roadside.findViewById(R.id.listview_roadside);
        // getView builds a fresh row, which is both read here and passed to the click.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tap to Call", text(row, R.id.title));
        assertEquals("18005550199", text(row, R.id.desc));
        list.performItemClick(row, 0, 0);
        // Tapping the row requests the call permission before anything else.
        assertEquals(RoadsideScreen.MY_PERMISSIONS_REQUEST, shadowOf(roadside).getLastRequestedPermission().requestCode);
        grantCallPermission();
        roadside.onRequestPermissionsResult(RoadsideScreen.MY_PERMISSIONS_REQUEST,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message puts a newline before the number, unlike home's call dialog.
        assertEquals("Would You Like To Call \n18005550199", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posts before the started intent is read.
        idle();
        Intent dial = shadowOf(roadside).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:18005550199", dial.getDataString());
    }

    @Test
    public void financialLinksOpenTheirUrls() {
        FinanciallinksScreen links = Robolectric.buildActivity(FinanciallinksScreen.class, menuItem(openMapleHome(), 6)).setup().get();
        ListView list = links.findViewById(R.id.listview_financial);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Apply for Credit", text(list.getAdapter().getView(1, null, list), R.id.title));
        list.performItemClick(null, 1, 1);
        // Financial links also open in RssScreen with the URL as its extra.
        assertWeb(PORTAL + "finance/apply", shadowOf(links).getNextStartedActivity());
        // The menu button finishes the screen.
        links.findViewById(R.id.menu).performClick();
        assertTrue(links.isFinishing());
    }

    @Test
    public void carWashShowsHoursBarcodeAndServerWait() {
        CarWashActivity wash = Robolectric.buildActivity(CarWashActivity.class, menuItem(openMapleHome(), 7)).setup().get();
        // The hours come from the dealer's config and show at once; the wait time and barcode come
        // from the server later.
        assertEquals("Every day 8:00-20:00", text(wash, R.id.time));
        waitFor(() -> "15 Min".equals(text(wash, R.id.estimate_time)));
        // A positive width means a bitmap has been loaded, not just a placeholder.
        waitFor(() -> loadedWidth(wash, R.id.imgBarcode) > 0); // the card's barcode from the server
    }

    @Test
    public void aboutUsShowsDealerTextAndLogo() {
        // Home is opened only for the sign-in; AboutUsScreen gets a bare intent, so its text and
        // logo come from state the sign-in left.
        openMapleHome();
        AboutUsScreen about = Robolectric.buildActivity(AboutUsScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutUsScreen.class)).setup().get();
        assertEquals("Maple Motors is a family-run dealership selling and servicing new and pre-owned vehicles.", text(about, R.id.aboutText));
        waitFor(() -> loadedWidth(about, R.id.aboutus_logo) == 64); // the server's logo, not the 48 px placeholder
        about.findViewById(R.id.menu).performClick();
        assertTrue(about.isFinishing());
    }
}
