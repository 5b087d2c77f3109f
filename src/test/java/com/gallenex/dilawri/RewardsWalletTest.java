/*
 * Drives the rewards, coupon, wallet and photo-cabinet screens under Robolectric, one activity at
 * a time. Each test clicks a view, reads the intent the activity started, and builds the next
 * activity from that intent by hand. Results that arrive asynchronously are awaited with waitFor,
 * which keeps advancing the shared main looper and sleeping until a condition holds or ten seconds
 * pass. Tests that need an account first call signIn, which walks login, account selection and
 * splash so the session and config exist before the screen under test is built. The helpers
 * started and next consume started intents in order, so a test must read them in the order the app
 * fires them.
 */
package com.gallenex.dilawri;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gallenex.dilawri.activity.AvailableCouponsActivity;
import com.gallenex.dilawri.activity.BrandSelectScreen;
import com.gallenex.dilawri.activity.HomeActivity;
import com.gallenex.dilawri.activity.LoginActivity;
import com.gallenex.dilawri.activity.NewWalletBarcodeViewerActivity;
import com.gallenex.dilawri.activity.NewWalletScannerActivity;
import com.gallenex.dilawri.activity.NewWalletScreenActivity;
import com.gallenex.dilawri.activity.PhotoCabinetScreen;
import com.gallenex.dilawri.activity.PhotoViewer;
import com.gallenex.dilawri.activity.RewardsActivity;
import com.gallenex.dilawri.activity.SplashScreen;
import com.gallenex.dilawri.fragment.BottomSheetFragment;
import com.gallenex.dilawri.util.Session;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.squareup.picasso.Picasso;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Rewards card, coupons, wallet and photo cabinet. */
@RunWith(RobolectricTestRunner.class)
public class RewardsWalletTest {
    /**
     * Robolectric's application, used as the context for intents the tests build themselves and as
     * the shadow that records starts made at application level.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls done until it returns true, failing the test once ten seconds of wall-clock time have
     * passed. Each round moves the main looper's simulated clock 100 ms forward, runs what is due,
     * then sleeps. The condition is checked before any idling, so a condition that is already true
     * returns at once.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Picasso's dispatcher batches its answers after a delay on the shared clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives work on other threads time to finish and post back; idling
            // alone only advances the simulated clock.
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the activity has started another one and returns that intent.
     * getNextStartedActivity removes the intent it returns, so each call consumes one start and a
     * second call waits for the following one.
     */
    private static Intent started(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The polled intent is kept in a one-element array because a lambda cannot assign a local
        // variable; the first non-null poll ends the loop and is what is returned.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Like started, but it also asserts the component's class name, so a wrong screen fails here
     * rather than later when the next activity is built from the intent.
     */
    private static Intent next(Activity from, Class<?> expected) throws InterruptedException {
        Intent started = started(from);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the current layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs in as the app does: dealer 1001 and Riley's card, one account, its config loaded. */
    private static void signIn() throws InterruptedException {
        // Each step builds the next activity from the intent its predecessor started. next fails
        // sign-in if login does not open account selection, if selection does not open splash, or
        // if splash does not open home.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.dealerId)).setText("1001");
        ((EditText) login.findViewById(R.id.cardNumber)).setText("400100300401");
        ((EditText) login.findViewById(R.id.zipCode)).setText("K1P5G3");
        // The click only starts the lookup; next then polls until login starts account selection.
        login.findViewById(R.id.login_btn).performClick();
        BrandSelectScreen select = Robolectric.buildActivity(BrandSelectScreen.class, next(login, BrandSelectScreen.class)).setup().get();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, next(select, SplashScreen.class)).setup().get();
        next(splash, HomeActivity.class);
    }

    /** The look-up form; a signed-in user's form is hidden behind the card, but it is the look-up's input. */
    private static void lookUp(RewardsActivity rewards, String card, String zip) {
        ((EditText) rewards.findViewById(R.id.txtCardNumber)).setText(card);
        ((EditText) rewards.findViewById(R.id.txtZipcode)).setText(zip);
        // Returns without waiting. Callers either read a toast that validation sets at once, or
        // poll with waitFor for the asynchronous answer.
        rewards.findViewById(R.id.btnSubmit).performClick();
    }

    /**
     * Builds a fresh rewards screen from a plain intent. It asserts that the card stored by signIn
     * is shown immediately, then waits until the lookup fills in the customer name. signIn must
     * have run first, because the expected card number comes from it.
     */
    private RewardsActivity openRewards() throws InterruptedException {
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, new Intent(app, RewardsActivity.class)).setup().get();
        // The signed-in card is shown at once and looked up.
        assertEquals(View.VISIBLE, rewards.findViewById(R.id.view2).getVisibility());
        assertEquals("400100300401", text(rewards, R.id.lblCardNumber));
        waitFor(() -> text(rewards, R.id.lblCustomerName).equals("Riley Brooks"));
        return rewards;
    }

