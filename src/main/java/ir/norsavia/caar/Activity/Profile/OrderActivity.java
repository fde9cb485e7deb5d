/*
 * Shows one order's details. The order id comes from the launching intent's "id" extra, and
 * orderView() fetches the order with the saved user token. On success the reply is kept in
 * orderView, and SetData() writes its fields, status badges, totals and product rows into the
 * views bound by initViews(). When the order allows online payment, the pay button opens
 * PaymentActivity with request code PAYMENT_OPEN. An OK result from that screen is reported to
 * this screen's own caller and the order is fetched again, so each render reflects the server's
 * latest reply.
 */
package ir.norsavia.caar.Activity.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Activity.PaymentActivity;
import ir.norsavia.caar.Adapters.Profile.ProductOrderAdapter;
import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.Checkout;
import ir.norsavia.caar.Model.OrderView;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderActivity extends BaseActivity {

    private static final String TAG = "OrderActivity";
    /**
     * The activity itself, used as the Context for preferences, colours, intents and the adapter;
     * inside the anonymous callbacks below, `this` would mean the callback instead.
     */
    OrderActivity mContext = OrderActivity.this;
    /**
     * Order id sent to the server; set once in onCreate and reused for every reload.
     */
    int id;
    /**
     * Last successful reply; replaced on every 200 response and read only by SetData.
     */
    OrderView orderView;
    private ImageView imgToolbarBackground, imgClose;
    private LinearLayout linearPaymentMethod, linearSendMethod;
    private TextView txtTitle, txtUsername, txtDate, txtCode, txtPhone, txtAddress, txtStatus, txtPay, txtCount, txtPrice, txtSendPrice, txtSumPrice, txtCount2;
    private Button btnPay;
    private RecyclerView rvProduct;
    ProductOrderAdapter productOrderAdapter;
    /**
     * Request code that onActivityResult matches to recognise a return from the payment screen.
     */
    private int PAYMENT_OPEN = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initViews();

        // A missing "id" extra yields 0, which is still sent, so the server's reply decides what
        // is shown.
        id = getIntent().getIntExtra("id", 0);

        orderView();
    }

    /**
     * Sends the request asynchronously. The saved token is prefixed with "Bearer ", and with no
     * stored token the header is just "Bearer ". A 200 reply is stored and rendered, and any other
     * status shows an alert with the code and the error body's message. Any exception thrown while
     * parsing or rendering, such as a body without data, ends in a toast.
     */
    private void orderView() {
        showProgressBar(true);
        apiInterface.ORDER_VIEW(
                id,
                "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")
        ).enqueue(new Callback<OrderView>() {
            @Override
            public void onResponse(Call<OrderView> call, Response<OrderView> response) {
                try {
                    if (response.code() == 200) {
                        orderView = response.body();
                        SetData();
                    } else {
                        // The error body is read as JSON into SimpleMessage; if it is missing or
                        // not in that shape, the exception falls to the catch below.
                        SimpleMessage apiError = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + apiError.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // Placed after the try/catch so the progress bar is hidden on success, on an error
                // status and on an exception alike.
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<OrderView> call, Throwable t) {
                // On a network or conversion failure nothing is rendered, and any data already
                // shown stays.
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the payment screen triggers a reload, and is handed on so the
        // order lists that opened this screen reload too; cancelled or other request codes leave
        // the shown data as is.
        if (resultCode == RESULT_OK) {
            if (requestCode == PAYMENT_OPEN) {
                setResult(RESULT_OK);
                orderView();
            }
        }
    }

    /**
     * Assumes orderView, its data and its factor are non-null; a null throws and is reported by
     * the catch in orderView(). Every view is overwritten, so a render after a reload fully
     * replaces the previous one.
     */
    private void SetData() {
        OrderView.Data.Factor order = orderView.getData().getFactor();
        List orderItemList = orderView.getData().getFactor_products();
        txtUsername.setText(NotNull(order.getSend_to_receiver_name()));
        txtDate.setText(NotNull(order.getCreated_at_as_persian()));
        // Concatenating with "" turns the numeric id into a string before NotNull, e.g. id 123
        // becomes "123".
        txtCode.setText(NotNull("" + order.getId()));
        txtPhone.setText(NotNull(order.getSend_to_mobile()));
        txtAddress.setText(NotNull(order.getSend_to_address()));

        // Both count fields show the number of product rows followed by the same fixed label, e.g.
        // 3 rows give "3" plus the label.
        txtCount.setText(orderItemList.size() + " کالا");
        txtCount2.setText(orderItemList.size() + " کالا");
        // Each amount is turned into a string, formatted by Constant.CommaPrice and given the same
        // unit suffix; the total is the order's own price field, not a sum computed here.
        txtPrice.setText(Constant.CommaPrice("" + order.getProducts_price()) + " تومان");
        txtSendPrice.setText(Constant.CommaPrice("" + order.getTransition_price()) + " تومان");
        txtSumPrice.setText(Constant.CommaPrice("" + order.getPrice()) + " تومان");
        // Colour the order status badge by status code
        txtStatus.setText(order.getStatus_text());
        // Status 1 is blue, status 5 is red and any other value is green; the send-method panel
        // background takes the same colour as the badge.
        if (order.getStatus() == 1) {
            txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_blue, 0);
            txtStatus.setTextColor(mContext.getResources().getColor(R.color.blue));
            linearSendMethod.setBackgroundResource(R.drawable.round_blue);
        } else {
            if (order.getStatus() == 5) {
                txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_red, 0);
                txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                linearSendMethod.setBackgroundResource(R.drawable.round_red);
            } else {
                txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_green, 0);
                txtStatus.setTextColor(mContext.getResources().getColor(R.color.green));
                linearSendMethod.setBackgroundResource(R.drawable.round_green);
            }
        }


        // Payment method 0 shows the method text; otherwise the payment status is shown
        if (order.getPayment_method() == 0) {
            txtPay.setText(order.getPayment_method_text());
            txtPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_green, 0);
            txtPay.setTextColor(mContext.getResources().getColor(R.color.green));
            linearPaymentMethod.setBackgroundResource(R.drawable.round_green);

        } else {
            txtPay.setText(order.getPayment_status_text());
            // For other methods the payment status picks the colour: 0 is blue, 1 is green and any
            // other value is red.
            if (order.getPayment_status() == 0) {
                txtPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_blue, 0);
                txtPay.setTextColor(mContext.getResources().getColor(R.color.blue));
                linearPaymentMethod.setBackgroundResource(R.drawable.round_blue);
            } else {
                if (order.getPayment_status() == 1) {
                    txtPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_green, 0);
                    txtPay.setTextColor(mContext.getResources().getColor(R.color.green));
                    linearPaymentMethod.setBackgroundResource(R.drawable.round_green);
                } else {
                    txtPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_red, 0);
                    txtPay.setTextColor(mContext.getResources().getColor(R.color.red));
                    linearPaymentMethod.setBackgroundResource(R.drawable.round_red);
                }
            }
        }

        // The button shows while the order reports it and is hidden again once a reload (after a
        // payment) no longer does.
        if (order.isShow_pay_online_button()) {
            btnPay.setVisibility(View.VISIBLE);
            // The listener is replaced on each render and captures that render's order, so a click
            // sends the values last shown.
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PaymentActivity.class);
                    // The checkout payload carries the order id, payment URL, payment status, and
                    // the payment method converted to a string.
                    Checkout.Data data = new Checkout.Data();
                    data.setId(order.getId());
                    data.setPayment_url(order.getPayment_url());
                    data.setPayment_method(order.getPayment_method() + "");
                    data.setPayment_status(order.getPayment_status());
                    intent.putExtra("checkout", data);
                    // Started for a result so the payment screen's OK arrives in onActivityResult
                    // under PAYMENT_OPEN.
                    startActivityForResult(intent, PAYMENT_OPEN);

                }
            });
        } else {
            btnPay.setVisibility(View.GONE);
        }
        // A new layout manager and adapter are set on every render, so a reload replaces the
        // product rows instead of adding to them.
        rvProduct.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        productOrderAdapter = new ProductOrderAdapter(orderItemList, mContext);
        rvProduct.setAdapter(productOrderAdapter);

    }

    /**
     * Binds the views of activity_order; it must run after setContentView and before any reply
     * reaches SetData.
     */
    private void initViews() {
        imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        txtUsername = findViewById(R.id.txtUsername);
        txtDate = findViewById(R.id.txtDate);
        txtCode = findViewById(R.id.txtCode);
        txtPhone = findViewById(R.id.txtPhone);
        txtAddress = findViewById(R.id.txtAddress);
        txtStatus = findViewById(R.id.txtStatus);
        txtPay = findViewById(R.id.txtPay);
        btnPay = findViewById(R.id.btnPay);
        txtCount = findViewById(R.id.txtCount);
        txtPrice = findViewById(R.id.txtPrice);
        txtSendPrice = findViewById(R.id.txtSendPrice);
        txtSumPrice = findViewById(R.id.txtSumPrice);
        txtCount2 = findViewById(R.id.txtCount2);
        rvProduct = findViewById(R.id.rvProduct);
        linearSendMethod = findViewById(R.id.linearSendMethod);
        linearPaymentMethod = findViewById(R.id.linearPaymentMethod);
    }

}
