/*
 * Drives the main screen's profile tab, the account form, the content pages and log out, plus two
 * error paths. Test data such as the name, a cart item and an order goes in through the Retrofit
 * interface with synchronous execute() calls before any screen opens. openProfile() then logs in,
 * opens the main screen, taps the profile tab and waits until the tab shows that user's phone.
 * row() lays a RecyclerView out at a fixed 1080×1920 size so its view holders exist and can be
 * read.
 */
package ir.norsavia.caar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.norsavia.caar.Activity.Profile.AccountActivity;
import ir.norsavia.caar.Fragmetns.HomeFragment;
import ir.norsavia.caar.Fragmetns.ProfileFragment;
import ir.norsavia.caar.Model.RequestSaveCheckout;
import ir.norsavia.caar.Model.RequestSaveProfileUser;
import ir.norsavia.caar.Retrofit.APIInterface;
import ir.norsavia.caar.Retrofit.RetrofitInit;
import ir.norsavia.caar.Utils.PrefUtils;

/** Jobs 16, 17, 22, 23 (profile tab, account edit, content page, log out) and the profile's error paths. */
public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsNameLastOrdersAndPages() throws Exception {
        // auth is the header value "Bearer " followed by the token that logIn returns.
        String mobile = "09120001201", auth = "Bearer " + logIn(mobile);
        APIInterface api = RetrofitInit.intialize().create(APIInterface.class);
        api.SAVE_PROFILE_USER(new RequestSaveProfileUser("مریم", "نوری", 1), auth).execute();
        // Product 5 goes into the cart so the checkout has something to order.
        api.CART_ADD(5, auth).execute();
        // The order id comes from the checkout response body and is later matched against the
        // strip's row.
        int order = api.SAVE_CHECKOUT(new RequestSaveCheckout("repairman", "101", 0, 3, "", "مریم", "نوری", mobile), auth).execute().body().getData().getId();

        MainActivity a = openProfile(mobile);
        assertEquals("مریم نوری", ((TextView) a.findViewById(R.id.txtUserName)).getText().toString());
        RecyclerView orders = a.findViewById(R.id.rvLastOrders);
        // The recent orders strip becomes visible only after the orders have loaded.
        assertTrue(waitFor(() -> a.findViewById(R.id.linearOrders).getVisibility() == View.VISIBLE));
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("سفارش " + order, ((TextView) row(orders, 0).findViewById(R.id.txtCode)).getText().toString());
        // The order page comes back OK (paid there): the strip reloads and lays its order out again.
        row(orders, 0).performClick();
        // The baseline is taken after the click and before the result, so only requests caused by
        // the result are counted.
        int before = server.requests().size();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The OK result caused a fresh orders request.
        assertTrue(waitFor(() -> server.requests().subList(before, server.requests().size()).contains("POST /v1/user/orders")));
        // getChildCount counts laid-out rows, not adapter items, so this checks the row was laid
        // out again after the reload.
        assertTrue(waitFor(() -> orders.getChildCount() == 1));
        RecyclerView pages = a.findViewById(R.id.rvPages);
        // The profile lists four content pages, the first being the terms page.
        assertTrue(waitFor(() -> pages.getAdapter().getItemCount() == 4));
        assertEquals("قوانین و مقررات", ((TextView) row(pages, 0)).getText().toString());
    }

    @Test
    public void accountEditIsSavedAndShown() throws Exception {
        String mobile = "09120001202";
        MainActivity a = openProfile(mobile);
        a.findViewById(R.id.txtAccount).performClick();
        // The account form is started for a result; its intent is reused to deliver that result.
        IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        AccountActivity acc = Robolectric.buildActivity(AccountActivity.class, sent.intent).setup().get();
        Spinner city = acc.findViewById(R.id.spnCity);
        // More than two cities must be loaded before position 2 can be selected.
        assertTrue(waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() > 2));
        ((EditText) acc.findViewById(R.id.edtName)).setText("نیما");
        ((EditText) acc.findViewById(R.id.edtLName)).setText("صالحی");
        city.setSelection(2);
        acc.findViewById(R.id.btnGo).performClick();
        assertTrue(waitFor(acc::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(acc).getResultCode());
        // The city name the server now holds equals the spinner's selected text, so the save sent
        // the chosen city.
        assertEquals(city.getSelectedItem().toString(), MainAndLoginTest.profile(PrefUtils.getFromPrefs(a, "user_token", ""))
                .getAsJsonObject("city").get("name").getAsString());

        // OK from the account form makes the profile reload the name shown.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, null);
        TextView name = a.findViewById(R.id.txtUserName);
        assertTrue(waitFor(() -> "نیما صالحی".equals(name.getText().toString())));

        // Opened again, the form shows the saved city, so saving it unchanged keeps it.
        AccountActivity again = Robolectric.buildActivity(AccountActivity.class, sent.intent).setup().get();
        Spinner saved = again.findViewById(R.id.spnCity);
        assertTrue(waitFor(() -> saved.getAdapter() != null));
        // The reopened form restores the saved city at position 2.
        assertEquals(2, saved.getSelectedItemPosition());
    }

    @Test
    public void contentPageOpensFromProfileList() throws Exception {
        MainActivity a = openProfile("09120001203");
        RecyclerView pages = a.findViewById(R.id.rvPages);
        assertTrue(waitFor(() -> pages.getAdapter().getItemCount() == 4));
        // Row 1 opens its page in a dialog rather than a new activity.
        row(pages, 1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("درباره ما", ((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.txtBody)).getText().toString().contains("فروشگاه قطعات خودرو"));
    }

    @Test
    public void logOutDropsTokenAndGoesHome() throws Exception {
        MainActivity a = openProfile("09120001204");
        a.findViewById(R.id.txtExit).performClick();
        // Log out asks for confirmation; OK goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // The token key is removed from preferences, not just emptied.
        assertTrue(waitFor(() -> !PrefUtils.hasKey(a, "user_token")));
        assertTrue(waitFor(() -> MainAndLoginTest.shownFragment(a) instanceof HomeFragment));
        // The app also told the server about the log out.
        assertTrue(server.requests().contains("POST /v1/user/logout"));

        // Another person logs in during the same run: the profile tab shows that person.
        String auth = "Bearer " + logIn("09120001205");
        // The second user's name is set through the API before the profile tab is opened again.
        RetrofitInit.intialize().create(APIInterface.class).SAVE_PROFILE_USER(new RequestSaveProfileUser("سارا", "احمدی", 1), auth).execute();
        a.findViewById(R.id.bottomNavigationProfile).performClick();
        // The profile fragment is shown anew, so its views may not exist yet; the null check comes
        // before reading the name.
        assertTrue(waitFor(() -> a.findViewById(R.id.txtUserName) != null
                && "سارا احمدی".equals(((TextView) a.findViewById(R.id.txtUserName)).getText().toString())));
        assertEquals("09120001205", ((TextView) a.findViewById(R.id.txtUserPhone)).getText().toString());
    }

    /** A non-200 answer (a token the stand-in does not know) is shown as "کدخطا: <code>" with the server's message. */
    @Test
    public void serverErrorShowsItsCode() {
        // A token the server does not know, so the profile request is answered with 401.
        PrefUtils.saveToPrefs(RuntimeEnvironment.getApplication(), "user_token", "expired");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.bottomNavigationProfile).performClick();
        assertTrue(waitFor(() -> MainAndLoginTest.alertText() != null));
        assertEquals("کدخطا: 401\nابتدا وارد حساب کاربری خود شوید", MainAndLoginTest.alertText());
        // The alert dialog's title is the word for error.
        assertEquals("خطا", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
    }

    /**
     * A request that cannot go out reaches Retrofit's onFailure: a token that is no valid header value
     * (non-ASCII) is refused by OkHttp before any connection, and the screen shows the connection toast.
     */
    @Test
    public void connectionFailureShowsToast() {
        PrefUtils.saveToPrefs(RuntimeEnvironment.getApplication(), "user_token", "توکن");
        AccountActivity acc = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(waitFor(() -> "خطا در اتصال به سرور".equals(ShadowToast.getTextOfLatestToast())));
        // The loading overlay is hidden again after the failure.
        MainAndLoginTest.assertLoadingHidden(acc);
    }

    /** Logs the user in, opens the main screen's profile tab and waits until it shows the user. */
    static MainActivity openProfile(String mobile) throws Exception {
        // logIn saves the token to preferences, which the main screen reads when it opens.
        logIn(mobile);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.bottomNavigationProfile).performClick();
        // The phone check confirms the tab shows this user and not one left over from an earlier
        // login.
        assertTrue(waitFor(() -> MainAndLoginTest.shownFragment(a) instanceof ProfileFragment && a.findViewById(R.id.txtUserPhone) != null
                && mobile.equals(((TextView) a.findViewById(R.id.txtUserPhone)).getText().toString())));
        return a;
    }

    static View row(RecyclerView rv, int i) {
        // An unattached RecyclerView creates no view holders until it is measured and laid out;
        // exact specs give it a fixed 1080×1920 area.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // i must be a position that fits within the 1920-pixel height; rows outside it get no
        // holder, and null is returned for them.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
