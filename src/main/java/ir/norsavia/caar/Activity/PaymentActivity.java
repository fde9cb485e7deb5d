/*
 * Runs an online payment round trip for an order. When started with a "checkout" extra, it stores
 * that checkout as JSON in preferences, opens its payment URL in a browser and closes. When
 * started without the extra, it reads the stored checkout back, deletes it, and asks the server
 * for the order's factor to show success or failure. The two paths share state only through the
 * "checkout" preference key, so GoForPay must have run earlier for checkCheckout to find anything.
 * ShowButton then sets up the bottom button according to the outcome.
 */
package ir.norsavia.caar.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Activity.Profile.OrderActivity;
import ir.norsavia.caar.Activity.Profile.OrderListActivity;
import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.Checkout;
import ir.norsavia.caar.Model.OrderView;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends BaseActivity {
    private static final String TAG = "PaymentActivity";
    PaymentActivity mContext = this;

    private ImageView imgToolbarBackground;
    private ImageView imgClose;
    private TextView txtTitle;
    private ImageView imgWallet;
    private TextView txtPay;
    private LinearLayout linearUP;
    private ImageView imgPay;
    private TextView txtType;
    private Button btnGo;
    /**
     * Set either from the intent extra or from preferences; later code reads it without a null
     * check, so it must be set before GoForPay runs or the success button is clicked.
     */
    Checkout.Data checkout;
    /**
     * Filled only by a 200 response to ORDER_VIEW and kept for the activity's lifetime.
     */
    OrderView.Data.Factor factor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // Views must be bound before either branch below, because both can update them.
        initViews();

        // An extra takes priority, so passing a checkout always starts a new payment attempt, even
        // if one is already stored in preferences.
        checkout = getIntent().getParcelableExtra("checkout");
        if (checkout == null) {
            checkCheckout();
            Log.d(TAG, "onCreate() called with: checkout = " + true);
        } else {
            GoForPay();
            Log.d(TAG, "onCreate() called with: checkout = " + false);
        }

    }

    /**
     * Recovers the checkout that GoForPay saved. The key is removed before the network call, so a
     * second launch without an extra shows the "no payment" toast even if this lookup failed.
     */
    private void checkCheckout() {

        if (PrefUtils.hasKey(mContext, "checkout")) {
            Gson gson = new Gson();
            checkout = gson.fromJson(PrefUtils.getFromPrefs(mContext, "checkout", ""), Checkout.Data.class);
            PrefUtils.removeFromPrefs(mContext, "checkout");
            orderView(checkout.getId());
        } else {
            Toast("پرداختی در اپلیکیشن برای شما ثبت نشده است");
            finish();
        }

    }

    /**
     * Fetches the order by id, sending the token stored under "user_token" as a bearer header.
     * Only payment_method 1 counts as online. Status 0 shows failure with a retry button, and
     * status 1 shows success and sets RESULT_OK. Any other status leaves the views unchanged apart
     * from hiding the progress bar.
     */
    private void orderView(int id) {

        showProgressBar(true);

        apiInterface.ORDER_VIEW(id, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<OrderView>() {
            @Override
            public void onResponse(Call<OrderView> call, Response<OrderView> response) {
                try {
                    if (response.code() == 200) {

                        factor = response.body().getData().getFactor();

                        // The factor's payment_method is compared as the int 1, while GoForPay
                        // compares the checkout's payment_method with the string "1".
                        if (factor.getPayment_method() == 1) {
                            if (factor.getPayment_status() == 0) {
                                imgPay.setImageResource(R.drawable.ic_pay_fail);
                                txtType.setText("پرداخت شما با شکست انجام شد");
                                imgPay.setVisibility(View.VISIBLE);
                                txtType.setVisibility(View.VISIBLE);

                                ShowButton(false, true);

                            } else if (factor.getPayment_status() == 1) {
                                imgPay.setImageResource(R.drawable.ic_pay_success);
                                txtType.setText("پرداخت شما با موفقیت انجام شد");
                                imgPay.setVisibility(View.VISIBLE);
                                txtType.setVisibility(View.VISIBLE);

                                setResult(RESULT_OK);

                                ShowButton(true);
                            }

                        } else {
                            Alert("نوع پرداخت این سفارش به صورت آنلاین نیست");
                            ShowButton(false);
                        }

                    } else {
                        // Error responses are parsed as SimpleMessage, and the alert shows the
                        // HTTP code followed by the message. A null body or unparsable JSON falls
                        // into the catch below.
                        SimpleMessage error = new GsonBuilder().create().
                                fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" +
                                error.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // Runs after the try/catch, so the progress bar is hidden on every path through
                // onResponse.
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<OrderView> call, Throwable t) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });

    }


    /**
     * Sets up one of three button states. Success leads to order tracking, fail leads to a retry
     * through GoForPay, and neither leads to a home action that only finishes. success wins if
     * both flags are true.
     */
    private void ShowButton(boolean success, boolean fail) {
        if (success) {
            btnGo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_order, 0);
            btnGo.setText("پیگیری سفارش");

            imgWallet.setImageResource(R.drawable.ic_checkout_pay_done);
            txtPay.setTextColor(getResources().getColor(R.color.colorAccent));


            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getCallingActivity is null unless this screen was started for result. If
                    // OrderActivity started it, finishing alone returns there, which avoids
                    // stacking a second OrderActivity.
                    if (getCallingActivity() == null ||
                            !getCallingActivity().getClassName().
                                    equals(OrderActivity.class.getName())) {
                        Intent intent = new Intent(mContext, OrderActivity.class);
                        intent.putExtra("id", checkout.getId());
                        mContext.startActivityForResult(intent, OrderListActivity.DETAIL_OPEN);
                    }
                    finish();
                }
            });

        } else {
            if (fail) {
                btnGo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_retry, 0);
                btnGo.setText("تلاش مجدد");

                imgWallet.setImageResource(R.drawable.ic_checkout_pay_error);
                txtPay.setTextColor(getResources().getColor(R.color.red));


                btnGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry reuses the same checkout object. With its stored status of 0,
                        // this relaunches the browser and closes this screen.
                        GoForPay();
                    }
                });

            } else {
                btnGo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_home_deactive, 0);
                btnGo.setText("صفحه اصلی");

                imgWallet.setImageResource(R.drawable.ic_checkout_pay_deactive);
                txtPay.setTextColor(Color.parseColor("#b1b1b1"));


                btnGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

            }

        }
        btnGo.setVisibility(View.VISIBLE);
    }

    /**
     * Shorthand that never selects the failure state: false gives the home button.
     */
    private void ShowButton(boolean success) {
        ShowButton(success, false);
    }

    /**
     * A null payment URL closes the screen without any message. Only payment method "1" with
     * status 0 continues. The checkout is saved to preferences before the browser launches so that
     * a later start without an extra can find it.
     */
    private void GoForPay() {
        if (checkout.getPayment_url() == null) {
            finish();
        } else {
            if (checkout.getPayment_method().equals("1") && checkout.getPayment_status() == 0) {
                showProgressBar(true);

                PrefUtils.saveToPrefs(mContext, "checkout", new Gson().toJson(checkout));
                String url = checkout.getPayment_url();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Chrome is tried first. If it is absent, ActivityNotFoundException clears the
                // package so that the system resolves any app able to view the URL.
                intent.setPackage("com.android.chrome");
                try {
                    startActivity(intent);
                    showProgressBar(false);
                    finish();
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    intent.setPackage(null);
                    startActivity(intent);
                    showProgressBar(false);
                    finish();
                }

            } else {
                Alert("نوع پرداخت این سفارش به صورت آنلاین نیست یا قبلا پرداخت شده است");
                ShowButton(false);
            }
        }
    }

    public void GoClick(View view) {

    }

    /**
     * Binds every view field from activity_payment by id.
     */
    private void initViews() {
        imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        imgWallet = findViewById(R.id.imgWallet);
        linearUP = findViewById(R.id.linearUP);
        imgPay = findViewById(R.id.imgPay);
        txtType = findViewById(R.id.txtType);
        btnGo = findViewById(R.id.btnGo);
        txtPay = findViewById(R.id.txtPay);
    }
}
