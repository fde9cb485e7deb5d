/*
 * Robolectric tests that drive the repairman tab of MainActivity, RepairmanActivity and
 * AddCommentRepairmanActivity, with AppTestBase's `server` recording every request. A test usually
 * notes how many requests exist before it acts, then checks what arrived after that index with
 * `since`. The helper `rows` forces a RecyclerView to bind every row so its texts can be read in
 * adapter order. `dialogWith` and `choose` work on whichever dialog is newest and showing. `open`
 * waits until the page title shows the expected text, which is how a test knows the page's data
 * has arrived.
 */
package ir.norsavia.caar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.map.sdk_map.maps.MapView;
import ir.norsavia.caar.Activity.AddCommentRepairmanActivity;
import ir.norsavia.caar.Activity.RepairmanActivity;

/** The repairman tab (list with its filters, map), a repairman's page and a comment on a repairman. */
public class RepairmanTest extends AppTestBase {

    /** Lays rv out tall enough for every row, then gives the text of view id in each bound row. */
    private static List<String> rows(RecyclerView rv, int id) {
        // A fixed 1080 by 6000 pixel layout binds every row. Rows that are still unbound give a
        // null holder and are skipped, so the list can be shorter than the item count. The
        // load-more footer has no id, so its findViewById gives null and it never appears in the
        // result.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            TextView t = h == null ? null : h.itemView.findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** Every TextView under v (the map stand-in shows its markers as views). */
    private static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        // Depth first in child order, so the labels come out in the order the markers were added;
        // the exact list compared in the map test depends on this.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The server requests since the n-th that contain part. */
    private static List<String> since(int n, String part) {
        List<String> all = server.requests(), out = new ArrayList<>();
        // n must not exceed the current number of requests. A request is kept when it contains
        // part as a substring, so "search-repairers?" matches every page of the search.
        for (String r : all.subList(n, all.size())) if (r.contains(part)) out.add(r);
        return out;
    }

    private static Dialog dialogWith(int id) {
        // Only the newest dialog is checked, so an older dialog that is still open never satisfies
        // this wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String alertText() {
        Dialog d = dialogWith(R.id.txtAlert);
        return ((TextView) d.findViewById(R.id.txtAlert)).getText().toString();
    }

    /** Ticks the rows of a filter dialog with these names, then applies the filter. */
    private static void choose(int listId, String... names) {
        Dialog d = dialogWith(listId);
        RecyclerView rv = d.findViewById(listId);
        // A name's index here is its adapter position only because `rows` bound every row.
        // Clicking the same name twice would untick it.
        List<String> all = rows(rv, R.id.checkbox);
        for (String name : names) {
            assertTrue(name, all.contains(name));
            rv.findViewHolderForAdapterPosition(all.indexOf(name)).itemView.findViewById(R.id.checkbox).performClick();
        }
        d.findViewById(R.id.btnGo).performClick();
    }

    private static MainActivity repairmanTab() {
        // setup() takes the activity through create, start and resume before the bottom-navigation
        // click. The list only exists after the tab switch, hence the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottomNavigationRepair).performClick();
        waitFor(() -> main.findViewById(R.id.rvRepairMan) != null);
        return main;
    }

    private static RepairmanActivity open(Intent intent, String title) {
        RepairmanActivity page = Robolectric.buildActivity(RepairmanActivity.class, intent).setup().get();
        // The title must match the expected text, not just be non-empty, so the page is known to
        // be filled from the server's answer.
        assertTrue(waitFor(() -> title.equals(((TextView) page.findViewById(R.id.txtTitle)).getText().toString())));
        return page;
    }

    private static RepairmanActivity open(int id, String title) {
        return open(new Intent().putExtra("id", id), title);
    }

    @Test
    public void repairmenListSearchSkillsDistrictsPaging() {
        // Taken before the activity is built, so the first page request is counted too.
        int n = server.requests().size();
        MainActivity main = repairmanTab();
        RecyclerView rv = main.findViewById(R.id.rvRepairMan);
        // Page 1 holds all six; the footer then asks for page 2, which is empty: the end, no more asks.
        assertTrue(waitFor(() -> rows(rv, R.id.txtName).size() == 6 && since(n, "search-repairers?page=2&").size() == 1));
        int[] steps = {0};
        // The counter makes the condition true only on the 31st check with six rows showing. This
        // leaves time for any further page request, and the next assert then shows only pages 1
        // and 2 were asked for.
        waitFor(() -> rows(rv, R.id.txtName).size() == 6 && ++steps[0] > 30);
        assertEquals(2, since(n, "search-repairers?").size());

        EditText search = main.findViewById(R.id.edtSearch);
        search.setText("کریمی");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> rows(rv, R.id.txtName).equals(List.of("رضا کریمی"))));
        // A new search starts again at page 1 and sends the text unencoded, with both filters
        // empty.
        assertEquals(1, since(n, "search-repairers?page=1&services=&districts=&s=کریمی").size());
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty search brings back the full list of six.
        assertTrue(waitFor(() -> rows(rv, R.id.txtName).size() == 6));

