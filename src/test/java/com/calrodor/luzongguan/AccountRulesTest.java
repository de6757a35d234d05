/*
 * Checks the rules under the account screens: how BaseNetworkTask turns an HTTP answer into a
 * callback, the field and agreement checks that stop a request, and what is shown for wrong
 * passwords, foreign QR codes and a cookie the server rejects. The UI tests reuse the click, type,
 * next and dialog helpers of AccountJobsTest and poll with Harness.waitFor. The dispatch test
 * calls the task directly with result maps built by hand.
 */
package com.calrodor.luzongguan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.calrodor.luzongguan.activity.CloudAccountLoginActivity_;
import com.calrodor.luzongguan.activity.ScanLoginActivity_;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.LoginTask;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.AccountJobsTest.click;
import static com.calrodor.luzongguan.AccountJobsTest.latestDialogText;
import static com.calrodor.luzongguan.AccountJobsTest.next;
import static com.calrodor.luzongguan.AccountJobsTest.startPage;
import static com.calrodor.luzongguan.AccountJobsTest.type;
import static com.calrodor.luzongguan.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /** How a task's HTTP answer reaches its callback: code 0 or none → success, other code → failure, 403 → log in again. */
    @Test
    public void dispatchResultCodes() {
        // Each recording callback appends one word, so the list keeps the kind and order of every
        // dispatch. The other callbacks add nothing, so a dispatch that lands on one of them
        // shortens the list.
        final List<String> calls = new ArrayList<String>();
        BaseNetworkTask.ResultCallback callback = new BaseNetworkTask.ResultCallback() {
            public void onSuccess(AsyncTask t, Map<String, Object> r) { calls.add("success"); }
            public void onNoneLoginError(AsyncTask t) { calls.add("login"); }
            public void onFailure(AsyncTask t, Map<String, Object> r) { calls.add("failure"); }
            public void onNoneWifiError(AsyncTask t) { }
            public void onNetworkOfflineError(AsyncTask t) { }
            public void onInterruptedIOException(AsyncTask t, Exception e) { }
            public void onConnectTimeoutError(AsyncTask t) { }
        };
        LoginTask task = new LoginTask(RuntimeEnvironment.getApplication());
        // Each pair is a responseCode and a responseBody, as the task's result map holds them. In
        // order: code 0 and an object without a code succeed, code -1 and a JSON array fail, 403
        // asks for a new log-in, and 500 fails whatever its body is.
        Object[][] answers = {{200, "{code:0}"}, {200, "{}"}, {200, "{code:-1,msg:'x'}"}, {200, "[]"}, {403, ""}, {500, "{}"}};
        for (Object[] answer : answers) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("responseCode", answer[0]);
            result.put("responseBody", answer[1]);
            task.dispatchResult(task, result, callback);
        }
        // A null result map also ends in onFailure, the seventh entry.
        task.dispatchResult(task, null, callback);
        // The string is List.toString of the seven entries, one per dispatch in the order sent.
        assertEquals("[success, success, failure, failure, login, failure, failure]", calls.toString());
    }

    /** Cloud log-in: an empty password is refused on the field; a wrong one shows the cloud's message. */
    @Test
    public void cloudLoginEmptyAndWrongPassword() throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_cloud_login);
        final Activity login = next(main);
        type(login, R.id.login_account, StandInState.ACCOUNT);
        // With the password left empty, the click sets an error on the inner password field
        // instead of sending a request.
        click(login, R.id.btn_login);
        EditText password = ((CustomPasswordWidget) login.findViewById(R.id.login_password)).getPasswordInput();
        assertEquals(login.getString(R.string.empty_error_tip_cloud_account_password), password.getError().toString());

        type(login, R.id.login_password, "wrong-pass");
        click(login, R.id.btn_login);
        // The wrong password is refused by the server, whose own message shows in a dialog, and no
        // cookie is kept.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "密码错误".equals(latestDialogText());
            }
        });
        assertEquals("", PrefsCache.getString(login, "CACHE_SERVER_COOKIE", ""));
    }

    /** Router log-in with a wrong admin password shows the router's message and stays. */
    @Test
    public void routerLoginWrongPassword() throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_regist);
        Activity before = next(main);
        click(before, R.id.btn_local_login);
        final Activity routerLogin = next(before);
        // Waits until CACHE_STATUS_IS_LIANSHANG_ROUTER is set before typing, so the click comes
        // after the page has finished its router check.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PrefsCache.getBoolean(routerLogin, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);
            }
        });
        type(routerLogin, R.id.password, "not-admin");
        click(routerLogin, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "管理密码错误".equals(latestDialogText());
            }
        });
        // After the refusal the page stays open.
        assertFalse(routerLogin.isFinishing());
    }

    /** Register step 1: the agreement must be ticked. */
    @Test
    public void registerStep1Checks() throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_regist);
        Activity before = next(main);
        click(before, R.id.btn_regist);
        Activity regist = next(before);
        // The agreement is left unticked. The agreement alert is expected even with a five-digit
        // number, so the agreement is checked before the phone number.
        type(regist, R.id.input_phone, "12345");
        type(regist, R.id.input_verify_code, "ab12");
        click(regist, R.id.btn_next);
        assertEquals(regist.getString(R.string.alert_agreement_need_to_agree), latestDialogText());
    }

    /** A QR code that is not the maker's shows its error layer and disables log-in; the maker's code scanned next enables it. */
    @Test
    public void scanForeignQrCode() {
        ScanLoginActivity_ scan = Robolectric.buildActivity(ScanLoginActivity_.class).setup().get();
        // A code without the accepted prefix shows none_sango_error_layer, hides the log-in layer
        // and disables its button.
        scan.handleResult(new Result("https://example.org/", null, null, BarcodeFormat.QR_CODE));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.none_sango_error_layer).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.login_layer).getVisibility());
        assertFalse(scan.findViewById(R.id.btn_login).isEnabled());
        // A second scan resets the page: the prefixed code brings back the log-in layer and
        // enables the button.
        scan.handleResult(new Result("sangotek:qr-1", null, null, BarcodeFormat.QR_CODE));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.login_layer).getVisibility());
        assertTrue(scan.findViewById(R.id.btn_login).isEnabled());
    }

    /** Changing the password with a cookie the cloud no longer knows (403) sends the user to log in again. */
    @Test
    public void changePasswordWithStaleCookieAsksForLogin() throws Exception {
        Activity home = AccountJobsTest.meTab(StandInState.ACCOUNT, StandInState.ACCOUNT_PASSWORD);
        // The server answers a cookie it does not know with 403, which dispatchResult turns into
        // onNoneLoginError; the screen answers that by opening the cloud log-in page.
        PrefsCache.setString(home, "CACHE_SERVER_COOKIE", "token=stale");
        click(home, R.id.cell_update_password);
        Activity update = next(home);
        type(update, R.id.et_old_password, StandInState.ACCOUNT_PASSWORD);
        type(update, R.id.et_new_password, "New#pass2024");
        type(update, R.id.et_confirm_password, "New#pass2024");
        click(update, R.id.btn_save);
        Intent login = AccountJobsTest.waitStarted(update, CloudAccountLoginActivity_.class);
        assertEquals(CloudAccountLoginActivity_.class.getName(), login.getComponent().getClassName());
    }
}
