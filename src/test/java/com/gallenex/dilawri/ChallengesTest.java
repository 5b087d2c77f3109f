/*
 * Signs in through the real login, brand-select and splash screens, then opens the challenge list
 * with a plain intent and drives each challenge type. The tests cover listing, waivers, barcode
 * scanning, picture submission and location visits. Position fixes are fed through the shadow
 * LocationManager. Row taps are sent as real down and up MotionEvents, so whatever touch handling
 * the list has sees an ordinary tap. Server answers come back asynchronously, so waitFor
 * alternates idling the main looper with short sleeps. next and waitFor are private copies of the
 * same helpers, kept here so this class does not depend on another test class.
 */
package com.gallenex.dilawri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallenex.dilawri.activity.BrandSelectScreen;
import com.gallenex.dilawri.activity.HomeActivity;
import com.gallenex.dilawri.activity.LoginActivity;
import com.gallenex.dilawri.activity.SplashScreen;
import com.gallenex.dilawri.challenges.BarCodeChallengesActivity;
import com.gallenex.dilawri.challenges.CompleteChallengesActivity;
import com.gallenex.dilawri.challenges.ImageChallengesActivity;
import com.gallenex.dilawri.challenges.MapChallengesActivity;
import com.gallenex.dilawri.challenges.ViewChallengesActivity;
import com.gallenex.dilawri.challenges.WaiverSetp1Activity;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The dealership challenges, opened from the list as the home menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {
    /**
     * These are the two card numbers the tests sign in with. The second one's brand list has more
     * than one account, which is why openList picks a row for it.
     */
    private static final String RILEY = "400100300401", JAMIE = "400100200301";
    /** Challenge 501 (radius 1 mile) and 502 (radius 2 miles) lie here; 503 elsewhere. */
    private static final double LAT = 43.6766, LON = -79.4101;
    /** About 1.5 and 3 miles north of LAT. */
    private static final double LAT_1_5_MI = 43.6984, LAT_3_MI = 43.7201;
    /**
     * The controller is kept so tests can pause and resume the list screen to simulate leaving and
     * returning, which makes it reload.
     */
    private ActivityController<ViewChallengesActivity> listController;

    /**
     * The stub server keeps its changes for the whole run, so each test that changes a card's
     * challenges (signs a waiver, completes one) is the only one touching them.
     */
    @Before
    public void grantLocation() {
        // Both location permissions are granted before each test, so challenge screens capture
        // location without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void listShowsEachChallengesNameTypeAndEndDate() throws Exception {
        RecyclerView list = openList(RILEY, "K1P5G3").findViewById(R.id.list);
        String[][] rows = {{"Visit the Showroom", "Visit the Location", "End Date: 12/31/2030 11:59:59 PM"},
                {"Scan the Service Bay Code", "Scan the Barcode", "End Date: 06/30/2030 11:59:59 PM"},
                {"Lakeshore Test Drive Photo", "Picture/Video Submission", "End Date: 09/30/2030 11:59:59 PM"}};
        // Rows are read with getChildAt, which works because openList has already idled long
        // enough for layout; row i is the i-th child.
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.title));
            assertEquals(rows[i][1], text(row, R.id.title2));
            assertEquals(rows[i][2], text(row, R.id.end_date));
        }

        // Two returns in a row, the first reload still pending: each challenge is listed once.
        listController.pause().resume().pause().resume();
        // The test waits until every dialog shown so far has closed, meaning both reloads have
        // answered.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void unsignedWaiverOpensFirstThenAgreeingOpensTheChallenge() throws Exception {
        ViewChallengesActivity list = openList(JAMIE, "M5V2T6"); // Jamie signed W10 as rider only
        // The row is pressed without waiting for the screen it opens.
        press(list, 2);
        listController.pause().resume(); // the user leaves and comes back before the waiver check answers
        // The waiver screen must still open after the pause and resume.
        Intent asked = next(list, WaiverSetp1Activity.class);
        // The challenge is passed as JSON in the "data" extra; challenge 503 is the third row.
        assertTrue(asked.getStringExtra("data").contains("\"challenge_id\":\"503\""));
        WaiverSetp1Activity waiver = Robolectric.buildActivity(WaiverSetp1Activity.class, asked).setup().get();
        assertTrue(text(waiver.getWindow().getDecorView(), R.id.waiverText).startsWith("Test Drive Waiver"));
        // The signers line lists only the role still missing a signature.
        assertEquals("To be signed by: Passenger", text(waiver.getWindow().getDecorView(), R.id.signers));

        waiver.findViewById(R.id.agreeBtn).performClick();
        // Agreeing opens the picture challenge and closes the waiver screen.
        next(waiver, ImageChallengesActivity.class);
        assertTrue(waiver.isFinishing());
        // The list reloads by itself after the waiver is signed, and the test waits for its three
        // rows before tapping again.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.list)).getAdapter().getItemCount() == 3);
        tap(list, 2, ImageChallengesActivity.class); // signed now: no waiver
    }

    @Test
    public void aChallengeScreenClosesOnDataItCannotRead() {
        // "Completed" is well formed, but challenge_radius is not a number. Each of the three
        // screens must show a toast and finish instead of opening.
        String data = "{\"Completed\":\"0\",\"challenge_radius\":\"two\"}";
        for (Class<? extends Activity> c : Arrays.asList(BarCodeChallengesActivity.class, ImageChallengesActivity.class, MapChallengesActivity.class)) {
            Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), c).putExtra("data", data), c);
            assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void barcodeChallengeScansOnlyInRangeAndCompletesOnTheMatchingCode() throws Exception {
        // Row 1 is the barcode challenge, whose radius is 2 miles.
        BarCodeChallengesActivity scan = open(tap(openList(RILEY, "K1P5G3"), 1, BarCodeChallengesActivity.class),
                BarCodeChallengesActivity.class);
        // A fix 3 miles north is outside that radius, so submitting gives the out-of-range dialog
        // and does not start a scanner.
        locate(LAT_3_MI, LON);
        submit(scan);
        assertOutOfRange();

        locate(LAT_1_5_MI, LON); // inside the 2-mile radius
        submit(scan);
        Intent scanner = shadowOf(scan).getNextStartedActivity();
        // A null intent is turned into "nothing", so a failure shows a readable mismatch instead
        // of a NullPointerException.
        assertEquals(Intents.Scan.ACTION, scanner == null ? "nothing" : scanner.getAction());
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "MAPLE-BAY-8"));
        idle();
        assertEquals("Scanned: MAPLE-BAY-8", ShadowToast.getTextOfLatestToast());
        // A code that does not match is only toasted; since no progress dialog follows, nothing is
        // sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // nothing sent
        assertNull(shadowOf(scan).getNextStartedActivity());

        // The same scanner intent is answered again, this time with the matching code, and the
        // challenge then completes.
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "MAPLE-BAY-7"));
        next(scan, CompleteChallengesActivity.class);
    }

    @Test
    public void pictureChallengeSendsThePickedImage() throws Exception {
        // Row 2 needs a waiver for this account too, and agreeing to it leads to the picture
        // screen.
        WaiverSetp1Activity waiver = Robolectric.buildActivity(WaiverSetp1Activity.class,
                tap(openList(RILEY, "K1P5G3"), 2, WaiverSetp1Activity.class)).setup().get();
        waiver.findViewById(R.id.agreeBtn).performClick();
        ImageChallengesActivity picture = open(next(waiver, ImageChallengesActivity.class), ImageChallengesActivity.class);
        // This fix is not at LAT. Because the picker opens right after submitting, the position
        // counts as in range for this challenge.
        locate(43.6305, -79.4708);
        submit(picture);

        Intent picker = shadowOf(picture).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picked file is a small temporary .jpg, returned to the screen as a file Uri, as a
        // picker result would be.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        File file = File.createTempFile("picked", ".jpg");
        Files.write(file.toPath(), image);
        shadowOf(picture).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        next(picture, CompleteChallengesActivity.class); // the server refuses it without a picture
    }

    @Test
    public void locationChallengeCompletesOnlyInsideItsRadius() throws Exception {
        MapChallengesActivity visit = open(tap(openList(RILEY, "K1P5G3"), 0, MapChallengesActivity.class),
                MapChallengesActivity.class);
        locate(LAT_1_5_MI, LON); // outside the 1-mile radius
        submit(visit);
        assertOutOfRange();

        locate(LAT, LON);
        submit(visit);
        // The completion screen receives challenge 501's data.
        assertTrue(next(visit, CompleteChallengesActivity.class).getStringExtra("data").contains("\"challenge_id\":\"501\""));
    }

    @Test
    public void completedChallengeShowsCompletedAndTheListOpensItDirectly() throws Exception {
        ViewChallengesActivity list = openList(JAMIE, "M5V2T6");
        MapChallengesActivity visit = open(tap(list, 0, MapChallengesActivity.class), MapChallengesActivity.class);
        locate(LAT, LON);
        submit(visit);
        CompleteChallengesActivity done = Robolectric.buildActivity(CompleteChallengesActivity.class,
                next(visit, CompleteChallengesActivity.class)).setup().get();
        View screen = done.getWindow().getDecorView();
        // The completion screen shows the completed challenge's title and type.
        assertEquals("Challenge Completed!", text(screen, R.id.name));
        assertEquals("Visit the Showroom", text(screen, R.id.title));
        assertEquals("Visit the Location", text(screen, R.id.title2));
        done.findViewById(R.id.submitBtn).performClick();
        // Pressing submit on the completion screen closes it.
        assertTrue(done.isFinishing());

        listController.pause().resume(); // back on the list, which reloads
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.list)).getAdapter().getItemCount() == 3);
        Intent again = tap(list, 0, MapChallengesActivity.class);
        // After the reload, the row carries "Completed" set to "1".
        assertTrue(again.getStringExtra("data").contains("\"Completed\":\"1\""));
        MapChallengesActivity reopened = Robolectric.buildActivity(MapChallengesActivity.class, again).setup().get();
        // A completed location challenge forwards straight to the completion screen and finishes
        // without asking for a position.
        assertEquals(CompleteChallengesActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reopened.isFinishing());
    }

    /** Signs in at dealer 1001 (Jamie: first of two accounts) and opens the list as the home menu does. */
    private ViewChallengesActivity openList(String card, String zip) throws Exception {
        // The login screen is built without an intent, as a fresh launch would be.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.dealerId)).setText("1001");
        ((EditText) login.findViewById(R.id.cardNumber)).setText(card);
        ((EditText) login.findViewById(R.id.zipCode)).setText(zip);
        login.findViewById(R.id.login_btn).performClick();
        BrandSelectScreen brands = Robolectric.buildActivity(BrandSelectScreen.class, next(login, BrandSelectScreen.class)).setup().get();
        // performItemClick(null, 0, 0) selects the first account; the card with a single account
        // needs no choice.
        if (card.equals(JAMIE)) ((ListView) brands.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // The splash screen must reach HomeActivity so the session data is stored, but home itself
        // is never built.
        next(Robolectric.buildActivity(SplashScreen.class, next(brands, SplashScreen.class)).setup().get(), HomeActivity.class);

        // The list is opened with a plain intent rather than through the home menu.
        listController = Robolectric.buildActivity(ViewChallengesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewChallengesActivity.class)).setup();
        RecyclerView list = listController.get().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Idling one second of main-looper time lets the RecyclerView lay out its children, so
        // getChildAt returns rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays out the rows
        return listController.get();
    }

    /** Taps a row as a finger does; returns the screen it opens, checked to be of class c. */
    private static Intent tap(ViewChallengesActivity activity, int row, Class<?> c) throws Exception {
        press(activity, row);
        return next(activity, c);
    }

    private static void press(ViewChallengesActivity activity, int row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no double tap
        RecyclerView list = activity.findViewById(R.id.list);
        View child = list.getChildAt(row);
        // getX and getY are relative to the parent, so these are the row's centre in the list's
        // own coordinates, which is what the list's dispatchTouchEvent expects.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and place form a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static <T extends Activity> T open(Intent intent, Class<T> c) {
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        idle(); // the map is ready and location capture starts
        return activity;
    }

    private static void locate(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the minimum update interval
        // The time stamps are set after the idle, so this fix is newer than any earlier one.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to whatever is listening on the shadow LocationManager;
        // the idle that follows lets the screen handle it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private static void submit(Activity activity) {
        idle(); // a bound button drops clicks until the main looper has run
        activity.findViewById(R.id.submitBtn).performClick();
        // The second idle runs the work the click posted, so dialogs and started screens are
        // visible to the checks that follow.
        idle();
    }

    private static void assertOutOfRange() {
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Out of range!"));
        // Resetting clears the recorded dialog, so a later assertOutOfRange cannot pass on this
        // one.
        ShadowAlertDialog.reset();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity, Class<?> c) throws Exception {
        Intent[] started = new Intent[1];
        // The lambda can capture only effectively final locals, so it writes through a one-element
        // array. getNextStartedActivity removes the intent it returns, so each intent is seen
        // once.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(c.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // After 500 rounds of 20 ms sleeps, about 10 s plus idling time, the test fails as
            // timed out.
            if (i == 500) fail("timed out");
            idle();
            // The sleep gives background threads time to deliver server answers to the main
            // looper.
            Thread.sleep(20);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
