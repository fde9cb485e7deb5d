/*
 * Shows a searchable, filterable list of repairmen that can be switched to a map with one marker
 * per repairman. The list is fetched page by page through the host activity's API interface,
 * filtered by the skill ids, district ids and search text kept in this fragment's fields.
 * ResetData clears the loaded list, and SettingUpRecycler then requests page 1 again. Filter
 * choices are made in dialogs whose adapters are fetched once and cached. The map data is also
 * fetched once and kept, so a re-created view reuses it.
 */
package ir.norsavia.caar.Fragmetns;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.GsonBuilder;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

import ir.norsavia.caar.Activity.RepairmanActivity;
import ir.norsavia.caar.Adapters.Filter.DistrictsRepairmanFilterAdapter;
import ir.norsavia.caar.Adapters.Filter.SkillsRepairmanFilterAdapter;
import ir.norsavia.caar.Adapters.RepairmanAdapter;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.Districts;
import ir.norsavia.caar.Model.NestedSkills;
import ir.norsavia.caar.Model.RepairmanForMap;
import ir.norsavia.caar.Model.RepairmanList;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;
import ir.map.sdk_map.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import me.solidev.loadmore.AutoLoadMoreAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needs a MainActivity host, because both the constructor and onAttach cast the context to it and
 * later calls use its API interface, progress bar, alerts and toasts.
 */
public class RepairmanFragment extends Fragment {

    private static final String TAG = "RepairmanFragment";
    private EditText edtSearch;
    private Guideline guiToolbarCenter;
    private ConstraintLayout toolbar;
    private AppBarLayout appbar;
    private ImageView imgShowPlace;
    private TextView txtShowPlace;
    private TextView txtPlace;
    private TextView txtShowSkills;
    private TextView txtSkills;
    private ImageView imgShowSkills;
    private RecyclerView rvRepairMan;
    private Button btnChange;
    private ProgressBar progressBar2;
    private ConstraintLayout consLoading;
    private ImageView imgPlaceDot;
    private ImageView imgSkillDot;
    private CoordinatorLayout coordinatorList;
    /**
     * Map view whose isInitialOnResume flag is read before initializing the map and cleared once
     * the map is ready.
     */
    private MapView mapView;

    /**
     * Selected skill ids sent as a filter; an empty list means no skill filter. The skill filter
     * adapter receives this fragment, so it can reach this list.
     */
    public List<Integer> skills = new ArrayList<>();
    /**
     * Selected district ids sent as a filter; an empty list means no district filter, and the
     * label then shows the all-districts text.
     */
    public List<Integer> districts = new ArrayList<>();
    /**
     * Current search term; the empty string sends no text constraint and is not copied back into
     * the search box.
     */
    String search = "";
    /**
     * Holds every page loaded so far; null means the list must be rebuilt from page 1.
     */
    RepairmanList repairmanList;
    /**
     * Number of the next page to request; reset to 1 on a fresh list and raised only after a
     * non-empty page arrives.
     */
    int page;
    RepairmanAdapter repairmanAdapter;
    AutoLoadMoreAdapter loadMoreAdapter;
    SkillsRepairmanFilterAdapter skillsRepairmanFilterAdapter;
    DistrictsRepairmanFilterAdapter districtsRepairmanFilterAdapter;
    /**
     * Map data, fetched once; while it is null, showing the map triggers a fetch.
     */
    RepairmanForMap repairmanForMap;
    MapboxMap map;
    Style mapStyle;
    /**
     * Host activity, cast from the attach context and used for dialogs, toasts, progress and API
     * calls.
     */
    MainActivity mContext;

    /**
     * Casts the given activity at once, so passing anything other than a MainActivity throws
     * ClassCastException.
     */
    public RepairmanFragment(Activity mContext) {
        this.mContext = (MainActivity) mContext;
    }

    /** Used when the system re-creates the fragment; onAttach then sets mContext. */
    public RepairmanFragment() {
    }

