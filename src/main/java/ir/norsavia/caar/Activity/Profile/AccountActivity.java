/*
 * Shows the signed-in user's profile for editing and saves it back through the API. onCreate binds
 * the views, then getUserData fetches the profile with the stored bearer token. On success,
 * initData fills the name fields and getCities then loads the city spinner, so the fields and the
 * spinner are filled in that order. GoClick checks the first name, reads the chosen city from the
 * spinner and posts the new profile; on success it returns RESULT_OK to the caller and closes.
 * Every request uses the shared progress bar and reports server errors as an alert with the status
 * code and the server's message.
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
import ir.norsavia.caar.Model.CityList;
import ir.norsavia.caar.Model.RequestSaveProfileUser;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.Model.User;
import ir.norsavia.caar.Model.UserProfile;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends BaseActivity {
    private static final String TAG = "AccountActivity";
    /**
     * Self-reference used inside the anonymous Retrofit callbacks, where this would mean the
     * callback object rather than the activity.
     */
    AccountActivity mContext = this;
    private EditText edtName, edtLName, edtPassword, edtPasswordConfirmation;
    private Spinner spnCity;
    private ImageView imgToolbarBackground, imgClose;
    private TextView txtTitle;
    private Button btnGo;
    /**
     * Filled by getCities; the spinner adapter is built over this same list, so getSelectedItem
     * returns one of its CityList.Data entries.
     */
    List<CityList.Data> cityList;
    /**
     * Profile from the last successful getUserData; initData reads only the first and last names
     * from it.
     */
    UserProfile.Data user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        initViews();

        getUserData();
    }

    private void getUserData() {
        // On success the bar is left on here, because getCities turns it on again and hides it
        // once the city list arrives; only the error and failure paths below hide it.
        mContext.showProgressBar(true);
        // The token is read from preferences under "user_token" with an empty default and sent
        // with a "Bearer " prefix; every authenticated call in these screens builds the header the
        // same way.
        Call<UserProfile> call = mContext.apiInterface.USER_PROFILE_CALL("Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""));
        call.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(final Call<UserProfile> call, Response<UserProfile> response) {
                try {
                    // Only status 200 counts as success; any other code is treated as an error and
                    // read from the error body.
                    if (response.code() == 200) {
                        user = response.body().getData();
                        // Runs before getCities, so the names appear while the city list is still
                        // loading.
                        initData();
                        getCities();
                    } else {
                        mContext.showProgressBar(false);
                        // The error body must be JSON matching SimpleMessage; if it is missing or
                        // cannot be parsed, the exception is caught below and the generic
                        // processing toast replaces the alert.
                        SimpleMessage error = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + error.getMessage());
                    }
                } catch (Exception e) {
                    mContext.showProgressBar(false);
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
            }

            @Override
            public void onFailure(final Call<UserProfile> call, final Throwable throwable) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", throwable);
                mContext.showProgressBar(false);
            }
        });
    }

    private void initData() {
        edtName.setText(user.getFirst_name() != null ? user.getFirst_name() : "");
        edtLName.setText(user.getLast_name() != null ? user.getLast_name() : "");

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
                        // A plain ArrayAdapter with no text field id shows each element's
                        // toString, so that is what appears for each city.
                        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, R.layout.item_spinner, cityList);
                        spnCity.setAdapter(arrayAdapter);
                        if (user.getCity() != null)
                            for (int i = 0; i < cityList.size(); i++)
                                if (cityList.get(i).getId() == user.getCity().getId())
                                    spnCity.setSelection(i);

                    } else {
                        SimpleMessage error = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + error.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // Runs after success, after an error status and after a caught exception, so the
                // bar is always cleared once a response arrives.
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

    public void GoClick(View view) {
        boolean isError = false;

        // Only the first name is required; the last name is sent as typed, even when empty.
        if (edtName.getText().toString().trim().length() == 0) {
            isError = true;
            edtName.setError("نام خود را وارد کنید");
        }

        CityList.Data selectedCity = (CityList.Data) spnCity.getSelectedItem();
        if (selectedCity == null) {
            isError = true;
            Toast("شهر خود را انتخاب کنید");
        }

        if (isError) {
            return;
        }

        showProgressBar(true);

        // Names are sent untrimmed even though the check above trims, so " A " passes and is saved
        // with its spaces.
        Call<User> call = apiInterface.SAVE_PROFILE_USER(new RequestSaveProfileUser(edtName.getText().toString(), edtLName.getText().toString(), selectedCity.getId()), "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""));
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(final Call<User> call, Response<User> response) {
                try {
                    if (response.code() == 200) {
                        // RESULT_OK tells the launching screen the profile was saved; any other
                        // outcome leaves this activity open.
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
            public void onFailure(final Call<User> call, final Throwable throwable) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", throwable);
                showProgressBar(false);
            }
        });
    }

    /**
     * Looks up every view in activity_account; it must run right after setContentView and before
     * any method that reads or writes these fields.
     */
    private void initViews() {
        imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        edtName = findViewById(R.id.edtName);
        edtLName = findViewById(R.id.edtLName);
        spnCity = findViewById(R.id.spnCity);
        edtPassword = findViewById(R.id.edtPassword);
        edtPasswordConfirmation = findViewById(R.id.edtPasswordConfirmation);
        btnGo = findViewById(R.id.btnGo);
    }
}
