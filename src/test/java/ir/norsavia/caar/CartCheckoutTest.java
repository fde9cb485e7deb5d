/*
 * Drives the cart tab, the repairman chooser, checkout and payment under Robolectric against the
 * local BackendServer, and each test logs in its own mobile number so carts and orders don't mix.
 * Helpers post straight to the server with the user's bearer token to set up state, lay lists out
 * at a fixed 1080x1920 to get row views, and read texts, drawable resource ids and the loading
 * overlay. A screen started for result is built by hand from the intent MainActivity recorded, and
 * its result is fed back with receiveResult, so every step between screens passes through the
 * test.
 */
package ir.norsavia.caar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import ir.norsavia.caar.Activity.CheckoutActivity;
import ir.norsavia.caar.Activity.ChooseRepairmanActivity;
import ir.norsavia.caar.Activity.PaymentActivity;
import ir.norsavia.caar.Activity.Profile.OrderActivity;
import ir.norsavia.caar.Adapters.CartAdapter;
import ir.norsavia.caar.Fragmetns.ProductsFragment;
import ir.norsavia.caar.Model.Cart;
import ir.norsavia.caar.Model.Checkout;
import ir.norsavia.caar.Model.RepairmanList;
import ir.norsavia.caar.Utils.Constant;

/** Cart, choosing a repairman, checkout and online payment, against the backend stand-in. */
public class CartCheckoutTest extends AppTestBase {

