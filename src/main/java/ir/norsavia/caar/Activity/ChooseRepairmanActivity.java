/*
 * Lists repairmen a page at a time and hands the one the user picks back to the caller. onCreate
 * wraps the ChooseRepairmanAdapter in an AutoLoadMoreAdapter, and both its load-more and retry
 * callbacks call getRepairMan. That one request path therefore serves the first page, each later
 * page and every retry. Each reply is appended to the adapter's dataList and may advance the
 * shared page counter. InitSelectedRepairMan searches that same list, so a repairman can only be
 * picked once its page has been loaded.
 */
package ir.norsavia.caar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Adapters.Repairman.ChooseRepairmanAdapter;
import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.RepairmanList;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.ArrayList;

import me.solidev.loadmore.AutoLoadMoreAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged list of all repairmen for the cart. A long press on a row returns that repairman to the
 * caller under "repairman" with RESULT_OK.
 */
public class ChooseRepairmanActivity extends BaseActivity {

    private static final String TAG = "ChooseRepairmanActivity";
    ChooseRepairmanActivity mContext = ChooseRepairmanActivity.this;
    private ImageView imgClose;
    private TextView txtTitle;
    private RecyclerView rvRepairMan;
    ChooseRepairmanAdapter chooseRepairmanAdapter;
    AutoLoadMoreAdapter autoLoadMoreAdapter;
    /**
     * Next page number to request. It starts at 1 and rises only after a non-empty page, so a
     * retry after an error asks for the same page again.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_repairman);
        initViews();

        rvRepairMan.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        chooseRepairmanAdapter = new ChooseRepairmanAdapter(new ArrayList<>(), mContext);
        // The RecyclerView is given this wrapper, not the inner adapter, so the wrapper owns the
        // loading, error and end rows.
        autoLoadMoreAdapter = new AutoLoadMoreAdapter(mContext, chooseRepairmanAdapter);
        autoLoadMoreAdapter.setOnLoadListener(new AutoLoadMoreAdapter.OnLoadListener() {
            @Override
            public void onRetry() {
                getRepairMan();
            }

            @Override
            public void onLoadMore() {
                getRepairMan();
            }
        });
        rvRepairMan.setAdapter(autoLoadMoreAdapter);
        // The bar is hidden again at the end of both callbacks in getRepairMan.
        showProgressBar(true);
        getRepairMan();
    }

    /**
     * Called by the adapter with the chosen row's id; returns that repairman and closes.
     */
    public void InitSelectedRepairMan(int id) {
        // If no loaded row has this id, the loop ends without setting a result, and the activity
        // stays open.
        for (RepairmanList.Data data : chooseRepairmanAdapter.dataList) {
            if (data.getId() == id) {
                setResult(RESULT_OK, new Intent().putExtra("repairman", data));
                finish();
                return;
            }
        }
    }

    /**
     * Requests the current page with no filters. An empty page ends the list; a non-empty one
     * advances page.
     */
    private void getRepairMan() {
        // The three filter arguments are empty strings, so every repairman is listed. The token is
        // read from prefs under "user_token" and sent with a Bearer prefix.
        apiInterface.SEARCH_REPAIRERS(page, "", "", "", "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<RepairmanList>() {
            @Override
            public void onResponse(Call<RepairmanList> call, Response<RepairmanList> response) {
                try {
                    if (response.code() == 200) {
                        RepairmanList repairmanList = response.body();
                        // An empty page marks the end: showLoadComplete stops further load-more
                        // calls, and page keeps its value. For example, if page 3 comes back
                        // empty, page stays 3.
                        if (repairmanList.getData().size() == 0) {
                            autoLoadMoreAdapter.showLoadComplete();
                        } else {
                            page++;
                            autoLoadMoreAdapter.finishLoading();
                        }
                        // This runs for empty pages as well and simply adds nothing there.
                        chooseRepairmanAdapter.dataList.addAll(repairmanList.getData());
                        // getAdapter returns the AutoLoadMoreAdapter, so the notification reaches
                        // the wrapper that the RecyclerView actually holds.
                        rvRepairMan.getAdapter().notifyDataSetChanged();
                    } else {
                        autoLoadMoreAdapter.showLoadError();
                        // The error body is read as a SimpleMessage, and the alert shows the HTTP
                        // code and that message. If the body cannot be parsed, the catch below
                        // handles it.
                        SimpleMessage error = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + error.getMessage());
                    }
                } catch (Exception e) {
                    autoLoadMoreAdapter.showLoadError();
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // Reached after success and after each handled failure, so the first-load bar
                // never stays on.
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<RepairmanList> call, Throwable t) {
                // A network failure leaves page unchanged, so a retry from the error row asks for
                // the same page again.
                autoLoadMoreAdapter.showLoadError();
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });
    }

    private void initViews() {
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        rvRepairMan = findViewById(R.id.rvRepairMan);
    }
}
