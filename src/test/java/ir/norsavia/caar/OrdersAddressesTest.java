/*
 * Drives the profile's address list, address form, order list and order page through Robolectric,
 * with real requests to the test server behind them. Each test logs in its own mobile number and
 * opens a screen with open(). It then reads the intent that screen started from its shadow, opens
 * that intent as the next screen, and hands results back with receiveResult, because Robolectric
 * does not chain separately built activities. fill() and save() wrap the form's repeated steps,
 * and FIELDS fixes the order in which both fill() and the validation test address the four text
 * fields. Server answers arrive asynchronously, so checks go through waitFor.
 */
package ir.norsavia.caar;

import static ir.norsavia.caar.CartCheckoutTest.alert;
import static ir.norsavia.caar.CartCheckoutTest.api;
import static ir.norsavia.caar.CartCheckoutTest.order;
import static ir.norsavia.caar.CartCheckoutTest.row;
import static ir.norsavia.caar.CartCheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.norsavia.caar.Activity.PaymentActivity;
import ir.norsavia.caar.Activity.Profile.AddressActivity;
import ir.norsavia.caar.Activity.Profile.AddressCUActivity;
import ir.norsavia.caar.Activity.Profile.OrderActivity;
import ir.norsavia.caar.Activity.Profile.OrderListActivity;
import ir.norsavia.caar.Model.Checkout;

/** The profile's addresses and orders, against the backend stand-in. */
public class OrdersAddressesTest extends AppTestBase {