    /** POSTs a form to the stand-in with the user's token, as the app's calls do; returns the body. */
    static String api(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        // The token goes in a Bearer header, the way the app's own calls send it.
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException on an HTTP error status, so a failed call fails the
        // test instead of returning an error body.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // With \A as the delimiter, next() returns the whole body as one token; an empty body
            // would throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /** One unit of product 14 ordered through the stand-in (courier, to repairman 101's shop); its checkout answer. */
    static Checkout.Data order(String token, int paymentMethod) throws Exception {
        // Puts the product in the cart first, so checkout-save has something to order.
        api("cart/add", "product_id=14", token);
        // Send method 2 with address=repairman and repairman_id 101 sends the order to that shop;
        // the payment method is the caller's, for example 1 in the payment test, which yields a
        // payment link.
        return new Gson().fromJson(api("cart/checkout-save", "send_method=2&payment_method=" + paymentMethod
                + "&address=repairman&repairman_id=101&first_name=Ali&mobile=09121234567", token), Checkout.class).getData();
    }

    static int addAddress(String token, String address) throws Exception {
        // The new address id is read from data.id; checkout later reports it as cart_address, e.g.
        // "" + home. The address must arrive form-encoded, so Street+1 is stored as Street 1,
        // which the order view check relies on.
        return JsonParser.parseString(api("user/save-address", "receiver_name=Ali&mobile=09121234567&postal_code=1234567890&city_id=1&address="
                + address, token)).getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();
    }

    /** Lays the list out (scrolled to position i) and returns row i's view. */
    static View row(RecyclerView rv, int i) {
        // Scrolling, then measuring and laying out at a fixed size, makes the list bind the row;
        // without the layout pass, findViewHolderForAdapterPosition would find nothing.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
        // null when no holder is bound at i, for example a position past the last item.
        return holder == null ? null : holder.itemView;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String price(long toman) {
        // Builds the price as the app shows it: 410000 becomes "410,000" followed by the currency
        // word.
        return Constant.CommaPrice("" + toman) + " تومان";
    }

    /** The text of the latest BaseActivity.Alert, or "". */
    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog has been shown or the latest one has no txtAlert, so waitFor
        // on alert().equals(...) keeps polling instead of throwing.
        return d == null || d.findViewById(R.id.txtAlert) == null ? "" : text(d.getWindow().getDecorView(), R.id.txtAlert);
    }

    static boolean idle(BaseActivity a) {
        // True once the activity's loading overlay is no longer visible; false after the 10 s
        // limit of waitFor.
        return waitFor(() -> a.consLoading.getVisibility() != View.VISIBLE);
    }

    static MainActivity cartTab() {
        // A fresh MainActivity each time, so every test reads the cart the server holds at that
        // moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottomNavigationCart).performClick();
        // idle() runs the tab switch and the queued work, but the cart reply may still be on its
        // way, so callers wait for the items afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static List<Cart.Data.CartItems> items(MainActivity main) {
        // Reads CartAdapter's dataList directly, the cart lines the adapter currently shows.
        return ((CartAdapter) ((RecyclerView) main.findViewById(R.id.rvItems)).getAdapter()).dataList;
    }

    static int drawable(View row, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which is how the
        // trash icon is told apart from the minus icon.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cartPlusMinusTrashClearAndEmptyView() throws Exception {
        // Product 13 is added twice and 14 once, giving two lines: 13 with count 2 and 14 with
        // count 1.
        String token = logIn("09120003101");
        api("cart/add", "product_id=14", token);
        api("cart/add", "product_id=13", token);
        api("cart/add", "product_id=13", token);
        MainActivity main = cartTab();
        RecyclerView rv = main.findViewById(R.id.rvItems);
        // The adapter is filled only after the server replies, hence the wait.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        View summary = (View) main.findViewById(R.id.linearDiscount).getParent(); // rows have a txtCount and txtPrice too
        // The summary counts lines, not units: three units in two lines show 2.
        assertEquals("2 کالا", text(summary, R.id.txtCount));
        // 2 x 380,000 + 290,000 less 25%
        assertEquals(price(1050000), text(summary, R.id.txtPrice));
        // 72,500 is 25% of 290,000, so product 14 costs 290,000 and product 13 costs 380,000;
        // 760,000 + 290,000 = 1,050,000, less 72,500 gives 977,500.
        assertEquals(price(72500), text(main, R.id.txtDiscount));
        assertEquals(price(977500), text(main, R.id.txtSumPriceCart));
        // Row 0 is product 14 with count 1, so its minus button shows as trash; row 1 has count 2
        // and shows a plain minus.
        assertEquals(R.drawable.ic_trash, drawable(row(rv, 0), R.id.imgMinus));
        assertEquals(R.drawable.ic_minus, drawable(row(rv, 1), R.id.imgMinus));
        assertEquals("25%", text(row(rv, 0), R.id.txtDiscountPercent));

        row(rv, 0).findViewById(R.id.imgPlus).performClick();
        assertTrue(waitFor(() -> items(main).get(0).getCount() == 2));
        // Plus raises product 14 to count 2: 760,000 + 2 x 217,500 = 1,195,000.
        assertEquals(price(1195000), text(main, R.id.txtSumPriceCart));
        row(rv, 0).findViewById(R.id.imgMinus).performClick();
        // Minus at count 2 goes back to 1, and the button turns into trash again.
        assertTrue(waitFor(() -> items(main).get(0).getCount() == 1));
        assertEquals("1", text(row(rv, 0), R.id.txtCount));
        assertEquals(R.drawable.ic_trash, drawable(row(rv, 0), R.id.imgMinus));
        // Minus at count 1 works as trash and removes the line, leaving only product 13's line.
        row(rv, 0).findViewById(R.id.imgMinus).performClick();
        assertTrue(waitFor(() -> items(main).size() == 1));
        assertEquals("1 کالا", text(summary, R.id.txtCount));
        // The plain line now in the discounted line's row shows no discount.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.txtDiscountPercent).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.txtPriceStroke).getVisibility());

        View empty = main.findViewById(R.id.cons404);
        assertEquals(View.GONE, empty.getVisibility());
        // Clearing empties the cart on the server too, which the raw cart/get check confirms.
        main.findViewById(R.id.txtClearItems).performClick();
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertTrue(api("cart/get", "", token).contains("\"cart_items\":[]"));
        // The empty view's button switches the main frame to ProductsFragment.
        main.findViewById(R.id.btnSeeProduct).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ProductsFragment);
    }

