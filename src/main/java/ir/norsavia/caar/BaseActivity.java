/*
 * Base for the app's screens: it wraps each subclass layout inside a shared frame that carries a
 * loading overlay and a splash overlay, and creates the Retrofit API interface at the same moment.
 * The rest are helpers for subclasses: a styled short toast, three full-screen dialogs (alert,
 * rich content with an optional image, delete confirmation), keyboard hiding, screen size in
 * pixels, Glide image loading and a back handler. The overlay fields and apiInterface are set only
 * once a subclass calls setContentView(int), so helpers that use them must come after that call.
 */
package ir.norsavia.caar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import ir.norsavia.caar.Retrofit.APIInterface;
import ir.norsavia.caar.Retrofit.RetrofitInit;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * The activity itself, used as the context for toasts, dialogs, system services and Glide.
     */
    private final Activity mContext = this;
    public ConstraintLayout consSplash;
    ConstraintLayout consLoading;
    public APIInterface apiInterface;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent so it can become the content view itself; the subclass layout
        // goes into its activity_content container, so every screen shares the base overlays.
        ConstraintLayout constraintLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout activityContainer = constraintLayout.findViewById(R.id.activity_content);
        consLoading = constraintLayout.findViewById(R.id.consLoading);
        consSplash = constraintLayout.findViewById(R.id.consSplash);
        // A new API interface is created on every setContentView(int) call, so a subclass that
        // sets its layout twice gets a fresh instance.
        apiInterface = RetrofitInit.intialize().create(APIInterface.class);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(constraintLayout);
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the overlay keeps its layout space; it throws
     * NullPointerException if called before setContentView(int).
     */
    public void showProgressBar(boolean enabled){
        consLoading.setVisibility(enabled ? View.VISIBLE: View.INVISIBLE);
    }

    public void Toast(String message) {
        Toast thisToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        // The custom font and centring are applied only below Android R; from R on the toast shows
        // with system styling. The font is read from assets on each call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View thisToastView = thisToast.getView();
            TextView thisTextView = thisToastView.findViewById(android.R.id.message);
            thisTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/dana_regular.ttf"));
            thisTextView.setGravity(Gravity.CENTER);
        }
        thisToast.show();
    }

    /**
     * Turns null into an empty string and anything else into its toString() text.
     */
    public String NotNull(Object Text) {
        return Text != null ? Text.toString() : "";
    }

    public void Alert(String message) {
        Alert(message, true);
    }

    /**
     * Full-screen dialog with a transparent window; tapping the background container or OK
     * dismisses it, and back also closes it because it is cancelable.
     */
    public void Alert(String message, boolean isError) {
        final Dialog dialog;
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        ConstraintLayout cons = dialog.findViewById(R.id.cons);
        TextView txtAlert = dialog.findViewById(R.id.txtAlert);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        // When isError is false the title keeps whatever text dialog_alert defines.
        if (isError) {
            txtTitle.setText("خطا");
        }
        txtAlert.setText(message);
        cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void DialogFull(String title, String body, String picture){
        final Dialog dialog;
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_full);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        ConstraintLayout cons = dialog.findViewById(R.id.cons);
        TextView txtBody = dialog.findViewById(R.id.txtBody);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        ImageView imgBody = dialog.findViewById(R.id.imgBody);
        Button btnOK = dialog.findViewById(R.id.btnOK);

        // The image view is shown and loaded only for a non-null, non-empty picture URL; otherwise
        // it keeps the visibility set in dialog_full.
        if(picture != null && picture.length() > 0){
            imgBody.setVisibility(View.VISIBLE);
            LoadPicture(imgBody, picture);
        }

        txtTitle.setText(title);
        // The body is parsed as HTML, so tags in it are rendered rather than shown as text.
        txtBody.setText(Html.fromHtml(body));

        cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Its View parameter matches the signature an XML onClick handler needs; the view itself is
     * ignored.
     */
    public void BackPressed(View view) {
        finish();
    }

    /**
     * Width in pixels of the default display at its current orientation; GetHeight reads the same
     * metrics for the height.
     */
    public int GetWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public int GetHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = mContext.getCurrentFocus();
        // With nothing focused, a fresh View stands in so the window-token call still has a view
        // to ask.
        if (view == null) {
            view = new View(mContext);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The placeholder colour shows while the URL loads; Glide.with(activity) ties the request to
     * this activity's lifecycle.
     */
    public void LoadPicture(ImageView img, String url){
        Glide.with(mContext)
                .load(url)
                .placeholder(R.color.placeholder)
                .into(img);
    }

    /**
     * Confirmation dialog: the caller's listener runs only from the delete button, after which the
     * dialog closes; a background tap or cancel just dismisses it.
     */
    public void DialogDeleteItem(View.OnClickListener btnDeleterListener) {
        final Dialog dialog;
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        ConstraintLayout cons = dialog.findViewById(R.id.cons);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        // The delete button uses the btnOK id from dialog_delete.
        Button btnDelete = dialog.findViewById(R.id.btnOK);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss and receives the delete button as its view; if
                // it throws, the dialog stays open.
                btnDeleterListener.onClick(view);
                dialog.dismiss();
            }
        });


        dialog.show();
    }
}
