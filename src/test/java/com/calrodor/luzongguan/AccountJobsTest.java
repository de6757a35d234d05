/*
 * Drives the account screens end to end under Robolectric. Each test builds the start page, clicks
 * real views and builds each next activity from the intent the previous one started. The app's
 * server is also reachable through Harness.standIn, so a test can drive the UI and then ask that
 * server whether an account, cookie or password changed. Network work finishes off the main
 * thread, so the static helpers poll with Harness.waitFor for a started activity, a title or a
 * dialog message instead of asserting at once. PrefsCache preferences and the CloudAccountInfo
 * table carry state between screens, and the other test files reuse these helpers.
 */
package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.auth.web.JsBridge;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.activity.CloudAccountLoginActivity_;
import com.calrodor.luzongguan.activity.CloudAccountPasswordUpdateActivity_;
import com.calrodor.luzongguan.activity.ScanLoginActivity_;
import com.calrodor.luzongguan.activity.FindCloudAccountPasswordActivity;
import com.calrodor.luzongguan.activity.FindCloudAccountPasswordActivity_;
import com.calrodor.luzongguan.activity.HomeActivity_;
import com.calrodor.luzongguan.activity.MainActivity_;
import com.calrodor.luzongguan.activity.RegistActivity_;
import com.calrodor.luzongguan.activity.RegistBeforeActivity_;
import com.calrodor.luzongguan.activity.RouterLoginActivity_;
import com.calrodor.luzongguan.activity.WifiMasterKeyNoInstalled;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.Harness.standIn;
import static com.calrodor.luzongguan.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start page, sign-up, log-in and account jobs, driven from the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /** Waits until the activity starts another one, and builds that one as started. */
    static Activity next(final Activity from) throws Exception {
        // The shadow records every intent this activity starts. Peeking leaves the queue as it is,
        // so the wait loop can poll it again and again; only the later getNextStartedActivity
        // removes the intent.
        final ShadowActivity shadow = shadowOf(from);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadow.getNextStartedActivity();
        // The class comes from the intent's component, so the activity built is the one actually
        // started and it receives the same intent with its extras. setup() runs it through create,
        // start and resume, so its views exist when this returns. An intent with no explicit
        // component fails here with a NullPointerException.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Returns the first intent this activity starts for the target class. Intents for any other
     * class are popped and dropped while waiting, so a screen that starts something else first
     * does not stall the wait; those dropped intents are gone for any later check.
     */
    static Intent waitStarted(final Activity from, final Class<?> target) throws Exception {
        final ShadowActivity shadow = shadowOf(from);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadow.peekNextStartedActivity();
                if (i != null && !i.getComponent().getClassName().equals(target.getName())) {
                    shadow.getNextStartedActivity();
                    return false;
                }
                return i != null;
            }
        });
        // The intent that ended the wait was only peeked and is still queued, so this pops and
        // returns it.
        return shadow.getNextStartedActivity();
    }

    /**
     * The start page, built as a started and resumed activity; a PrefsCache flag decides which of
     * its buttons show (see the first test).
     */
    static Activity startPage() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    static void click(Activity a, int id) {
        // Idles the main looper first so that work posted by earlier steps, such as view updates
        // and callbacks from finished tasks, runs before the click; otherwise the click could land
        // on a view still in its old state.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        // Password fields are CustomPasswordWidget views that wrap an EditText, so the text goes
        // to the inner input. Any other id must be an EditText, or the cast throws.
        EditText e = v instanceof CustomPasswordWidget ? ((CustomPasswordWidget) v).getPasswordInput() : (EditText) v;
        e.setText(text);
    }

    static String latestDialogText() {
        // Returns null when no dialog has shown yet or the latest one has no R.id.msg view, so a
        // caller comparing against a string simply keeps waiting.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : (TextView) d.findViewById(R.id.msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Start page: buttons follow CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT; RESULT_OK from log-in leads to Home. */
    @Test
    public void startPageButtonsAndLoginResultLeadHome() throws Exception {
        // Kept as a controller, not only as the activity, so the test can pause and resume the
        // same instance and make it read the flag again.
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
        Activity main = c.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_regist).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_cloud_login).getVisibility());
        // With the flag true, the resume hides both the sign-up and the cloud log-in buttons.
        // Setting it back to false and resuming again shows them, and the clicks below need that.
        PrefsCache.setBoolean(main, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", true);
        c.pause().resume();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_regist).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_cloud_login).getVisibility());
        PrefsCache.setBoolean(main, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false);
        c.pause().resume();

        click(main, R.id.btn_cloud_login);
        // getNextStartedActivity pops the intent, and the same intent object is fed back below as
        // the request the result answers.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudAccountLoginActivity_.class.getName(), login.getComponent().getClassName());
        // Acts as the log-in screen finishing with RESULT_OK; the start page answers by starting
        // Home, which the next line pops.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(HomeActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Choose a sign-in method: each button opens its screen. */
    @Test
    public void registBeforeOffersEachSignInMethod() throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_regist);
        Activity before = next(main);
        assertTrue(before instanceof RegistBeforeActivity_);
        // The two arrays are parallel, so buttons[i] must start screens[i]. For example, index 1,
        // btn_local_login, must open RouterLoginActivity_. A new button needs its screen at the
        // same index.
        int[] buttons = {R.id.btn_regist, R.id.btn_local_login, R.id.btn_cloud_login, R.id.btn_login_wifi_master};
        Class<?>[] screens = {RegistActivity_.class, RouterLoginActivity_.class, CloudAccountLoginActivity_.class,
                WifiMasterKeyNoInstalled.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each intent is popped right after its click, so every pass checks only what its own
            // button started.
            click(before, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(before).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Cloud log-in: cookie kept, CloudAccountInfo row, token dispatched, then Home. */
    @Test
    public void cloudLoginKeepsCookieAndGoesHome() throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_cloud_login);
        Activity login = next(main);
        type(login, R.id.login_account, StandInState.ACCOUNT);
        type(login, R.id.login_password, StandInState.ACCOUNT_PASSWORD);
        click(login, R.id.btn_login);
        // Home starting means the log-in request and the steps that save its result have run, so
        // the cookie and the account row can be checked at once.
        waitStarted(login, HomeActivity_.class);
        // The server cookie is kept beginning with token=. The empty default makes startsWith fail
        // if nothing was saved.
        assertTrue(PrefsCache.getString(login, "CACHE_SERVER_COOKIE", "").startsWith("token="));
        // findOnlineAccount looks up the account row marked online; null here means the log-in
        // saved no account.
        CloudAccountInfo account = CloudAccountInfo.findOnlineAccount();
        assertNotNull(account);
        assertEquals(StandInState.ACCOUNT, account.getUsername());
    }

    /**
     * True when the page's R.id.title view shows the given string resource. The activity must have
     * that view as a TextView, or this throws.
     */
    static boolean titleIs(Activity a, int string) {
        return a.getString(string).equals(((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    static void waitForTitle(final Activity a, final int string) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return titleIs(a, string);
            }
        });
    }

    static void waitForDialog(final Activity a, final int string) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest dialog is compared, so a newer dialog with another message hides
                // an earlier match.
                return a.getString(string).equals(latestDialogText());
            }
        });
    }

    /** Register: the stand-in's captcha shows; the phone check, whose pattern the first commit leaves blank, refuses the number. */
    @Test
    public void registerRefusedAtThePhoneCheck() throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_regist);
        Activity before = next(main);
        click(before, R.id.btn_regist);
        final Activity regist = next(before);
        final ImageView captcha = (ImageView) regist.findViewById(R.id.verify_img);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the stand-in's captcha picture (wider than high), not the square placeholder
                return captcha.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth()
                        > ((BitmapDrawable) captcha.getDrawable()).getBitmap().getHeight();
            }
        });
        // The agreement is ticked first, so the refusal that follows comes from the phone check
        // and not from the agreement check.
        click(regist, R.id.checkbox_notice_layout);
        type(regist, R.id.input_phone, "13900000003");
        type(regist, R.id.input_verify_code, "ab12");
        click(regist, R.id.btn_next);
        waitForDialog(regist, R.string.et_phone_illegal_alert);
        assertFalse(titleIs(regist, R.string.step2_title_of_register));
        // No account was created for the number: a log-in with it does not come back with code 0.
        assertFalse(standIn("/api/user/login/login", "{mobile:'13900000003',password:'Lzg#2024pass'}").contains("\"code\":0"));
    }

    /**
     * Wi-Fi master-key sign-in: key app absent, then present; the auth code it hands back logs in.
     * After the guide (bind-after-setup flag), the web page's sign-in logs in to the router, binds it, then Home.
     */
    @Test
    public void wifiMasterKeySignIn() throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_cloud_login);
        // waitStarted is used instead of next because the log-in screen is built here as a
        // controller, and newIntent below needs that controller.
        Intent loginIntent = waitStarted(main, CloudAccountLoginActivity_.class);
        ActivityController<CloudAccountLoginActivity_> c =
                Robolectric.buildActivity(CloudAccountLoginActivity_.class, loginIntent).setup();
        Activity login = c.get();
        // No key app is installed yet, so the button opens WifiMasterKeyNoInstalled. That page is
        // built and kept as noKey for the web sign-in further down.
        click(login, R.id.btn_login_wifi_master);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WifiMasterKeyNoInstalled.class.getName(), web.getComponent().getClassName());
        Activity noKey = Robolectric.buildActivity(WifiMasterKeyNoInstalled.class, web).setup().get();
        assertTrue(titleIs(noKey, R.string.page_title_wifi_master_key_no_installed));

        // Registers the key app's package with the shadow package manager, so the same button now
        // starts an intent aimed at that package.
        PackageInfo keyApp = new PackageInfo();
        keyApp.packageName = "com.snda.wifilocating";
        shadowOf(login.getPackageManager()).installPackage(keyApp);
        click(login, R.id.btn_login_wifi_master);
        assertEquals("com.snda.wifilocating", shadowOf(login).getNextStartedActivity().getPackage());

        // Delivers an auth code to the running log-in screen as a new intent, the way the key app
        // hands it back. The screen logs in with it and starts Home.
        c.newIntent(new Intent(login, CloudAccountLoginActivity_.class).putExtra("auth_sdk_code", "code-1"));
        waitStarted(login, HomeActivity_.class);
        // The flag records that this session came through the key app; the account row also shows
        // the same online account as a password log-in.
        assertTrue(PrefsCache.getBoolean(login, "CACHE_IS_WIFI_MASTER_KEY_LOGIN", false));
        assertEquals(StandInState.ACCOUNT, CloudAccountInfo.findOnlineAccount().getUsername());

        // The bind-after-setup flag and the admin password held in CalroDorApplication choose the
        // path the web sign-in takes: log in to the router with that password, bind it, then go to
        // Home.
        PrefsCache.setBoolean(noKey, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", true);
        CalroDorApplication.CURRENT_ADMIN_PASSWORD = StandInState.ADMIN_PASSWORD;
        // The page body's first child holds the WebView as its own first child. The JavaScript
        // interface registered under "client" is the bridge the web page calls, so calling
        // webAuthorLogin on it acts as the page's sign-in.
        ViewGroup page = (ViewGroup) ((ViewGroup) noKey.findViewById(R.id.body)).getChildAt(0);
        ((JsBridge) shadowOf((WebView) page.getChildAt(0)).getJavascriptInterface("client")).webAuthorLogin("auth-code-0001");
        waitForDialog(noKey, R.string.alert_auto_bind_success_response);
        waitStarted(noKey, HomeActivity_.class);
        // The router session cookie is kept under a key made of CACHE_COOKIE_ and the router's
        // ucode.
        assertTrue(PrefsCache.getString(noKey, "CACHE_COOKIE_" + StandInState.UCODE, "").startsWith("token="));
    }

    /** Forgotten password: step 1 refuses the number; steps 2 and 3 as step 1 hands on, then logged in with the new one and on to Home. */
    @Test
    public void forgottenPasswordThreeSteps() throws Exception {
        // Creates the account with its old password on the server first, so step 3 has a number
        // whose password it can change.
        standIn("/api/user/register/register", "{mobile:'13900000006',password:'Old#pass2024'}");
        Activity main = startPage();
        click(main, R.id.btn_cloud_login);
        Intent loginIntent = waitStarted(main, CloudAccountLoginActivity_.class);
        Activity login = Robolectric.buildActivity(CloudAccountLoginActivity_.class, loginIntent).setup().get();
        click(login, R.id.btn_forget_passowrd);
        Intent findIntent = shadowOf(login).getNextStartedActivity();
        final Activity find = Robolectric.buildActivity(FindCloudAccountPasswordActivity_.class, findIntent).setup().get();
        type(find, R.id.phone, "13900000006");
        click(find, R.id.btn_next);
        // the phone check's pattern is blank in the first commit: every number is refused
        waitForDialog(find, R.string.error_tip_phone);
        ((FindCloudAccountPasswordActivity) find).jumpToStep2("13900000006");
        // Step 2 is reached only through the direct call above. Both its title and the code-sent
        // alert are awaited before the code is typed.
        waitForTitle(find, R.string.title_step2_for_find_cloud_account_password);
        waitForDialog(find, R.string.alert_verify_code_send_success);
        type(find, R.id.verify_code, "1234");
        click(find, R.id.btn_next);
        waitForTitle(find, R.string.title_step3_for_find_cloud_account_password);
        type(find, R.id.password, "New#pass2024");
        click(find, R.id.btn_finish);
        // The finish click ends the flow. The page finishes with RESULT_OK, the number becomes the
        // online account, and the server accepts the new password.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertEquals("13900000006", CloudAccountInfo.findOnlineAccount().getUsername());
        assertTrue(standIn("/api/user/login/login", "{mobile:'13900000006',password:'New#pass2024'}").contains("\"code\":0"));
        // Passing the find page's result back to the log-in screen makes it start Home, as after a
        // normal log-in.
        shadowOf(login).receiveResult(findIntent, Activity.RESULT_OK, null);
        assertEquals(HomeActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Router log-in with the admin password: cookie kept under the router's ucode, then Home. */
    @Test
    public void routerLocalLogin() throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_regist);
        Activity before = next(main);
        click(before, R.id.btn_local_login);
        Activity routerLogin = next(before);
        type(routerLogin, R.id.password, StandInState.ADMIN_PASSWORD);
        // Waits until the page has stored the router's ucode as CURRENT_UCODE before logging in,
        // because the cookie checked below is kept under CACHE_COOKIE_ plus that ucode.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInState.UCODE.equals(PrefsCache.getString(RuntimeEnvironment.getApplication(), "CURRENT_UCODE", null));
            }
        });
        click(routerLogin, R.id.btn_login);
        waitStarted(routerLogin, HomeActivity_.class);
        assertTrue(PrefsCache.getString(routerLogin, "CACHE_COOKIE_" + StandInState.UCODE, "").startsWith("token="));
        // The admin password that was typed is also kept in preferences.
        assertEquals(StandInState.ADMIN_PASSWORD, PrefsCache.getString(routerLogin, "CACHE_ROUTER_ADMIN_PASSWORD", null));
    }

    /** Logs in from the start page with the given account and opens the Me tab of Home. */
    static Activity meTab(String account, String password) throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_cloud_login);
        Activity login = next(main);
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        click(login, R.id.btn_login);
        // Home is built from the intent the log-in started, and its loading bar must stop being
        // VISIBLE before the Me tab is tapped.
        final Activity home = Robolectric.buildActivity(HomeActivity_.class,
                waitStarted(login, HomeActivity_.class)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.loading_bar).getVisibility() != View.VISIBLE;
            }
        });
        click(home, R.id.tab_me_container);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView name = (TextView) home.findViewById(R.id.user_group_tip);
                // The name view can be absent until the tab has been built, hence the null check.
                // Matching the first three characters of StandInState.ACCOUNT shows the account
                // has arrived; ACCOUNT must have at least three characters, or substring throws.
                return name != null && name.getText().toString().contains(StandInState.ACCOUNT.substring(0, 3));
            }
        });
        return home;
    }

    /** Me tab: account name, and the entries a logged-in account sees. */
    @Test
    public void meTabShowsAccountAndMenu() throws Exception {
        Activity home = meTab(StandInState.ACCOUNT, StandInState.ACCOUNT_PASSWORD);
        // The full text is the user_group_tip format string filled in with the account.
        assertEquals(home.getString(R.string.user_group_tip, StandInState.ACCOUNT),
                ((TextView) home.findViewById(R.id.user_group_tip)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cell_update_password).getVisibility());
        // A logged-in account sees the change-password cell and not the log-in cell.
        assertEquals(View.GONE, home.findViewById(R.id.cell_login_account).getVisibility());
        click(home, R.id.cell_scan_login);
        assertEquals(ScanLoginActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.cell_update_password);
        assertEquals(CloudAccountPasswordUpdateActivity_.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.cell_feedback);
        // Feedback opens no screen; it only shows the function_in_developing message in a dialog.
        assertEquals(home.getString(R.string.function_in_developing), latestDialogText());
    }

    /** Change the cloud password from the Me tab: saved, logged in again with the new one. */
    @Test
    public void changeCloudPassword() throws Exception {
        // Uses its own number, registered with the old password, so the change touches no account
        // that other tests log in with.
        standIn("/api/user/register/register", "{mobile:'13800000008',password:'Old#pass2024'}");
        Activity home = meTab("13800000008", "Old#pass2024");
        click(home, R.id.cell_update_password);
        final Activity update = next(home);
        type(update, R.id.et_old_password, "Old#pass2024");
        type(update, R.id.et_new_password, "New#pass2024");
        type(update, R.id.et_confirm_password, "New#pass2024");
        // On success the page finishes with RESULT_OK, and the server then accepts the new
        // password for that number.
        click(update, R.id.btn_save);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return update.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertTrue(standIn("/api/user/login/login", "{mobile:'13800000008',password:'New#pass2024'}").contains("\"code\":0"));
    }

    /** Log out from the Me tab: cookie and account status cleared, back to the start page. */
    @Test
    public void logoutFromMeTab() throws Exception {
        Activity home = meTab(StandInState.ACCOUNT, StandInState.ACCOUNT_PASSWORD);
        click(home, R.id.btn_logout);
        // btn_2 is the confirming button of the log-out dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        waitStarted(home, MainActivity_.class);
        // After log-out the server cookie is empty and no account row is marked online.
        assertTrue(PrefsCache.getString(home, "CACHE_SERVER_COOKIE", "").isEmpty());
        assertEquals(null, CloudAccountInfo.findOnlineAccount());
    }

    /** QR web log-in: from the scanner's result, confirm, and the page closes on success. */
    @Test
    public void scanQrCodeLogin() throws Exception {
        Activity home = meTab(StandInState.ACCOUNT, StandInState.ACCOUNT_PASSWORD);
        click(home, R.id.cell_scan_login);
        final ScanLoginActivity_ scan = (ScanLoginActivity_) next(home);
        // The scanner's result is passed in directly. A code with this prefix is one the page
        // accepts, so its log-in layer shows.
        scan.handleResult(new Result("sangotek:qr-1", null, null, BarcodeFormat.QR_CODE));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.login_layer).getVisibility());
        click(scan, R.id.btn_login);
        // On success a dialog confirms, and the page then finishes by itself.
        waitForDialog(scan, R.string.alert_scan_qrcode_success);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return scan.isFinishing();
            }
        });
    }
}
