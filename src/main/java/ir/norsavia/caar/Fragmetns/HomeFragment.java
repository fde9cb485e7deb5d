/*
 * Builds the home screen: one car banner row, one category row and four product rows, each a
 * horizontal RecyclerView filled from a call on mContext.apiInterface. Each response is kept in a
 * field of the fragment. When the view is rebuilt while the same fragment instance lives, a
 * non-null field is shown again without a new request. All loaders, alerts, toasts and the
 * progress bar go through the hosting MainActivity held in mContext. onCreateView must bind the
 * views before the loaders and listeners run, because both read the view fields. The "show all"
 * links switch to the activity's products page and then set its filter or sort fields and reload
 * it.
 */
package ir.norsavia.caar.Fragmetns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Adapters.Home.HomeCarsAdapter;
import ir.norsavia.caar.Adapters.Home.HomeCategoriesAdapter;
import ir.norsavia.caar.Adapters.Home.HomeProductAdapter;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.AllCategories;
import ir.norsavia.caar.Model.CarsBanner;
import ir.norsavia.caar.Model.ProductList;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";

    /**
     * Host activity used for every call and UI message here; set by the one-argument constructor
     * and again by onAttach, so it is non-null once the fragment is attached.
     */
    MainActivity mContext;
    /**
     * Cached server responses, null until the matching request returns 200. They belong to the
     * fragment instance, not the view, so they survive onDestroyView and let onCreateView skip the
     * network.
     */
    AllCategories categories;
    HomeCategoriesAdapter homeCategoriesAdapter;
    ProductList discountProductList;
    ProductList topSellProductList;
    ProductList latestProductList;
    ProductList topRatedProductList;
    CarsBanner carsBanner;
    /**
     * Adapters are created anew on each onCreateView, because each new view has new RecyclerViews;
     * only the cached lists above carry over.
     */
    HomeProductAdapter latestProductAdapter;
    HomeProductAdapter topRatedProductAdapter;
    HomeProductAdapter homeDiscountProductAdapter;
    HomeProductAdapter topSellProductAdapter;
    HomeCarsAdapter homeCarsAdapter;
    private ConstraintLayout consLoading;
    private ImageView imgLogo;
    private ConstraintLayout toolbar;
    private CardView cardViewSlider;
    private TextView txtShowCategories;
    private TextView txtShowAllCategories;
    private RecyclerView rvCategories;
    private TextView txtShowDiscountList;
    private TextView txtShowAllDiscountList;
    private RecyclerView rvDiscount;
    private TextView txtShowTopSell;
    private TextView txtShowAllTopSell;
    private RecyclerView rvTopSell;
    private TextView txtShowNewProduct;
    private TextView txtShowAllNewProduct;
    private RecyclerView rvNewProduct;
    private TextView txtShowTopRate;
    private TextView txtShowAllTopRate;
    private RecyclerView rvTopRate;
    private EditText edtSearch;
    private ProgressBar progressBar2;
    private TextView txtShowCars;
    private TextView txtShowAllCars;
    private RecyclerView rvCars;


    /**
     * The cast throws ClassCastException if the activity is not a MainActivity, so this fragment
     * can only be hosted there.
     */
    public HomeFragment(Activity activity) {
        mContext = (MainActivity) activity;
    }

    /** Used when the system re-creates the fragment; onAttach then sets mContext. */
    public HomeFragment() {
    }

    /** Points mContext at the activity the fragment is attached to, including a re-created one. */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Same cast as the constructor: attaching to any other activity type throws here, before
        // any view or request is made.
        mContext = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Order matters: initViews fills the view fields that getDatas and Listeners dereference,
        // so calling either earlier would throw NullPointerException.
        initViews(view);
        getDatas();
        Listeners();
        return view;
    }

    private void Listeners() {
        // Only the keyboard's search action is handled. Returning true consumes it. Other actions
        // return false so the EditText keeps its default handling.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    mContext.GoToProduct();

                    // Short delay so the products page is shown before it is used
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The query is read when the delayed task runs, not when the key is
                            // pressed, and is trimmed, so "  brake  " is searched as "brake".
                            mContext.productsFragment.Search(edtSearch.getText().toString().trim());
                        }
                    }, 50);

                    return true;
                }
                return false;
            }
        });
        // Turns on the special-products filter of the products page with is_special = 1, then
        // reloads it. sort_by and txtSort are left as the products page already had them.
        txtShowAllDiscountList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.GoToProduct();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.productsFragment.is_special = 1;
                        mContext.productsFragment.ResetData();

                    }
                }, 50);
            }
        });
        txtShowAllTopSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.GoToProduct();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Sort key sent to the products page, paired with the label shown in its
                        // sort field; ResetData is called last so both are set before the reload.
                        mContext.productsFragment.sort_by = "top-sells";
                        mContext.productsFragment.txtSort.setText("پرفروش‌ترین");
                        mContext.productsFragment.ResetData();
                    }
                }, 50);
            }
        });
        txtShowAllNewProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.GoToProduct();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same pattern as top sells, with the "newest" sort key and its label.
                        mContext.productsFragment.sort_by = "newest";
                        mContext.productsFragment.txtSort.setText("جدیدترین");
                        mContext.productsFragment.ResetData();
                    }
                }, 50);
            }
        });
        txtShowAllTopRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.GoToProduct();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same pattern, with the "top-rated" sort key and its label.
                        mContext.productsFragment.sort_by = "top-rated";
                        mContext.productsFragment.txtSort.setText("محبوب‌ترین");
                        mContext.productsFragment.ResetData();
                    }
                }, 50);
            }
        });

    }

    /**
     * All six loads are started here in this order, but each request is asynchronous, so responses
     * can arrive and fill their rows in any order.
     */
    private void getDatas() {
        getCarsBanner();
        SettingUpRecyclerCategories();
        SettingUpRecyclerDiscountProduct();
        SettingUpRecyclerTopSell();
        SettingUpRecyclerLatest();
        SettingUpRecyclerTopRated();
    }

    /**
     * Each row setup follows the same steps: horizontal non-reversed layout, an adapter over an
     * empty list so the row is valid before data exists, then the loader, which swaps in the real
     * list.
     */
    private void SettingUpRecyclerTopRated() {

        rvTopRate.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        topRatedProductAdapter = new HomeProductAdapter(new ArrayList<>(), mContext);
        rvTopRate.setAdapter(topRatedProductAdapter);

        getTopRatedProduct();

    }

    /**
     * This is the only loader that hides the activity's consSplash: on any response, including
     * when the status is not 200, and on failure.
     */
    private void getTopRatedProduct() {

        // Cached path: the adapter's list is replaced by the stored one and redrawn. Unlike the
        // other cached paths, this one also turns the progress bar off.
        if (topRatedProductList != null) {
            topRatedProductAdapter.dataList = topRatedProductList.getData();
            topRatedProductAdapter.notifyDataSetChanged();
            mContext.showProgressBar(false);
            return;
        }

        // Every loader switches the progress bar on before its request and off when that request
        // ends. Nothing in this class counts pending requests, so each loader sets it on its own.
        mContext.showProgressBar(true);
        mContext.apiInterface.GET_TOP_RATED_PRODUCTS(10, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""))
                .enqueue(new Callback<ProductList>() {
                    @Override
                    public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                        // The try covers more than parsing. A null 200 body makes getData throw, a
                        // 2xx status other than 200 has a null errorBody in Retrofit, and reading
                        // or parsing the error body can fail. All of these end in the
                        // processing-error toast.
                        try {
                            if (response.code() == 200) {
                                // The body is stored before getData is called. If the body is
                                // null, the field stays null, so the next onCreateView requests
                                // the list again instead of reusing it.
                                topRatedProductList = response.body();
                                topRatedProductAdapter.dataList = topRatedProductList.getData();
                                topRatedProductAdapter.notifyDataSetChanged();
                            } else {
                                SimpleMessage simpleMessage = new GsonBuilder().create()
                                        .fromJson(response.errorBody().string(),
                                                SimpleMessage.class);
                                // Error text is the HTTP status code and, on the next line, the
                                // message field parsed from the server's JSON error body.
                                mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                            }
                        } catch (Exception e) {
                            mContext.Toast("خطا در پردازش اطلاعات");
                            Log.e(TAG, "onResponse: ", e);
                        }

                        // Runs after both the success and the error branch and after a caught
                        // exception, so the progress bar and splash are cleared whatever the
                        // status code was.
                        mContext.showProgressBar(false);
                        mContext.consSplash.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<ProductList> call, Throwable t) {
                        mContext.Toast("خطا در اتصال به سرور");
                        Log.e(TAG, "onResponse: ", t);
                        mContext.showProgressBar(false);
                        mContext.consSplash.setVisibility(View.GONE);

                    }
                });
    }

    private void SettingUpRecyclerLatest() {

        rvNewProduct.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        latestProductAdapter = new HomeProductAdapter(new ArrayList<>(), mContext);
        rvNewProduct.setAdapter(latestProductAdapter);

        getLatestProduct();

    }

    private void getLatestProduct() {

        // No progress bar call on this cached path. If the bar was left on, this branch does not
        // clear it.
        if (latestProductList != null) {
            latestProductAdapter.dataList = latestProductList.getData();
            latestProductAdapter.notifyDataSetChanged();
            return;
        }

        mContext.showProgressBar(true);
        mContext.apiInterface.GET_LATEST_PRODUCTS(10, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""))
                .enqueue(new Callback<ProductList>() {
                    @Override
                    public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                        try {
                            if (response.code() == 200) {
                                // Same handling as the top-rated loader: a stored null body leaves
                                // the cache empty for the next view, and errors end in a toast or
                                // an alert.
                                latestProductList = response.body();
                                latestProductAdapter.dataList = latestProductList.getData();
                                latestProductAdapter.notifyDataSetChanged();
                            } else {
                                SimpleMessage simpleMessage = new GsonBuilder().create()
                                        .fromJson(response.errorBody().string(),
                                                SimpleMessage.class);
                                mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                            }
                        } catch (Exception e) {
                            mContext.Toast("خطا در پردازش اطلاعات");
                            Log.e(TAG, "onResponse: ", e);
                        }

                        // Reached on every onResponse outcome, success, error status or caught
                        // exception, so this request never leaves the bar switched on.
                        mContext.showProgressBar(false);

                    }

                    @Override
                    public void onFailure(Call<ProductList> call, Throwable t) {
                        mContext.Toast("خطا در اتصال به سرور");
                        Log.e(TAG, "onResponse: ", t);
                        mContext.showProgressBar(false);

                    }
                });
    }

    private void SettingUpRecyclerTopSell() {

        rvTopSell.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        topSellProductAdapter = new HomeProductAdapter(new ArrayList<>(), mContext);
        rvTopSell.setAdapter(topSellProductAdapter);

        getTopSell();

    }

    private void getTopSell() {

        // The cached top-sell list is reused as is. Its contents are never refreshed while the
        // fragment instance lives.
        if (topSellProductList != null) {
            topSellProductAdapter.dataList = topSellProductList.getData();
            topSellProductAdapter.notifyDataSetChanged();
            return;
        }

        mContext.showProgressBar(true);
        mContext.apiInterface.GET_TOP_SELLS_PRODUCTS(10, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""))
                .enqueue(new Callback<ProductList>() {
                    @Override
                    public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                        try {
                            if (response.code() == 200) {
                                // Fills the row from the 200 body; a later view rebuild reads this
                                // field instead of calling GET_TOP_SELLS_PRODUCTS again.
                                topSellProductList = response.body();
                                topSellProductAdapter.dataList = topSellProductList.getData();
                                topSellProductAdapter.notifyDataSetChanged();
                            } else {
                                SimpleMessage simpleMessage = new GsonBuilder().create()
                                        .fromJson(response.errorBody().string(),
                                                SimpleMessage.class);
                                mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                            }
                        } catch (Exception e) {
                            mContext.Toast("خطا در پردازش اطلاعات");
                            Log.e(TAG, "onResponse: ", e);
                        }

                        // Cleared after the try/catch, so an alert or toast shown above does not
                        // keep the progress bar on.
                        mContext.showProgressBar(false);

                    }

                    @Override
                    public void onFailure(Call<ProductList> call, Throwable t) {
                        mContext.Toast("خطا در اتصال به سرور");
                        Log.e(TAG, "onResponse: ", t);
                        mContext.showProgressBar(false);

                    }
                });
    }

    private void SettingUpRecyclerDiscountProduct() {

        rvDiscount.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        homeDiscountProductAdapter = new HomeProductAdapter(new ArrayList<>(), mContext);
        rvDiscount.setAdapter(homeDiscountProductAdapter);

        getDiscountProduct();

    }

    private void getDiscountProduct() {

        // The discount row is filled from the GET_SPECIAL_PRODUCTS response, the same special
        // products that the discount "show all" link asks for with is_special = 1.
        if (discountProductList != null) {
            homeDiscountProductAdapter.dataList = discountProductList.getData();
            homeDiscountProductAdapter.notifyDataSetChanged();
            return;
        }

        mContext.showProgressBar(true);
        mContext.apiInterface.GET_SPECIAL_PRODUCTS(10, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""))
                .enqueue(new Callback<ProductList>() {
                    @Override
                    public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                        try {
                            if (response.code() == 200) {
                                // The adapter gets the list object from the response itself, so
                                // the adapter and the cache share that list.
                                discountProductList = response.body();
                                homeDiscountProductAdapter.dataList = discountProductList.getData();
                                homeDiscountProductAdapter.notifyDataSetChanged();
                            } else {
                                SimpleMessage simpleMessage = new GsonBuilder().create()
                                        .fromJson(response.errorBody().string(),
                                                SimpleMessage.class);
                                mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                            }
                        } catch (Exception e) {
                            mContext.Toast("خطا در پردازش اطلاعات");
                            Log.e(TAG, "onResponse: ", e);
                        }

                        // Same ending as the other loaders: switched off whatever the outcome of
                        // onResponse.
                        mContext.showProgressBar(false);

                    }

                    @Override
                    public void onFailure(Call<ProductList> call, Throwable t) {
                        mContext.Toast("خطا در اتصال به سرور");
                        Log.e(TAG, "onResponse: ", t);
                        mContext.showProgressBar(false);

                    }
                });
    }

    private void SettingUpRecyclerCategories() {

        rvCategories.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        homeCategoriesAdapter = new HomeCategoriesAdapter(new ArrayList<>(), mContext);
        rvCategories.setAdapter(homeCategoriesAdapter);

        getCategories();

    }

    private void getCategories() {

        // Categories use HomeCategoriesAdapter but the same cache-or-fetch steps as the product
        // rows.
        if (categories != null) {
            homeCategoriesAdapter.dataList = categories.getData();
            homeCategoriesAdapter.notifyDataSetChanged();
            return;
        }

        mContext.showProgressBar(true);
        // This request takes no count and no authorization header, unlike the four product
        // loaders.
        mContext.apiInterface.GET_CATEGORIES_CALL().enqueue(new Callback<AllCategories>() {
            @Override
            public void onResponse(Call<AllCategories> call, Response<AllCategories> response) {
                try {
                    if (response.code() == 200) {
                        // Cached only on status 200; any other status leaves categories null, so
                        // the next view rebuild tries again.
                        categories = response.body();
                        homeCategoriesAdapter.dataList = categories.getData();
                        homeCategoriesAdapter.notifyDataSetChanged();
                    } else {
                        SimpleMessage simpleMessage = new GsonBuilder().create()
                                .fromJson(response.errorBody().string(),
                                        SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }

                mContext.showProgressBar(false);

            }

            @Override
            public void onFailure(Call<AllCategories> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);

            }
        });
    }

    private void getCarsBanner() {
        // Unlike the other cached paths, the banner path builds a new layout manager and adapter
        // through setSliderViews instead of updating an existing adapter.
        if (carsBanner != null) {
            setSliderViews();
            return;
        }

        mContext.showProgressBar(true);
        mContext.apiInterface.GET_CARS_BANNER_CALL().enqueue(new Callback<CarsBanner>() {
            @Override
            public void onResponse(Call<CarsBanner> call, Response<CarsBanner> response) {
                try {
                    if (response.code() == 200) {
                        // setSliderViews is called only after carsBanner is assigned, because it
                        // reads carsBanner.getData(). A null body makes that read throw, and the
                        // catch below shows a toast.
                        carsBanner = response.body();
                        setSliderViews();
                    } else {
                        SimpleMessage simpleMessage = new GsonBuilder().create()
                                .fromJson(response.errorBody().string(),
                                        SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }

                // The cars row gets no adapter at all until the banner loads. If this request
                // fails, rvCars stays without an adapter.
                mContext.showProgressBar(false);

            }

            @Override
            public void onFailure(Call<CarsBanner> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);

            }
        });
    }

    /**
     * Precondition: carsBanner is non-null. Both callers check or assign it first. Each call
     * replaces the layout manager and adapter of rvCars with new ones.
     */
    private void setSliderViews() {

        rvCars.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        homeCarsAdapter = new HomeCarsAdapter(carsBanner.getData(), mContext);
        rvCars.setAdapter(homeCarsAdapter);

    }

    /**
     * Must run first in onCreateView. findViewById returns null for any id missing from
     * fragment_home, and the loaders and listeners would then fail on that field.
     */
    private void initViews(View view) {
        imgLogo = view.findViewById(R.id.imgLogo);
        toolbar = view.findViewById(R.id.toolbar);
        cardViewSlider = view.findViewById(R.id.cardViewSlider);
        txtShowCategories = view.findViewById(R.id.txtShowCategories);
        txtShowAllCategories = view.findViewById(R.id.txtShowAllCategories);
        rvCategories = view.findViewById(R.id.rvCategories);
        txtShowDiscountList = view.findViewById(R.id.txtShowDiscountList);
        txtShowAllDiscountList = view.findViewById(R.id.txtShowAllDiscountList);
        rvDiscount = view.findViewById(R.id.rvDiscount);
        txtShowTopSell = view.findViewById(R.id.txtShowTopSell);
        txtShowAllTopSell = view.findViewById(R.id.txtShowAllTopSell);
        rvTopSell = view.findViewById(R.id.rvTopSell);
        txtShowNewProduct = view.findViewById(R.id.txtShowNewProduct);
        txtShowAllNewProduct = view.findViewById(R.id.txtShowAllNewProduct);
        rvNewProduct = view.findViewById(R.id.rvNewProduct);
        txtShowTopRate = view.findViewById(R.id.txtShowTopRate);
        txtShowAllTopRate = view.findViewById(R.id.txtShowAllTopRate);
        rvTopRate = view.findViewById(R.id.rvTopRate);
        edtSearch = view.findViewById(R.id.edtSearch);
        progressBar2 = view.findViewById(R.id.progressBar2);
        consLoading = view.findViewById(R.id.consLoading);
        txtShowCars = view.findViewById(R.id.txtShowCars);
        txtShowAllCars = view.findViewById(R.id.txtShowAllCars);
        rvCars = view.findViewById(R.id.rvCars);
    }
}
