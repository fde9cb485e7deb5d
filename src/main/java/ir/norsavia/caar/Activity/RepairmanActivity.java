/*
 * Shows one repairman's profile. onCreate binds the views, reads the "id" extra and requests the
 * record from the API with the saved user token. Only when the response arrives does initData fill
 * in the text, the images, the optional sections and, if coordinates are present, the map. The
 * fetched Repairman.Data is kept in a field that the click handlers (call, comment, directions)
 * read later, so they depend on that fetch having succeeded. Back closes the full-screen QR image
 * before it leaves the activity.
 */
package ir.norsavia.caar.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

import ir.norsavia.caar.Adapters.Repairman.CommentRepairmanAdapter;
import ir.norsavia.caar.Adapters.Repairman.PlaceRepairmanAdapter;
import ir.norsavia.caar.Adapters.Repairman.SkillRepairmanAdapter;
import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.Repairman;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.CircleImageView;
import ir.norsavia.caar.Utils.PrefUtils;
import ir.map.sdk_map.maps.MapView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RepairmanActivity extends BaseActivity {

    /**
     * Holds a reference to the activity so anonymous callbacks can pass it as a Context.
     */
    RepairmanActivity mContext = this;
    MapboxMap map;
    Style mapStyle;
    /**
     * Repairman id from the launching intent. It is 0 when the extra is missing, and that value is
     * sent to the API unchanged.
     */
    int id;
    /**
     * Assigned only in onResponse on a 200 response; it stays null otherwise.
     */
    Repairman.Data repairman;
    private LinearLayout Bottom, linearComments, linearPhone, linearAddress, linearCreateComment, linearSeeComment;
    private Button btnGo, btnGotoRepairStore;
    private CardView cardMap;
    private ImageView imgCover, imgQR, imgArrowSeeComment, lineSpaceCommment, imgToolbarBackground, imgClose, imgQRFullScreen;
    private CircleImageView imgUser;
    private MapView mapView;
    private RecyclerView rvComments, rvPlaces, rvSkills;
    private TextView txtUsername, txtCode, txtPhone, txtAddress, txtPlace, txtSkills, txtTitle;

    private static final String TAG = "RepairmanActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairman);
        initViews();
        id = getIntent().getIntExtra("id", 0);
        // The saved-state bundle is passed on because the map view's onCreate is deferred until
        // the data has arrived, and it still needs this bundle.
        getRepairman(savedInstanceState);
    }

    private void getRepairman(final Bundle savedInstanceState) {
        showProgressBar(true);
        String token = "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "");
        apiInterface.GET_REPAIRMAN(id, token).enqueue(new Callback<Repairman>() {
            @Override
            public void onResponse(Call<Repairman> call, Response<Repairman> response) {
                try {
                    // Only an exact 200 counts as success. Any other code is handled by parsing
                    // the error body as a SimpleMessage JSON and showing the code and message in
                    // an alert.
                    if (response.code() == 200) {
                        repairman = response.body().getData();
                        initData(savedInstanceState);

                    } else {
                        String jsonString = response.errorBody().string();
                        Gson gson = new GsonBuilder().create();
                        SimpleMessage simpleMessage = gson.fromJson(jsonString, SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // Runs after both branches, so the progress bar and the splash overlay are hidden
                // whether the load succeeded or not. The failure callback below hides only the
                // progress bar.
                showProgressBar(false);
                consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Repairman> call, Throwable t) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });

    }

    private void initData(Bundle savedInstanceState) {
        // Uses the full name when the shop name is null. An empty but non-null shop name is still
        // chosen.
        String RepairmanTitle = repairman.getShop_name() == null ? repairman.getFull_name() : repairman.getShop_name();
        txtTitle.setText(RepairmanTitle);
        txtUsername.setText(repairman.getFull_name());
        LoadPicture(imgUser, repairman.getPicture_url());
        LoadPicture(imgCover, repairman.getShop_picture_url());
        LoadPicture(imgQR, repairman.getQr_code_url());
        LoadPicture(imgQRFullScreen, repairman.getQr_code_url());
        String code = "کد: " + repairman.getRepairman_code_text();
        txtCode.setText(code);

        // The phone and address rows are made visible only here, when their values are non-null;
        // otherwise they keep their layout visibility.
        if (repairman.getShop_phone() != null) {
            linearPhone.setVisibility(View.VISIBLE);
            txtPhone.setText(repairman.getShop_phone());
        }
        if (repairman.getShop_address() != null) {
            linearAddress.setVisibility(View.VISIBLE);
            txtAddress.setText(repairman.getShop_address());
        }
        // Each list is shown only when it is non-null and has at least one item. It gets a
        // vertical LinearLayoutManager and its own adapter.
        if (repairman.getDistricts() != null && repairman.getDistricts().size() > 0) {
            txtPlace.setVisibility(View.VISIBLE);
            rvPlaces.setVisibility(View.VISIBLE);
            rvPlaces.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            PlaceRepairmanAdapter placesAdapter = new PlaceRepairmanAdapter(repairman.getDistricts(), mContext);
            rvPlaces.setAdapter(placesAdapter);
        }

        // Only the comments container is made visible here. The list inside it is expanded and
        // collapsed by SeeCommentClick.
        if (repairman.getComments() != null && repairman.getComments().size() > 0) {
            linearComments.setVisibility(View.VISIBLE);
            rvComments.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            CommentRepairmanAdapter commentReAdapter = new CommentRepairmanAdapter(repairman.getComments(), mContext);
            rvComments.setAdapter(commentReAdapter);
        }

        if (repairman.getServices() != null && repairman.getServices().size() > 0) {
            txtSkills.setVisibility(View.VISIBLE);
            rvSkills.setVisibility(View.VISIBLE);
            rvSkills.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            SkillRepairmanAdapter skillRepairmanAdapter = new SkillRepairmanAdapter(repairman.getServices(), mContext);
            rvSkills.setAdapter(skillRepairmanAdapter);
        }
        // The map card, the directions button and the map itself are set up only when coordinates
        // exist, so GotoRepairStore is reachable only with a location.
        if (repairman.getLatlang() != null) {
            cardMap.setVisibility(View.VISIBLE);
            btnGotoRepairStore.setVisibility(View.VISIBLE);
            initMap(savedInstanceState);
        }
    }

    private void initMap(Bundle savedInstanceState) {
        // The MapView lifecycle onCreate must run before getMapAsync, which is why both happen
        // here rather than in the activity's onCreate.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull final MapboxMap mapboxMap) {
                map = mapboxMap;
                // The style loads asynchronously, so placing the marker and moving the camera wait
                // for onStyleLoaded.
                map.setStyle(new Style.Builder().fromUri("https://map.ir/vector/styles/main/main_mobile_style.json"), new Style.OnStyleLoaded() { // your style uri
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        mapStyle = style;
                        // getLang supplies the longitude.
                        LatLng latLng = new LatLng(repairman.getLatlang().getLat(), repairman.getLatlang().getLang());
                        String nameRepairman = repairman.getFull_name();
                        String shopName = repairman.getShop_name();
                        // The marker title is the full name and the snippet is the shop name,
                        // which may be null.
                        addMarker(latLng, nameRepairman, shopName);
                        // newLatLng recenters the camera on the location while keeping the current
                        // zoom.
                        map.easeCamera(CameraUpdateFactory.newLatLng(latLng));
                    }
                });
            }
        });
    }

    /**
     * Relies on the map field, so it is called only from inside the style-loaded callback.
     */
    private void addMarker(LatLng place, String title, String snippet) {
        Icon icon = IconFactory.getInstance(mContext).fromResource(R.drawable.marker_repairman);
        MarkerOptions markerOptions = new MarkerOptions().position(place).title(title).snippet(snippet).icon(icon);
        map.addMarker(markerOptions);
    }

    /**
     * The login check only tests whether the user_token key exists, not its value. The comment
     * screen receives the id, picture, name and the same prefixed code shown on this page.
     */
    public void SubmitCommitClick(View view) {
        if (!PrefUtils.hasKey(mContext, "user_token")) {
            Alert("برای اضافه کردن نظر باید وارد حساب کاربری خود شوید");
        } else {
            Intent intent = new Intent(mContext, AddCommentRepairmanActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("picture", repairman.getPicture_url());
            intent.putExtra("name", repairman.getFull_name());
            String code = "کد: " + repairman.getRepairman_code_text();
            intent.putExtra("code", code);
            startActivity(intent);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    public void CallClick(View view) {
        if (repairman.getShop_phone() != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + repairman.getShop_phone()));
            startActivity(intent);
        } else {
            Alert("تعمیرکار تلفن خود را وارد نکرده است");
        }
    }

    private void initViews() {
        imgCover = findViewById(R.id.imgCover);
        imgUser = findViewById(R.id.imgUser);
        txtUsername = findViewById(R.id.txtUsername);
        txtCode = findViewById(R.id.txtCode);
        imgQR = findViewById(R.id.imgQR);
        txtPhone = findViewById(R.id.txtPhone);
        linearPhone = findViewById(R.id.linearPhone);
        txtAddress = findViewById(R.id.txtAddress);
        linearAddress = findViewById(R.id.linearAddress);
        mapView = findViewById(R.id.map_view);
        cardMap = findViewById(R.id.cardMap);
        txtPlace = findViewById(R.id.txtPlace);
        rvPlaces = findViewById(R.id.rvPlaces);
        imgArrowSeeComment = findViewById(R.id.imgArrowSeeComment);
        linearSeeComment = findViewById(R.id.linearSeeComment);
        rvComments = findViewById(R.id.rvComments);
        lineSpaceCommment = findViewById(R.id.lineSpaceCommment);
        linearCreateComment = findViewById(R.id.linearCreateComment);
        linearComments = findViewById(R.id.linearComments);
        btnGo = findViewById(R.id.btnGo);
        Bottom = findViewById(R.id.Bottom);
        imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        txtSkills = findViewById(R.id.txtSkills);
        rvSkills = findViewById(R.id.rvSkills);
        btnGotoRepairStore = findViewById(R.id.btnGotoRepairStore);
        imgQRFullScreen = findViewById(R.id.imgQRFullScreen);
    }

    /**
     * Toggles the comment list; the arrow is rotated 180 degrees while the list is open and reset
     * to 0 when it is closed.
     */
    public void SeeCommentClick(View view) {
        if (rvComments.getVisibility() == View.GONE) {
            rvComments.setVisibility(View.VISIBLE);
            imgArrowSeeComment.setRotation(180);
        } else {
            rvComments.setVisibility(View.GONE);
            imgArrowSeeComment.setRotation(0);
        }
    }


    public void GotoRepairStore(View view) {
        try {
            // The same coordinates are used as the center and as the q query so that map apps drop
            // a pin. For example, lat 35.7 and lng 51.4 give "geo:35.7,51.4?q=35.7,51.4".
            String uri = "geo:" + repairman.getLatlang().getLat() + "," + repairman.getLatlang().getLang() + "?q=" + repairman.getLatlang().getLat() + "," + repairman.getLatlang().getLang();
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            // Reached when starting the geo intent throws, for example when no installed app
            // handles geo URIs. It opens a web directions URL for the same coordinates instead.
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/" + repairman.getLatlang().getLat() + "," + repairman.getLatlang().getLang())));
        }
    }

    @Override
    public void onBackPressed() {
        // When the full-screen QR is showing, back only hides it; the activity closes on the next
        // back press.
        if (imgQRFullScreen.getVisibility() == View.VISIBLE) {
            imgQRFullScreen.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Toggles the full-screen QR between visible and gone; onBackPressed can also hide it.
     */
    public void QRClick(View view) {
        if (imgQRFullScreen.getVisibility() == View.GONE) {
            imgQRFullScreen.setVisibility(View.VISIBLE);
        } else {
            imgQRFullScreen.setVisibility(View.GONE);
        }
    }
}
