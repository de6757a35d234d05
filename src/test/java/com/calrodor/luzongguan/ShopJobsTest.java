package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.luzongguan.activity.AdPictureSettingActivity_;
import com.calrodor.luzongguan.activity.CloudAccountLoginActivity_;
import com.calrodor.luzongguan.activity.CustomWifiPolicySettingActivity_;
import com.calrodor.luzongguan.activity.CustomerWifiSettingActivity_;
import com.calrodor.luzongguan.activity.HomeActivity_;
import com.calrodor.luzongguan.activity.MasterKeyFreeWifiSettingActivity_;
import com.calrodor.luzongguan.activity.MessageAuthDetailActivity_;
import com.calrodor.luzongguan.activity.MessageAuthWifiSettingActivity_;
import com.calrodor.luzongguan.activity.ModelSelectActivity_;
import com.calrodor.luzongguan.activity.RouterBindActivity_;
import com.calrodor.luzongguan.activity.ShopAdDetailActivity_;
import com.calrodor.luzongguan.activity.ShopConnectedClientsDetailActivity_;
import com.calrodor.luzongguan.activity.ShopNewCustomerDetailActivity_;
import com.calrodor.luzongguan.activity.ShopOnlineDurationDetailActivity_;
import com.calrodor.luzongguan.activity.ShopPreviewActivity_;
import com.calrodor.luzongguan.activity.ShopProbeDetailActivity_;
import com.calrodor.luzongguan.activity.WifiMasterKeyDetailActivity_;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.SwitchView;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.calrodor.luzongguan.Harness.standIn;
import static com.calrodor.luzongguan.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the shop tab, its statistics and the customer Wi-Fi settings, driven from their screens. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper for three seconds: the stand-in has answered what was asked by then. */
    static void settle() throws Exception {
        final long until = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Cloud log-in on its screen. */
    void signIn() throws Exception {
        Activity login = Robolectric.buildActivity(CloudAccountLoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(StandInState.ACCOUNT);
        ((CustomPasswordWidget) login.findViewById(R.id.login_password)).setText(StandInState.ACCOUNT_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> PrefsCache.getString(app, "CACHE_SERVER_COOKIE", null) != null);
    }

    /** Binds the router on its screen (router log-in, then the bind). */
    void bindRouter() throws Exception {
        Activity bind = Robolectric.buildActivity(RouterBindActivity_.class).setup().get();
        ((CustomPasswordWidget) bind.findViewById(R.id.password)).setText(StandInState.ADMIN_PASSWORD);
        bind.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> standIn("/api/rcssrp/v2/getRouterOnlineList", null).contains(StandInState.UCODE));
    }

    /** Home after start-up, then a tap on the shop tab. */
    Activity openShopTab() throws Exception {
        final Activity home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        waitFor(() -> shown(home, R.id.container) && !shown(home, R.id.loading_bar));
        home.findViewById(R.id.tab_shop_container).performClick();
        waitFor(() -> home.findViewById(R.id.btn_setting_customer_wifi) != null);
        return home;
    }

    /** The text of the newest dialog's message (ToastDialog, BottomAlertDialog). */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.msg);
        return message == null ? null : message.getText().toString();
    }

    /** The activity the given one started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start one for a result, by action or class name; earlier starts are passed over. */
    static ShadowActivity.IntentForResult startedForResult(Activity from, String actionOrClass) throws Exception {
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            Intent intent = next == null ? null : next.intent;
            if (intent != null && (actionOrClass.equals(intent.getAction())
                    || intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName()))) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The y values of a chart's line. */
    static String counts(LineChartView chart) {
        StringBuilder sb = new StringBuilder();
        for (PointValue value : chart.getLineChartData().getLines().get(0).getValues()) {
            sb.append(sb.length() == 0 ? "" : ",").append((int) value.getY());
        }
        return sb.toString();
    }

    /** The customer Wi-Fi hub, opened with the shop tab's settings button. */
    CustomerWifiSettingActivity_ openHub(Activity home) throws Exception {
        home.findViewById(R.id.btn_setting).performClick();
        final CustomerWifiSettingActivity_ hub = next(home, CustomerWifiSettingActivity_.class);
        waitFor(() -> ((TextView) hub.findViewById(R.id.free_wifi_status)).length() > 0
                && ((TextView) hub.findViewById(R.id.ad_setting_status)).length() > 0);
        return hub;
    }

    /** Without a cloud log-in, and then without a bound router, the shop tab shows that state. */
    @Test
    public void shopTabShowsNotLoggedInThenNoRouter() throws Exception {
        // Logged in to the router only: the bind screen's router log-in passes, its bind asks for the cloud account
        Activity bind = Robolectric.buildActivity(RouterBindActivity_.class).setup().get();
        ((CustomPasswordWidget) bind.findViewById(R.id.password)).setText(StandInState.ADMIN_PASSWORD);
        bind.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> PrefsCache.hasKeyContaining(app, "CACHE_COOKIE_"));
        final Activity home = openShopTab();
        waitFor(() -> shown(home, R.id.layer_none_cloud_login));
        assertFalse(shown(home, R.id.layer_normal));

        // Logged in to the cloud, with no router bound to the account
        standIn("/api/rcssrp/v2/unbind", "{\"rid\":\"" + StandInState.UCODE + "\"}");
        signIn();
        final Activity home2 = openShopTab();
        waitFor(() -> shown(home2, R.id.layer_none_routers));
        assertEquals(app.getString(R.string.none_routers), ((TextView) home2.findViewById(R.id.none_routers_tip)).getText().toString());
        home2.findViewById(R.id.btn_setting).performClick();
        assertEquals(app.getString(R.string.alert_none_routers_bound), dialogText());
    }

    /** From the shop tab's settings: the hub, then the SMS-auth Wi-Fi name; an empty name is refused. */
    @Test
    public void smsAuthWifiNameIsSetFromTheHub() throws Exception {
        signIn();
        bindRouter();
        Activity home = openShopTab();
        CustomerWifiSettingActivity_ hub = openHub(home);
        hub.findViewById(R.id.message_auth_wifi_cell).performClick();
        MessageAuthWifiSettingActivity_ page = next(hub, MessageAuthWifiSettingActivity_.class);
        EditText ssid = page.findViewById(R.id.ssid);

        ssid.setText("");
        page.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.alert_message_auth_wifi_ssid_is_empty), ssid.getError().toString());

        ssid.setText("Cafe-with-a-name-far-too-long-for-wifi");
        page.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.alert_message_auth_wifi_ssid_is_too_long), ssid.getError().toString());

        ssid.setText("Cafe");
        SwitchView open = page.findViewById(R.id.open_switch);
        if (!open.isChecked()) {
            open.findViewById(R.id.switch_img).performClick();
        }
        page.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        waitFor(() -> app.getString(R.string.alert_setting_message_auth_wifi_success).equals(dialogText()));
        String stored = standIn("/api/wifi/get_freewifi_config", null);
        assertTrue(stored, stored.contains("\"ssid\":\"免费-Cafe\"") && stored.contains("\"enabled\":true"));

        // The hub shows it on, the shop tab shows the cards
        final CustomerWifiSettingActivity_ hub2 = openHub(openShopTab());
        assertEquals(app.getString(R.string.status_opened), ((TextView) hub2.findViewById(R.id.free_wifi_status)).getText().toString());
    }
    /** Customer Wi-Fi on: the SMS-auth Wi-Fi switched on with a name, on its screen. */
    void turnOnSmsAuthWifi() throws Exception {
        MessageAuthWifiSettingActivity_ page = Robolectric.buildActivity(MessageAuthWifiSettingActivity_.class).setup().get();
        ((EditText) page.findViewById(R.id.ssid)).setText("Shop");
        page.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        waitFor(() -> app.getString(R.string.alert_setting_message_auth_wifi_success).equals(dialogText()));
    }

    /** The six cards and the stand-in's stored hour counts of each (stubs/server StandInState). */
    static final int[] CARDS = {R.id.wifi_master_key_cell, R.id.shop_probe_cell, R.id.message_auth_cell,
            R.id.shop_connected_clients_cell, R.id.shop_new_customer_cell, R.id.shop_ad_cell};
    static final String[] HOUR_COUNTS = {"3,8,5,12,7", "21,34,29,45,38", "1,4,2,6,3", "6,11,9,15,10", "2,5,3,7,4",
            "9,14,11,18,13"};

    /**
     * With customer Wi-Fi on, the six cards chart the cloud's figures; a card switches hour, day, week, month.
     * The day format and the week key are blank in the first commit: day leaves the chart as it was, week has no labels.
     */
    @Test
    public void shopTabCardsChartTheCloudFigures() throws Exception {
        signIn();
        bindRouter();
        turnOnSmsAuthWifi();
        final Activity home = openShopTab();
        waitFor(() -> shown(home, R.id.layer_normal));
        for (int i = 0; i < CARDS.length; i++) {
            final LineChartView chart = home.findViewById(CARDS[i]).findViewById(R.id.chart);
            final String expected = HOUR_COUNTS[i];
            waitFor(() -> expected.equals(counts(chart)));
        }
        // Home may refresh the tab once more on start-up (hour again); let that pass before switching
        settle();
        View card = home.findViewById(R.id.wifi_master_key_cell);
        final LineChartView chart = card.findViewById(R.id.chart);
        StringBuilder hours = new StringBuilder();
        for (AxisValue value : chart.getLineChartData().getAxisXBottom().getValues()) {
            hours.append(value.getLabelAsChars()).append(' ');
        }
        assertEquals("8 9 10 11 12 ", hours.toString());
        card.findViewById(R.id.btn_day).performClick();
        settle();
        assertEquals(HOUR_COUNTS[0], counts(chart));
        card.findViewById(R.id.btn_week).performClick();
        waitFor(() -> "260,301,288,315,274".equals(counts(chart)));
        for (AxisValue value : chart.getLineChartData().getAxisXBottom().getValues()) {
            assertEquals(0, value.getLabelAsChars().length);
        }
        card.findViewById(R.id.btn_month).performClick();
        waitFor(() -> "1102,1250,1198,1304,1276".equals(counts(chart)));
    }

    /** A tap on each card opens its detail: line chart and list (newest first) per period. */
    @Test
    public void cardsOpenTheirDetailCharts() throws Exception {
        signIn();
        bindRouter();
        turnOnSmsAuthWifi();
        final Activity home = openShopTab();
        waitFor(() -> shown(home, R.id.layer_normal));
        Class<?>[] details = {WifiMasterKeyDetailActivity_.class, ShopProbeDetailActivity_.class,
                MessageAuthDetailActivity_.class, ShopConnectedClientsDetailActivity_.class,
                ShopNewCustomerDetailActivity_.class, ShopAdDetailActivity_.class};
        for (int i = 0; i < CARDS.length; i++) {
            home.findViewById(CARDS[i]).findViewById(R.id.card).performClick();
            final Activity detail = next(home, details[i].asSubclass(Activity.class));
            final LineChartView chart = detail.findViewById(R.id.chart);
            final String expected = HOUR_COUNTS[i];
            waitFor(() -> expected.equals(counts(chart)));
        }
        // One detail over the periods; its list shows the newest period first
        home.findViewById(R.id.shop_probe_cell).findViewById(R.id.card).performClick();
        final Activity probe = next(home, ShopProbeDetailActivity_.class);
        final LineChartView chart = probe.findViewById(R.id.chart);
        final ListView list = probe.findViewById(R.id.data_list);
        probe.findViewById(R.id.btn_day).performClick();
        settle();
        assertEquals(HOUR_COUNTS[1], counts(chart));
        probe.findViewById(R.id.btn_month).performClick();
        waitFor(() -> "9800,10230,9950,10410,10120".equals(counts(chart)));
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("6 10120", texts(row));
    }

    /** The texts of a view's TextViews, space-separated. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
            }
        }
        return sb.toString();
    }

    /** Portal idle time-out and offline policy: the hub hands on the stored policy, the new one is stored. */
    @Test
    public void portalPolicyIsStored() throws Exception {
        signIn();
        bindRouter();
        CustomerWifiSettingActivity_ hub = openHub(openShopTab());
        hub.findViewById(R.id.policy_setting_cell).performClick();
        CustomWifiPolicySettingActivity_ page = next(hub, CustomWifiPolicySettingActivity_.class);
        page.findViewById(R.id.auth_time_selector).performClick();
        pick("2小时");
        page.findViewById(R.id.offline_policy_selector).performClick();
        pick("WiFi断开自动下线");
        assertEquals("2小时", ((TextView) page.findViewById(R.id.auth_time)).getText().toString());
        page.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> app.getString(R.string.alert_custom_wifi_policy_setting_success).equals(dialogText()));
        String stored = standIn("/api/stat/router/getConfig", null);
        assertTrue(stored, stored.contains("\"ktime\":120") && stored.contains("\"logout_type\":2"));

        // Opened again from the hub, it shows the stored policy
        CustomerWifiSettingActivity_ hub2 = openHub(openShopTab());
        hub2.findViewById(R.id.policy_setting_cell).performClick();
        CustomWifiPolicySettingActivity_ page2 = next(hub2, CustomWifiPolicySettingActivity_.class);
        assertEquals("WiFi断开自动下线", ((TextView) page2.findViewById(R.id.offline_policy)).getText().toString());
    }

    /** Picks an item of the open items dialog. */
    static void pick(String item) {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.items_list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** The two screens nothing opens work when opened directly. */
    @Test
    public void unroutedScreensWorkWhenOpenedDirectly() throws Exception {
        signIn();
        bindRouter();
        openShopTab();
        MasterKeyFreeWifiSettingActivity_ masterKey = Robolectric.buildActivity(MasterKeyFreeWifiSettingActivity_.class).setup().get();
        EditText ssid = masterKey.findViewById(R.id.ssid);
        masterKey.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.alert_master_key_free_wifi_ssid_is_empty), ssid.getError().toString());
        ssid.setText("Cafe");
        masterKey.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        waitFor(() -> app.getString(R.string.alert_setting_master_key_free_wifi_success).equals(dialogText()));
        String stored = standIn("/api/wifi/get_ssrpwifi_config", null);
        assertTrue(stored, stored.contains("\"ssid\":\"钥匙认证-Cafe\""));

        ShopOnlineDurationDetailActivity_ duration = Robolectric.buildActivity(ShopOnlineDurationDetailActivity_.class).setup().get();
        final ColumnChartView columns = duration.findViewById(R.id.chart);
        // it opens on day, whose format is blank in the first commit: the columns come with month
        settle();
        duration.findViewById(R.id.btn_month).performClick();
        waitFor(() -> columns.getColumnChartData().getColumns().size() == 5
                && columns.getColumnChartData().getColumns().get(0).getValues().get(0).getValue() == 85);
    }
    /** A gallery whose entries name no file: its rows have no _data. */
    public static class EmptyGallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return new MatrixCursor(projection); }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Portal ad pictures: a picture from a file into slot 1, cropped, with a template, uploaded,
     * previewed, removed. A gallery entry that cannot be read is reported, a crop that is too
     * narrow is refused and not uploaded, and the template screen survives being turned.
     */
    @Test
    public void adPictureIsUploadedAndRemoved() throws Exception {
        signIn();
        bindRouter();
        CustomerWifiSettingActivity_ hub = openHub(openShopTab());
        hub.findViewById(R.id.ad_setting).performClick();
        AdPictureSettingActivity_ page = next(hub, AdPictureSettingActivity_.class);
        assertFalse(page.findViewById(R.id.btn_upload).isEnabled());

        // Slot 1, from the album: the picture is a file this test provides
        File picture = new File(app.getCacheDir(), "shop.png");
        BufferedImage image = new BufferedImage(450, 800, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", picture);

        // Slot 3, from a gallery entry that names no file; as on a phone, a missing file does not decode
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Robolectric.setupContentProvider(EmptyGallery.class, "media.empty");
        page.findViewById(R.id.s1_p3).performClick();
        pick(app.getString(R.string.picture_select_item_select_from_album));
        ShadowActivity.IntentForResult lost = startedForResult(page, Intent.ACTION_PICK);
        shadowOf(page).receiveResult(lost.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.empty/images/1")));
        final String unreadable = app.getString(R.string.alert_picture_select_failure);
        waitFor(() -> unreadable.equals(dialogText()));

        // Slot 2: the crop comes back too narrow
        page.findViewById(R.id.s1_p2).performClick();
        pick(app.getString(R.string.picture_select_item_select_from_album));
        ShadowActivity.IntentForResult album2 = startedForResult(page, Intent.ACTION_PICK);
        shadowOf(page).receiveResult(album2.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult narrowCrop = startedForResult(page, "com.android.camera.action.CROP");
        Uri narrowOutput = narrowCrop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(300, 800, BufferedImage.TYPE_INT_RGB), "png", new File(narrowOutput.getPath()));
        shadowOf(page).receiveResult(narrowCrop.intent, Activity.RESULT_OK, new Intent());
        final String narrow = app.getString(R.string.alert_picture_width_to_small);
        waitFor(() -> narrow.equals(dialogText()));

        page.findViewById(R.id.s1_p1).performClick();
        pick(app.getString(R.string.picture_select_item_select_from_album));
        ShadowActivity.IntentForResult album = startedForResult(page, Intent.ACTION_PICK);
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The crop answers with the picture at 9:16 in the file it was given
        ShadowActivity.IntentForResult crop = startedForResult(page, "com.android.camera.action.CROP");
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(image, "png", new File(output.getPath()));
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The template screen: the first template, then start
        ShadowActivity.IntentForResult models = startedForResult(page, ModelSelectActivity_.class.getName());
        ModelSelectActivity_ select = Robolectric.buildActivity(ModelSelectActivity_.class, models.intent).setup().get();
        final GridView grid = select.findViewById(R.id.model_item_grid);
        waitFor(() -> grid != null && grid.getAdapter() != null);
        shadowOf(grid).performItemClick(0);
        select.findViewById(R.id.start).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(page).receiveResult(models.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        // Upload
        waitFor(() -> page.findViewById(R.id.btn_upload).isEnabled());
        page.findViewById(R.id.btn_upload).performClick();
        final String summary = String.format(app.getString(R.string.alert_picture_upload_result), 1, 0);
        waitFor(() -> summary.equals(dialogText()));
        assertTrue(standIn("/api/stat/router/getConfig", null).contains("img_1"));

        // Preview
        page.findViewById(R.id.btn_preview).performClick();
        ShopPreviewActivity_ preview = next(page, ShopPreviewActivity_.class);
        final ViewPager examples = preview.findViewById(R.id.egs);
        waitFor(() -> examples.getAdapter() != null && examples.getAdapter().getCount() == 2);

        // Opened again, the picture is there and can be removed
        CustomerWifiSettingActivity_ hub2 = openHub(openShopTab());
        assertEquals(app.getString(R.string.tip_already_upload_pictures), ((TextView) hub2.findViewById(R.id.ad_setting_status)).getText().toString());
        hub2.findViewById(R.id.ad_setting).performClick();
        AdPictureSettingActivity_ page2 = next(hub2, AdPictureSettingActivity_.class);
        page2.findViewById(R.id.s1_d1).performClick();
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.findViewById(R.id.btn_2) != null && dialog.isShowing()) {
                return true;
            }
            page2.findViewById(R.id.s1_d1).performClick();
            return false;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        waitFor(() -> app.getString(R.string.alert_picture_delete_success).equals(dialogText()));
        assertFalse(standIn("/api/stat/router/getConfig", null).contains("img_1"));

        // The template screen, turned, is built again with its templates
        ActivityController<ModelSelectActivity_> turned = Robolectric.buildActivity(ModelSelectActivity_.class, models.intent).setup();
        turned.recreate();
        final GridView templates = turned.get().findViewById(R.id.model_item_grid);
        waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 4);
    }
}