    @Test
    public void cartWithStaleTokenAsksToLogIn() throws Exception {
        // Logging out straight after logging in leaves a token in the app's settings that the
        // server no longer accepts, so the cart load fails.
        api("user/logout", "", logIn("09120003102"));
        MainActivity main = cartTab();
        // The failure shows the login alert instead of cart content.
        assertTrue(waitFor(() -> alert().equals("برای مشاهده سبد خرید باید وارد حساب کاربری خود شوید")));
        // A failed load shows neither items nor the empty view.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvItems)).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.cons404).getVisibility());
    }

    @Test
    public void chooseRepairmanShowsItOnCartAndGoesToCheckout() throws Exception {
        api("cart/add", "product_id=13", logIn("09120003103"));
        MainActivity main = cartTab();
        assertTrue(waitFor(() -> items(main).size() == 1));
        main.findViewById(R.id.consChooseRepairman).performClick();
        // The cart starts the chooser for result; the test builds it from the recorded intent,
        // since Robolectric does not start it by itself.
        Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChooseRepairmanActivity.class.getName(), choose.getComponent().getClassName());
        ChooseRepairmanActivity chooser = Robolectric.buildActivity(ChooseRepairmanActivity.class, choose).setup().get();
        RecyclerView list = chooser.findViewById(R.id.rvRepairMan);
        // More than one repairman must be listed, so row 0 is a real choice.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        // A long press on a row picks it: the chooser finishes with RESULT_OK and the repairman as
        // a Parcelable extra, rebuilt through RepairmanList.Data's CREATOR.
        row(list, 0).performLongClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(101, ((RepairmanList.Data) shadowOf(chooser).getResultIntent().getParcelableExtra("repairman")).getId());
        // receiveResult delivers that result to MainActivity the way onActivityResult would.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = main.findViewById(R.id.txtRepairMan);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("رضا کریمی", name.getText().toString());
        // Once a repairman is chosen, the choose icon turns into trash, which clears the choice.
        assertEquals(R.drawable.ic_trash, drawable(main.findViewById(R.id.consChooseRepairman), R.id.imgChooseRepairman));

        // The order goes to that repairman: checkout offers his shop first and chooses it.
        main.findViewById(R.id.btnGo).performClick();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Checkout loads asynchronously; it is ready once the address is "repairman" and the total
        // is shown.
        assertTrue(waitFor(() -> "repairman".equals(checkout.cart_address) && text(checkout, R.id.txtSumPrice2).length() > 0));
        assertEquals("101", checkout.cart_repairman_id);
        // The chosen repairman's shop appears as row 0 of the address list.
        assertEquals("تعمیرکار: رضا کریمی", text(row(checkout.findViewById(R.id.rvAddress), 0), R.id.txtHint));

