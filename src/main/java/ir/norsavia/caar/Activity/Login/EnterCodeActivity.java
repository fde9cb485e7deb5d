/*
 * Confirms the login code that was sent to a phone number. onCreate reads the "phone" and "time"
 * extras and puts the phone into the prompt. GoClick posts the phone and the typed code to the
 * confirm endpoint. When the server accepts the code, the returned token is stored under
 * "user_token". A user with no city is sent on to RegisterActivity. In every accepted case the
 * screen finishes with RESULT_OK, which makes EnterPhoneActivity close as well.
 */
package ir.norsavia.caar.Activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.LoginConfirmCode;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterCodeActivity extends BaseActivity {
    private final static String TAG = "EnterCodeActivity";

    private TextView txtDesc;
    private AppCompatEditText edtCode;
    private TextView txtTime;

    String phone;
    String time;

    /**
     * The anonymous Retrofit callbacks use this reference, because inside them `this` would mean
     * the Callback.
     */
    EnterCodeActivity mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code);
        initViews();


        // This is the mobile number the request-code endpoint returned, not the raw input, and it
        // is sent back unchanged with the code.
        phone = getIntent().getStringExtra("phone");
        time = getIntent().getStringExtra("time");

        txtDesc.setText("لطفا کد که برای شماره " + phone + " ارسال شده است را وارد کنید");

    }

    private void initViews() {
        txtDesc = findViewById(R.id.txtDesc);
        edtCode = findViewById(R.id.edtCode);
        txtTime = findViewById(R.id.txtTime);
    }


    public void GoClick(View view) {

        boolean error = false;


        // Only the trimmed length is checked and there is no upper bound: "123" is rejected and
        // "12345" is accepted.
        if (edtCode.getText().toString().trim().length() < 4) {
            edtCode.setError("کد نامعتبر است");
            error = true;
        }


        if (error) {
            return;
        }

        showProgressBar(true);
        apiInterface.LOGIN_CONFIRM_CODE_CALL(phone, edtCode.getText().toString().trim()).enqueue(new Callback<LoginConfirmCode>() {
            @Override
            public void onResponse(Call<LoginConfirmCode> call, Response<LoginConfirmCode> response) {
                try {
                    if (response.code() == 200) {
                        // Status 0 is the only success case; any other status shows the server
                        // message as an error on the code field.
                        if (response.body().getStatus() == 0) {
                            // The token is saved before navigating because RegisterActivity reads
                            // "user_token" for its Bearer header.
                            PrefUtils.saveToPrefs(mContext, "user_token", response.body().getData().getToken());
                            // A user without a city has not completed the profile yet
                            if (response.body().getData().getUser().getCity() == null) {
                                Intent intent = new Intent(mContext, RegisterActivity.class);
                                intent.putExtra("user", response.body().getData().getUser());
                                startActivity(intent);
                            } else {
                                Log.d(TAG, "onResponse: User Login");
                            }
                            // Both branches end here, so a RegisterActivity started just above
                            // stays on top while this screen closes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            edtCode.setError(response.body().getMessage());
                        }
                    } else {
                        Gson gson = new GsonBuilder().create();
                        SimpleMessage pojo = gson.fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + pojo.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // This sits after the try/catch so the spinner is hidden on every response path,
                // including exceptions.
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<LoginConfirmCode> call, Throwable t) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });

    }
}
