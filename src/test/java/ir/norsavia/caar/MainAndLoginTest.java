/*
 * Robolectric tests for the main screen's tab navigation and back handling, logging in by phone
 * and code, the rules dialog, registration, validation of each form, and recreation of the main
 * screen. `phoneScreen()` and `requestCode()` carry out the phone step and hand the started
 * code-screen intent to the code tests. `server.codeFor()` supplies the code the server issued.
 * `profile()` asks the server directly, by HTTP with the saved token, what it stored for the user.
 * `server.unreachable` makes single paths fail for the failure cases and is always cleared in a
 * `finally`.
 */
package ir.norsavia.caar;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import ir.norsavia.caar.Activity.Login.EnterCodeActivity;
import ir.norsavia.caar.Activity.Login.EnterPhoneActivity;
import ir.norsavia.caar.Activity.Login.RegisterActivity;
import ir.norsavia.caar.Activity.Profile.AccountActivity;
import ir.norsavia.caar.Fragmetns.CartFragment;
import ir.norsavia.caar.Fragmetns.HomeFragment;
import ir.norsavia.caar.Fragmetns.ProductsFragment;
import ir.norsavia.caar.Fragmetns.ProfileFragment;
import ir.norsavia.caar.Fragmetns.RepairmanFragment;
import ir.norsavia.caar.Model.LoginConfirmCode;
import ir.norsavia.caar.Utils.PrefUtils;

/** Jobs 1-4 (main tabs, log in, rules, registration) and the checks of the login, register and account forms. */
public class MainAndLoginTest extends AppTestBase {

