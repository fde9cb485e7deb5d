/*
 * Lets a user who has just confirmed a login code, but has no city yet, complete their profile.
 * onCreate reads the "user" parcelable and immediately requests the city list. When the list
 * arrives, it fills the spinner. GoClick requires a non-empty first name and a selected city. It
 * then sends the first name, last name and the city's id, authorised with the "user_token" that
 * EnterCodeActivity stored. A 200 reply finishes the screen; other replies show an alert, and
 * failures show a toast.
 */
package ir.norsavia.caar.Activity.Login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.CityList;
import ir.norsavia.caar.Model.LoginConfirmCode;
import ir.norsavia.caar.Model.RequestSaveProfileUser;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.Model.User;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {
    private final static String TAG = "RegisterActivity";

    private TextView txtDesc;
    private EditText edtName;
    private EditText edtLName;
    private EditText edtPassword;
    private EditText edtPasswordConfirmation;
    private Spinner spnCity;

    LoginConfirmCode.Data.User user;
    /**
     * Backs the spinner adapter directly, so every selected item is a CityList.Data, which the
     * cast in GoClick relies on.
     */
    List<CityList.Data> cityList;

    RegisterActivity mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        user = getIntent().getParcelableExtra("user");
        // The spinner stays empty until this request answers, so pressing GoClick before then
        // fails the city check.
        getCities();
    }

    private void getCities() {
        showProgressBar(true);
        mContext.apiInterface.CITY_LIST_CALL().enqueue(new Callback<CityList>() {
            @Override
            public void onResponse(Call<CityList> call, Response<CityList> response) {
                try {
                    if (response.code() == 200) {
                        cityList = response.body().getData();
                        // ArrayAdapter shows each city through its toString, and item_spinner must
                        // have a TextView as its root for this constructor to work.
                        spnCity.setAdapter(new ArrayAdapter<CityList.Data>(mContext, R.layout.item_spinner, cityList));

                    } else {
                        Gson gson = new GsonBuilder().create();
                        SimpleMessage pojo = gson.fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + pojo.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<CityList> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });
    }

    private void initViews() {
        txtDesc = findViewById(R.id.txtDesc);
        edtName = findViewById(R.id.edtName);
        edtLName = findViewById(R.id.edtLName);
        edtPassword = findViewById(R.id.edtPassword);
        edtPasswordConfirmation = findViewById(R.id.edtPasswordConfirmation);
        spnCity = findViewById(R.id.spnCity);
    }


    public void GoClick(View view) {

        boolean error = false;


        // Only the first name is required; the last name may be empty and is sent as typed.
        if (edtName.getText().toString().trim().length() == 0) {
            edtName.setError("نام خود را وارد کنید");
            error = true;
        }

        // Null while the city list has not loaded or came back empty; nothing is sent then.
        CityList.Data spinnerCity = (CityList.Data) spnCity.getSelectedItem();
        if (spinnerCity == null) {
            Toast("شهر خود را انتخاب کنید");
            error = true;
        }


        if (error) {
            return;
        }

        showProgressBar(true);
        // The names are sent untrimmed, even though the check above trims: input " x " passes the
        // check and goes out with its spaces.
        apiInterface.SAVE_PROFILE_USER(new RequestSaveProfileUser(edtName.getText().toString(),
                        edtLName.getText().toString(),
                        spinnerCity.getId()),
                "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                try {
                    if (response.code() == 200) {
                        // The response body is not read; any 200 counts as success and closes the
                        // screen.
                        finish();
                    } else {
                        Gson gson = new GsonBuilder().create();
                        SimpleMessage pojo = gson.fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + pojo.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // Hides the progress bar on every response path, including when parsing the error
                // body throws.
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });

    }
}