        // Two skills (engine repair 11, batteries 21): their ids go comma-separated.
        main.findViewById(R.id.txtSkills).performClick();
        choose(R.id.rvSkill, "- تعمیر موتور", "- باتری سازی");
        assertTrue(waitFor(() -> rows(rv, R.id.txtName).equals(List.of("رضا کریمی", "حسن موسوی", "مهدی رضایی", "امیر حسینی"))));
        // Only the ids of the ticked skills reach the query, comma-separated, in this order.
        assertEquals(1, since(n, "search-repairers?page=1&services=11,21&districts=&s=").size());
        // The dot marks that a skill filter is active.
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgSkillDot).getVisibility());

        // Two districts (1 and 5) on top of the skills.
        main.findViewById(R.id.txtPlace).performClick();
        choose(R.id.rvDistricts, "منطقه ۱", "منطقه ۵");
        assertTrue(waitFor(() -> rows(rv, R.id.txtName).equals(List.of("رضا کریمی", "مهدی رضایی"))));
        // The skills chosen earlier stay in the query, so filters add up across dialogs.
        assertEquals(1, since(n, "search-repairers?page=1&services=11,21&districts=1,5&s=").size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgPlaceDot).getVisibility());
    }

    @Test
    public void repairmenMapMarkerOpensRepairman() {
        MainActivity main = repairmanTab();
        MapView map = main.findViewById(R.id.map_view);
        // The same button switches between list and map; pressed again at the end of this test, it
        // switches back.
        main.findViewById(R.id.btnChange).performClick();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.coordinatorList).getVisibility());
        // The four repairmen with a location, each a marker titled with the name, the shop under it.
        assertTrue(waitFor(() -> texts(map, new ArrayList<>()).size() == 4));
        List<String> labels = new ArrayList<>();
        TextView rezaei = null;
        for (TextView t : texts(map, new ArrayList<>())) {
            labels.add(t.getText().toString());
            if (t.getText().toString().startsWith("مهدی رضایی")) rezaei = t;
        }
        // A label is the title plus a newline and the snippet. The second repairman's marker has a
        // null snippet, so only the title shows.
        assertEquals(Arrays.asList("رضا کریمی\nتعمیرگاه کریمی", "حسن موسوی", "مهدی رضایی\nجلوبندی رضایی", "سعید احمدی\nمکانیکی احمدی"), labels);

        // Tapping the label calls the app's info-window listener with that marker, and the app
        // starts RepairmanActivity with the repairman's id.
        rezaei.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RepairmanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(103, intent.getIntExtra("id", 0));
        // The page's title is the shop name, not the person's name.
        open(intent, "جلوبندی رضایی");

        // Back to the list.
        main.findViewById(R.id.btnChange).performClick();
        assertEquals(View.GONE, map.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.coordinatorList).getVisibility());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void repairmanPageDialRouteQrComments() {
        RepairmanActivity page = open(101, "تعمیرگاه کریمی");
        assertEquals("کد: R-101", ((TextView) page.findViewById(R.id.txtCode)).getText().toString());
        // At a phone's size the page itself lays out both of his skills and both districts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rvSkills)).getChildCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rvPlaces)).getChildCount());

        page.findViewById(R.id.linearPhone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02122334455", dial.getDataString());

        page.findViewById(R.id.btnGotoRepairStore).performClick();
        Intent route = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The geo URI uses the same coordinates twice, as centre and as query.
        assertEquals("geo:35.7575,51.41?q=35.7575,51.41", route.getDataString());

        // The QR full screen; Back closes it first and only then the page.
        View qr = page.findViewById(R.id.imgQRFullScreen);
        page.findViewById(R.id.imgQR).performClick();
        assertEquals(View.VISIBLE, qr.getVisibility());
        // While the QR image is full screen, Back only hides it and the activity keeps running.
        page.onBackPressed();
        assertEquals(View.GONE, qr.getVisibility());
        assertFalse(page.isFinishing());

        RecyclerView comments = page.findViewById(R.id.rvComments);
        assertEquals(View.VISIBLE, page.findViewById(R.id.linearComments).getVisibility());
        // Comments exist, since their section is shown, but the list stays collapsed until the
        // see-comments row is tapped; each tap toggles it.
        assertEquals(View.GONE, comments.getVisibility());
        page.findViewById(R.id.linearSeeComment).performClick();
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertTrue(rows(comments, R.id.txtMessage).containsAll(List.of("کار تمیز و سریع.", "قیمت مناسب.")));
        page.findViewById(R.id.linearSeeComment).performClick();
        assertEquals(View.GONE, comments.getVisibility());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void repairmanPageRules() {
        // An unknown repairman: the server's error with its code.
        Robolectric.buildActivity(RepairmanActivity.class, new Intent().putExtra("id", 999)).setup();
        // The alert joins the error code and the server's message with a newline.
        assertEquals("کدخطا: 404\nتعمیرکار پیدا نشد", alertText());

        // No phone: the call button alerts instead of dialling.
        RepairmanActivity page = open(102, "حسن موسوی");
        assertEquals(View.GONE, page.findViewById(R.id.linearPhone).getVisibility());
        // With the phone row hidden, btnGo is the call action that must alert.
        page.findViewById(R.id.btnGo).performClick();
        assertEquals("تعمیرکار تلفن خود را وارد نکرده است", alertText());
        // Logged out: writing a comment asks to log in.
        page.findViewById(R.id.linearCreateComment).performClick();
        assertEquals("برای اضافه کردن نظر باید وارد حساب کاربری خود شوید", alertText());
        // Being logged out must not start the comment form.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void repairmanCommentSaved() throws Exception {
        String mobile = "09120004027";
        // The form is only reachable while logged in.
        logIn(mobile);
        RepairmanActivity page = open(105, "مکانیکی احمدی");
        page.findViewById(R.id.linearCreateComment).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(AddCommentRepairmanActivity.class.getName(), intent.getComponent().getClassName());
        AddCommentRepairmanActivity add = Robolectric.buildActivity(AddCommentRepairmanActivity.class, intent).setup().get();
        assertEquals("سعید احمدی", ((TextView) add.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("کد: R-105", ((TextView) add.findViewById(R.id.txtCode)).getText().toString());

        // Blank text is refused on the form and nothing is sent.
        int n = server.requests().size();
        EditText message = add.findViewById(R.id.edtMessage);
        // Text that is only spaces counts as blank. The save count checked after the valid submit
        // also covers this click, proving it sent nothing.
        message.setText("   ");
        add.findViewById(R.id.btnGo).performClick();
        assertEquals("متن نظر خود را وارد کنید", message.getError().toString());

        // The surrounding spaces are expected to be trimmed, as the listed comment shows.
        message.setText(" تعمیر دقیق و به موقع ");
        ((RatingBar) add.findViewById(R.id.scaleRatingBar)).setRating(3);
        add.findViewById(R.id.btnGo).performClick();
        // Waiting for the success dialog's OK button also waits for the save request to finish.
        Dialog success = dialogWith(R.id.btnOK);
        assertEquals(1, since(n, "save-repairman-comment").size());
        success.findViewById(R.id.btnOK).performClick();
        assertTrue(add.isFinishing());

        // The page now lists it first, by this user (no name yet: the mobile), with its rating.
        RepairmanActivity again = open(105, "مکانیکی احمدی");
        assertEquals(View.VISIBLE, again.findViewById(R.id.linearComments).getVisibility());
        RecyclerView comments = again.findViewById(R.id.rvComments);
        assertEquals("تعمیر دقیق و به موقع", rows(comments, R.id.txtMessage).get(0));
        // The user has no name yet, so the comment shows the mobile number.
        assertEquals(mobile, rows(comments, R.id.txtName).get(0));
        // The rating is shown with one decimal place, in brackets.
        assertEquals("(3.0)", rows(comments, R.id.txtRating).get(0));
    }
}
