/*
 * Collects a phone number and requires the terms checkbox to be ticked before asking the server to
 * send a login code. On success, GoClick opens EnterCodeActivity for a result. When that screen
 * reports RESULT_OK, this screen finishes too. RollClick loads the "rules" page and shows it in a
 * full dialog. Each request turns the progress bar on before the call and off in both callbacks.
 * Non-200 replies have their error body parsed as SimpleMessage and shown with the HTTP code.
 */
package ir.norsavia.caar.Activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.LoginRequestCode;
import ir.norsavia.caar.Model.Page;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterPhoneActivity extends BaseActivity {
    private final static String TAG = "EnterPhoneActivity";

    private EditText edtPhone;
    private CheckBox checkboxRoll;
    private TextView txtRoll;

    EnterPhoneActivity mContext = this;

    /**
     * Request code passed to startActivityForResult; onActivityResult matches on it so that only
     * the code screen's result can close this activity.
     */
    int ENTER_CODE_OPEN = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_phone);
        initViews();


    }

    private void initViews() {
        edtPhone = findViewById(R.id.edtPhone);
        checkboxRoll = findViewById(R.id.checkboxRoll);
        txtRoll = findViewById(R.id.txtRoll);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the code screen, leaves this screen
        // open so the number can be entered again.
        if (requestCode == ENTER_CODE_OPEN && resultCode == RESULT_OK) {
            finish();
        }
    }

    public void GoClick(View view) {

        // Both checks run before returning, so the terms alert and the phone field error can
        // appear together.
        boolean error = false;
        if (!checkboxRoll.isChecked()) {
            Alert("لطفا قوانین را مطالعه و تایید فرمایید");
            error = true;
        }


        // Length alone decides: a trimmed input of 10 or 12 characters fails, and any 11
        // characters pass.
        if (edtPhone.getText().toString().trim().length() != 11) {
            edtPhone.setError("شماره تلفن نامعتبر است");
            error = true;
        }


        if (error) {
            return;
        }

        showProgressBar(true);
        apiInterface.LOGIN_REQUEST_CODE_CALL(edtPhone.getText().toString().trim()).enqueue(new Callback<LoginRequestCode>() {
            @Override
            public void onResponse(Call<LoginRequestCode> call, Response<LoginRequestCode> response) {
                try {
                    if (response.code() == 200) {
                        // Only status 0 moves on to the code screen; otherwise the server's
                        // message is shown in an alert.
                        if (response.body().getStatus() == 0) {
                            Intent intent = new Intent(mContext, EnterCodeActivity.class);
                            // The extra keys "phone" and "time" match the ones EnterCodeActivity
                            // reads in onCreate.
                            intent.putExtra("phone", response.body().getData().getMobile());
                            intent.putExtra("time", response.body().getData().getTime_remaining());
                            // Started for a result so that a successful confirmation also removes
                            // this screen from the back stack.
                            startActivityForResult(intent, ENTER_CODE_OPEN);
                        } else {
                            Alert(response.body().getMessage());
                        }
                    } else {
                        Gson gson = new GsonBuilder().create();
                        // Reading the error body can throw, and a body that is not valid JSON can
                        // throw here as well; both cases fall into the catch below.
                        SimpleMessage pojo = gson.fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + pojo.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // Runs after both the success and the exception paths, so the progress bar never
                // stays visible once a response arrives.
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<LoginRequestCode> call, Throwable t) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });

    }

    /**
     * Unlike GoClick, there is no status field to check here: any 200 reply is shown through
     * DialogFull with its title, content and image. The mContext prefix refers to the same
     * activity instance as `this` would outside the callback.
     */
    public void RollClick(View view) {
        mContext.showProgressBar(true);
        mContext.apiInterface.PAGE_CALL("rules").enqueue(new Callback<Page>() {
            @Override
            public void onResponse(Call<Page> call, Response<Page> response) {
                try {
                    if (response.code() == 200) {
                        mContext.DialogFull(response.body().getData().getTitle(), response.body().getData().getContent(), response.body().getData().getImage());
                    } else {
                        Gson gson = new GsonBuilder().create();
                        SimpleMessage pojo = gson.fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + pojo.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                mContext.showProgressBar(false);
            }

            @Override
            public void onFailure(Call<Page> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }
}
