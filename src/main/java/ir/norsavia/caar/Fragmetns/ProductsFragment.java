/*
 * Shows a paged product list whose request is built from filter state held in this fragment's
 * fields: search text, sort key, category id, price range, brand and car ids and a special-only
 * flag. Each sort, search, category or filter action writes those fields and then calls ResetData,
 * which drops the loaded list and has SettingUpRecycler fetch page 1 again through getProduct;
 * further pages load when the auto-load-more wrapper asks. The category and filter dialogs need
 * server data first, so the first tap fetches it and opens the dialog from the response:
 * categories in one call, and for filters a chain of min-max price, then cars, then brands. The
 * fields outlive the view, so onCreateView restores the labels and the loaded list when the view
 * is rebuilt.
 */
package ir.norsavia.caar.Fragmetns;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.slider.RangeSlider;
import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Adapters.Filter.BrandsProductFilterAdapter;
import ir.norsavia.caar.Adapters.Filter.CarProductFilterAdapter;
import ir.norsavia.caar.Adapters.ProductAdapter;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.BrandsList;
import ir.norsavia.caar.Model.CarsList;
import ir.norsavia.caar.Model.NestedCategory;
import ir.norsavia.caar.Model.ProductList;
import ir.norsavia.caar.Model.ProductMinMaxPrice;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;
import ir.norsavia.caar.Utils.PrefUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.solidev.loadmore.AutoLoadMoreAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a MainActivity, whose API client, progress bar, alerts, toasts and keyboard
 * helper are used throughout.
 */
public class ProductsFragment extends Fragment {
    private static final String TAG = "ProductsFragment";
    private EditText edtSearch;
    private TextView txtShowCategory;
    public TextView txtCategory;
    private ImageView imgShowCategory;
    private Guideline guiToolbarCenter;
    private ImageView imgShowSort;
    public TextView txtSort;
    private ImageView imgFilter;
    private ConstraintLayout toolbar;
    private TextView txtShowVipList;
    private RecyclerView rvProduct;
    private ImageView imgFilterDot;
    private AppBarLayout appbar;
    private ProgressBar progressBar2;
    private ConstraintLayout consLoading;

    /**
     * Next page to request; it is set to 1 for a new list and raised only after a non-empty page
     * arrives, so a retry asks for the same page again.
     */
    int page = 1;
    /**
     * Special-only flag sent as 0 or 1; it is written from the filter dialog's switch only when
     * that dialog's button runs.
     */
    int is_special = 0;
    /**
     * Price bounds sent with every request; these defaults apply until getMinMaxPrice replaces
     * them with the server's bounds.
     */
    int price_max = 10000000;
    int price_min = 0;
    /**
     * Zero stands for no category: the clear action sets it, and DialogCategory preselects a
     * category only when it is not zero.
     */
    public int category_id;
    /**
     * Chosen brand and car ids, joined with commas in getProduct; they are public, and both filter
     * adapters are built with a reference to this fragment.
     */
    public List<Integer> brand_ids = new ArrayList<>();
    public List<Integer> car_ids = new ArrayList<>();
    /**
     * Search text and sort key; both start empty and are sent as they are.
     */
    String name = "";
    String sort_by = "";
    /**
     * Name of the chosen category, put back into txtCategory when the view is rebuilt.
     */
    public String selectedCategoryName = "";
    /**
     * Top-level category names in the same order as categories, so a spinner position is also an
     * index into categories; empty means the categories are not loaded yet.
     */
    ArrayList<String> categoriesString = new ArrayList<>();
    /**
     * Subcategory names for the selected parent, with an all-subcategories entry at 0, so position
     * k is the parent's sub_categories entry k-1.
     */
    ArrayList<String> SubcategoriesString = new ArrayList<>();

