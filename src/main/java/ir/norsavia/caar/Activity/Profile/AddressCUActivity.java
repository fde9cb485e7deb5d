/*
 * Form for creating a new address or editing an existing one, then saving it to the server.
 * onCreate reads an optional "id" and a parcelable "address" from the launching intent. With an
 * address, the form is prefilled and titled for editing; without one, it is titled for creation.
 * The city spinner is loaded from the server in both cases. GoClick checks every field and builds
 * an Address.Data from the id, the selected city and the form text. On success it returns
 * RESULT_OK and closes, which lets the caller reload its list.
 */
package ir.norsavia.caar.Activity.Profile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.Address;
import ir.norsavia.caar.Model.AddressList;
import ir.norsavia.caar.Model.CityList;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressCUActivity extends BaseActivity {
    private static final String TAG = "AddressCUActivity";
    AddressCUActivity mContext = this;
    /**
     * Sent as the first field of the saved Address.Data; stays 0 unless the intent carries an "id"
     * extra.
     */
    int id = 0;
    List<CityList.Data> cityList;
    /**
     * Taken from the intent; null selects create mode, non-null prefills the form from it.
     */
    AddressList.Data address;
    private EditText edtName, edtPhone, edtCodePost, edtAddress;
    private Spinner spnCity;
    private ImageView imgToolbarBackground, imgClose;
    private TextView txtTitle;
    private Button btnGo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_c_u);
        initViews();
        id = getIntent().getIntExtra("id", 0);
        address = getIntent().getParcelableExtra("address");
        if (address != null) {/*surly from change address*/
            initData();
        } else {
            txtTitle.setText("ایجاد آدرس جدید");
        }
        // Runs in both modes, after the title and fields have been set.
        getCities();
    }

    private void initData() {
        // Only the text fields are copied here; getCities selects the address's city in the
        // spinner, whose selection is what save sends.
        edtName.setText(address.getReceiver_name());
        edtPhone.setText(address.getMobile());
        edtAddress.setText(address.getAddress());
        edtCodePost.setText(address.getPostal_code());
        txtTitle.setText("ویرایش آدرس");
    }

    private void getCities() {
        showProgressBar(true);
        Call<CityList> call = mContext.apiInterface.CITY_LIST_CALL();
        call.enqueue(new Callback<CityList>() {
            @Override
            public void onResponse(final Call<CityList> call, Response<CityList> response) {
                try {
                    if (response.code() == 200) {

                        cityList = response.body().getData();
                        // A plain ArrayAdapter shows each city through its toString.
                        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, R.layout.item_spinner, cityList);
                        spnCity.setAdapter(arrayAdapter);
                        if (address != null && address.getCity() != null)
                            for (int i = 0; i < cityList.size(); i++)
                                if (cityList.get(i).toString().equals(address.getCity().getName()))
                                    spnCity.setSelection(i);

                    } else {
                        SimpleMessage error = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + error.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // Reached after success, an error status or a caught exception, so the bar is
                // always cleared once a response arrives.
                showProgressBar(false);
            }

            @Override
            public void onFailure(final Call<CityList> call, final Throwable throwable) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", throwable);
                showProgressBar(false);
            }
        });
    }

    private void initViews() {
        imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        edtName = findViewById(R.id.edtName);
        edtPhone = findViewById(R.id.edtPhone);
        spnCity = findViewById(R.id.spnCity);
        edtCodePost = findViewById(R.id.edtCodePost);
        edtAddress = findViewById(R.id.edtAddress);
        btnGo = findViewById(R.id.btnGo);
    }

    public void GoClick(View view) {
        // Every check runs before the early return, so all invalid fields show their errors at
        // once rather than only the first.
        boolean isError = false;

        if (edtName.getText().toString().trim().length() == 0) {
            isError = true;
            edtName.setError("نام خود را وارد کنید");
        }
        // The length check trims but the prefix check does not: "09123456789" passes, while "
        // 09123456789" has trimmed length 11 but fails because it starts with a space.
        if (edtPhone.getText().toString().trim().length() != 11 || !edtPhone.getText().toString().startsWith("09")) {
            isError = true;
            edtPhone.setError("شماره تلفن خود را به درستی وارد کنید (تلفن همراه)");
        }
        // The postal code must be exactly 10 characters after trimming; digits are not checked, so
        // any 10 characters pass.
        if (edtCodePost.getText().toString().trim().length() != 10) {
            isError = true;
            edtCodePost.setError(" کدپستی خود را به درستی وارد کنید (12310 کاراکتر)");
        }
        if (edtAddress.getText().toString().trim().length() == 0) {
            isError = true;
            edtAddress.setError("جزئیات آدرس خود را وارد کنید");
        }

        // Read before the early return; it is one of the cityList entries the spinner shows, or
        // null when the city list did not load.
        CityList.Data selectedCity = (CityList.Data) spnCity.getSelectedItem();
        if (selectedCity == null) {
            isError = true;
            Toast("شهر خود را انتخاب کنید");
        }

        if (isError) {
            return;
        }

        showProgressBar(true);

        // Fields are sent untrimmed, so spaces around text that passed the trimmed checks still
        // reach the server.
        Call<Address> call = apiInterface.SAVE_ADDRESS(new Address.Data(id, selectedCity.getId(), edtAddress.getText().toString(), edtCodePost.getText().toString(), edtPhone.getText().toString(), edtName.getText().toString()), "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""));
        call.enqueue(new Callback<Address>() {
            @Override
            public void onResponse(final Call<Address> call, Response<Address> response) {
                try {
                    // A 200 counts as saved; otherwise a body status of 0 also counts, and
                    // anything else shows the parsed error body with the status code.
                    if (response.code() == 200 || (response.body() != null && response.body().getStatus() == 0)) {
                        // When this screen was opened by AddressActivity with CHANGE_OR_CREATE,
                        // RESULT_OK makes it refetch its address list.
                        setResult(RESULT_OK);
                        finish();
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
            public void onFailure(final Call<Address> call, final Throwable throwable) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", throwable);
                showProgressBar(false);
            }
        });
    }
}
