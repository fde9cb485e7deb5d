/*
 * Lists the user's saved addresses and lets them be added, edited or deleted. onCreate binds the
 * views and sets up the list with an empty AddressAdapter, then getAddress fetches the addresses
 * and swaps them into the adapter. GoClick opens AddressCUActivity with request code
 * CHANGE_OR_CREATE, and a RESULT_OK coming back triggers a fresh fetch. DeleteItem asks the server
 * to delete one address and removes its row locally. All calls send the stored bearer token and
 * share the progress bar, which each callback hides when it finishes.
 */
package ir.norsavia.caar.Activity.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Adapters.Profile.AddressAdapter;
import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.Address;
import ir.norsavia.caar.Model.AddressList;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressActivity extends BaseActivity {
    private static final String TAG = "AddressActivity";
    /**
     * Request code for AddressCUActivity; onActivityResult refetches only for this code with
     * RESULT_OK, so a cancelled form leaves the list unchanged.
     */
    public static final int CHANGE_OR_CREATE = 32;
    AddressActivity mContext = this;
    private RecyclerView rvAddress;
    private ImageView imgToolbarBackground, imgClose;
    private TextView txtTitle;
    private Button btnGo;

    AddressAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initViews();
        SettingUpRecyclerAddress();
    }

    private void SettingUpRecyclerAddress() {
        rvAddress.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Starts with an empty list so the RecyclerView has an adapter before the first fetch
        // returns.
        addressAdapter = new AddressAdapter(new ArrayList<>(), mContext);
        rvAddress.setAdapter(addressAdapter);
        getAddress();
    }

    /**
     * position must still index addressAdapter.dataList when the response arrives, because the row
     * is removed by index, while data supplies the id sent to the server.
     */
    public void DeleteItem(int position, AddressList.Data data) {
        showProgressBar(true);
        Call<Address> call = apiInterface.DELETE_ADDRESS(data.getId(), "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""));
        call.enqueue(new Callback<Address>() {
            @Override
            public void onResponse(Call<Address> call, Response<Address> response) {
                try {
                    // A 200 removes the row without reading the body; otherwise a body's status
                    // decides: 0 also removes, 1 shows a not-found alert, and any other value, or
                    // no body (any non-2xx), falls back to the parsed error body.
                    if (response.code() == 200 || (response.body() != null && response.body().getStatus() == 0)) {
                        addressAdapter.dataList.remove(position);
                        // Later rows shift down by one after removal: with five rows, deleting
                        // position 2 moves the former row 3 to position 2.
                        addressAdapter.notifyDataSetChanged();
                    }else if (response.body() != null && response.body().getStatus() == 1) {//id didnt exist
                        Alert("آیتم پیدا نشد");
                    }  else {
                        SimpleMessage error = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + error.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                showProgressBar(false);
            }

            @Override
            public void onFailure(final Call<Address> call, final Throwable throwable) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", throwable);
                showProgressBar(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_OR_CREATE){
            if (resultCode == RESULT_OK){
                // Reloads the whole list from the server, since the form reports only success and
                // not the saved address.
                getAddress();
            }
        }
    }

    private void getAddress() {
        showProgressBar(true);
        Call<AddressList> call = apiInterface.USER_ADDRESS("Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""));
        call.enqueue(new Callback<AddressList>() {
            @Override
            public void onResponse(Call<AddressList> call, Response<AddressList> response) {
                try {
                    if (response.code() == 200) {
                        // The adapter's list reference is replaced, not appended to, so rows from
                        // earlier fetches are dropped.
                        addressAdapter.dataList = response.body().getData();
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        SimpleMessage error = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + error.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                showProgressBar(false);
            }

            @Override
            public void onFailure(final Call<AddressList> call, final Throwable throwable) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", throwable);
                showProgressBar(false);
            }
        });
    }

    /**
     * Must run after setContentView; SettingUpRecyclerAddress relies on rvAddress already being
     * set.
     */
    private void initViews() {
        imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        rvAddress = findViewById(R.id.rvAddress);
        btnGo = findViewById(R.id.btnGo);
    }

    public void GoClick(View view) {
        // No extras are added, so AddressCUActivity opens in create mode with id 0 and no address.
        Intent intent=new Intent(mContext,AddressCUActivity.class);
        startActivityForResult(intent,CHANGE_OR_CREATE);
    }
}
