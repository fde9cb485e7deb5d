/*
 * Covers the product page and the wishlist screen against the test server. product() opens
 * ProductActivity and waits until it shows either a title or an alert, so found and missing
 * products go through the same helper. sent() counts logged requests by prefix, letting a test
 * prove how many calls a click made, and heartColor() reads the wishlist icon's fill to tell on
 * from off. Results of child screens are handed back with receiveResult, and paged lists are read
 * through HomeProductsTest.pagedRows. Login comes either from logIn or from a token written
 * straight into preferences.
 */
package ir.norsavia.caar;

import static ir.norsavia.caar.HomeProductsTest.count;
import static ir.norsavia.caar.HomeProductsTest.dialogView;
import static ir.norsavia.caar.HomeProductsTest.pagedRows;
import static ir.norsavia.caar.HomeProductsTest.row;
import static ir.norsavia.caar.HomeProductsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ir.norsavia.caar.Activity.AddCommentProductActivity;
import ir.norsavia.caar.Activity.ProductActivity;
import ir.norsavia.caar.Activity.Profile.WishListActivity;
import ir.norsavia.caar.Retrofit.APIInterface;
import ir.norsavia.caar.Retrofit.RetrofitInit;
import ir.norsavia.caar.Utils.PrefUtils;

/** Jobs 8-11 and 21: a product's page, its wishlist heart, add to cart, a comment, and the wishlist. */
public class ProductTest extends AppTestBase {
    /**
     * The first wishlist page's request; other pages are derived from it by replacing page=1.
     */
    static final String WISH_PAGE_1 = "GET /v1/user/get-products-in-wishlist?page=1";

    /** ProductActivity as a product row opens it, once the product is shown. */
    static ProductActivity product(Intent intent) {
        ProductActivity p = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // Without the alert branch, a product the server does not know (id 999) would never fill
        // the title and this assertion would fail.
        assertTrue(waitFor(() -> ((TextView) p.findViewById(R.id.txtTitle)).length() > 0 || dialogView(R.id.txtAlert) != null));
        return p;
    }

