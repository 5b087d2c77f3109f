/*
 * Exercises login validation, account selection, splash config loading and sign-up under
 * Robolectric, building each activity from the intent its predecessor started. waitFor drives the
 * main looper until a condition holds or fifteen seconds pass. dialogMessage waits for the next
 * alert that is not a progress dialog, returns its message, and clears the recorded dialogs so the
 * following call only sees new ones. Tests check the outcome through Session.GetInstance: the
 * stored account list, the selected index, the loaded config and whether the user is signed in.
 */
package com.gallenex.dilawri;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ListView;

import com.gallenex.dilawri.activity.BrandSelectScreen;
import com.gallenex.dilawri.activity.HomeActivity;
import com.gallenex.dilawri.activity.LoginActivity;
import com.gallenex.dilawri.activity.SignupActivity;
import com.gallenex.dilawri.activity.SplashScreen;
import com.gallenex.dilawri.model.LoginArrayDTO;
import com.gallenex.dilawri.util.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, sign up, choose an account, load its config. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Each round runs only the tasks already due on the main looper, without moving its clock,
     * then sleeps 20 ms of real time so background work can post back.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the activity's next started intent, consumes it, and asserts that it targets
     * expected.
     */
    static Intent next(Activity activity, Class<?> expected) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static String dialogMessage() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Progress dialogs are skipped so the test waits for the alert that carries the answer
        // rather than the one shown while a request runs.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Clearing the recorded dialogs makes the next call wait for a fresh dialog instead of
        // returning this one again.
        ShadowAlertDialog.reset();
        return message;
    }

    /**
     * Builds a fresh login screen and fills its four fields. Empty strings leave fields blank,
     * which is how the tests choose between card-and-zip login and email login.
     */
    static LoginActivity fill(String dealer, String card, String zip, String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.dealerId)).setText(dealer);
        ((EditText) login.findViewById(R.id.cardNumber)).setText(card);
        ((EditText) login.findViewById(R.id.zipCode)).setText(zip);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        return login;
    }

    @Test
    public void loginRefusesEmptyFieldsAndAnUnknownDealer() throws Exception {
        // Each case builds a new login screen so input from the previous case does not carry over.
        LoginActivity login = fill("", "400100300401", "K1P5G3", "");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Please Enter Dealer ID", dialogMessage());

        // A card without its zip code, and no email, is refused before any lookup.
        login = fill("1001", "400100300401", "", "");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Please Enter Card Number and Zip Code, or Email", dialogMessage());

        login = fill("9999", "400100300401", "K1P5G3", "");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(dialogMessage().contains("Dealer ID you have entered is invalid"));

        // A known dealer with a zip that does not fit the card is refused after the lookup, and
        // the user stays signed out.
        login = fill("1001", "400100300401", "00000", "");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(dialogMessage().contains("customer information you have entered is invalid"));
        assertFalse(Session.GetInstance(login).IsLoginMain());
    }

    @Test
    public void twoAccountsAreListedAndThePickedOnesConfigOpensHome() throws Exception {
        // Signing in by email alone returns two accounts, and the first account's config is
        // already loaded when selection opens.
        LoginActivity login = fill("1001", "", "", "jamie.carter@mail.example");
        login.findViewById(R.id.login_btn).performClick();
        Intent brands = next(login, BrandSelectScreen.class);
        assertEquals("Maple Motors", Session.GetInstance(login).getConfig().dealerInfo.dealerName);

        BrandSelectScreen select = Robolectric.buildActivity(BrandSelectScreen.class, brands).setup().get();
        ListView list = select.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Picking the second row stores index 1, and splash loads that account's config before
        // home opens.
        shadowOf(list).performItemClick(1);
        Intent splash = next(select, SplashScreen.class);

        SplashScreen loading = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
        next(loading, HomeActivity.class);
        assertEquals(1, Session.GetInstance(loading).getSelectedIndex());
        assertEquals("Lakeside Auto", Session.GetInstance(loading).getConfig().dealerInfo.dealerName);

        // Signed in: the launcher skips the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        next(again, BrandSelectScreen.class);
    }

    @Test
    public void aSingleAccountGoesStraightToItsConfig() throws Exception {
        LoginActivity login = fill("1001", "400100300401", "K1P5G3", "");
        login.findViewById(R.id.login_btn).performClick();
        BrandSelectScreen select = Robolectric.buildActivity(BrandSelectScreen.class, next(login, BrandSelectScreen.class)).setup().get();
        // With a single account, the selection screen closes itself during setup and goes to
        // splash with index 0.
        assertTrue(select.isFinishing());
        next(select, SplashScreen.class);
        assertEquals(0, Session.GetInstance(select).getSelectedIndex());
    }

    @Test
    public void splashOfflineOpensHomeWithTheStoredConfig() throws Exception {
        LoginActivity login = fill("2002", "400200200302", "M5V2T6", "");
        login.findViewById(R.id.login_btn).performClick();
        next(login, BrandSelectScreen.class);
        // With no active network, splash skips the fetch: it shows a toast and opens home with the
        // config stored at login.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        SplashScreen loading = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Internet Connection Is not Available.", ShadowToast.getTextOfLatestToast());
        next(loading, HomeActivity.class);
        assertEquals("Lakeside Auto", Session.GetInstance(loading).getConfig().dealerInfo.dealerName);
    }

    @Test
    public void splashShowsAMessageWhenTheConfigIsNotThere() throws Exception {
        LoginActivity login = fill("1001", "400100300401", "K1P5G3", "");
        login.findViewById(R.id.login_btn).performClick();
        next(login, BrandSelectScreen.class);
        LoginArrayDTO accounts = Session.GetInstance(login).getUserDetailMain();
        // The account number is replaced and written back to the session so that splash's config
        // fetch fails.
        accounts.DATA.get(0).accountnumber = "XX0000";
        Session.GetInstance(login).setUserDetailMain(accounts);

        SplashScreen loading = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> "Error on fetch data!".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed fetch, splash stays where it is and starts nothing.
        assertNull(shadowOf(loading).getNextStartedActivity());

        // No account at the selected index: nothing to fetch, so the screen says so and closes.
        Session.GetInstance(login).setSelectedIndex(1);
        loading = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Sorry, Invalid customer details. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void signUpNamesTheFirstEmptyFieldThenCreatesTheCardAndSignsIn() throws Exception {
        LoginActivity login = fill("1001", "", "", "");
        // The dealer id typed on the login screen decides the sign-up form's zip rules.
        login.findViewById(R.id.signup_btn).performClick();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next(login, SignupActivity.class)).setup().get();

        // The Canadian dealer takes letter-and-digit postal codes of at most 6 characters.
        EditText zip = signup.findViewById(R.id.zip);
        // Input type 1 is the text class, which allows letters and digits, and the first filter
        // caps the length at 6.
        assertEquals(1, zip.getInputType());
        assertEquals(6, ((InputFilter.LengthFilter) zip.getFilters()[0]).getMax());

        String[][] form = {{"fname", "Sam"}, {"lname", "Lee"}, {"email", "sam.lee@mail.example"}, {"address", "1 King St"},
                {"city", "Toronto"}, {"state", "ON"}, {"zip", "M5V1A1"}, {"year", "2020"}, {"model", "Civic"}, {"make", null}};
        String[] messages = {"Please Enter First Name", "Please Enter Last Name", "Please Enter Email", "Please Enter Address",
                "Please Enter City", "Please Enter State", "Please Enter Zip Code", "Please Enter Vehicle Year",
                "Please Enter Vehicle Model", "Please Enter Vehicle Make"};
        // Each round submits the form, expects the message for the first empty field, then fills
        // that field. The messages therefore follow form order, and a field out of order would
        // shift every later expectation.
        for (int i = 0; i < form.length; i++) {
            signup.findViewById(R.id.signup_btn).performClick();
            assertEquals(messages[i], dialogMessage());
            // Views are looked up by resource name, so each form key must match an id in the
            // sign-up layout.
            EditText field = signup.findViewById(signup.getResources().getIdentifier(form[i][0], "id", signup.getPackageName()));
            if (form[i][1] != null) {
                field.setText(form[i][1]);
            } else {
                // Make comes from the dealer's picker; the state above is typed.
                field.performClick();
                // Clicking the make field opens a list dialog; picking its first item fills the
                // field, and the reset stops dialogMessage from returning this picker.
                AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
                shadowOf(picker).clickOnItem(0);
                ShadowAlertDialog.reset();
            }
        }
        // With every field filled, the submission creates the card and signs in straight away, so
        // the first stored account is the new one.
        signup.findViewById(R.id.signup_btn).performClick();
        next(signup, BrandSelectScreen.class);
        assertEquals("Sam", Session.GetInstance(signup).getUserDetailMain().DATA.get(0).fname);
        assertTrue(Session.GetInstance(signup).IsLoginMain());
    }

    @Test
    public void aDealerOutsideCanadaTakesNumericZipCodes() throws Exception {
        LoginActivity login = fill("2002", "", "", "");
        login.findViewById(R.id.signup_btn).performClick();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next(login, SignupActivity.class)).setup().get();
        EditText zip = signup.findViewById(R.id.zip);
        // Input type 2 is the number class, and the length cap is 10 characters.
        assertEquals(2, zip.getInputType());
        assertEquals(10, ((InputFilter.LengthFilter) zip.getFilters()[0]).getMax());
    }
}