    CarProductFilterAdapter carProductFilterAdapter;
    BrandsProductFilterAdapter brandsProductFilterAdapter;
    /**
     * Holds every product loaded so far for the current filters; null means a new list must be
     * fetched.
     */
    ProductList productList;
    ProductAdapter productAdapter;
    AutoLoadMoreAdapter productAdapterLoadmore;
    /**
     * Server price bounds; null until getMinMaxPrice succeeds, which the filter dot check allows
     * for.
     */
    ProductMinMaxPrice.Data productMinMaxPrice;
    List<NestedCategory.Data> categories = new ArrayList<>();
    /**
     * Top-level categories followed by their direct subcategories, used to turn a chosen name into
     * an id.
     */
    List<NestedCategory.Data> allCategories = new ArrayList<>();

    MainActivity mContext;

    /**
     * Casts the activity to MainActivity, so any other activity fails here with a
     * ClassCastException.
     */
    public ProductsFragment(Activity _mContext) {
        this.mContext = (MainActivity) _mContext;
    }

    /** Used when the system re-creates the fragment; onAttach then sets mContext. */
    public ProductsFragment() {
    }

    /** Points mContext at the activity the fragment is attached to, including a re-created one. */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (MainActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        // initViews must run first, as SettingUpRecycler and Listeners use the views it binds.
        initViews(view);
        // When productList survives from an earlier view, this shows it again without a request.
        SettingUpRecycler();
        Listeners();
        // The dot shows when any filter differs from its neutral state: a price range narrowed
        // from the server bounds, a brand or car picked, or special on. Example: bounds 0..5000000
        // with price_min 200000 show it; before the bounds load, the price part is skipped.
        imgFilterDot.setVisibility((productMinMaxPrice != null && (price_min != productMinMaxPrice.getFilter_min_price() || price_max != productMinMaxPrice.getFilter_max_price())) || brand_ids.size() != 0 || car_ids.size() != 0 || is_special == 1 ? View.VISIBLE : View.GONE);
        if (selectedCategoryName.length() != 0) {
            txtCategory.setText(selectedCategoryName);
        }
        if (sort_by.length() != 0) {
            // Restores the label for the stored sort key; an unknown key leaves the layout's own
            // text.
            switch (sort_by) {
                case "newest":
                    txtSort.setText("جدیدترین");
                    break;
                case "top-sells":
                    txtSort.setText("پرفروش‌ترین");
                    break;
                case "top-viewed":
                    txtSort.setText("پربازدیدترین");
                    break;
                case "top-rated":
                    txtSort.setText("محبوب‌ترین");
                    break;
                case "price-asc":
                    txtSort.setText("ارزان‌ترین");
                    break;
                case "price-desc":
                    txtSort.setText("گران‌ترین");
                    break;
            }
        }
        if (name.length() != 0) {
            edtSearch.setText(name);
        }
        return view;
    }

