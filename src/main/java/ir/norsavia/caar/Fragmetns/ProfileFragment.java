/*
 * Runs the profile screen: it shows the signed-in user's name and phone, a horizontal strip of
 * recent orders and a vertical list of pages. All data comes from Retrofit calls on the host
 * MainActivity's apiInterface, and the host's progress bar, Alert and Toast report the state of
 * each call. onCreateView binds the views, then runs initData, then builds both lists, and each
 * step starts its own request. The results are cached in fields, so a re-created view reuses user
 * and pageList without a new request, while orders are always fetched again. Results from the
 * account and order screens trigger a refetch, and the exit item opens a confirmation dialog whose
 * OK button calls the logout endpoint.
 */
package ir.norsavia.caar.Fragmetns;

import android.content.Context;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Activity.Profile.AccountActivity;
import ir.norsavia.caar.Activity.Profile.AddressActivity;
import ir.norsavia.caar.Activity.Profile.OrderListActivity;
import ir.norsavia.caar.Activity.Profile.WishListActivity;
import ir.norsavia.caar.Adapters.Profile.OrderListProfileAdapter;
import ir.norsavia.caar.Adapters.Profile.PageListAdapter;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.OrderList;
import ir.norsavia.caar.Model.PageList;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.Model.UserProfile;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    private static final String TAG = "ProfileFragment";
    /**
     * Host activity cast to MainActivity; it supplies apiInterface, the progress bar, Alert, Toast
     * and GoToHome, so every request below depends on it being set.
     */
    MainActivity mContext;
    /**
     * Cached profile data; null means not yet loaded or cleared by logout, and initData uses this
     * to choose between fetching and displaying.
     */
    UserProfile.Data user;
    OrderList orderList;
    /**
     * Cached page list; once a request succeeds, getPageList fills the adapter from this field
     * instead of calling the server again.
     */
    PageList pageList;
    OrderListProfileAdapter orderListProfileAdapter;
    PageListAdapter pageListAdapter;
    private ProgressBar progressBar2;
    /**
     * Request code that lets onActivityResult recognise a result coming back from AccountActivity.
     */
    private static final int ACCOUNT_OPEN = 48;

    private ConstraintLayout consLoading;
    private TextView txtUserName;
    private TextView txtUserPhone;
    private RecyclerView rvLastOrders;
    private RecyclerView rvPages;
    private TextView txtAccount;
    private TextView txtAddress;
    private TextView txtOrderList;
    private TextView txtFavoriteList;
    private TextView txtExit;
    private TextView txtAbout;
    private TextView txtCall;
    private TextView txtRoll;
    private TextView txtGuid;
    private ImageView imgTelegram;
    private ImageView imgYoutube;
    private ImageView imgInstagram;
    private LinearLayout linearOrders;

    public ProfileFragment(Activity activity) {
        // The cast throws ClassCastException if the activity is not a MainActivity.
        mContext = (MainActivity) activity;
    }

    /** Used when the system re-creates the fragment; onAttach then sets mContext. */
    public ProfileFragment() {
    }

    /** Points mContext at the activity the fragment is attached to, including a re-created one. */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs on every attach, so mContext also points at a new activity after the fragment is
        // re-created through the no-argument constructor.
        mContext = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // initViews must run first, because every later step reads the view fields it assigns.
        initViews(view);
        initData();
        SettingRecyclerviewOrder();
        SettingRecyclerviewPage();
        return view;
    }

    private void initData() {
        // With no cached user this fetches the profile, and on success getUserData calls initData
        // again, which then takes the else branch; click listeners are therefore attached only
        // once profile data exists.
        if (user == null) {
            getUserData();
        } else {
            txtUserName.setText(user.getFull_name());
            txtUserPhone.setText(user.getMobile());
            Listeners();
        }
    }

    private void SettingRecyclerviewOrder() {
        // Horizontal layout for the recent-orders strip; the adapter starts with an empty list and
        // is filled when getOrderList returns.
        rvLastOrders.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        orderListProfileAdapter = new OrderListProfileAdapter(new ArrayList<>(), mContext, this);
        rvLastOrders.setAdapter(orderListProfileAdapter);
        // Always requests again, unlike getPageList, because orderList is never checked here.
        getOrderList();
    }

    private void SettingRecyclerviewPage() {
        rvPages.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        pageListAdapter = new PageListAdapter(new ArrayList<>(), mContext);
        rvPages.setAdapter(pageListAdapter);
        getPageList();
    }

    private void getPageList() {
        if (pageList != null) {
            // The adapter's list is replaced directly, so notifyDataSetChanged is required for the
            // RecyclerView to redraw.
            pageListAdapter.dataList = pageList.getData();
            pageListAdapter.notifyDataSetChanged();
        } else {
            mContext.showProgressBar(true);
            mContext.apiInterface.PAGE_LIST_CALL().enqueue(new Callback<PageList>() {
                @Override
                public void onResponse(Call<PageList> call, Response<PageList> response) {
                    try {
                        if (response.code() == 200) {
                            pageList = response.body();
                            pageListAdapter.dataList = pageList.getData();
                            pageListAdapter.notifyDataSetChanged();
                        } else {
                            // A non-200 body is parsed as a SimpleMessage; if it is not valid JSON
                            // of that shape, the exception is caught below and a processing-error
                            // toast appears instead of the alert.
                            SimpleMessage newMessage = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                            mContext.Alert("کدخطا: " + response.code() + "\n" + newMessage.getMessage());
                        }
                    } catch (Exception e) {
                        mContext.Toast("خطا در پردازش اطلاعات");
                        Log.e(TAG, "onResponse: ", e);
                    }
                    // Reached after the success, error and exception paths alike, so the progress
                    // bar is hidden in each case.
                    mContext.showProgressBar(false);
                }

                @Override
                public void onFailure(Call<PageList> call, Throwable t) {
                    mContext.Toast("خطا در اتصال به سرور");
                    Log.e(TAG, "onResponse: ", t);
                    mContext.showProgressBar(false);
                }
            });
        }
    }

    private void Listeners() {
        // Every view shares the single onClick method, which tells them apart by view id.
        txtAbout.setOnClickListener(this::onClick);
        txtAccount.setOnClickListener(this::onClick);
        txtAddress.setOnClickListener(this::onClick);
        txtCall.setOnClickListener(this::onClick);
        txtExit.setOnClickListener(this::onClick);
        txtFavoriteList.setOnClickListener(this::onClick);
        txtGuid.setOnClickListener(this::onClick);
        txtOrderList.setOnClickListener(this::onClick);
        txtRoll.setOnClickListener(this::onClick);
        imgInstagram.setOnClickListener(this::onClick);
        imgTelegram.setOnClickListener(this::onClick);
        imgYoutube.setOnClickListener(this::onClick);
    }

    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids whose case only breaks do nothing.
        switch (view.getId()) {
            case R.id.txtAbout:
                break;
            case R.id.txtAccount:
                // Started for a result so onActivityResult can reload the profile when the account
                // screen returns RESULT_OK.
                startActivityForResult(new Intent(mContext, AccountActivity.class), ACCOUNT_OPEN);
                break;
            case R.id.txtCall:
                break;
            case R.id.txtAddress:
                startActivity(new Intent(mContext, AddressActivity.class));
                break;
            case R.id.txtExit:
                DialogExit();
                break;
            case R.id.txtFavoriteList:
                startActivity(new Intent(mContext, WishListActivity.class));
                break;
            case R.id.txtGuid:
                break;
            case R.id.txtOrderList:
                startActivity(new Intent(mContext, OrderListActivity.class));
                break;
            case R.id.txtRoll:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent: an OK account result refetches the user, and an OK
        // result with OrderListActivity.DETAIL_OPEN rebuilds the orders adapter and refetches the
        // orders.
        if (requestCode == ACCOUNT_OPEN && resultCode == Activity.RESULT_OK) {
            getUserData();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == OrderListActivity.DETAIL_OPEN) {
            SettingRecyclerviewOrder();
        }
    }

    private void getUserData() {
        mContext.showProgressBar(true);
        // The token is read from preferences with an empty default and sent as "Bearer " followed
        // by the token.
        mContext.apiInterface.USER_PROFILE_CALL("Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new retrofit2.Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                try {
                    if (response.code() == 200) {
                        UserProfile userProfile = response.body();
                        // Storing the user before calling initData makes initData fill the name
                        // and phone and attach the listeners rather than starting another request.
                        user = userProfile.getData();
                        initData();
                        mContext.showProgressBar(false);
                    } else {
                        // The progress bar is hidden before parsing the error body, so it is
                        // cleared even if parsing throws.
                        mContext.showProgressBar(false);
                        SimpleMessage newMessage = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + newMessage.getMessage());
                    }
                } catch (Exception e) {
                    mContext.showProgressBar(false);
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    private void getOrderList() {
        mContext.showProgressBar(true);
        mContext.apiInterface.ORDER_LIST_CALL(1, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new retrofit2.Callback<OrderList>() {
            @Override
            public void onResponse(Call<OrderList> call, Response<OrderList> response) {
                try {
                    if (response.code() == 200) {
                        orderList = response.body();
                        // The orders section is made visible only when at least one order is
                        // returned; an empty or null list leaves it at its layout's visibility and
                        // the adapter unchanged.
                        if (orderList.getData() != null && orderList.getData().size() > 0) {
                            linearOrders.setVisibility(View.VISIBLE);
                            orderListProfileAdapter.dataList = orderList.getData();
                            orderListProfileAdapter.notifyDataSetChanged();
                        }
                    } else {
                        SimpleMessage newMessage = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + newMessage.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                mContext.showProgressBar(false);
            }

            @Override
            public void onFailure(Call<OrderList> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    private void DialogExit() {
        // Builds a full-screen, untitled dialog with a transparent window background from
        // dialog_exit; back press also cancels it because it is cancelable.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        final ConstraintLayout cons = dialog.findViewById(R.id.cons);
        final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        final Button btnOK = dialog.findViewById(R.id.btnOK);
        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        // Tapping the cons view closes the dialog without logging out, the same as the cancel
        // button.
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
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // logoutUser only starts an asynchronous request, so the dialog closes before the
                // server has answered.
                logoutUser();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void logoutUser() {
        mContext.showProgressBar(true);
        mContext.apiInterface.USER_LOGOUT("Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new retrofit2.Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                try {
                    if (response.code() == 200) {
                        // On success the stored token is removed and user is cleared, so a new
                        // instance of this fragment would fetch the profile again; navigation is
                        // then left to GoToHome.
                        PrefUtils.removeFromPrefs(mContext, "user_token");
                        user = null;
                        mContext.GoToHome();
                    } else {
                        // On a non-200 reply the user stays logged in and the token is kept.
                        mContext.showProgressBar(false);
                        SimpleMessage newMessage = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + newMessage.getMessage());
                    }
                } catch (Exception e) {
                    mContext.showProgressBar(false);
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    private void initViews(View view) {
        // Looks up each view by id in the inflated layout; it must run before initData and the
        // list setup, which read these fields.
        consLoading = view.findViewById(R.id.consLoading);
        txtUserName = view.findViewById(R.id.txtUserName);
        txtUserPhone = view.findViewById(R.id.txtUserPhone);
        rvLastOrders = view.findViewById(R.id.rvLastOrders);
        txtAccount = view.findViewById(R.id.txtAccount);
        txtAddress = view.findViewById(R.id.txtAddress);
        txtOrderList = view.findViewById(R.id.txtOrderList);
        txtFavoriteList = view.findViewById(R.id.txtFavoriteList);
        txtExit = view.findViewById(R.id.txtExit);
        txtAbout = view.findViewById(R.id.txtAbout);
        txtCall = view.findViewById(R.id.txtCall);
        txtRoll = view.findViewById(R.id.txtRoll);
        txtGuid = view.findViewById(R.id.txtGuid);
        imgTelegram = view.findViewById(R.id.imgTelegram);
        imgYoutube = view.findViewById(R.id.imgYoutube);
        imgInstagram = view.findViewById(R.id.imgInstagram);
        progressBar2 = view.findViewById(R.id.progressBar2);
        linearOrders = view.findViewById(R.id.linearOrders);
        rvPages = view.findViewById(R.id.rvPages);
    }
}