    /** Points mContext at the activity the fragment is attached to, including a re-created one. */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (MainActivity) context;
    }

    /**
     * Builds the view and restores state held in fields, so a view re-created after returning
     * keeps its filters, search text and loaded pages.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_repairman, container, false);

        // Views must be bound first, because the setup calls below use the view fields.
        initViews(view);
        SettingUpRecycler();
        Listeners(savedInstanceState);

        // Fetches map data only the first time; later it re-initializes the existing data when the
        // map view is still waiting for its first initialization.
        if (repairmanForMap == null)
            getMapData(savedInstanceState);
        else {
            if (mapView.isInitialOnResume)
                initMap(savedInstanceState);
        }

        // Label and dot mirror the current filters: an empty list gives the all text and hides the
        // dot, a non-empty list gives the selected text and shows the dot.
        txtPlace.setText(districts.size() == 0 ? "\u0647\u0645\u0647 \u0645\u0646\u0637\u0642\u0647\u200c\u0647\u0627"
                : "\u0627\u0646\u062a\u062e\u0627\u0628\u200c\u200c \u0634\u062f\u0647");
        imgPlaceDot.setVisibility(districts.size() == 0 ? View.GONE : View.VISIBLE);
        txtSkills.setText(skills.size() == 0 ? "\u0647\u0645\u0647 \u0632\u0645\u06cc\u0646\u0647\u200c\u0647\u0627"
                : "\u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647");
        imgSkillDot.setVisibility(skills.size() != 0 ? View.VISIBLE : View.GONE);
        // Restores a search term kept from an earlier view.
        if (search.length() != 0)
            edtSearch.setText(search);

        return view;
    }

    /**
     * Stores the term and restarts the list from page 1 with it, also hiding the keyboard.
     */
    public void Search(String search){
        this.search = search;
        mContext.hideKeyboard();
        ResetData();
    }

    /**
     * Wires the search box, the two filter labels and the list/map toggle; savedInstanceState is
     * captured for the map initialization that the toggle may start.
     */
    private void Listeners(Bundle savedInstanceState) {
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search, using the trimmed text; other
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Search(edtSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        txtSkills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click fetches the skill tree and opens the dialog when it arrives;
                // later clicks reuse the cached adapter and open the dialog at once.
                if (skillsRepairmanFilterAdapter == null)
                    getSkill();
                else
                    DialogSkill();
            }
        });

        txtPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same caching as the skills label: districts are fetched only while no adapter
                // exists yet.
                if (districtsRepairmanFilterAdapter == null)
                    getDistricts();
                else
                    DialogDistricts();
            }
        });


        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible list means the user is switching to the map, so the map is prepared
                // if needed before the map is shown and the list hidden. The other branch does the
                // reverse and changes the button text and icon to match.
                if (coordinatorList.getVisibility() == View.VISIBLE) {
                    if (repairmanForMap == null)
                        getMapData(savedInstanceState);
                    else {
                        if (mapView.isInitialOnResume)
                            initMap(savedInstanceState);
                    }
                    btnChange.setText("\u0627\u0633\u062A\u0641\u0627\u062F\u0647 \u0627\u0632 \u0644\u06CC\u0633\u062A");
                    mapView.setVisibility(View.VISIBLE);
                    btnChange.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_repairman_list,0);
                    coordinatorList.setVisibility(View.GONE);
                } else {
                    btnChange.setText("\u0627\u0633\u062A\u0641\u0627\u062F\u0647 \u0627\u0632 \u0646\u0642\u0634\u0647");
                    mapView.setVisibility(View.GONE);
                    btnChange.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_place,0);
                    coordinatorList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Requests all repairmen for the map and, on success, stores them and starts the map. The
     * progress bar is shown for the call and hidden again on success, error status, exception and
     * network failure.
     */
    private void getMapData(Bundle savedInstanceState) {
        mContext.showProgressBar(true);
        mContext.apiInterface.GET_REPAIRERS_FOR_MAP().enqueue(new Callback<RepairmanForMap>() {
            @Override
            public void onResponse(Call<RepairmanForMap> call, Response<RepairmanForMap> response) {
                try {
                    // Any status other than 200 is treated as an error whose body is parsed as a
                    // SimpleMessage and shown in an alert with the code.
                    if (response.code() == 200) {
                        repairmanForMap = response.body();
                        initMap(savedInstanceState);
                    } else {
                        // If the error body cannot be read or parsed, the exception falls to the
                        // catch below and a toast is shown instead of the alert.
                        SimpleMessage error = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + error.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }

                // Runs after both the success and the error branch, so the progress bar never
                // stays visible after a response.
                mContext.showProgressBar(false);

            }

            @Override
            public void onFailure(Call<RepairmanForMap> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Creates the map view with the saved state, then waits asynchronously for the map object.
     * Markers are added only once the style has loaded, since they need a ready map.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull MapboxMap mapboxMap) {

                map = mapboxMap;
                // Clearing the flag stops onCreateView and the toggle from initializing the map a
                // second time.
                mapView.isInitialOnResume = false;
                map.setOnInfoWindowClickListener(new MapboxMap.OnInfoWindowClickListener() {
                    @Override
                    public boolean onInfoWindowClick(@NonNull Marker marker) {
                        // Finds the repairman behind a tapped info window by building a Data from
                        // the marker's latitude, longitude and title and calling indexOf. The
                        // match therefore depends on how RepairmanForMap.Data defines equality,
                        // and on the title being the user name that addMarker set.
                        RepairmanForMap.Data repairman = repairmanForMap.getData().get(repairmanForMap.getData().indexOf(new RepairmanForMap.Data(marker.getPosition().getLatitude(), marker.getPosition().getLongitude(), marker.getTitle())));
                        Log.d(TAG, "onInfoWindowClick() called" + repairman.getUser_id());
                        Intent intent = new Intent(mContext, RepairmanActivity.class);
                        intent.putExtra("id", repairman.getUser_id());
                        mContext.startActivity(intent);
                        return true;
                    }
                });
                // Loads the vector style from a remote URI; the callback runs only after the style
                // is ready.
                map.setStyle(new Style.Builder().fromUri("https://map.ir/vector/styles/main/main_mobile_style.json"), new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        mapStyle = style;
                        // Adds one marker per repairman, using the user name as title and the shop
                        // name as snippet, which appear in the info window.
                        if (repairmanForMap != null)
                            for (RepairmanForMap.Data datum : repairmanForMap.getData())
                                addMarker(new LatLng(datum.getLat(), datum.getLang()), datum.getUser_name(), datum.getShop_name());
                    }
                });
            }
        });
    }

    /**
     * Needs map to be set, so it is only called from the style-loaded callback. Each marker uses
     * the repairman marker drawable.
     */
    private void addMarker(LatLng latLng, String title, String snippet) {
        Icon icon = IconFactory.getInstance(mContext).fromResource(R.drawable.marker_repairman);
        map.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)
                .snippet(snippet)
                .icon(icon));
    }

    /**
     * Fetches the district list, wraps it in a filter adapter that holds this fragment, and opens
     * the dialog. The progress bar is cleared on every outcome, as in getMapData.
     */
    private void getDistricts() {
        mContext.showProgressBar(true);
        mContext.apiInterface.GET_DISTRICTS(1).enqueue(new Callback<Districts>() {
            @Override
            public void onResponse(Call<Districts> call, Response<Districts> response) {
                try {
                    if (response.code() == 200) {
                        // Caching the adapter here makes later label clicks skip the network and
                        // keep whatever state the adapter holds.
                        districtsRepairmanFilterAdapter = new DistrictsRepairmanFilterAdapter(response.body().getData(), mContext, RepairmanFragment.this);
                        DialogDistricts();
                    } else {
                        SimpleMessage error = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + error.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                mContext.showProgressBar(false);

            }

            @Override
            public void onFailure(Call<Districts> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Opens a full-screen, transparent, cancelable dialog listing districts from the cached
     * adapter. Changes take effect on the list only when the apply button runs ResetData; closing
     * the dialog only dismisses it.
     */
    private void DialogDistricts() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_repairman_districts);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        ConstraintLayout cons = dialog.findViewById(R.id.cons);
        ConstraintLayout consDistricts = dialog.findViewById(R.id.consDistricts);
        ImageView imgCloseDialog = dialog.findViewById(R.id.imgCloseDialog);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtClearFilter = dialog.findViewById(R.id.txtClearFilter);
        TextView txtTitleDistricts = dialog.findViewById(R.id.txtTitleDistricts);
        ImageView imgTrashDistricts = dialog.findViewById(R.id.imgTrashDistricts);
        ImageView imgArrowDistricts = dialog.findViewById(R.id.imgArrowDistricts);
        ConstraintLayout consContentDistricts = dialog.findViewById(R.id.consContentDistricts);
        RecyclerView rvDistricts = dialog.findViewById(R.id.rvDistricts);
        Button btnGo = dialog.findViewById(R.id.btnGo);
        consDistricts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the section header folds or unfolds the district list and turns the
                // arrow 180 degrees when open and back to 0 when closed.
                if (consContentDistricts.getVisibility() == View.GONE) {
                    consContentDistricts.setVisibility(View.VISIBLE);
                    imgArrowDistricts.setRotation(180);
                } else {
                    consContentDistricts.setVisibility(View.GONE);
                    imgArrowDistricts.setRotation(0);
                }
            }
        });

        rvDistricts.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvDistricts.setAdapter(districtsRepairmanFilterAdapter);

        imgTrashDistricts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the selection with a new empty list and redraws the rows, but the
                // repairman list is not reloaded until apply is pressed.
                districts = new ArrayList<>();
                districtsRepairmanFilterAdapter.notifyDataSetChanged();
            }
        });

        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the districts and applies at once by triggering the apply button's click
                // handler, which reloads and dismisses.
                districts = new ArrayList<>();
                btnGo.callOnClick();
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads from page 1 with the current filters before closing.
                ResetData();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Fetches the nested services and flattens up to three levels into one list in tree order,
     * marking depth with a name prefix. For example, parent A with child B and grandchild C gives
     * A, - B, - - C. Items below the third level are not added.
     */
    private void getSkill() {
        mContext.showProgressBar(true);
        mContext.apiInterface.GET_NESTED_NESTED_SERVICES().enqueue(new Callback<NestedSkills>() {
            @Override
            public void onResponse(Call<NestedSkills> call, Response<NestedSkills> response) {
                try {
                    if (response.code() == 200) {
                        // Prefixes are written into the response objects themselves. Since the
                        // adapter is cached after success, a given tree is flattened only once.
                        List<NestedSkills.Data> list = new ArrayList();
                        for (NestedSkills.Data d: response.body().getData()) {
                            d.setName(d.getName());
                            list.add(d);
                            if (d.getSub_services() != null && d.getSub_services().size()>0){
                                for (NestedSkills.Data dd:d.getSub_services()) {
                                    dd.setName("- "+dd.getName());
                                    list.add(dd);
                                    if (dd.getSub_services() != null && dd.getSub_services().size()>0){
                                        for (NestedSkills.Data ddd:dd.getSub_services()){
                                            ddd.setName("- - "+ddd.getName());
                                            list.add(ddd);
                                        }
                                    }
                                }
                            }
                        }
                        // The adapter holds this fragment and is cached, so later label clicks
                        // open the dialog without another request.
                        skillsRepairmanFilterAdapter = new SkillsRepairmanFilterAdapter(list, mContext, RepairmanFragment.this);
                        DialogSkill();
                    } else {
                        SimpleMessage error = new GsonBuilder().create().fromJson(response.errorBody().string(),SimpleMessage.class);
                        mContext.Alert("کدخطا: "+response.code()+"\n"+error.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                mContext.showProgressBar(false);

            }

            @Override
            public void onFailure(Call<NestedSkills> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ",t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Skills counterpart of DialogDistricts: same full-screen dialog, fold toggle, clear, close
     * and apply behaviour, using the cached skill adapter.
     */
    private void DialogSkill() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_repairman_skills);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        ConstraintLayout cons = dialog.findViewById(R.id.cons);
        ConstraintLayout consSkill = dialog.findViewById(R.id.consSkill);
        ImageView imgCloseDialog = dialog.findViewById(R.id.imgCloseDialog);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtClearFilter = dialog.findViewById(R.id.txtClearFilter);
        TextView txtTitleSkill = dialog.findViewById(R.id.txtTitleSkill);
        ImageView imgTrashSkill = dialog.findViewById(R.id.imgTrashSkill);
        ImageView imgArrowSkill = dialog.findViewById(R.id.imgArrowSkill);
        ConstraintLayout consContentSkill = dialog.findViewById(R.id.consContentSkill);
        RecyclerView rvSkill = dialog.findViewById(R.id.rvSkill);
        Button btnGo = dialog.findViewById(R.id.btnGo);
        consSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consContentSkill.getVisibility() == View.GONE) {
                    consContentSkill.setVisibility(View.VISIBLE);
                    imgArrowSkill.setRotation(180);
                } else {
                    consContentSkill.setVisibility(View.GONE);
                    imgArrowSkill.setRotation(0);
                }
            }
        });

        rvSkill.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvSkill.setAdapter(skillsRepairmanFilterAdapter);

        imgTrashSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the skill selection and redraws the rows; the list is reloaded only on
                // apply.
                skills = new ArrayList<>();
                skillsRepairmanFilterAdapter.notifyDataSetChanged();
            }
        });

        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the skills and applies immediately through the apply button's handler.
                skills = new ArrayList<>();
                btnGo.callOnClick();
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetData();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Refreshes both filter labels and dots, then drops the loaded pages so SettingUpRecycler
     * starts over at page 1 with the current filters and search term.
     */
    public void ResetData() {
        txtPlace.setText(districts.size() == 0 ? "\u0647\u0645\u0647 \u0645\u0646\u0637\u0642\u0647\u200c\u0647\u0627"
                : "\u0627\u0646\u062a\u062e\u0627\u0628\u200c\u200c \u0634\u062f\u0647");
        imgPlaceDot.setVisibility(districts.size() == 0 ? View.GONE : View.VISIBLE);
        txtSkills.setText(skills.size() == 0 ? "\u0647\u0645\u0647 \u0632\u0645\u06cc\u0646\u0647\u200c\u0647\u0627"
                : "\u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647");
        imgSkillDot.setVisibility(skills.size() != 0 ? View.VISIBLE : View.GONE);
        // Setting this to null is what makes SettingUpRecycler treat the next setup as a fresh
        // load.
        repairmanList = null;
        SettingUpRecycler();
    }

    /**
     * Attaches a two-column grid whose adapter is wrapped in an auto load-more adapter. A fresh
     * load starts at page 1 and requests it now. An existing list is shown again as it is, and the
     * progress bar is hidden.
     */
    private void SettingUpRecycler() {
        boolean getFirst = false;
        // Null means nothing loaded yet or a reset; the new empty data list becomes the adapter's
        // backing list.
        if (repairmanList == null) {
            getFirst = true;
            repairmanList = new RepairmanList();
            repairmanList.setData(new ArrayList());
            page = 1;
        }

        // The adapters are rebuilt each time because the previous ones may belong to a view that
        // has been destroyed.
        rvRepairMan.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
        repairmanAdapter = new RepairmanAdapter(repairmanList.getData(), mContext);
        loadMoreAdapter = new AutoLoadMoreAdapter(mContext,repairmanAdapter);
        // Both scrolling to the end and retrying after an error request the current page number,
        // so a failed page is asked for again rather than skipped.
        loadMoreAdapter.setOnLoadListener(new AutoLoadMoreAdapter.OnLoadListener() {
            @Override
            public void onRetry() {
                getRepairMan();
            }

            @Override
            public void onLoadMore() {
                getRepairMan();
            }
        });
        rvRepairMan.setAdapter(loadMoreAdapter);

        // Only a fresh list needs a request; a restored one already holds its pages.
        if (getFirst) {
            mContext.showProgressBar(true);
            getRepairMan();
        } else {
            mContext.showProgressBar(false);
        }
    }

    /**
     * Requests one page of repairmen with the skill and district filters, the search term and a
     * bearer token from preferences. The result is appended to the adapter's data. An empty page
     * ends paging, and an error lets the load-more adapter offer a retry.
     */
    private void getRepairMan() {
        StringBuilder skillsBuilder = new StringBuilder();
        // ids are sent comma separated; the leading comma is dropped
        for (Integer d:skills) {
            skillsBuilder.append(",").append(d);
        }

        // Example: skills 3 and 7 build ",3,7", which becomes "3,7"; an empty selection stays ""
        // and the check avoids deleting from an empty builder.
        if (skillsBuilder.length() != 0)
            skillsBuilder.deleteCharAt(0);

        StringBuilder districtsBuilder = new StringBuilder();
        for (Integer d:districts) {
            districtsBuilder.append(",").append(d);
        }

        if (districtsBuilder.length() != 0)
            districtsBuilder.deleteCharAt(0);

        // The header is "Bearer " plus the stored user token, or "Bearer " alone when no token is
        // saved.
        mContext.apiInterface.SEARCH_REPAIRERS(page,skillsBuilder.toString(),districtsBuilder.toString(),search,"Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<RepairmanList>() {
            @Override
            public void onResponse(Call<RepairmanList> call, Response<RepairmanList> response) {
                try {
                    if (response.code() == 200) {
                        repairmanList = response.body();
                        // An empty page marks the end of the data. Only a non-empty page advances
                        // page, so 1 becomes 2 after the first page arrives.
                        if (repairmanList.getData().size() == 0) {
                            loadMoreAdapter.showLoadComplete();
                        } else {
                            page++;
                            loadMoreAdapter.finishLoading();
                        }
                        // The response list is replaced by the accumulated adapter list, so
                        // repairmanList always holds every loaded page and is what a re-created
                        // view shows again.
                        repairmanAdapter.dataList.addAll(repairmanList.getData());
                        repairmanList.setData(repairmanAdapter.dataList);
                        rvRepairMan.getAdapter().notifyDataSetChanged();
                    } else {
                        // The error state is set before parsing the body, so a retry is offered
                        // even if parsing throws.
                        loadMoreAdapter.showLoadError();
                        SimpleMessage error = new GsonBuilder().create().fromJson(response.errorBody().string(),SimpleMessage.class);
                        mContext.Alert("کدخطا: "+response.code()+"\n"+error.getMessage());
                    }
                } catch (Exception e) {
                    loadMoreAdapter.showLoadError();
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ",e);
                }
                // Hides the progress bar after a response whatever its status or processing
                // result.
                mContext.showProgressBar(false);

            }

            @Override
            public void onFailure(Call<RepairmanList> call, Throwable t) {
                loadMoreAdapter.showLoadError();
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ",t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Binds every view field from the inflated layout; the other setup methods rely on these
     * fields and must run after it.
     */
    private void initViews(View view) {
        edtSearch = view.findViewById(R.id.edtSearch);
        guiToolbarCenter = view.findViewById(R.id.guiToolbarCenter);
        toolbar = view.findViewById(R.id.toolbar);
        appbar = view.findViewById(R.id.appbar);
        imgShowPlace = view.findViewById(R.id.imgShowPlace);
        txtShowPlace = view.findViewById(R.id.txtShowPlace);
        txtPlace = view.findViewById(R.id.txtPlace);
        txtShowSkills = view.findViewById(R.id.txtShowSkills);
        txtSkills = view.findViewById(R.id.txtSkills);
        imgShowSkills = view.findViewById(R.id.imgShowSkills);
        rvRepairMan = view.findViewById(R.id.rvRepairMan);
        btnChange = view.findViewById(R.id.btnChange);
        progressBar2 = view.findViewById(R.id.progressBar2);
        consLoading = view.findViewById(R.id.consLoading);
        imgPlaceDot = view.findViewById(R.id.imgPlaceDot);
        imgSkillDot = view.findViewById(R.id.imgSkillDot);
        coordinatorList = view.findViewById(R.id.coordinatorList);
        mapView = view.findViewById(R.id.map_view);
    }


}
