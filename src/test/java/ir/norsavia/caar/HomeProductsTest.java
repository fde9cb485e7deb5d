/*
 * Robolectric tests that drive the main screen's home view and products tab against the shared
 * `server`, checking what each list shows and the query the products tab sends. `home()` builds
 * the activity and waits until all six home lists have rows. `row()` forces a tall layout so any
 * position is bound. `pagedRows()` repeats that layout until the footer reports the end, so each
 * bound footer can pull in the next page. `lastSearch()` reads the server's request log for the
 * latest product search, which tests match parameter by parameter. The expected counts (5, 8, 10,
 * 24) and names come from the fixed data the server answers with.
 */
package ir.norsavia.caar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.RangeSlider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 5-7: the home screen, its shortcuts into the products tab, and the products tab itself. */
public class HomeProductsTest extends AppTestBase {

    /** MainActivity from the launcher intent, once the home screen's six lists are filled. */
    static MainActivity home() {
        // `setup()` takes the activity through create, start and resume, so the home fragment has
        // already started its six requests when the wait below begins.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        int[] lists = {R.id.rvCars, R.id.rvCategories, R.id.rvDiscount, R.id.rvTopSell, R.id.rvNewProduct, R.id.rvTopRate};
        // The condition stays false while any one list is empty; if it never turns true,
        // `assertTrue` fails the test instead of returning a half-filled screen.
        assertTrue(waitFor(() -> { for (int id : lists) if (count(a, id) == 0) return false; return true; }));
        return a;
    }

