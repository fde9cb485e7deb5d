/*
 * Lists the user's orders page by page. AutoLoadMoreAdapter wraps OrderListAdapter and calls
 * getData() whenever more rows are needed or a retry is asked for. Each call requests the page
 * held in page and appends the result to the adapter's list, and page advances only when the reply
 * had items. An OK result for request code DETAIL_OPEN rebuilds the list from page 1.
 */
package ir.norsavia.caar.Activity.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Adapters.Profile.OrderListAdapter;
import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.OrderList;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.ArrayList;

import me.solidev.loadmore.AutoLoadMoreAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListActivity extends BaseActivity {

    private static final String TAG = "OrderListActivity";
    OrderListActivity mContext = OrderListActivity.this;
    /**
     * Public request code; onActivityResult here reloads when a launch with this code returns OK.
     */
    public static final int DETAIL_OPEN = 47;
    private ImageView imgToolbarBackground, imgClose;
    private TextView txtTitle;
    private RecyclerView rvOrders;
    /**
     * Holds each reply until it is merged, after which its data is set to the adapter's full list.
     */
    OrderList orderList;
    OrderListAdapter orderListAdapter;
    AutoLoadMoreAdapter autoLoadMoreAdapter;
    /**
     * Next page to request; starts at 1 and moves on only after a non-empty reply.
     */
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initViews();
        SettingUpRecycler();
    }

    /**
     * Resets state and builds fresh adapters, so the previous rows are dropped; it runs on create
     * and again after an OK result under DETAIL_OPEN.
     */
    private void SettingUpRecycler() {
        orderList = new OrderList();
        orderList.setData(new ArrayList<>());
        page = 1;
        rvOrders.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        orderListAdapter = new OrderListAdapter(orderList.getData(), mContext);
        autoLoadMoreAdapter = new AutoLoadMoreAdapter(mContext, orderListAdapter);
        autoLoadMoreAdapter.setOnLoadListener(new AutoLoadMoreAdapter.OnLoadListener() {
            // Retry and load-more both fetch the current page; since page grows only on success, a
            // retry asks for the same page again.
            @Override
            public void onRetry() {
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        rvOrders.setAdapter(autoLoadMoreAdapter);
        // The progress bar is shown only for the first page but hidden after every reply.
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

    public void getData() {

        apiInterface.ORDER_LIST_CALL(
                page,
                "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")
        ).enqueue(new Callback<OrderList>() {
            @Override
            public void onResponse(Call<OrderList> call, Response<OrderList> response) {
                try {
                    if (response.code() == 200) {
                        orderList = response.body();
                        // An empty page ends paging and leaves page unchanged: with items on pages
                        // 1 and 2, page becomes 3, and the empty reply for page 3 shows the
                        // complete state.
                        if (orderList.getData().size() == 0) {
                            autoLoadMoreAdapter.showLoadComplete();
                        } else {
                            page++;
                            autoLoadMoreAdapter.finishLoading();
                        }

                        // New rows are appended to the adapter's list, and orderList is pointed at
                        // that full list rather than at the single page.
                        orderListAdapter.dataList.addAll(orderList.getData());
                        orderList.setData(orderListAdapter.dataList);
                        // Notifies the RecyclerView's adapter, which is the load-more wrapper, so
                        // its footer is redrawn together with the rows.
                        rvOrders.getAdapter().notifyDataSetChanged();
                    } else {
                        // The error state is set before the body is parsed, so the footer shows
                        // the error even when parsing throws.
                        autoLoadMoreAdapter.showLoadError();
                        SimpleMessage apiError = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + apiError.getMessage());
                    }
                } catch (Exception e) {
                    autoLoadMoreAdapter.showLoadError();
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }

                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<OrderList> call, Throwable t) {
                autoLoadMoreAdapter.showLoadError();
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });

    }


    /**
     * Binds the views of activity_order_list; it must run before SettingUpRecycler uses rvOrders.
     */
    private void initViews() {
        imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        rvOrders = findViewById(R.id.rvOrders);
    }
}
