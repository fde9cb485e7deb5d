/*
 * Shows the user's wish list as a two-column grid that loads more pages on demand.
 * AutoLoadMoreAdapter wraps ProductWishListAdapter, and its load-more and retry events both call
 * getData(). Each reply is appended to the adapter's list, and page moves forward only when the
 * reply held items. An OK result for request code DETAIL_OPEN clears the list and starts again
 * from page 1.
 */
package ir.norsavia.caar.Activity.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Adapters.Profile.ProductWishListAdapter;
import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.ProductList;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.ArrayList;

import me.solidev.loadmore.AutoLoadMoreAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WishListActivity extends BaseActivity {

    private static final String TAG = "WishListActivity";
    WishListActivity mContext = WishListActivity.this;
    /**
     * Public request code 88; only an OK result under this code makes onActivityResult rebuild the
     * list.
     */
    public static final int DETAIL_OPEN = 88;
    private ImageView imgToolbarBackground, imgClose;
    private TextView txtTitle;
    private RecyclerView rvWishlist;
    /**
     * Holds the latest reply until its items are merged, after which its data is set to the
     * adapter's full list.
     */
    ProductList productList;
    ProductWishListAdapter productWishListAdapter;
    AutoLoadMoreAdapter autoLoadMoreAdapter;
    /**
     * Page number for the next request; starts at 1 and is reset by every rebuild.
     */
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        initViews();
        SettingUpRecycler();
    }

    /**
     * Rebuilds the grid with new adapters and an empty list and restarts at page 1, so any rows
     * shown before are discarded.
     */
    private void SettingUpRecycler() {
        productList = new ProductList();
        productList.setData(new ArrayList<>());
        page = 1;
        // Two columns, laid out vertically and not reversed.
        rvWishlist.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        productWishListAdapter = new ProductWishListAdapter(productList.getData(), mContext);
        autoLoadMoreAdapter = new AutoLoadMoreAdapter(mContext, productWishListAdapter);
        autoLoadMoreAdapter.setOnLoadListener(new AutoLoadMoreAdapter.OnLoadListener() {
            // A failed page does not advance page, so a retry requests that same page again.
            @Override
            public void onRetry() {
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        rvWishlist.setAdapter(autoLoadMoreAdapter);
        // Only the first load shows the progress bar; the callback hides it after every reply.
        showProgressBar(true);
        getData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == DETAIL_OPEN) {
                SettingUpRecycler();
            }
        }
    }


    /**
     * Requests the current page with "Bearer " plus the saved token, or just "Bearer " when none
     * is stored.
     */
    public void getData() {
        apiInterface.USER_WISH_LIST(
                page,
                "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")
        ).enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                try {
                    if (response.code() == 200) {
                        productList = response.body();
                        // An empty reply marks the end and keeps page: after two pages with items
                        // page is 3, and an empty reply for page 3 leaves it at 3.
                        if (productList.getData().size() == 0) {
                            autoLoadMoreAdapter.showLoadComplete();
                        } else {
                            page++;
                            autoLoadMoreAdapter.finishLoading();
                        }

                        // Appends the new products to the adapter's list; the wrapper is then
                        // notified so the load-more footer updates with the rows.
                        productWishListAdapter.dataList.addAll(productList.getData());
                        productList.setData(productWishListAdapter.dataList);
                        rvWishlist.getAdapter().notifyDataSetChanged();
                    } else {
                        // Set before the error body is parsed, so the footer shows the error even
                        // if parsing throws into the catch.
                        autoLoadMoreAdapter.showLoadError();
                        SimpleMessage apiError = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + apiError.getMessage());
                    }
                } catch (Exception e) {
                    autoLoadMoreAdapter.showLoadError();
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }

                // Runs after the try/catch, so the bar is hidden on success, on an error status
                // and on an exception.
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                autoLoadMoreAdapter.showLoadError();
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });

    }

    /**
     * Binds the views of activity_wishlist; it must run before SettingUpRecycler uses rvWishlist.
     */
    private void initViews() {
        imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        rvWishlist = findViewById(R.id.rvWishlist);
    }
}