    /**
     * A shortcut switches to the products tab and applies its filter 50 ms later. The main looper's
     * clock is moved on 50 ms at once and then run: the tab opens on its first visit (asking for its
     * unfiltered first page) and the filter is applied right after, before that first answer can
     * come back.
     */
    static void applyShortcutNow() {
        // Moving the clock by exactly the shortcut's 50 ms delay makes `idle()` run both the tab
        // switch and the delayed filter in one pass.
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Gives 0 when the list isn't in the current layout or has no adapter yet, so `waitFor`
        // conditions can poll before the fragment exists.
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Row i of the list, laid out tall enough to bind every row (and so show a paged list's footer). */
    static View row(RecyclerView rv, int i) {
        // Without a fresh measure and layout, `findViewHolderForAdapterPosition` returns null for
        // a position that isn't bound, and `.itemView` would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lets a paged list load page after page as its footer comes into view; returns the rows once it shows the end. */
    static List<View> pagedRows(Activity a, int id) {
        // The last adapter position is the footer; binding it through `row()` on each poll is what
        // lets the list request its next page, and the wait ends only when the footer reads "No
        // more items".
        assertTrue(waitFor(() -> count(a, id) > 0
                && "No more items".equals(((TextView) row(a.findViewById(id), count(a, id) - 1)).getText().toString())));
        RecyclerView rv = a.findViewById(id);
        List<View> rows = new ArrayList<>();
        // Stops one short of the item count to leave out the footer row.
        for (int i = 0; i < rv.getAdapter().getItemCount() - 1; i++) rows.add(row(rv, i));
        return rows;
    }

    static List<String> names(List<View> rows) {
        List<String> out = new ArrayList<>();
        for (View r : rows) out.add(text(r, R.id.txtName));
        return out;
    }

    static String lastSearch() {
        String last = null;
        // Each match overwrites the previous one, so the latest search wins; the result is null if
        // no search was sent.
        for (String r : server.requests()) if (r.startsWith("GET /v1/search-products")) last = r;
        return last;
    }

    static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null while no dialog has been shown, so conditions can wait for a dialog view to appear.
        return d == null ? null : d.findViewById(id);
    }

    @Test
    public void homeShowsBannerCategoriesAndFourProductStrips() {
        MainActivity a = home();
        assertEquals(5, count(a, R.id.rvCars));
        assertEquals(5, count(a, R.id.rvCategories));
        assertEquals(8, count(a, R.id.rvDiscount));
        assertEquals(10, count(a, R.id.rvTopSell));
        assertEquals(10, count(a, R.id.rvNewProduct));
        assertEquals(10, count(a, R.id.rvTopRate));
        assertEquals("پژو ۲۰۶", text(row(a.findViewById(R.id.rvCars), 0), R.id.txt));
        assertEquals("موتور", text(row(a.findViewById(R.id.rvCategories), 0), R.id.txt));
        View newest = row(a.findViewById(R.id.rvNewProduct), 0);
        assertEquals("پمپ بنزین پژو ۲۰۶", text(newest, R.id.txtName));
        assertEquals("مناسب برای: پژو ۲۰۶ تیپ ۲", text(newest, R.id.txtCar));
        assertEquals("2,750,000", text(newest, R.id.txtPrice));
        View special = row(a.findViewById(R.id.rvDiscount), 0);
        assertEquals("5%", text(special, R.id.txtDiscountPercent));
        assertEquals("8,900,000", text(special, R.id.txtPriceStroke));
        // The splash is gone once all six lists have arrived.
        assertEquals(View.GONE, a.consSplash.getVisibility());

        // The top-rated list cannot be had: the connection toast shows and the splash still goes.
        server.unreachable.add("/v1/get-top-rated-products");
        try {
            // A second activity, built without the launcher intent, makes a fresh set of home
            // requests that now include the failing one.
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(waitFor(() -> "خطا در اتصال به سرور".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(View.GONE, offline.consSplash.getVisibility());
        } finally {
            server.unreachable.remove("/v1/get-top-rated-products");
        }
    }

    @Test
    public void homeShortcutsOpenProductsFiltered() {
        MainActivity a = home();
        EditText search = a.findViewById(R.id.edtSearch);
        // The query carries spaces on both sides, yet the four matching products are still listed.
        search.setText(" پراید ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        applyShortcutNow();
        List<View> rows = pagedRows(a, R.id.rvProduct);
        // After the shortcut, `currentItem` holds 2 while the products tab shows.
        assertEquals(2, a.currentItem);
        assertEquals(List.of("طبق پراید", "چراغ خطر پراید", "فیلتر هوا پراید", "رینگ موتور پراید"), names(rows));

        // Each shortcut starts from a new home screen, so no filter from the previous one carries
        // over.
        a = home();
        a.findViewById(R.id.txtShowAllDiscountList).performClick();
        applyShortcutNow();
        rows = pagedRows(a, R.id.rvProduct);
        assertEquals(8, rows.size());
        for (View r : rows) assertEquals(View.VISIBLE, r.findViewById(R.id.txtDiscountPercent).getVisibility());
        // The trailing `&` pins the whole value, so `is_special=10` would not pass.
        assertTrue(lastSearch().contains("is_special=1&"));

        a = home();
        // Position 1 is the second category; its name becomes the products tab's category label.
        row(a.findViewById(R.id.rvCategories), 1).performClick();
        applyShortcutNow();
        rows = pagedRows(a, R.id.rvProduct);
        assertEquals("ترمز", ((TextView) a.findViewById(R.id.txtCategory)).getText().toString());
        assertEquals(List.of("دیسک ترمز پژو ۴۰۵", "دیسک ترمز کرولا", "لنت ترمز عقب تیبا", "لنت ترمز جلو پژو ۲۰۶"), names(rows));

        a = home();
        row(a.findViewById(R.id.rvCars), 0).performClick();
        applyShortcutNow();
        rows = pagedRows(a, R.id.rvProduct);
        assertEquals(6, rows.size());
        for (View r : rows) assertTrue(text(r, R.id.txtCar).contains("پژو ۲۰۶"));
        // The `&` keeps a value such as `car_ids=21` from passing.
        assertTrue(lastSearch().contains("car_ids=2&"));
    }

    @Test
    public void productsSearchSortFilterCategoryAndPaging() {
        MainActivity a = home();
        a.findViewById(R.id.bottomNavigationProducts).performClick();
        // The first visit is unfiltered and pages through all 24 products; the last request sent
        // asks for page 4.
        assertEquals(24, pagedRows(a, R.id.rvProduct).size());
        assertTrue(lastSearch().startsWith("GET /v1/search-products?page=4&"));

        EditText search = a.findViewById(R.id.edtSearch);
        search.setText("پراید");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new search replaces the list rather than adding to it: 4 rows.
        assertEquals(4, pagedRows(a, R.id.rvProduct).size());

        a.findViewById(R.id.txtSort).performClick();
        // Picking a sort option applies it at once, with no go button, and renames the sort label.
        dialogView(R.id.rbPriceAsc).performClick();
        assertEquals("ارزان‌ترین", ((TextView) a.findViewById(R.id.txtSort)).getText().toString());
        assertEquals(List.of("فیلتر هوا پراید", "چراغ خطر پراید", "طبق پراید", "رینگ موتور پراید"), names(pagedRows(a, R.id.rvProduct)));

        a.findViewById(R.id.txtCategory).performClick();
        // The subcategory spinner gets its adapter only after the category list arrives; pressing
        // go with the defaults as they open selects the first category.
        assertTrue(waitFor(() -> dialogView(R.id.spnSubCategory) != null && ((Spinner) dialogView(R.id.spnSubCategory)).getAdapter() != null));
        dialogView(R.id.btnGo).performClick();
        assertEquals("موتور", ((TextView) a.findViewById(R.id.txtCategory)).getText().toString());
        assertEquals(List.of("فیلتر هوا پراید", "رینگ موتور پراید"), names(pagedRows(a, R.id.rvProduct)));

        a.findViewById(R.id.imgFilter).performClick();
        assertTrue(waitFor(() -> dialogView(R.id.range_slider) != null));
        // Opens the price, brand and car sections; the wait below holds until the slider has been
        // laid out with a width it can be touched on.
        dialogView(R.id.consPrice).performClick();
        dialogView(R.id.consBrands).performClick();
        dialogView(R.id.consCars).performClick();
        assertTrue(waitFor(() -> dialogView(R.id.range_slider).getWidth() > 0));
        RangeSlider slider = (RangeSlider) dialogView(R.id.range_slider);
        // The tap at 8% of the width moves the lower thumb. The exact value depends on the track's
        // padding, so the test reads the minimum back from `txtPriceStart`, strips every
        // non-digit, and at 211 only checks it lies between bounds.
        float x = slider.getWidth() * 0.08f, y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        String min = ((TextView) dialogView(R.id.txtPriceStart)).getText().toString().replaceAll("[^0-9]", "");
        RecyclerView brands = (RecyclerView) dialogView(R.id.rvBrands), cars = (RecyclerView) dialogView(R.id.rvCars);
        // With this data, brand positions 2 and 6 are expected to send `brand_ids=3,7`.
        row(brands, 2).performClick(); // Mahle
        row(brands, 6).performClick(); // عظام
        // Car rows are checkboxes whose text starts with a dash; this one is expected to send
        // `car_ids=9`.
        CheckBox pride = (CheckBox) row(cars, 8);
        assertEquals("- پراید", pride.getText().toString());
        pride.performClick();
        dialogView(R.id.switchSpecial).performClick();
        dialogView(R.id.btnGo).performClick();
        assertEquals(List.of("رینگ موتور پراید"), names(pagedRows(a, R.id.rvProduct)));
        // The regex fixes the order of every parameter; `price_max` keeps the slider's top of
        // 8500000 because only the lower thumb moved.
        assertTrue(lastSearch(), lastSearch().matches(".*is_special=1&price_max=8500000&price_min=" + min
                + "&brand_ids=3,7&car_ids=9&name=پراید&sort_by=price-asc&category_id=1"));
        assertTrue(Integer.parseInt(min) > 145000 && Integer.parseInt(min) < 833000);
        // The dot marks that a filter is active.
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgFilterDot).getVisibility());
    }

    @Test
    public void categoryAndFilterDialogsRestoreAndClear() {
        MainActivity a = home();
        a.findViewById(R.id.bottomNavigationProducts).performClick();
        pagedRows(a, R.id.rvProduct);
        a.findViewById(R.id.txtCategory).performClick();
        assertTrue(waitFor(() -> dialogView(R.id.spnSubCategory) != null && ((Spinner) dialogView(R.id.spnSubCategory)).getAdapter() != null));
        ((Spinner) dialogView(R.id.spnCategory)).setSelection(1);
        // Choosing the second category reloads the subcategory list; 3 entries means the new list
        // has arrived.
        assertTrue(waitFor(() -> ((Spinner) dialogView(R.id.spnSubCategory)).getAdapter().getCount() == 3));
        ((Spinner) dialogView(R.id.spnSubCategory)).setSelection(2); // the "all" entry comes first
        dialogView(R.id.btnGo).performClick();
        assertEquals("دیسک ترمز", ((TextView) a.findViewById(R.id.txtCategory)).getText().toString());
        assertEquals(List.of("دیسک ترمز پژو ۴۰۵", "دیسک ترمز کرولا"), names(pagedRows(a, R.id.rvProduct)));
        // Reopening the dialog puts both spinners back on the saved choice, as the next assertions
        // check.
        a.findViewById(R.id.txtCategory).performClick(); // reopened on the subcategory's parent
        assertTrue(waitFor(() -> ((Spinner) dialogView(R.id.spnSubCategory)).getAdapter().getCount() == 3));
        assertEquals(1, ((Spinner) dialogView(R.id.spnCategory)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) dialogView(R.id.spnSubCategory)).getSelectedItemPosition()); // and the subcategory
        // Clearing resets the label to all categories and brings back the full 24 products.
        dialogView(R.id.txtClearCategory).performClick();
        assertEquals("همه دسته‌بندی‌ها", ((TextView) a.findViewById(R.id.txtCategory)).getText().toString());
        assertEquals(24, pagedRows(a, R.id.rvProduct).size());

        a.findViewById(R.id.imgFilter).performClick();
        assertTrue(waitFor(() -> dialogView(R.id.switchSpecial) != null));
        dialogView(R.id.switchSpecial).performClick();
        dialogView(R.id.btnGo).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgFilterDot).getVisibility());
        assertEquals(8, pagedRows(a, R.id.rvProduct).size());
        // No `waitFor` is used: `isShowing()` is checked at once, since the brand and car lists
        // are already held.
        a.findViewById(R.id.imgFilter).performClick(); // opens at once from the lists fetched before
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((CompoundButton) dialogView(R.id.switchSpecial)).isChecked());
        dialogView(R.id.txtClearFilter).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.imgFilterDot).getVisibility());
        assertEquals(24, pagedRows(a, R.id.rvProduct).size());
        // After a clear, every parameter is back to its default: not special, the full
        // 100000–8500000 price range, no brands or cars, no name or sort, and category 0.
        assertTrue(lastSearch().contains("is_special=0&price_max=8500000&price_min=100000&brand_ids=&car_ids=&name=&sort_by=&category_id=0"));
    }
}