    /**
     * The order is name, mobile, postal code, address; every values array passed to fill() and the
     * good array below follow it, so reordering here would misalign all of them.
     */
    static final int[] FIELDS = {R.id.edtName, R.id.edtPhone, R.id.edtCodePost, R.id.edtAddress};

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist and the
        // requests it sends on creation are already under way when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent intent(Class<?> type) {
        // An explicit intent for the given class; the tests pass it to open() rather than starting
        // it, so no shadow records it.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Opens the address form, waits for its cities, fills name, mobile, postal code and address, clears old errors. */
    static void fill(AddressCUActivity form, String... values) {
        // The city spinner only has an adapter after the city list has arrived, so asserting this
        // first keeps a test from filling a form whose cities never came.
        assertTrue(waitFor(() -> ((Spinner) form.findViewById(R.id.spnCity)).getAdapter() != null));
        // values needs at least FIELDS.length entries. Clearing each error means the next submit's
        // errors are the only ones present, which the per-case check in
        // addressFormRejectsEachBadField relies on when it reuses one form.
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
            ((EditText) form.findViewById(FIELDS[i])).setError(null);
        }
    }

    /** Saves the form and hands its result to the list that started it. */
    static void save(AddressCUActivity form, AddressActivity list, Intent started) {
        form.findViewById(R.id.btnGo).performClick();
        // Finishing is asynchronous because the save goes to the server first; the result code is
        // only final once the form finishes.
        assertTrue(waitFor(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // receiveResult finds the request code by matching this intent, so the caller must pass
        // the same intent the list started.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
    }

    @Test
    public void addressesAddEditDelete() throws Exception {
        // The token is kept for the direct API calls later in the test.
        String token = logIn("09120003201");
        AddressActivity list = open(AddressActivity.class, intent(AddressActivity.class));
        RecyclerView rv = list.findViewById(R.id.rvAddress);
        // The list's btnGo starts the form for a result; that recorded intent is what gets opened
        // as the form.
        list.findViewById(R.id.btnGo).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AddressCUActivity form = open(AddressCUActivity.class, add);
        assertEquals("ایجاد آدرس جدید", text(form, R.id.txtTitle));
        fill(form, "Ali", "09121234567", "1234567890", "Street 1");
        ((Spinner) form.findViewById(R.id.spnCity)).setSelection(1);
        save(form, list, add);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1));
        // The row joins the city name and the street with a Persian comma and no space.
        assertEquals("اصفهان،Street 1", text(row(rv, 0), R.id.txtAddress));
        assertEquals("Ali", text(row(rv, 0), R.id.txtUserName));

        row(rv, 0).findViewById(R.id.imgEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        // receiveResult later matches by intent, so this request code is checked here on its own.
        assertEquals(AddressActivity.CHANGE_OR_CREATE, edit.requestCode);
        AddressCUActivity editForm = open(AddressCUActivity.class, edit.intent);
        assertEquals("ویرایش آدرس", text(editForm, R.id.txtTitle));
        // The edit form comes prefilled with the saved address's postal code.
        assertEquals("1234567890", text(editForm, R.id.edtCodePost));
        // A postal code in Persian digits passes the form but not the server, whose answer is shown.
        fill(editForm, "Ali", "09121234567", "۱۲۳۴۵۶۷۸۹۰", "Street 2");
        editForm.findViewById(R.id.btnGo).performClick();
        // Server errors appear as an alert of the form "کدخطا: <code>", a newline, then the
        // server's message.
        assertTrue(waitFor(() -> alert().equals("کدخطا: 422\nکد پستی باید ۱۰ رقم باشد")));
        // A rejected save leaves the form open, which is why the same editForm is refilled and
        // saved again.
        assertFalse(editForm.isFinishing());
        fill(editForm, "Ali", "09121234567", "1234567890", "Street 2");
        save(editForm, list, edit.intent); // the city, untouched, stays the address's own
        assertTrue(waitFor(() -> text(row(rv, 0), R.id.txtAddress).equals("اصفهان،Street 2")));
        // Editing replaced the row in place rather than adding a second one.
        assertEquals(1, rv.getAdapter().getItemCount());

        // An address deleted elsewhere meanwhile: deleting it here shows the server's answer.
        int gone = CartCheckoutTest.addAddress(token, "Street+3");
        list.findViewById(R.id.btnGo).performClick(); // the list reloads as after a save
        // The started form is never opened: returning OK for its intent is enough to make the list
        // reload and pick up the API-made address.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        // Deleted on the server only, so the list still shows a row the server no longer has.
        api("user/delete-address", "id=" + gone, token);
        // Row 1 is the address just added through the API.
        row(rv, 1).findViewById(R.id.imgRemove).performClick();
        // The remove icon asks for confirmation in a dialog; its OK button is what sends the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(waitFor(() -> alert().equals("کدخطا: 404\nآدرس پیدا نشد")));
        // A failed delete leaves both rows in the adapter.
        assertEquals(2, rv.getAdapter().getItemCount());

        row(rv, 0).findViewById(R.id.imgRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1));
        // The server's own list is empty, proving row 0's delete reached the server and not just
        // the adapter.
        assertTrue(api("user/addresses", "", token).contains("\"data\":[]"));
    }

    @Test
    public void addressFormRejectsEachBadField() throws Exception {
        logIn("09120003202");
        AddressCUActivity form = open(AddressCUActivity.class, intent(AddressCUActivity.class));
        // Each case breaks one field: a name of only a space, a 10-digit mobile, a mobile not
        // starting with 0, a 9-digit postal code, an empty address.
        String[][] cases = {
                {" ", "09121234567", "1234567890", "Street 1"},
                {"Ali", "0912123456", "1234567890", "Street 1"},
                {"Ali", "19121234567", "1234567890", "Street 1"},
                {"Ali", "09121234567", "123456789", "Street 1"},
                {"Ali", "09121234567", "1234567890", ""}};
        // wrong[c] is the one field expected to show an error for cases[c]; the phone appears
        // twice because two cases break it.
        int[] wrong = {R.id.edtName, R.id.edtPhone, R.id.edtPhone, R.id.edtCodePost, R.id.edtAddress};
        for (int c = 0; c < cases.length; c++) {
            fill(form, cases[c]);
            form.findViewById(R.id.btnGo).performClick();
            for (int field : FIELDS)
                assertEquals("case " + c, field == wrong[c], ((EditText) form.findViewById(field)).getError() != null);
            assertEquals("case " + c, View.INVISIBLE, ((BaseActivity) form).consLoading.getVisibility()); // nothing sent
        }
        assertFalse(form.isFinishing());

        // The city list cannot be had: with no city the form says so and sends nothing.
        server.unreachable.add("/v1/get-cities");
        AddressCUActivity offline;
        // finally removes the path even if opening or the check throws, so later tests still get
        // cities.
        try {
            offline = open(AddressCUActivity.class, intent(AddressCUActivity.class));
            // The screen must settle while the path is still blocked, so the failed city load is
            // what the form keeps.
            assertTrue(CartCheckoutTest.idle(offline));
        } finally {
            server.unreachable.remove("/v1/get-cities");
        }
        String[] good = {"Ali", "09121234567", "1234567890", "Street 1"};
        // The fields are set directly, since fill() would wait for a city adapter that never
        // comes.
        for (int i = 0; i < FIELDS.length; i++) ((EditText) offline.findViewById(FIELDS[i])).setText(good[i]);
        offline.findViewById(R.id.btnGo).performClick();
        // All fields are valid, so the only complaint left is the missing city, shown as a toast
        // instead of a field error.
        assertEquals("شهر خود را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, ((BaseActivity) offline).consLoading.getVisibility());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void orderListPagedToItsEnd() throws Exception {
        String token = logIn("09120003203");
        int last = 0;
        // Eleven orders with payment method 0; last ends up holding the id of the newest.
        for (int i = 0; i < 11; i++) last = order(token, 0).getId();
        // The request count before the list opens, so pages() counts only this screen's order
        // requests.
        int before = server.requests().size();
        OrderListActivity list = open(OrderListActivity.class, intent(OrderListActivity.class));
        RecyclerView rv = list.findViewById(R.id.rvOrders);
        // Rows plus the footer; scrolling to the footer asks for the next page until an empty one.
        assertTrue(waitFor(() -> row(rv, rv.getAdapter().getItemCount() - 1) != null && pages(before) == 3
                && ((TextView) row(rv, rv.getAdapter().getItemCount() - 1)).getText().toString().equals("No more items")));
        // Paging stops at the first empty page, so the third request is the last one.
        assertEquals(3, pages(before));
        // 11 order rows plus the footer row make 12.
        assertEquals(12, rv.getAdapter().getItemCount());
        // The newest order comes first.
        assertEquals("سفارش " + last, text(row(rv, 0), R.id.txtCode));
        // The label shown for an order placed with payment method 0.
        assertEquals("پرداخت در محل", text(row(rv, 0), R.id.txtPay));
    }

    static long pages(int from) {
        // Counts only requests logged from index from onward, by exact match, so requests to other
        // routes are not counted.
        return server.requests().subList(from, server.requests().size()).stream().filter("POST /v1/user/orders"::equals).count();
    }

    @Test
    public void orderPageWithPayButtonWhileUnpaid() throws Exception {
        // Payment method 1 leaves the order unpaid with a payment URL, which is what makes the pay
        // button appear.
        Checkout.Data order = order(logIn("09120003204"), 1);
        OrderActivity page = open(OrderActivity.class, intent(OrderActivity.class).putExtra("id", order.getId()));
        // The code text shows the order id only once the order has loaded, so later checks read
        // loaded data.
        assertTrue(waitFor(() -> text(page, R.id.txtCode).equals("" + order.getId())));
        assertEquals("Ali", text(page, R.id.txtUsername));
        assertTrue(text(page, R.id.txtAddress).contains("رضا کریمی"));
        assertEquals("پرداخت نشده", text(page, R.id.txtPay));
        assertEquals(CartCheckoutTest.price(247500), text(page, R.id.txtSumPrice)); // 217,500 + 30,000 courier
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rvProduct)).getAdapter().getItemCount());
        View pay = page.findViewById(R.id.btnPay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        // The pay button starts PaymentActivity for a result and passes the order as the
        // "checkout" parcel.
        Intent payment = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        Checkout.Data sent = payment.getParcelableExtra("checkout");
        assertEquals(order.getPayment_url(), sent.getPayment_url());
        // The payment method travels as the string "1".
        assertEquals("1", sent.getPayment_method());

        // Paid: the payment screen's OK reloads the page, which hides the button and hands the OK on.
        server.markPaid(order.getId());
        shadowOf(page).receiveResult(payment, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> text(page, R.id.txtPay).equals("پرداخت شده")));
        assertEquals(View.GONE, pay.getVisibility());
        // The page sets RESULT_OK as its own result, which its opener receives.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
