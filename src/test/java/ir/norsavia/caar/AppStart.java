/*
 * Launches whatever activity the package manager reports as the launcher under Robolectric, waits
 * until the home screen has made its server calls and filled its lists, then prints every visible
 * non-empty text. filledLists counts RecyclerViews with items by walking the view tree, and print
 * walks the same tree depth first, skipping hidden subtrees.
 */
package ir.norsavia.caar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host here (README): launches the launcher activity against the backend
 * stand-in and prints what the home screen shows. Not part of the test run.
 */
public class AppStart extends AppTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launch intent, so the run follows whichever activity
        // is declared there.
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits for at least 7 server requests and 4 non-empty lists; the result of waitFor is not
        // checked, so the printing runs even after the 10 s limit.
        waitFor(() -> server.requests().size() >= 7 && filledLists(root) >= 4);
        StringBuilder out = new StringBuilder("Home screen, from " + server.baseUrl() + ":\n");
        print(root, out);
        System.out.println(out);
    }

    private static int filledLists(View v) {
        // A RecyclerView counts once and its children are not searched, so lists nested inside it
        // add nothing.
        if (v instanceof RecyclerView) return ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0 ? 1 : 0;
        int n = 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += filledLists(((ViewGroup) v).getChildAt(i));
        return n;
    }

    private static void print(View v, StringBuilder out) {
        // An invisible or gone view returns before its children are visited, so nothing under it
        // is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), out);
    }
}