    /**
     * Sends one synthetic touch to the list with the given down time and event time, in the list's
     * own coordinates.
     */
    private static void touch(RecyclerView list, int action, long down, long at, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    /**
     * Taps the centre of the child at the given index: a DOWN, then an UP 50 ms later at the same
     * point, which the list sees as a click rather than a drag. The index counts laid-out
     * children, not adapter positions.
     */
    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // y is measured from the list's top, so a 100 px tall row whose top is at 100 is hit at y
        // = 150.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(list, MotionEvent.ACTION_UP, t, t + 50, x, y);
    }

    /**
     * Presses 10 px inside the row's right edge and drags left by the row's full width in ten MOVE
     * events 20 ms apart, lifting at 220 ms. It then idles the main looper for two seconds so the
     * swipe animation and any callback it triggers can run.
     */
    private static void swipeLeft(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, t, t, x, y);
        // Step i moves the finger i tenths of the row width. For a 1000 px row the press starts at
        // x = 990, step 5 is at 490, and the UP lands at -10.
        for (int i = 1; i <= 10; i++) touch(list, MotionEvent.ACTION_MOVE, t, t + 20 * i, x - i * row.getWidth() / 10f, y);
        touch(list, MotionEvent.ACTION_UP, t, t + 220, x - row.getWidth(), y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void rewardsLooksUpACardFlipsItListsCouponsAddsAPassAndResets() throws Exception {
        signIn();
        RewardsActivity rewards = openRewards();

        // A card number one digit short, and a three-character postal code, are refused before any
        // lookup, so their toasts can be read straight away.
        lookUp(rewards, "40010020030", "M5V2T6");
        assertEquals("Invalid Card #!", ShadowToast.getTextOfLatestToast());
        lookUp(rewards, "400100200301", "M5V");
        assertEquals("Invalid Zipcode!", ShadowToast.getTextOfLatestToast());
        // A well-formed card with a postal code the lookup rejects gets past validation, and the
        // rejection arrives asynchronously.
        lookUp(rewards, "400100200301", "K1P5G3");
        waitFor(() -> "Sorry, Invalid customer number. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        lookUp(rewards, "400100200301", "M5V2T6");
        waitFor(() -> text(rewards, R.id.lblCardNumber).equals("400100200301"));
        assertEquals("Jamie Carter", text(rewards, R.id.lblCustomerName));
        assertEquals("Points Balance: 1250", text(rewards, R.id.lblPoints));
        assertEquals("Savings Card Balance: $42.50", text(rewards, R.id.lblBalance));
        // Slots with qty "0" are left out.
        assertEquals("Specials Remaining:\n\n2 Oil change\n1 Tire rotation\n", text(rewards, R.id.txtSpecials));

        // Specials turns the card to its back, Hide turns it back.
        View face = rewards.findViewById(R.id.main_activity_card_face), back = rewards.findViewById(R.id.main_activity_card_back);
        // The flip runs as an animation; one simulated second lets it finish before visibility is
        // read.
        rewards.findViewById(R.id.btnSpecials).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, face.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("Hide", text(rewards, R.id.btnSpecials));
        rewards.findViewById(R.id.btnSpecials).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, face.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        assertEquals("Specials", text(rewards, R.id.btnSpecials));

        // Coupons: value, date and state of each.
        rewards.findViewById(R.id.btn_vailcupon).performClick();
        // Coupons open on their own screen; idling lets the adapter bind its rows so getChildCount
        // can see them.
        AvailableCouponsActivity coupons = Robolectric.buildActivity(AvailableCouponsActivity.class, next(rewards, AvailableCouponsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = coupons.findViewById(R.id.recyclelist_cupon);
        String[][] rows = {{"Spring Service", "Coupon Value: $25.00", "05/31/2030", "Available"},
                {"Free Car Wash", "Coupon Value: $10.00", "01/15/2026", "Redeemed"},
                {"Winter Tires", "Coupon Value: $50.50", "12/01/2025", "Expired"}};
        // The loop below reads children by index, so all three rows must be laid out, in order.
        assertEquals(3, list.getChildCount());
        int[] ids = {R.id.txt_cardname, R.id.txt_cardvalue, R.id.txt_cardexp, R.id.txt_cardactive};
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 4; c++)
                assertEquals(rows[r][c], ((TextView) list.getChildAt(r).findViewById(ids[c])).getText().toString());

        // Add to wallet opens the pass.
        rewards.findViewById(R.id.addtowallet).performClick();
        // started is used instead of next because the wallet pass opens as a view intent with a
        // data URI and no component.
        Intent pass = started(rewards);
        assertEquals(Intent.ACTION_VIEW, pass.getAction());
        assertEquals("https://rewards.example/Mobile/WalletPass.aspx?cardnumber=400100200301&devicetype=0", pass.getDataString());

        // The next visit shows the card again; Reset card clears it, untags push and signs out.
        RewardsActivity again = openRewards();
        // The tags are added by hand so the reset can be seen removing them.
        UAirship.shared().getPushManager().editTags().addTag("Maple Motors").addTag("400100300401").apply(); // as home does
        again.findViewById(R.id.btnReset).performClick();
        assertEquals("", text(again, R.id.lblCardNumber));
        assertTrue(again.isFinishing());
        assertFalse(UAirship.shared().getPushManager().getTags().contains("Maple Motors"));
        assertFalse(UAirship.shared().getPushManager().getTags().contains("400100300401"));
        assertFalse(Session.GetInstance(again).IsLoginMain());
        assertFalse(again.getSharedPreferences("SETTINGS_FILE", 0).getBoolean("r_havedata", true));
        // The login start is recorded on the application's shadow rather than on the activity, so
        // it is read from there.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardWithoutSpecialsOrCouponsSaysSoAndTheCouponScreenCloses() throws Exception {
        signIn();
        RewardsActivity rewards = openRewards();
        // This card has no specials, no savings balance and no coupons.
        lookUp(rewards, "400200200302", "M5V2T6");
        waitFor(() -> text(rewards, R.id.lblCardNumber).equals("400200200302"));
        assertEquals("Specials Remaining:\n\nNONE", text(rewards, R.id.txtSpecials));
        assertEquals("Savings Card Balance: $0.00", text(rewards, R.id.lblBalance)); // the dealer has no savings cards

        rewards.findViewById(R.id.btn_vailcupon).performClick();
        AvailableCouponsActivity coupons = Robolectric.buildActivity(AvailableCouponsActivity.class, next(rewards, AvailableCouponsActivity.class)).setup().get();
        // The toast and the finish both happen during setup, so no waiting is needed.
        assertEquals("No Coupons available.", ShadowToast.getTextOfLatestToast());
        assertTrue(coupons.isFinishing());
    }

    /**
     * Opens the add-to-wallet bottom sheet and returns the view with the given id from its dialog,
     * taking the fragment added last to be the sheet. Each call opens a new sheet, so callers call
     * it once per button press.
     */
    private static View sheetButton(NewWalletScreenActivity wallet, int id) {
        wallet.findViewById(R.id.addtowallet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = wallet.getSupportFragmentManager().getFragments().get(wallet.getSupportFragmentManager().getFragments().size() - 1);
        return ((BottomSheetFragment) sheet).getDialog().findViewById(id);
    }

    @Test
    public void walletOpensCardsAddsOneByScanShowsItsBarcodeAndDeletesItOnSwipe() throws Exception {
        signIn();
        ActivityController<NewWalletScreenActivity> controller = Robolectric.buildActivity(NewWalletScreenActivity.class, new Intent(app, NewWalletScreenActivity.class)).setup();
        NewWalletScreenActivity wallet = controller.get();
        RecyclerView list = wallet.findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        // Before any scan, only the signed-in rewards card is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, 0);
        next(wallet, RewardsActivity.class);

        // The sheet's HOG button opens the scanner, which stores what zxing read.
        sheetButton(wallet, R.id.tvHOG).performClick();
        // The from extra carries the display name of the card being added.
        Intent scan = next(wallet, NewWalletScannerActivity.class);
        assertEquals("HOG Rider Card", scan.getStringExtra("from"));
        NewWalletScannerActivity scanner = Robolectric.buildActivity(NewWalletScannerActivity.class, scan).setup().get();
        Intent capture = next(scanner, CaptureActivity.class);
        // Answers the capture screen as if zxing had read a code; the scanner stores the text
        // under the HOG key and closes.
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "HOG-778899"));
        assertTrue(scanner.isFinishing());
        assertEquals("HOG-778899", Session.GetInstance(app).getStringPref("HOG"));
        // A second press for a card that is already stored is refused with a toast instead of
        // opening the scanner.
        sheetButton(wallet, R.id.tvHOG).performClick();
        assertEquals("Alredy Added HOG Rider Card", ShadowToast.getTextOfLatestToast());

        // A cancelled scan stores nothing.
        sheetButton(wallet, R.id.tvHD).performClick();
        scanner = Robolectric.buildActivity(NewWalletScannerActivity.class, next(wallet, NewWalletScannerActivity.class)).setup().get();
        // RESULT_CANCELED with a null data intent is the cancelled case, and it leaves the HD key
        // empty.
        shadowOf(scanner).receiveResult(next(scanner, CaptureActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(scanner.isFinishing());
        assertEquals("", Session.GetInstance(app).getStringPref("HD"));

        // Back in the wallet the HOG card is listed and opens its barcode.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list, 1);
        NewWalletBarcodeViewerActivity viewer = Robolectric.buildActivity(NewWalletBarcodeViewerActivity.class, next(wallet, NewWalletBarcodeViewerActivity.class)).setup().get();
        assertEquals("HOG Rider Card", text(viewer, R.id.lblCardName));
        assertEquals("HOG-778899", text(viewer, R.id.lblCardNumber));
        // The barcode is checked by decoding the displayed bitmap's pixels with zxing, so the test
        // verifies what is encoded, not just that an image is there.
        Bitmap barcode = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imgBarcode)).getDrawable()).getBitmap();
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        assertEquals("HOG-778899", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels)))).getText());

        // A swiped card goes after Yes.
        swipeLeft(list, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete card?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Session.GetInstance(app).getStringPref("HOG"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Native graphics mode gives real pixels when drawing the page indicator and decoding the
     * photo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoCabinetPagesTakesALicensePlatePhotoAndShowsItZoomable() throws Exception {
        ActivityController<PhotoCabinetScreen> controller = Robolectric.buildActivity(PhotoCabinetScreen.class, new Intent(app, PhotoCabinetScreen.class)).setup();
        PhotoCabinetScreen cabinet = controller.get();
        // A key other than back does not close the screen.
        cabinet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(cabinet.isFinishing()); // only back closes the screen
        ViewPager pager = cabinet.findViewById(R.id.viewpager);
        cabinet.findViewById(R.id.next_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The page dots follow: the second of the four is drawn in the selected colour.
        View dots = cabinet.findViewById(R.id.indicator);
        Bitmap drawn = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(drawn));
        // Dots of radius 3 dp, 12 dp apart, centred.
        int y = dots.getHeight() / 2, step = (int) (12 * app.getResources().getDisplayMetrics().density), x = (dots.getWidth() - 3 * step) / 2;
        assertEquals(Color.GRAY, drawn.getPixel(x, y));
        assertEquals(Color.RED, drawn.getPixel(x + step, y));
        // From page 1, the first back press reaches page 0 and the second leaves the pager there.
        cabinet.findViewById(R.id.back_btn).performClick();
        cabinet.findViewById(R.id.back_btn).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Permissions are granted up front so the add button goes straight to the photo-source
        // popup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        cabinet.findViewById(R.id.add_btn).performClick();
        // The btn3 choice in the popup leads to a camera capture started for a result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn3).performClick();
        Intent camera = shadowOf(cabinet).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes the photo where the screen asked, and answers OK.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The expected file is named after the output URI's last segment, inside the app's files
        // directory; the fake camera writes a small JPEG there.
        File photo = new File(new File(cabinet.getFilesDir(), "NTC_DEALER_APP"), output.getLastPathSegment());
        assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo));
        // The result is delivered to the recreated instance, so the photo must still land on page
        // 2 after recreation.
        cabinet = controller.recreate().get(); // the phone turns while the camera is open
        shadowOf(cabinet).receiveResult(camera, Activity.RESULT_OK, null);

        cabinet.findViewById(R.id.next_btn).performClick();
        cabinet.findViewById(R.id.next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View[] pages = new View[4];
        // Fragments are matched to pages by their index argument instead of their order in the
        // fragment list; pages that have no view keep null.
        for (Fragment f : cabinet.getSupportFragmentManager().getFragments())
            if (f.getView() != null) pages[f.getArguments().getInt("index")] = f.getView();
        assertEquals("License Plate", ((TextView) pages[2].findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.GONE, pages[2].findViewById(R.id.txtNoPhoto).getVisibility());
        ImageView shown = pages[2].findViewById(R.id.imgPhoto);
        // The photo loads asynchronously through Picasso, so the test waits for the drawable.
        waitFor(() -> shown.getDrawable() != null);
        assertEquals(View.VISIBLE, pages[1].findViewById(R.id.txtNoPhoto).getVisibility());

        pages[2].performClick();
        Intent open = next(cabinet, PhotoViewer.class);
        assertEquals(2, open.getIntExtra("index", -1));
        // Removing the file from Picasso's cache makes the viewer decode it again instead of
        // reusing the cached bitmap.
        Picasso.with(app).invalidate(photo); // the viewer decodes the photo anew
        PhotoViewer viewer = Robolectric.buildActivity(PhotoViewer.class, open).setup().get();
        System.gc(); // while it decodes
        SubsamplingScaleImageView zoomable = viewer.findViewById(R.id.imageView);
        // The zoom check is only meaningful once the decoded image has been set on the view.
        waitFor(zoomable::hasImage);
        assertTrue(zoomable.isZoomEnabled());
        // Back, sent to the cabinet itself, is the key that closes it.
        cabinet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(cabinet.isFinishing());
    }
}
