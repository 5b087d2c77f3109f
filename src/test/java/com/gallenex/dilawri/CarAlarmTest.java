/*
 * Drives the app under Robolectric from the first sign-in to the home screen, then exercises the
 * home menu's alarm entry. The tests check that Bluetooth and the coarse location permission are
 * handled before the alarm sign-in, that the sign-in form rejects empty and wrong input, and that
 * a stored alarm user skips the form next time. Each screen is built from the intent its
 * predecessor started. SignInTest's next, waitFor and dialogMessage are reused for this, because
 * network answers arrive asynchronously.
 */
package com.gallenex.dilawri;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caralarm.CA_DeviceListActivity;
import com.caralarm.CA_LoginActivity;
import com.gallenex.dilawri.activity.BrandSelectScreen;
import com.gallenex.dilawri.activity.HomeActivity;
import com.gallenex.dilawri.activity.LoginActivity;
import com.gallenex.dilawri.activity.SplashScreen;
import com.gallenex.dilawri.model.ConfigDTO;
import com.gallenex.dilawri.util.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.gallenex.dilawri.SignInTest.dialogMessage;
import static com.gallenex.dilawri.SignInTest.next;
import static com.gallenex.dilawri.SignInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car alarm sign-in and vehicle list, from the home menu's "Alarm" entry. */
@RunWith(RobolectricTestRunner.class)
public class CarAlarmTest {

    /** Riley Brooks signs in at Maple Motors (one account) and home opens. */
    static HomeActivity home(boolean bluetooth) throws Exception {
        // The adapter state is set before anything is built, so HomeActivity sees it when the
        // alarm entry is tapped; each test chooses on or off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        LoginActivity login = SignInTest.fill("1001", "400100300401", "K1P5G3", "");
        login.findViewById(R.id.login_btn).performClick();
        // SignInTest.next waits for the intent the previous screen started and checks its class,
        // so the chain fails at once if a screen goes somewhere else.
        BrandSelectScreen select = Robolectric.buildActivity(BrandSelectScreen.class, next(login, BrandSelectScreen.class)).setup().get();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, next(select, SplashScreen.class)).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next(splash, HomeActivity.class)).setup().get();
        // Clearing the started-activity queue means a test's first getNextStartedActivity sees
        // only what the alarm tap starts.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    static void tapAlarm(HomeActivity home) {
        // The entry is found by its link in the stored config rather than by a fixed index, so a
        // change in menu order does not break the test; every matching row is clicked.
        List<ConfigDTO.MainMenu> menu = Session.GetInstance(home).getConfig().appConfig.mainMenu;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.get(i).link.equals("Alarm")) shadowOf((ListView) home.findViewById(R.id.listView)).performItemClick(i);
        }
    }

    static void answerLocation(HomeActivity home, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The test first checks that the activity asked for coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // On a grant, the permission is also granted in the shadow application, so later
        // checkSelfPermission calls see it; a denial leaves it ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The answer is delivered by calling the activity's callback directly, using the request
        // code the activity chose.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    static void signIn(CA_LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    static String row(ListView list, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row, so its text can be
        // read without laying out the list.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.vin)).getText();
    }

    @Test
    public void alarmSignsInListsTheVehiclesAndNextTimeSignsInAgainWithoutTheForm() throws Exception {
        HomeActivity home = home(true);
        tapAlarm(home);
        // The first tap only asks for location permission; no screen starts until that request is
        // answered.
        assertNull(shadowOf(home).getNextStartedActivity());
        answerLocation(home, PackageManager.PERMISSION_GRANTED);
        CA_LoginActivity login = Robolectric.buildActivity(CA_LoginActivity.class, next(home, CA_LoginActivity.class)).setup().get();

        signIn(login, "", "");
        // Empty fields are rejected with a dialog before any request is sent.
        assertEquals("Please Enter User Name and Password", dialogMessage());
        signIn(login, "jcarter", "wrong-1");
        // The refusal arrives asynchronously as a toast, so waitFor polls until it shows.
        waitFor(() -> "The user name or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        signIn(login, "jcarter", "alarm-2468");
        CA_DeviceListActivity vehicles = Robolectric.buildActivity(CA_DeviceListActivity.class, next(login, CA_DeviceListActivity.class)).setup().get();
        // The sign-in screen finishes once the vehicle list opens.
        assertTrue(login.isFinishing());

        ListView list = vehicles.findViewById(R.id.list);
        // The list is filled asynchronously; this account is expected to have exactly two
        // vehicles.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Family SUV 2HKRW2H89KH600123", row(list, 0));
        assertEquals("Weekend Roadster JM1NDAB76K0300456", row(list, 1));

        // The stored user is signed in again and the list opens without the form.
        tapAlarm(home);
        // On this second tap, the permission is granted, Bluetooth is on and a user is stored, so
        // the vehicle list opens directly; next fails if anything else starts.
        next(home, CA_DeviceListActivity.class);
    }

    @Test
    public void bluetoothAndTheLocationPermissionComeBeforeTheAlarmSignIn() throws Exception {
        HomeActivity home = home(false);
        // Bluetooth off at start: the tap asks to turn it on (6050), and the sign-in waits for the next tap.
        tapAlarm(home);
        // The first tap starts an enable-Bluetooth request for a result instead of asking for
        // location.
        ShadowActivity.IntentForResult turnOn = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, turnOn.intent.getAction());
        assertEquals(6050, turnOn.requestCode);
        shadowOf(home).clearNextStartedActivities();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // An OK result is delivered back to the activity, yet nothing starts; the sign-in waits
        // for the next tap.
        shadowOf(home).receiveResult(turnOn.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Location denied: no sign-in.
        tapAlarm(home);
        answerLocation(home, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // A denial starts nothing and shows the toast checked above.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Bluetooth turned off since: once location is granted, the alarm path asks for it (5001)
        // and signs in when it is on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tapAlarm(home);
        answerLocation(home, PackageManager.PERMISSION_GRANTED);
        turnOn = shadowOf(home).getNextStartedActivityForResult();
        // After location is granted with Bluetooth off, the activity makes a second enable request
        // with a different request code, and its OK result continues to CA_LoginActivity.
        assertEquals(5001, turnOn.requestCode);
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(turnOn.intent, Activity.RESULT_OK, null);
        next(home, CA_LoginActivity.class);
    }

    @Test
    public void aRefusedStoredLoginShowsTheServersMessageOnHome() throws Exception {
        HomeActivity home = home(true);
        // CallLogin is called directly with credentials the server refuses; the server's message
        // is toasted and no screen starts.
        home.CallLogin("rbrooks", "changed-1");
        waitFor(() -> "The user name or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