    static ProductActivity product(int id) {
        return product(new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("id", id));
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String alert() {
        return ((TextView) dialogView(R.id.txtAlert)).getText().toString();
    }

    static int heartColor(Activity a) {
        // The heart's drawable is a GradientDrawable; its fill colour is red while the product is
        // in the wishlist.
        return ((GradientDrawable) ((ImageView) a.findViewById(R.id.imgFavorite)).getDrawable()).getColor().getDefaultColor();
    }

    static int sent(String prefix) {
        int n = 0;
        // Prefix match, so "GET /v1/toggle-product-wishlist" counts toggles of every product id,
        // not one.
        for (String r : server.requests()) if (r.startsWith(prefix)) n++;
        return n;
    }

    @Test
    public void productPageSectionsOpenAndClose() {
        ProductActivity p = product(11);
        assertEquals("باتری ۶۰ آمپر", shown(p, R.id.txtTitle));
        assertEquals("3,696,000", shown(p, R.id.txtPrice));
        assertEquals("4,200,000", shown(p, R.id.txtPriceStroke));
        assertEquals("12%", shown(p, R.id.txtDiscountPercent));
        assertEquals("شناسه: P-0011", shown(p, R.id.txtCode));
        // A product with no car still yields an empty string, not a missing view.
        assertEquals("", shown(p, R.id.txtCar)); // a battery for no particular car
        assertEquals("موجود در انبار", shown(p, R.id.txtStoke));
        assertEquals(2, count(p, R.id.rvCategories));
        // Each pair is a header to click and the content it shows or hides.
        int[][] sections = {{R.id.linearShortDesc, R.id.txtShortDesc}, {R.id.linearFeature, R.id.rvGroupFeature},
                {R.id.linearFullDesc, R.id.txtFullDesc}, {R.id.linearSeeComment, R.id.rvComments}, {R.id.linearAbout, R.id.linearAboutDetail}};
        for (int[] s : sections) {
            View content = p.findViewById(s[1]);
            // The About section starts open and every other section starts closed; two clicks must
            // bring each back to its starting state.
            int closed = s[0] == R.id.linearAbout ? View.VISIBLE : View.GONE;
            assertEquals(closed, content.getVisibility());
            p.findViewById(s[0]).performClick();
            assertEquals(closed == View.GONE ? View.VISIBLE : View.GONE, content.getVisibility());
            p.findViewById(s[0]).performClick();
            assertEquals(closed, content.getVisibility());
        }
        // The description texts are filled even while their sections are hidden.
        assertTrue(shown(p, R.id.txtShortDesc).length() > 0 && shown(p, R.id.txtFullDesc).length() > 0);
        assertEquals(2, count(p, R.id.rvGroupFeature));
        assertEquals(2, count(p, R.id.rvComments));
    }

    @Test
    public void wishlistHeartTogglesWhenLoggedInAndAlertsWhenNot() throws Exception {
        ProductActivity p = product(5);
        // Baselines taken before any click: the heart's off colour and the number of toggle
        // requests so far.
        int off = heartColor(p), toggles = sent("GET /v1/toggle-product-wishlist");
        p.findViewById(R.id.imgFavorite).performClick();
        // Logged out, the click only shows an alert; the final count proves it sent nothing.
        assertEquals("برای اضافه کردن به علاقه مندی باید وارد حساب کاربری خود شوید", alert());

        // The page was opened before login, so it reads the saved token when clicked, not when
        // created.
        logIn("09120002001");
        p.findViewById(R.id.imgFavorite).performClick();
        assertTrue(waitFor(() -> heartColor(p) == p.getResources().getColor(R.color.red)));
        p.findViewById(R.id.imgFavorite).performClick();
        assertTrue(waitFor(() -> heartColor(p) == off));
        // Exactly two toggles reached the server, both from the logged-in clicks.
        assertEquals(toggles + 2, sent("GET /v1/toggle-product-wishlist"));
    }

    @Test
    public void addToCartLandsOnTheCartTabWithTheItem() throws Exception {
        logIn("09120002002");
        MainActivity main = HomeProductsTest.home();
        // The first top-selling row on the home screen; its name is kept to match the cart line
        // later.
        View item = row(main.findViewById(R.id.rvTopSell), 0);
        String name = text(item, R.id.txtName);
        item.performClick();
        // The row starts the product page for a result; the same intent is reused for
        // receiveResult below.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ProductActivity p = product(intent);
        p.findViewById(R.id.AddToCart).performClick();
        // A successful add finishes the product page with RESULT_OK and a toast.
        assertTrue(waitFor(p::isFinishing));
        assertEquals("با موفقیت به سبد خرید اضافه شد", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

        // Handing the OK to the main screen makes it switch to the cart tab and reload it.
        shadowOf(main).receiveResult(intent, shadowOf(p).getResultCode(), null);
        assertTrue(waitFor(() -> count(main, R.id.rvItems) == 1));
        // Tab index 3 is the cart tab.
        assertEquals(3, main.currentItem);
        View line = row(main.findViewById(R.id.rvItems), 0);
        assertEquals(name, text(line, R.id.txtName));
        assertEquals("1", text(line, R.id.txtCount));
    }

    @Test
    public void addToCartNeedsLoginAndStock() throws Exception {
        // Product 24 is out of stock and has no comments, so its comment section is hidden.
        ProductActivity p = product(24);
        assertEquals("موجود نیست", shown(p, R.id.txtStoke));
        assertEquals(View.GONE, p.findViewById(R.id.linearSeeComment).getVisibility());
        int adds = sent("POST /v1/cart/add");
        // Logged out, the click shows the login alert and sends no request.
        p.findViewById(R.id.AddToCart).performClick();
        assertEquals("برای اضافه کردن به سبد خرید باید وارد حساب کاربری خود شوید", alert());

        logIn("09120002003");
        p.findViewById(R.id.AddToCart).performClick();
        // First wait for any error alert, then check its exact text.
        assertTrue(waitFor(() -> alert().startsWith("کدخطا")));
        assertEquals("کدخطا: 422\nموجودی این کالا کافی نیست", alert());
        assertFalse(p.isFinishing());
        // Only the logged-in click sent a request: the app asks the server even when the stock
        // label says none, and the server refuses it.
        assertEquals(adds + 1, sent("POST /v1/cart/add"));
    }

    @Test
    public void commentIsSavedWithItsRating() throws Exception {
        logIn("09120002004");
        ProductActivity p = product(18);
        p.findViewById(R.id.linearCreateComment).performClick();
        // The comment screen is started plainly, not for a result, so it is read with
        // getNextStartedActivity.
        AddCommentProductActivity c = Robolectric.buildActivity(AddCommentProductActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        assertEquals("دیدگاه خود را در مورد کمک فنر عقب کرولا شرح دهید.", shown(c, R.id.txtNameOfProduct));
        ((EditText) c.findViewById(R.id.edtMessage)).setText(" کیفیت خوبی دارد ");
        ((android.widget.RatingBar) c.findViewById(R.id.scaleRatingBar)).setRating(3);
        c.findViewById(R.id.btnGo).performClick();
        // A dialog's OK button that is not part of the comment screen's own layout marks the
        // server's success answer.
        assertTrue(waitFor(() -> dialogView(R.id.btnOK) != null && c.findViewById(R.id.btnOK) == null));
        dialogView(R.id.btnOK).performClick();
        // The dialog's OK closes the comment screen.
        assertTrue(c.isFinishing());

        // A fresh product page, so the comment is read back from the server rather than from the
        // form.
        ProductActivity again = product(18);
        View comment = row(again.findViewById(R.id.rvComments), 0);
        // The leading and trailing spaces of the typed message are gone.
        assertEquals("کیفیت خوبی دارد", text(comment, R.id.txtMessage));
        assertEquals("(3.0)", text(comment, R.id.txtRating));
        // The page's overall rating reads 3.0 as well.
        assertEquals("(3.0)", shown(again, R.id.txtRating));
    }

    @Test
    public void commentNeedsLoginAndText() throws Exception {
        ProductActivity p = product(3);
        p.findViewById(R.id.linearCreateComment).performClick();
        assertEquals("برای اضافه کردن نظر باید وارد حساب کاربری خود شوید", alert());
        // Logged out, no comment screen starts.
        assertNull(shadowOf(p).getNextStartedActivity());

        logIn("09120002005");
        // Product 999 loads as a 404 alert, and that page then refuses to open the comment screen.
        ProductActivity missing = product(999); // no such product: nothing to comment on
        assertEquals("کدخطا: 404\nکالا پیدا نشد", alert());
        missing.findViewById(R.id.linearCreateComment).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());
        // Back on the first page, now logged in, the comment screen does open.
        p.findViewById(R.id.linearCreateComment).performClick();
        AddCommentProductActivity c = Robolectric.buildActivity(AddCommentProductActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        EditText message = c.findViewById(R.id.edtMessage);
        message.setText("   ");
        c.findViewById(R.id.btnGo).performClick();
        // A message of only spaces counts as empty: the field shows an error and the screen stays
        // open.
        assertEquals("متن نظر خود را وارد کنید", message.getError().toString());
        assertFalse(c.isFinishing());
    }

    @Test
    public void wishlistPagedToItsEndAndReloadedAfterAnAddToCart() throws Exception {
        String token = logIn("09120002006");
        APIInterface api = RetrofitInit.intialize().create(APIInterface.class);
        // Products 1 to 12 go into the wishlist through Retrofit; execute() is synchronous, so all
        // twelve are in before the screen opens.
        for (int id = 1; id <= 12; id++) assertTrue(api.TOGGLE_PRODUCT_WISHLIST(id, "Bearer " + token).execute().isSuccessful());
        WishListActivity w = Robolectric.buildActivity(WishListActivity.class).setup().get();
        List<View> rows = pagedRows(w, R.id.rvWishlist);
        assertEquals(12, rows.size());
        // The first row is the last product added, id 12, as the intent below confirms.
        assertEquals("باتری ۷۴ آمپر کمری", text(rows.get(0), R.id.txtName));
        // The third page was asked for exactly once while the rows were gathered.
        assertEquals(1, sent(WISH_PAGE_1.replace("page=1", "page=3")));

        row(w.findViewById(R.id.rvWishlist), 0).performClick();
        Intent intent = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals(12, intent.getIntExtra("id", 0));
        // Baseline of page-1 requests before the result comes back.
        int firstPages = sent(WISH_PAGE_1);
        // An OK from the product page makes the wishlist reload from page 1.
        shadowOf(w).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(12, pagedRows(w, R.id.rvWishlist).size());
        // The reload asked for page 1 exactly once.
        assertEquals(firstPages + 1, sent(WISH_PAGE_1));
    }

    @Test
    public void wishlistErrorShownAndRetriedFromItsFooter() throws Exception {
        // An invalid token written straight to preferences, without logging in.
        PrefUtils.saveToPrefs(RuntimeEnvironment.getApplication(), "user_token", "not-a-token");
        WishListActivity w = Robolectric.buildActivity(WishListActivity.class).setup().get();
        assertTrue(waitFor(() -> dialogView(R.id.txtAlert) != null));
        assertEquals("کدخطا: 401\nابتدا وارد حساب کاربری خود شوید", alert());
        // With nothing loaded, the footer is the list's only row, at position 0.
        TextView footer = (TextView) row(w.findViewById(R.id.rvWishlist), 0);
        assertEquals("Loading failed, tap to retry", footer.getText().toString());

        String token = logIn("09120002007");
        // The result is not checked; the retry below proves the product was added.
        RetrofitInit.intialize().create(APIInterface.class).TOGGLE_PRODUCT_WISHLIST(7, "Bearer " + token).execute();
        int firstPages = sent(WISH_PAGE_1);
        // Tapping the footer retries page 1, now with the valid token saved by logIn.
        footer.performClick();
        assertEquals(1, pagedRows(w, R.id.rvWishlist).size());
        assertEquals(firstPages + 1, sent(WISH_PAGE_1));
    }
}