    private void DialogSort() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_product_sort);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        ConstraintLayout cons = dialog.findViewById(R.id.cons);

        RadioButton rbNewest = dialog.findViewById(R.id.rbNewest);
        RadioButton rbTopSell = dialog.findViewById(R.id.rbTopSell);
        RadioButton rbTopView = dialog.findViewById(R.id.rbTopView);
        RadioButton rbTopRated = dialog.findViewById(R.id.rbTopRated);
        RadioButton rbPriceAsc = dialog.findViewById(R.id.rbPriceAsc);
        RadioButton rbPriceDesc = dialog.findViewById(R.id.rbPriceDesc);

        // The current option is checked before any listener is attached, so this preselection does
        // not trigger a reload.
        switch (sort_by) {
            case "newest":
                rbNewest.setChecked(true);
                break;
            case "top-sells":
                rbTopSell.setChecked(true);
                break;
            case "top-viewed":
                rbTopView.setChecked(true);
                break;
            case "top-rated":
                rbTopRated.setChecked(true);
                break;
            case "price-asc":
                rbPriceAsc.setChecked(true);
                break;
            case "price-desc":
                rbPriceDesc.setChecked(true);
                break;
        }

        // Each option stores its key and label, reloads and closes the dialog; only a change to
        // checked (b true) counts, so an uncheck does nothing.
        rbNewest.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                sort_by = "newest";
                txtSort.setText("جدیدترین");
                ResetData();
                dialog.dismiss();
            }
        });

        rbTopSell.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                sort_by = "top-sells";
                txtSort.setText("پرفروش‌ترین");
                ResetData();
                dialog.dismiss();
            }
        });

        rbTopView.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                sort_by = "top-viewed";
                txtSort.setText("پربازدیدترین");
                ResetData();
                dialog.dismiss();
            }
        });

        rbTopRated.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                sort_by = "top-rated";
                txtSort.setText("محبوب‌ترین");
                ResetData();
                dialog.dismiss();
            }
        });

        rbPriceAsc.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                sort_by = "price-asc";
                txtSort.setText("ارزان‌ترین");
                ResetData();
                dialog.dismiss();
            }
        });

        rbPriceDesc.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                sort_by = "price-desc";
                txtSort.setText("گران‌ترین");
                ResetData();
                dialog.dismiss();
            }
        });

        // Tapping the root layout closes the dialog without a change.
        cons.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Called from the search key here and public for other callers; the text replaces the name
     * filter, and an empty string is sent as it is.
     */
    public void Search(String _name) {
        name = _name;
        mContext.hideKeyboard();
        ResetData();
    }

    private void Listeners() {
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Search(edtSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        txtSort.setOnClickListener(view -> {
            DialogSort();
        });

        txtCategory.setOnClickListener(view -> {
            // Categories load once; the first tap fetches them, and getCategories opens the dialog
            // from its response.
            if (categoriesString.size() > 0) {
                DialogCategory();
            } else {
                getCategories();
            }
        });

        imgFilter.setOnClickListener(view -> {
            // Both adapters are built only at the end of the min-max, cars, brands chain, so when
            // both exist the dialog can open at once. If the chain stopped earlier, the next tap
            // runs it again from the start.
            if (carProductFilterAdapter != null && brandsProductFilterAdapter != null) {
                DialogFilter();
            } else {
                getMinMaxPrice();
            }
        });
    }

    /**
     * First step of the filter chain. On success the price range is set to the server bounds and
     * the progress bar stays on for GetCarList; on any error it is hidden and the chain stops.
     */
    private void getMinMaxPrice() {
        mContext.showProgressBar(true);
        mContext.apiInterface.PRODUCT_MIN_MAX_PRICE_CALL().enqueue(new Callback<ProductMinMaxPrice>() {
            @Override
            public void onResponse(Call<ProductMinMaxPrice> call, Response<ProductMinMaxPrice> response) {
                try {
                    if (response.code() == 200) {
                        // A 200 answer without a body throws here and lands in the catch.
                        productMinMaxPrice = response.body().getData();
                        price_max = productMinMaxPrice.getFilter_max_price();
                        price_min = productMinMaxPrice.getFilter_min_price();
                        GetCarList();
                    } else {
                        mContext.showProgressBar(false);
                        // The error body is read as a SimpleMessage; if it cannot be read, the
                        // catch shows the generic toast instead.
                        SimpleMessage message = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + message.getMessage());
                    }
                } catch (Exception e) {
                    mContext.showProgressBar(false);
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
            }

            @Override
            public void onFailure(Call<ProductMinMaxPrice> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Second step: flattens the car tree into one list for the filter adapter, then calls
     * getBrands.
     */
    private void GetCarList() {
        mContext.showProgressBar(true);
        mContext.apiInterface.GET_CARS_LIST().enqueue(new Callback<CarsList>() {
            @Override
            public void onResponse(Call<CarsList> call, Response<CarsList> response) {
                try {
                    if (response.code() == 200) {
                        List<CarsList.Data> tmpAllCars = new ArrayList<>();
                        // Up to three levels are kept, with depth marked by name prefixes.
                        // Example: car A with sub B, which has sub C, gives the names A, - B, - -
                        // C in that order; deeper levels are not added. The names are changed on
                        // the fetched objects, and each call gets new ones.
                        for (CarsList.Data currCar : response.body().getData()) {
                            currCar.setName(currCar.getName());
                            tmpAllCars.add(currCar);

                            if (currCar.getSub_cars() != null && currCar.getSub_cars().size() > 0) {
                                for (CarsList.Data currSub : currCar.getSub_cars()) {
                                    currSub.setName("- " + currSub.getName());
                                    tmpAllCars.add(currSub);

                                    if (currSub.getSub_cars() != null && currSub.getSub_cars().size() > 0) {
                                        for (CarsList.Data currSubSub : currSub.getSub_cars()) {
                                            currSubSub.setName("- - " + currSubSub.getName());
                                            tmpAllCars.add(currSubSub);
                                        }
                                    }
                                }
                            }
                        }
                        carProductFilterAdapter = new CarProductFilterAdapter(tmpAllCars, mContext, ProductsFragment.this);
                        getBrands();
                    } else {
                        mContext.showProgressBar(false);
                        SimpleMessage message = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + message.getMessage());
                    }
                } catch (Exception e) {
                    mContext.showProgressBar(false);
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
            }

            @Override
            public void onFailure(Call<CarsList> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Last step: builds the brand adapter and opens DialogFilter. The progress bar is hidden after
     * the try on every path.
     */
    private void getBrands() {
        mContext.showProgressBar(true);
        mContext.apiInterface.GET_BRANDS_LIST().enqueue(new Callback<BrandsList>() {
            @Override
            public void onResponse(Call<BrandsList> call, Response<BrandsList> response) {
                try {
                    if (response.code() == 200) {
                        brandsProductFilterAdapter = new BrandsProductFilterAdapter(response.body().getData(), mContext, ProductsFragment.this);
                        DialogFilter();
                    } else {
                        SimpleMessage message = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + message.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                mContext.showProgressBar(false);
            }

            @Override
            public void onFailure(Call<BrandsList> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Needs productMinMaxPrice and both filter adapters, which the chain in Listeners provides
     * before calling it. Changes reach the list only when btnGo runs ResetData.
     */
    private void DialogFilter() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_product_filter);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        ConstraintLayout cons = dialog.findViewById(R.id.cons);

        ImageView imgCloseDialog = dialog.findViewById(R.id.imgCloseDialog);
        SwitchCompat switchSpecial = dialog.findViewById(R.id.switchSpecial);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtClearFilter = dialog.findViewById(R.id.txtClearFilter);

        ConstraintLayout consPrice = dialog.findViewById(R.id.consPrice);
        TextView txtTitlePrice = dialog.findViewById(R.id.txtTitlePrice);
        ImageView imgTrashPrice = dialog.findViewById(R.id.imgTrashPrice);
        ImageView imgArrowPrice = dialog.findViewById(R.id.imgArrowPrice);
        ConstraintLayout consContentPrice = dialog.findViewById(R.id.consContentPrice);

        RangeSlider range_slider = dialog.findViewById(R.id.range_slider);
        TextView txtPriceStart = dialog.findViewById(R.id.txtPriceStart);
        TextView txtPriceEnd = dialog.findViewById(R.id.txtPriceEnd);

        ConstraintLayout consBrands = dialog.findViewById(R.id.consBrands);
        TextView txtTitleBrand = dialog.findViewById(R.id.txtTitleBrand);
        ImageView imgTrashBrand = dialog.findViewById(R.id.imgTrashBrand);
        ImageView imgArrowBrand = dialog.findViewById(R.id.imgArrowBrand);
        ConstraintLayout consContentBrand = dialog.findViewById(R.id.consContentBrand);
        RecyclerView rvBrands = dialog.findViewById(R.id.rvBrands);

        ConstraintLayout consCars = dialog.findViewById(R.id.consCars);
        TextView txtTitleCars = dialog.findViewById(R.id.txtTitleCars);
        ImageView imgTrashCars = dialog.findViewById(R.id.imgTrashCars);
        ImageView imgArrowCars = dialog.findViewById(R.id.imgArrowCars);
        ConstraintLayout consContentCars = dialog.findViewById(R.id.consContentCars);
        RecyclerView rvCars = dialog.findViewById(R.id.rvCars);

        Button btnGo = dialog.findViewById(R.id.btnGo);

        // Each header toggles its section; the arrow turns 180 degrees while the section is open.
        consPrice.setOnClickListener(view -> {
            if (consContentPrice.getVisibility() == View.GONE) {
                consContentPrice.setVisibility(View.VISIBLE);
                imgArrowPrice.setRotation(180);
            } else {
                consContentPrice.setVisibility(View.GONE);
                imgArrowPrice.setRotation(0);
            }
        });

        consBrands.setOnClickListener(view -> {
            if (consContentBrand.getVisibility() == View.GONE) {
                consContentBrand.setVisibility(View.VISIBLE);
                imgArrowBrand.setRotation(180);
            } else {
                consContentBrand.setVisibility(View.GONE);
                imgArrowBrand.setRotation(0);
            }
        });

        consCars.setOnClickListener(view -> {
            if (consContentCars.getVisibility() == View.GONE) {
                consContentCars.setVisibility(View.VISIBLE);
                imgArrowCars.setRotation(180);
            } else {
                consContentCars.setVisibility(View.GONE);
                imgArrowCars.setRotation(0);
            }
        });

        // The slider spans the server bounds and starts at the current price_min and price_max.
        range_slider.setValueFrom(productMinMaxPrice.getFilter_min_price());
        range_slider.setValueTo(productMinMaxPrice.getFilter_max_price());
        List<Float> values = new ArrayList<>();
        values.add((float) price_min);
        values.add((float) price_max);
        range_slider.setValues(values);
        txtPriceStart.setText("از " + Constant.CommaPrice(price_min + "") + " تومان");
        txtPriceEnd.setText("تا " + Constant.CommaPrice(price_max + "") + " تومان");
        range_slider.addOnSliderTouchListener(new RangeSlider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull RangeSlider slider) {

            }

            @Override
            public void onStopTrackingTouch(@NonNull RangeSlider slider) {
                // Slider values are floats; they pass through double and BigDecimal, and
                // toBigInteger drops any fraction. Example: 1250000.5 becomes 1250000. The fields
                // change when the thumb is released.
                String start = BigDecimal.valueOf(Double.parseDouble(slider.getValues().get(0).toString())).toBigInteger().toString();
                String end = BigDecimal.valueOf(Double.parseDouble(slider.getValues().get(1).toString())).toBigInteger().toString();
                txtPriceStart.setText("از " + Constant.CommaPrice(start) + " تومان");
                txtPriceEnd.setText("تا " + Constant.CommaPrice(end) + " تومان");
                price_min = Integer.parseInt(start);
                price_max = Integer.parseInt(end);
            }
        });

        // Resets the price to the server bounds and moves the slider and its labels to match.
        imgTrashPrice.setOnClickListener(view -> {
            List<Float> values2 = new ArrayList<>();
            price_max = productMinMaxPrice.getFilter_max_price();
            price_min = productMinMaxPrice.getFilter_min_price();
            values2.add((float) price_min);
            values2.add((float) price_max);
            range_slider.setValues(values2);
            txtPriceStart.setText("از " + Constant.CommaPrice(price_min + "") + " تومان");
            txtPriceEnd.setText("تا " + Constant.CommaPrice(price_max + "") + " تومان");
        });

        // is_special itself changes only when btnGo reads the switch.
        switchSpecial.setChecked(is_special == 1 ? true : false);

        rvBrands.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvBrands.setAdapter(brandsProductFilterAdapter);

        imgTrashBrand.setOnClickListener(view -> {
            // Assigns a new empty list instead of clearing the old one, so any holder of the old
            // list still has its ids; the adapter is then redrawn.
            brand_ids = new ArrayList<>();
            brandsProductFilterAdapter.notifyDataSetChanged();
        });

        rvCars.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvCars.setAdapter(carProductFilterAdapter);

        imgTrashCars.setOnClickListener(view -> {
            car_ids = new ArrayList<>();
            carProductFilterAdapter.notifyDataSetChanged();
        });

        imgCloseDialog.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // Resets every filter field, unchecks the switch and runs btnGo, which reads the switch as
        // 0, reloads and closes the dialog.
        txtClearFilter.setOnClickListener(view -> {
            price_max = productMinMaxPrice.getFilter_max_price();
            price_min = productMinMaxPrice.getFilter_min_price();
            brand_ids = new ArrayList<>();
            car_ids = new ArrayList<>();
            switchSpecial.setChecked(false);
            btnGo.callOnClick();
        });

        btnGo.setOnClickListener(view -> {
            is_special = switchSpecial.isChecked() ? 1 : 0;
            ResetData();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Fetches the category tree, fills the name list and the flat list, then opens DialogCategory.
     */
    private void getCategories() {
        mContext.showProgressBar(true);
        mContext.apiInterface.GET_NESTED_CATEGORIES().enqueue(new Callback<NestedCategory>() {
            @Override
            public void onResponse(Call<NestedCategory> call, Response<NestedCategory> response) {
                try {
                    if (response.code() == 200) {
                        // Example: tops A (subs a1, a2) and B (sub b1) give categoriesString A, B
                        // and allCategories A, B, a1, a2, b1. A null sub_categories makes addAll
                        // throw, which the catch reports.
                        categories = response.body().getData();
                        allCategories.addAll(categories);
                        for (NestedCategory.Data curCat : categories) {
                            categoriesString.add(curCat.getName());
                            allCategories.addAll(curCat.getSub_categories());
                        }
                        DialogCategory();
                    } else {
                        SimpleMessage message = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + message.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // Progress is hidden after the try on every path, success or error.
                mContext.showProgressBar(false);
            }

            @Override
            public void onFailure(Call<NestedCategory> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Needs the categories loaded; the spinners map positions into categories and
     * SubcategoriesString.
     */
    private void DialogCategory() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_category);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);

        ConstraintLayout cons = dialog.findViewById(R.id.cons);
        ImageView imgCloseDialog = dialog.findViewById(R.id.imgCloseDialog);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtShowCategoryDialog = dialog.findViewById(R.id.txtShowCategory);
        Spinner spnCategory = dialog.findViewById(R.id.spnCategory);
        TextView txtTitle3 = dialog.findViewById(R.id.textView5);
        TextView txtClearCategory = dialog.findViewById(R.id.txtClearCategory);
        Spinner spnSubCategory = dialog.findViewById(R.id.spnSubCategory);
        Button btnGo = dialog.findViewById(R.id.btnGo);

        spnCategory.setAdapter(new ArrayAdapter(mContext, R.layout.item_spinner, categoriesString));
        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new name list and a new adapter are built on every parent change.
                SubcategoriesString = new ArrayList<>();
                SubcategoriesString.add("همه زیر دسته ها");
                for (NestedCategory.Data curData : categories.get(i).getSub_categories()) {
                    SubcategoriesString.add(curData.getName());
                }
                spnSubCategory.setAdapter(new ArrayAdapter(mContext, R.layout.item_spinner, SubcategoriesString));
                // Keeps a chosen subcategory of this parent selected; otherwise "all" is.
                spnSubCategory.setSelection(Math.max(0, SubcategoriesString.indexOf(txtCategory.getText().toString())));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Looks for the shown name among the top-levels first, then among the subcategories. The
        // probe objects carry only a name or only an id and rely on NestedCategory.Data's equals
        // to match.
        if (category_id != 0) {
            NestedCategory.Data findInCat = new NestedCategory.Data();
            findInCat.setName(txtCategory.getText().toString());
            if (categories.contains(findInCat)) {
                int index = categories.indexOf(findInCat);
                spnCategory.setSelection(index);
            } else if (allCategories.contains(findInCat)) {
                int index = allCategories.indexOf(findInCat);
                NestedCategory.Data currSubCat = allCategories.get(index);
                NestedCategory.Data findParentCat = new NestedCategory.Data();
                // The parent is found by id, passed as a string built from parent_id.
                findParentCat.setId(currSubCat.getParent_id() + "");
                spnCategory.setSelection(categories.indexOf(findParentCat));
                // This looks up SubcategoriesString by the shown name. The list is rebuilt for the
                // parent in the top spinner's onItemSelected, which selects the name again there.
                spnSubCategory.setSelection(SubcategoriesString.indexOf(txtCategory.getText().toString()));
            }

        } else {
            spnCategory.setSelection(0);
        }

        // Clears the category: id 0, empty name, the default label, then a reload.
        txtClearCategory.setOnClickListener(view -> {
            category_id = 0;
            selectedCategoryName = "";
            txtCategory.setText("همه دسته‌بندی‌ها");
            ResetData();
            dialog.dismiss();
        });

        btnGo.setOnClickListener(view -> {
            // Position 0 of the sub spinner means the parent itself is chosen.
            if (spnSubCategory.getSelectedItemPosition() == 0) {
                selectedCategoryName = categoriesString.get(spnCategory.getSelectedItemPosition());
            } else {
                selectedCategoryName = SubcategoriesString.get(spnSubCategory.getSelectedItemPosition());
            }
            NestedCategory.Data findInCat = new NestedCategory.Data();
            findInCat.setName(selectedCategoryName);
            // The id comes from a lookup by name in allCategories; indexOf returns the first
            // match, and top-levels come before subcategories, so a subcategory sharing a
            // top-level's name resolves to the top-level's id.
            category_id = Integer.parseInt(allCategories.get(allCategories.indexOf(findInCat)).getId());
            txtCategory.setText(selectedCategoryName);
            ResetData();
            dialog.dismiss();
        });

        imgCloseDialog.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Entry point after any change to filters, sort, search or category: updates the dot, drops
     * the loaded list and fetches page 1.
     */
    public void ResetData() {
        imgFilterDot.setVisibility((productMinMaxPrice != null && (price_min != productMinMaxPrice.getFilter_min_price() || price_max != productMinMaxPrice.getFilter_max_price())) || brand_ids.size() != 0 || car_ids.size() != 0 || is_special == 1 ? View.VISIBLE : View.GONE);
        productList = null;
        SettingUpRecycler();
    }

    /**
     * Builds new adapters on every call, since the view may be new; when productList is kept, its
     * items show again and no request runs.
     */
    private void SettingUpRecycler() {
        boolean needCall = false;
        if (productList == null) {
            productList = new ProductList();
            productList.setData(new ArrayList<>());
            page = 1;
            needCall = true;
        }
        rvProduct.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // ProductAdapter gets productList's data list, and getProduct later points productList
        // back at the adapter's list, so both share one growing list.
        productAdapter = new ProductAdapter(productList.getData(), mContext);
        productAdapterLoadmore = new AutoLoadMoreAdapter(mContext, productAdapter);
        // Both load-more and retry ask for the current page; after an error the page was not
        // raised, so a retry repeats it.
        productAdapterLoadmore.setOnLoadListener(new AutoLoadMoreAdapter.OnLoadListener() {
            @Override
            public void onRetry() {
                getProduct();
            }

            @Override
            public void onLoadMore() {
                getProduct();
            }
        });
        rvProduct.setAdapter(productAdapterLoadmore);
        if (needCall) {
            mContext.showProgressBar(true);
            getProduct();
        } else
            mContext.showProgressBar(false);
    }

    private void getProduct() {
        // ids are sent comma separated; the leading comma is dropped
        StringBuilder tmpBrandIds = new StringBuilder();
        for (Integer id : brand_ids) {
            tmpBrandIds.append(",").append(id);
        }
        if (tmpBrandIds.length() != 0)
            tmpBrandIds.deleteCharAt(0);
        StringBuilder tmpCarIds = new StringBuilder();
        for (Integer id : car_ids) {
            tmpCarIds.append(",").append(id);
        }
        if (tmpCarIds.length() != 0)
            tmpCarIds.deleteCharAt(0);

        // Every current filter is sent on each page request. With brand_ids [3, 7] the brand
        // argument is "3,7"; with no brands it is an empty string. The token is read from prefs
        // each time and sent with a Bearer prefix. An answer for a list that ResetData has since
        // replaced is left.
        final AutoLoadMoreAdapter requestLoadmore = productAdapterLoadmore;
        mContext.apiInterface.SEARCH_PRODUCTS(page, is_special, price_max, price_min, tmpBrandIds.toString(), tmpCarIds.toString(), name, sort_by, category_id, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                // SettingUpRecycler also replaces the wrapper when the view is rebuilt, so an
                // answer that arrives after that is dropped here too.
                if (productAdapterLoadmore != requestLoadmore)
                    return;
                try {
                    if (response.code() == 200) {
                        productList = response.body();

                        // An empty page ends loading; otherwise page advances. Example: page 1
                        // with 10 items sets page to 2; an empty page 2 then stops loading with 10
                        // items shown.
                        if (productList.getData().size() == 0)
                            productAdapterLoadmore.showLoadComplete();
                        else {
                            page++;
                            productAdapterLoadmore.finishLoading();
                        }
                        // New items go into the adapter's list, and productList is pointed at that
                        // list so it holds every page, not just the last one.
                        productAdapter.dataList.addAll(productList.getData());
                        productList.setData(productAdapter.dataList);
                        // Notifies the load-more wrapper that rvProduct holds, which wraps
                        // ProductAdapter.
                        rvProduct.getAdapter().notifyDataSetChanged();
                    } else {
                        // Puts the wrapper in its error state; its onRetry listener calls
                        // getProduct again.
                        productAdapterLoadmore.showLoadError();
                        SimpleMessage message = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + message.getMessage());
                    }
                } catch (Exception e) {
                    productAdapterLoadmore.showLoadError();
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                mContext.showProgressBar(false);
            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                if (productAdapterLoadmore != requestLoadmore)
                    return;
                productAdapterLoadmore.showLoadError();
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Binds the views from fragment_product to fields; it runs on each onCreateView, so the fields
     * always point at the current view.
     */
    private void initViews(View view) {
        edtSearch = view.findViewById(R.id.edtSearch);
        txtShowCategory = view.findViewById(R.id.txtShowCategory);
        txtCategory = view.findViewById(R.id.txtCategory);
        imgShowCategory = view.findViewById(R.id.imgShowCategory);
        guiToolbarCenter = view.findViewById(R.id.guiToolbarCenter);
        imgShowSort = view.findViewById(R.id.imgShowSort);
        txtSort = view.findViewById(R.id.txtSort);
        imgFilter = view.findViewById(R.id.imgFilter);
        toolbar = view.findViewById(R.id.toolbar);
        txtShowVipList = view.findViewById(R.id.txtShowVipList);
        rvProduct = view.findViewById(R.id.rvProduct);
        imgFilterDot = view.findViewById(R.id.imgFilterDot);
        appbar = view.findViewById(R.id.appbar);
        progressBar2 = view.findViewById(R.id.progressBar2);
        consLoading = view.findViewById(R.id.consLoading);
    }
}