        // Tapping the trash icon clears the choice and hides the name again.
        main.findViewById(R.id.imgChooseRepairman).performClick();
        assertEquals(View.GONE, name.getVisibility());
    }

    /** Opens checkout from the cart's button and waits until it has priced the cart. */
    static CheckoutActivity checkout(MainActivity main, Intent[] started) {
        // started[0] keeps the intent so the caller can later pass it to receiveResult with
        // checkout's result.
        main.findViewById(R.id.btnGo).performClick();
        started[0] = shadowOf(main).getNextStartedActivityForResult().intent;
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, started[0]).setup().get();
        // Waits for both a priced total and a chosen address, then for the loading overlay to go,
        // so callers see a settled form.
        assertTrue(waitFor(() -> text(checkout, R.id.txtSumPrice2).length() > 0 && checkout.cart_address != null));
        idle(checkout);
        return checkout;
    }

    @Test
    public void checkoutOnlineOpensPaymentAndOnDeliveryOpensOrder() throws Exception {
        String token = logIn("09120003104");
        // Two saved addresses; the first becomes checkout's default.
        int home = addAddress(token, "Street+1");
        int work = addAddress(token, "Street+2");
        api("cart/add", "product_id=13", token);
        MainActivity main = cartTab();
        assertTrue(waitFor(() -> items(main).size() == 1));
        Intent[] go = new Intent[1];
        CheckoutActivity checkout = checkout(main, go);
        // Defaults: the first address, the first send method (post, 50,000) and its one payment method.
        assertEquals("" + home, checkout.cart_address);
        assertEquals(price(50000), text(checkout, R.id.txtSendPrice));
        // Post adds 50,000 to the single 380,000 item: 430,000.
        assertEquals(price(430000), text(checkout, R.id.txtSumPrice2));
        assertEquals(1, ((RecyclerView) checkout.findViewById(R.id.rvPaymentMethod)).getAdapter().getItemCount());
        // The courier reprices the cart and also allows paying on delivery.
        row(checkout.findViewById(R.id.rvSendMethod), 1).performClick();
        // The courier prices the same item at 410,000, so it adds 30,000 instead of 50,000.
        assertTrue(waitFor(() -> text(checkout, R.id.txtSumPrice2).equals(price(410000))));
        assertEquals(2, ((RecyclerView) checkout.findViewById(R.id.rvPaymentMethod)).getAdapter().getItemCount());
        ((EditText) checkout.findViewById(R.id.edtName)).setText("Ali");
        checkout.findViewById(R.id.btnGo).performClick();
        // Paying online ends checkout with RESULT_OK; fed back, it makes MainActivity open
        // PaymentActivity with the checkout as a Parcelable.
        assertTrue(waitFor(checkout::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        shadowOf(main).receiveResult(go[0], Activity.RESULT_OK, shadowOf(checkout).getResultIntent());
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        Checkout.Data online = pay.getParcelableExtra("checkout");
        // The server's payment link is its pay path with the order id.
        assertEquals(server.baseUrl() + "pay?order=" + online.getId(), online.getPayment_url());
        // After the order the cart tab reloads and shows its empty view.
        assertTrue(waitFor(() -> main.findViewById(R.id.cons404).getVisibility() == View.VISIBLE));

        // Again, to the second address, paying on delivery: the order page opens.
        api("cart/add", "product_id=13", token);
        MainActivity main2 = cartTab();
        assertTrue(waitFor(() -> items(main2).size() == 1));
        CheckoutActivity checkout2 = checkout(main2, go);
        // Picking row 1 switches the address at once; idle then waits for the repricing that
        // follows.
        row(checkout2.findViewById(R.id.rvAddress), 1).performClick();
        assertEquals("" + work, checkout2.cart_address);
        idle(checkout2);
        row(checkout2.findViewById(R.id.rvSendMethod), 1).performClick();
        assertTrue(waitFor(() -> text(checkout2, R.id.txtSumPrice2).equals(price(410000))));
        // Payment row 1 is paying on delivery, which the order is saved with as payment_method 0.
        row(checkout2.findViewById(R.id.rvPaymentMethod), 1).performClick();
        ((EditText) checkout2.findViewById(R.id.edtName)).setText("Ali");
        checkout2.findViewById(R.id.btnGo).performClick();
        assertTrue(waitFor(checkout2::isFinishing));
        // Paying on delivery ends checkout with result code 21, which MainActivity answers by
        // opening OrderActivity with the order id.
        assertEquals(21, shadowOf(checkout2).getResultCode());
        shadowOf(main2).receiveResult(go[0], 21, shadowOf(checkout2).getResultIntent());
        Intent order = shadowOf(main2).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        String view = api("user/order-view", "id=" + order.getIntExtra("id", 0), token);
        // The reply is the failure message, so a failing check prints the whole order.
        assertTrue(view, view.contains("\"payment_method\":0,") && view.contains("Street 2"));
    }

    @Test
    public void checkoutShowsServerChecksAndClosesOnEmptyCart() throws Exception {
        String token = logIn("09120003105");
        addAddress(token, "Street+1");
        api("cart/add", "product_id=13", token);
        MainActivity main = cartTab();
        assertTrue(waitFor(() -> items(main).size() == 1));
        Intent[] go = new Intent[1];
        CheckoutActivity checkout = checkout(main, go);
        EditText name = checkout.findViewById(R.id.edtName), phone = checkout.findViewById(R.id.edtPhone);
        // The phone field starts with the logged-in mobile.
        assertEquals("09120003105", phone.getText().toString());

        checkout.findViewById(R.id.btnGo).performClick(); // no receiver name
        // The server's 422 answer is shown with the code prefix followed by its message.
        assertTrue(waitFor(() -> alert().equals("کدخطا: 422\nنام گیرنده را وارد کنید")));
        name.setText("Ali");
        // A too-short number gets past the form and is refused by the server.
        phone.setText("0912");
        checkout.findViewById(R.id.btnGo).performClick();
        assertTrue(waitFor(() -> alert().equals("کدخطا: 422\nشماره موبایل گیرنده نامعتبر است")));
        // A send method that allows no payment method: the form asks for one and sends nothing.
        row(checkout.findViewById(R.id.rvSendMethod), 3).performClick();
        assertTrue(idle(checkout));
        assertEquals(0, ((RecyclerView) checkout.findViewById(R.id.rvPaymentMethod)).getAdapter().getItemCount());
        // The form stops before any request, so the server has no order and the order list carries
        // no id.
        checkout.findViewById(R.id.btnGo).performClick();
        assertEquals("روش ارسال و روش پرداخت را انتخاب کنید", alert());
        assertFalse(checkout.isFinishing());
        assertFalse(api("user/orders", "page=1", token).contains("\"id\""));

        // A cart emptied meanwhile closes checkout on the next repricing, and the cart tab shows it empty.
        api("cart/empty", "", token);
        // Choosing a send method reprices against the now empty cart, which closes checkout with
        // RESULT_CANCELED.
        row(checkout.findViewById(R.id.rvSendMethod), 1).performClick();
        assertTrue(waitFor(checkout::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
        // Feeding back the cancel makes the cart tab reload and show its empty view.
        shadowOf(main).receiveResult(go[0], Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> main.findViewById(R.id.cons404).getVisibility() == View.VISIBLE));
    }

    @Test
    public void paymentOpensBrowserThenShowsFailureUntilPaid() throws Exception {
        // Payment method 1 gives an online order that carries a payment link.
        Checkout.Data checkout = order(logIn("09120003106"), 1);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("checkout", checkout)).setup().get();
        // Opened with a checkout extra, PaymentActivity sends the user to the payment link in a
        // browser and finishes at once.
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "pay?order=" + checkout.getId(), browser.getDataString());
        assertTrue(pay.isFinishing());

        // The payment page links back to caar://payment, which the manifest gives to PaymentActivity.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("caar://payment")).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity checks the manifest's intent filter for the caar scheme; null would mean
        // no screen takes the return link.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0);
        assertNotNull(handler);
        assertEquals(PaymentActivity.class.getName(), handler.activityInfo.name);
        // An explicit class name lets Robolectric build the activity from the same intent.
        back.setClassName(RuntimeEnvironment.getApplication(), handler.activityInfo.name);
        PaymentActivity failed = Robolectric.buildActivity(PaymentActivity.class, back).setup().get();
        // The screen's text is filled only after a server reply, hence the wait.
        assertTrue(waitFor(() -> text(failed, R.id.txtType).length() > 0));
        assertEquals("پرداخت شما با شکست انجام شد", text(failed, R.id.txtType));
        assertEquals("تلاش مجدد", text(failed, R.id.btnGo));
        // Retry opens the same payment link again.
        failed.findViewById(R.id.btnGo).performClick();
        assertEquals(browser.getDataString(), shadowOf(failed).getNextStartedActivity().getDataString());

        // markPaid changes the order on the server, so a new return now reports success and sets
        // RESULT_OK.
        server.markPaid(checkout.getId());
        PaymentActivity paid = Robolectric.buildActivity(PaymentActivity.class, back).setup().get();
        assertTrue(waitFor(() -> text(paid, R.id.txtType).length() > 0));
        assertEquals("پرداخت شما با موفقیت انجام شد", text(paid, R.id.txtType));
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        paid.findViewById(R.id.btnGo).performClick();
        // Its button starts OrderActivity for result with the paid order's id.
        ShadowActivity.IntentForResult track = shadowOf(paid).getNextStartedActivityForResult();
        assertEquals(OrderActivity.class.getName(), track.intent.getComponent().getClassName());
        assertEquals(checkout.getId(), track.intent.getIntExtra("id", 0));
    }
}