    @Test
    public void tabsSwitchBackGoesHomeTwoBacksExitProfileNeedsLogin() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.bottomNavigationProducts, R.id.bottomNavigationCart, R.id.bottomNavigationRepair, R.id.bottomNavigationHome};
        Class<?>[] shown = {ProductsFragment.class, CartFragment.class, RepairmanFragment.class, HomeFragment.class};
        // Each click is followed by a wait until the fragment in `frameLayout` is the expected
        // class.
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            Class<?> c = shown[i];
            assertTrue(c.getSimpleName(), waitFor(() -> c.isInstance(shownFragment(a))));
        }
        a.findViewById(R.id.bottomNavigationRepair).performClick();
        waitFor(() -> shownFragment(a) instanceof RepairmanFragment);
        // Back from a tab other than home returns to home instead of closing the activity.
        a.onBackPressed();
        assertTrue(waitFor(() -> shownFragment(a) instanceof HomeFragment));
        assertFalse(a.isFinishing());

        // Without a login, the profile tab starts the phone screen while home stays shown.
        a.findViewById(R.id.bottomNavigationProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EnterPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shownFragment(a) instanceof HomeFragment);

        a.onBackPressed();
        // The first back on home only shows the exit toast.
        assertEquals("برای خروج یک بار دیگر کلیک کنید", ShadowToast.getTextOfLatestToast());
        // After 2100 ms the window has passed, so the next back counts as a first press again and
        // doesn't finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // A back 1500 ms after that press does finish, so the window lies between 1500 and 2100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void logInWithPhoneRulesAndIssuedCodeSavesToken() throws Exception {
        String mobile = "09120001101";
        EnterPhoneActivity phone = phoneScreen();
        IntentForResult sent = requestCode(phone, mobile);
        assertEquals(mobile, sent.intent.getStringExtra("phone"));

        // The code screen is built from the exact intent the phone screen sent, so it carries the
        // `phone` extra.
        EnterCodeActivity code = Robolectric.buildActivity(EnterCodeActivity.class, sent.intent).setup().get();
        ((EditText) code.findViewById(R.id.edtCode)).setText(server.codeFor(mobile));
        code.findViewById(R.id.btnGo).performClick();
        assertTrue(waitFor(code::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        // The token saved under `user_token` is checked by having the server look it up and return
        // this mobile.
        assertEquals(mobile, profile(PrefUtils.getFromPrefs(code, "user_token", "")).get("mobile").getAsString());
        // a new user has no city yet, so registration follows
        Intent next = shadowOf(code).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("user"));

        // Delivering `RESULT_OK` back to the phone screen makes it finish.
        shadowOf(phone).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertTrue(phone.isFinishing());
    }

    @Test
    public void rulesPageOpensFromLoginScreen() {
        EnterPhoneActivity phone = phoneScreen();
        phone.findViewById(R.id.txtRoll).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("قوانین و مقررات", ((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.txtBody)).getText().toString().contains("پذیرش این قوانین"));
    }

    @Test
    public void registrationSavesNameAndCity() throws Exception {
        String token = logIn("09120001104");
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RegisterActivity.class).putExtra("user", new LoginConfirmCode.Data.User())).setup().get();
        Spinner city = r.findViewById(R.id.spnCity);
        // Waiting for more than one entry makes sure index 1 exists before it is selected.
        assertTrue(waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() > 1));
        ((EditText) r.findViewById(R.id.edtName)).setText("سارا");
        ((EditText) r.findViewById(R.id.edtLName)).setText("احمدی");
        city.setSelection(1);
        r.findViewById(R.id.btnGo).performClick();
        assertTrue(waitFor(r::isFinishing));
        JsonObject u = profile(token);
        // The first and last names are stored joined by one space.
        assertEquals("سارا احمدی", u.get("full_name").getAsString());
        assertEquals(city.getSelectedItem().toString(), u.getAsJsonObject("city").get("name").getAsString());
    }

    /** One harmless mistake in each form: nothing is sent and the mistake is shown. */
    @Test
    public void formsRejectBadInput() throws Exception {
        // phone screen: a good number without the rules accepted, then a short number with them accepted
        EnterPhoneActivity phone = phoneScreen();
        EditText edtPhone = phone.findViewById(R.id.edtPhone);
        edtPhone.setText("09120001107");
        phone.findViewById(R.id.btnGo).performClick();
        // Without the rules accepted, an alert shows and no request starts, so the loading overlay
        // stays hidden.
        assertEquals("لطفا قوانین را مطالعه و تایید فرمایید", alertText());
        assertLoadingHidden(phone);
        ((CheckBox) phone.findViewById(R.id.checkboxRoll)).setChecked(true);
        edtPhone.setText("0912");
        phone.findViewById(R.id.btnGo).performClick();
        // A 4-digit number fails the local check and the error is set on the field.
        assertEquals("شماره تلفن نامعتبر است", edtPhone.getError().toString());
        assertLoadingHidden(phone);
        // eleven characters that are no mobile number: the server's answer is shown and no code screen opens
        edtPhone.setText("12345678901");
        phone.findViewById(R.id.btnGo).performClick();
        assertTrue(waitFor(() -> "شماره موبایل نامعتبر است".equals(alertText())));
        assertNull(shadowOf(phone).getNextStartedActivity());

        // code screen: too short, then a wrong code
        String mobile = "09120001105";
        EnterCodeActivity code = Robolectric.buildActivity(EnterCodeActivity.class, requestCode(phoneScreen(), mobile).intent).setup().get();
        EditText edtCode = code.findViewById(R.id.edtCode);
        edtCode.setText("12");
        code.findViewById(R.id.btnGo).performClick();
        assertEquals("کد نامعتبر است", edtCode.getError().toString());
        assertLoadingHidden(code);
        String right = server.codeFor(mobile);
        // Changing only the first digit keeps the length valid but makes the code wrong; no token
        // may be saved.
        edtCode.setText((right.charAt(0) == '1' ? "2" : "1") + right.substring(1));
        code.findViewById(R.id.btnGo).performClick();
        assertTrue(waitFor(() -> edtCode.getError() != null && "کد وارد شده درست نیست".equals(edtCode.getError().toString())));
        assertFalse(code.isFinishing());
        assertFalse(PrefUtils.hasKey(code, "user_token"));

        // register and account screens: an empty first name
        logIn("09120001106");
        BaseActivity[] screens = nameAndCityForms();
        for (BaseActivity s : screens) {
            Spinner city = s.findViewById(R.id.spnCity);
            EditText name = s.findViewById(R.id.edtName);
            // The wait lets the city list and any loading finish before the name is typed.
            assertTrue(waitFor(() -> city.getAdapter() != null && s.consLoading.getVisibility() != View.VISIBLE));
            // A lone space counts as an empty name.
            name.setText(" ");
            s.findViewById(R.id.btnGo).performClick();
            assertEquals("نام خود را وارد کنید", name.getError().toString());
            assertLoadingHidden(s);
        }
        // the same screens when the city list cannot be had: a name but no city
        server.unreachable.add("/v1/get-cities");
        try {
            screens = nameAndCityForms();
            for (BaseActivity s : screens) assertTrue(waitFor(() -> s.consLoading.getVisibility() != View.VISIBLE));
        } finally {
            server.unreachable.remove("/v1/get-cities");
        }
        // With a name but no city to pick, a toast is shown and the screen stays open.
        for (BaseActivity s : screens) {
            ((EditText) s.findViewById(R.id.edtName)).setText("نیما");
            s.findViewById(R.id.btnGo).performClick();
            assertEquals("شهر خود را انتخاب کنید", ShadowToast.getTextOfLatestToast());
            assertLoadingHidden(s);
            assertFalse(s.isFinishing());
        }
    }

    /** The system re-creates the main screen (a turned device, a restored app) on whichever tab it shows. */
    @Test
    public void mainScreenRecreatedOnEachTab() throws Exception {
        // Logging in first makes the profile tab show `ProfileFragment` instead of starting the
        // phone screen.
        logIn("09120001108");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        int[] tabs = {R.id.bottomNavigationHome, R.id.bottomNavigationProducts, R.id.bottomNavigationCart, R.id.bottomNavigationRepair, R.id.bottomNavigationProfile};
        Class<?>[] shown = {HomeFragment.class, ProductsFragment.class, CartFragment.class, RepairmanFragment.class, ProfileFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // `c.get()` returns the instance made by the previous `recreate()`, so each round
            // starts on a fresh activity.
            MainActivity a = c.get();
            a.findViewById(tabs[i]).performClick();
            Class<?> f = shown[i];
            assertTrue(f.getSimpleName(), waitFor(() -> f.isInstance(shownFragment(a)) && a.consLoading.getVisibility() != View.VISIBLE));
            c.recreate();
            MainActivity again = c.get();
            // Whichever tab was open, the recreated activity shows the home fragment with the
            // splash gone.
            assertTrue(f.getSimpleName(), waitFor(() -> shownFragment(again) instanceof HomeFragment && again.consSplash.getVisibility() == View.GONE));
        }
    }

    /** The register and account screens, the two forms with a name and a city. */
    static BaseActivity[] nameAndCityForms() {
        return new BaseActivity[]{
                Robolectric.buildActivity(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                        .putExtra("user", new LoginConfirmCode.Data.User())).setup().get(),
                Robolectric.buildActivity(AccountActivity.class).setup().get()};
    }

        static Fragment shownFragment(MainActivity a) {
        // The tab content lives in the `frameLayout` container.
        return a.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    static EnterPhoneActivity phoneScreen() {
        return Robolectric.buildActivity(EnterPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), EnterPhoneActivity.class)).setup().get();
    }

    /** Enters the mobile with the rules accepted and returns the code screen's intent the phone screen started. */
    static IntentForResult requestCode(EnterPhoneActivity phone, String mobile) {
        ((EditText) phone.findViewById(R.id.edtPhone)).setText(mobile);
        // On the fresh screen each call builds, this click checks the rules box.
        phone.findViewById(R.id.checkboxRoll).performClick();
        phone.findViewById(R.id.btnGo).performClick();
        // `peek` leaves the started intent queued; `get` below takes it off the queue.
        assertTrue(waitFor(() -> shadowOf(phone).peekNextStartedActivityForResult() != null));
        return shadowOf(phone).getNextStartedActivityForResult();
    }

    static String alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or the dialog has no `txtAlert` view.
        TextView t = d == null ? null : d.findViewById(R.id.txtAlert);
        return t == null ? null : t.getText().toString();
    }

    /** The screen's loading overlay is hidden: no request was started, or its answer has come. */
    static void assertLoadingHidden(BaseActivity screen) {
        assertFalse(screen.consLoading.getVisibility() == View.VISIBLE);
    }

    /** The user data the stand-in keeps for the token (user/get-profile). */
    static JsonObject profile(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/get-profile").openConnection();
        // With output enabled and the empty body closed, `HttpURLConnection` sends a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().close();
        try (Reader in = new InputStreamReader(c.getInputStream(), UTF_8)) {
            // Only the `data` object of the reply is returned.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
