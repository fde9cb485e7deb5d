/*
 * Runs the checkout screen as a chain of network calls that build on each other. After setup,
 * onCreate loads the user's profile into the name fields and starts a chain: payment methods, then
 * send methods, then addresses, then the cart. Each step's success callback starts the next,
 * because later steps read state earlier ones stored: the full payment method list, the chosen
 * send method id and the chosen address. Choosing a send method or an address later calls getCart
 * again with the updated ids, and SetCartData redraws the totals. GoClick sends the final
 * selections and returns the server's checkout data to the caller through the activity result.
 */
package ir.norsavia.caar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Activity.Profile.AddressCUActivity;
import ir.norsavia.caar.Adapters.Checkout.AddressCheckoutAdapter;
import ir.norsavia.caar.Adapters.Checkout.PaymentMethodAdapter;
import ir.norsavia.caar.Adapters.Checkout.ProductCheckoutAdapter;
import ir.norsavia.caar.Adapters.Checkout.SendMethodAdapter;
import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.AddressList;
import ir.norsavia.caar.Model.Cart;
import ir.norsavia.caar.Model.Checkout;
import ir.norsavia.caar.Model.PaymentMethod;
import ir.norsavia.caar.Model.RepairmanList;
import ir.norsavia.caar.Model.RequestSaveCheckout;
import ir.norsavia.caar.Model.SendMethod;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.Model.UserProfile;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckoutActivity extends BaseActivity {
    private static final String TAG = "CheckoutActivity";
    private ImageView imgToolbarBackground;
    private ImageView imgClose;
    private TextView txtTitle;
    private EditText edtName;
    private EditText edtFamily;
    private EditText edtPhone;
    private RecyclerView rvAddress;
    private Button btnAddAddress;
    private TextView txtCount2;
    private RecyclerView rvItems;
    private RecyclerView rvSendMethod;
    private RecyclerView rvPaymentMethod;
    private EditText edtDesc;
    private TextView txtCount;
    private TextView txtPrice;
    private TextView txtSendPrice;
    private TextView txtDiscount;
    private LinearLayout linearDiscount;
    private TextView txtSumPrice;
    private TextView txtSumPrice2;
    private Button btnGo;
    private LinearLayout Bottom;
    private TextView txt404Address;

    /**
     * Server responses are kept in these fields after each successful call; paymentMethod must be
     * loaded before any send method can filter the payment options shown.
     */
    AddressList addressList;
    SendMethod sendMethod;
    PaymentMethod paymentMethod;
    RequestSaveCheckout requestSaveCheckout;
    UserProfile.Data user;
    Cart cart;
    /**
     * Repairman passed in through the "repairman" intent extra; when present it is offered as a
     * pickup address ahead of the user's own addresses.
     */
    RepairmanList.Data selectedRepairman;


    AddressCheckoutAdapter addressCheckoutAdapter;
    PaymentMethodAdapter paymentMethodAdapter;
    SendMethodAdapter sendMethodAdapter;
    ProductCheckoutAdapter productCheckoutAdapter;

    /**
     * Points at this activity, so callbacks inside the anonymous Retrofit classes can reach its
     * views and BaseActivity helpers.
     */
    CheckoutActivity mContext = CheckoutActivity.this;
    /**
     * These three ids are sent as parameters to CART_GET and copied into RequestSaveCheckout; they
     * change as the user picks an address or send method.
     */
    public String cart_address = null;
    public String cart_repairman_id = null;
    public String cart_send_method = null;
    /**
     * Request code for AddressCUActivity; onActivityResult reloads addresses only when the result
     * carries this code together with RESULT_OK.
     */
    public static final int CHANGE_OR_CREATE_ADDRESS = 0x20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // Views are bound before anything else, because every later step and callback writes into
        // them.
        initViews();


        selectedRepairman = getIntent().getParcelableExtra("repairman");

        // The profile request runs in parallel with the payment method chain; neither waits for
        // the other.
        Listeners();
        getUserData();
        getPaymentMethod();
        // The product adapter is created right away, so SetCartData always finds one when the
        // first cart response arrives.
        SettingUpRecyclerProduct();
    }

    /**
     * Fetches the profile with the stored bearer token and pre-fills name, family and mobile so
     * the user can edit them before GoClick reads them.
     */
    private void getUserData() {
        mContext.apiInterface.USER_PROFILE_CALL("Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                try {
                    if (response.code() == 200) {
                        user = response.body().getData();
                        edtName.setText(NotNull(user.getFirst_name()));
                        edtFamily.setText(NotNull(user.getLast_name()));
                        edtPhone.setText(NotNull(user.getMobile()));
                    } else {
                        mContext.showProgressBar(false);
                        // Non-200 bodies are parsed as SimpleMessage and shown with the HTTP code;
                        // if parsing throws, the catch below shows a toast instead.
                        SimpleMessage simpleMessage = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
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


    /**
     * First link of the loading chain; it keeps the full payment method list in paymentMethod and
     * sets up an empty adapter that getSendMethod fills.
     */
    private void getPaymentMethod() {
        showProgressBar(true);
        mContext.apiInterface.GET_PAYMENT_METHOD().enqueue(new Callback<PaymentMethod>() {
            @Override
            public void onResponse(Call<PaymentMethod> call, Response<PaymentMethod> response) {
                try {
                    if (response.code() == 200) {
                        paymentMethod = response.body();
                        rvPaymentMethod.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                        // Starts empty on purpose: only the methods allowed by the selected send
                        // method get shown, and getSendMethod adds them.
                        paymentMethodAdapter = new PaymentMethodAdapter(new ArrayList<>(), mContext);
                        rvPaymentMethod.setAdapter(paymentMethodAdapter);
                        // Called only on success, so the send method step never runs without
                        // paymentMethod being set.
                        SettingUpRecyclerSendMethod();
                    } else {
                        showProgressBar(false);
                        SimpleMessage simpleMessage = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    showProgressBar(false);
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // The splash overlay is hidden once a response arrives, whether it succeeded or
                // not.
                mContext.consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PaymentMethod> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });
    }

    /**
     * Loads send methods into the adapter SettingUpRecyclerSendMethod just created, picks the
     * first one by default and limits the payment options to it.
     */
    private void getSendMethod() {
        showProgressBar(true);
        mContext.apiInterface.GET_SEND_METHOD().enqueue(new Callback<SendMethod>() {
            @Override
            public void onResponse(Call<SendMethod> call, Response<SendMethod> response) {
                try {
                    if (response.code() == 200) {
                        sendMethod = response.body();

                        sendMethodAdapter.dataList = sendMethod.getData();
                        sendMethodAdapter.notifyDataSetChanged();
                        if (sendMethodAdapter.dataList.size() > 0) {
                            // The first send method becomes the default; its id is kept as a
                            // string for the cart and checkout requests.
                            cart_send_method = "" + sendMethodAdapter.dataList.get(0).getId();
                            // A null list of allowed payment methods is treated as empty, so no
                            // payment option is shown in that case.
                            List<Integer> list = sendMethodAdapter.dataList.get(0).getAvailable_payment_methods() != null ? sendMethodAdapter.dataList.get(0).getAvailable_payment_methods() : new ArrayList<>();
                            for (int methodId : list) {
                                PaymentMethod.Data data = new PaymentMethod.Data(methodId);
                                // contains and indexOf compare through PaymentMethod.Data's
                                // equals, using a probe built only from the id; the stored full
                                // entry is then copied in. For example, allowed ids [2, 5] against
                                // server ids [1, 2, 3] add only the entry with id 2.
                                if (paymentMethod.getData().contains(data))
                                    paymentMethodAdapter.dataList.add(paymentMethod.getData().get(paymentMethod.getData().indexOf(data)));
                            }
                            paymentMethodAdapter.notifyDataSetChanged();
                        }
                        // Reached even when the send method list is empty; cart_send_method then
                        // stays null.
                        SettingUpRecyclerAddress();
                    } else {
                        showProgressBar(false);
                        SimpleMessage simpleMessage = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    showProgressBar(false);
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                mContext.consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SendMethod> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });
    }

    /**
     * Loads the user's addresses, puts the repairman entry first when there is one, selects the
     * first entry and, through ChooseAddress, loads the cart.
     */
    private void getAddress() {
        showProgressBar(true);
        mContext.apiInterface.USER_ADDRESS("Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<AddressList>() {
            @Override
            public void onResponse(Call<AddressList> call, Response<AddressList> response) {
                try {
                    if (response.code() == 200) {
                        addressList = response.body();
                        // Replaced with a new adapter on every call, so reloading after
                        // onActivityResult doesn't pile up duplicate entries and selects the first.
                        addressCheckoutAdapter = new AddressCheckoutAdapter(new ArrayList<>(), mContext);
                        rvAddress.setAdapter(addressCheckoutAdapter);
                        if (selectedRepairman != null)
                            addressCheckoutAdapter.dataList.add(new AddressList.Data(selectedRepairman.getId(), "آدرس تعمیرکار" + (selectedRepairman.getShop_address() != null ? " :" + selectedRepairman.getShop_address() : ""), "تعمیرکار: " + selectedRepairman.getFull_name(), true));
                        addressCheckoutAdapter.dataList.addAll(addressList.getData());
                        // The "not found" text and the list swap visibility, so exactly one of
                        // them shows.
                        txt404Address.setVisibility(addressCheckoutAdapter.dataList.size() == 0 ? View.VISIBLE : View.GONE);
                        rvAddress.setVisibility(addressCheckoutAdapter.dataList.size() == 0 ? View.GONE : View.VISIBLE);
                        addressCheckoutAdapter.notifyDataSetChanged();
                        // The first entry is the default selection: the repairman if present,
                        // otherwise the user's first address. With no entries the cart is still
                        // loaded, with cart_address left as before.
                        if (addressCheckoutAdapter.dataList.size() != 0)
                            ChooseAddress(addressCheckoutAdapter.dataList.get(0));
                        else
                            getCart();

                    } else {
                        showProgressBar(false);
                        SimpleMessage simpleMessage = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    showProgressBar(false);
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                mContext.consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<AddressList> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });
    }

    /**
     * Asks the server for the cart priced for the current address, repairman and send method, then
     * redraws it. Many selection changes call it again, and the progress bar is always hidden
     * after a response here.
     */
    public void getCart() {
        showProgressBar(true);
        mContext.apiInterface.CART_GET(cart_address, cart_repairman_id, cart_send_method, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<Cart>() {
            @Override
            public void onResponse(Call<Cart> call, Response<Cart> response) {
                try {
                    if (response.code() == 200) {
                        cart = response.body();
                        // SetCartData may finish the activity when the cart turns out to be empty.
                        SetCartData();

                    } else {
                        SimpleMessage simpleMessage = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                showProgressBar(false);
                mContext.consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Cart> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });

    }

    /**
     * Products scroll horizontally; the list starts empty and SetCartData fills it.
     */
    private void SettingUpRecyclerProduct() {
        rvItems.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        productCheckoutAdapter = new ProductCheckoutAdapter(new ArrayList<>(), mContext);
        rvItems.setAdapter(productCheckoutAdapter);
    }

    /**
     * The adapter must exist before getSendMethod runs, because its callback writes straight into
     * sendMethodAdapter.dataList.
     */
    private void SettingUpRecyclerSendMethod() {
        rvSendMethod.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        sendMethodAdapter = new SendMethodAdapter(new ArrayList<>(), mContext);
        rvSendMethod.setAdapter(sendMethodAdapter);
        getSendMethod();
    }

    /**
     * Same ordering: getAddress's callback writes into addressCheckoutAdapter, so it is created
     * first.
     */
    private void SettingUpRecyclerAddress() {
        rvAddress.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        addressCheckoutAdapter = new AddressCheckoutAdapter(new ArrayList<>(), mContext);
        rvAddress.setAdapter(addressCheckoutAdapter);
        getAddress();
    }

    /**
     * Runs when a send method is picked: stores its id, rebuilds the payment options from the
     * methods it allows (in the same way as getSendMethod) and reprices the cart. paymentMethod
     * must already be loaded.
     */
    public void SettingUpRecyclerPaymentMethod(SendMethod.Data selectedMethod) {
        cart_send_method = "" + selectedMethod.getId();

        // A new adapter over a new list, so options allowed by the previous send method are dropped
        // and its first option is selected again.
        paymentMethodAdapter = new PaymentMethodAdapter(new ArrayList<>(), mContext);
        rvPaymentMethod.setAdapter(paymentMethodAdapter);
        List<Integer> list = selectedMethod.getAvailable_payment_methods() != null ? selectedMethod.getAvailable_payment_methods() : new ArrayList<>();
        for (int methodId : list) {
            PaymentMethod.Data data = new PaymentMethod.Data(methodId);
            if (paymentMethod.getData().contains(data))
                paymentMethodAdapter.dataList.add(paymentMethod.getData().get(paymentMethod.getData().indexOf(data)));
        }
        paymentMethodAdapter.notifyDataSetChanged();
        getCart();
    }

    /**
     * Maps a chosen address to cart parameters. A repairman entry sends cart_address "repairman"
     * plus the repairman id; an address with id 14 sends cart_address "14" and clears the
     * repairman id, then reprices the cart.
     */
    public void ChooseAddress(AddressList.Data selectedAddress) {
        if (selectedAddress.isRepairmanAddress()) {
            cart_address = "repairman";
            cart_repairman_id = "" + selectedAddress.getId();
        } else {
            cart_address = "" + selectedAddress.getId();
            cart_repairman_id = null;
        }
        getCart();
    }

    /**
     * Shows the cart totals; an empty or missing item list finishes the screen with
     * RESULT_CANCELED, since there is nothing to check out.
     */
    private void SetCartData() {
        if (cart.getData().getCart_items() == null || cart.getData().getCart_items().size() == 0) {
            productCheckoutAdapter.dataList = new ArrayList<>();
            productCheckoutAdapter.notifyDataSetChanged();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The product list is swapped only when the item count changes; with the same count the
        // adapter keeps its current list.
        if (productCheckoutAdapter.dataList.size() != cart.getData().getCart_items().size()) {
            productCheckoutAdapter.dataList = cart.getData().getCart_items();
            productCheckoutAdapter.notifyDataSetChanged();
        }

        txtCount.setText(cart.getData().getCart_items().size() + " کالا");
        txtCount2.setText(cart.getData().getCart_items().size() + " کالا");
        // Prices are shown in toman after CommaPrice formatting.
        txtPrice.setText(Constant.CommaPrice("" + cart.getData().getTotal_product_price_without_discount()) + " تومان");
        // The server's transition text is shown as given; the unit suffix is added only when the
        // transition price is not zero.
        txtSendPrice.setText(cart.getData().getTransition_price_text() + (cart.getData().getTransition_price() == 0 ? "" : " تومان"));
        // The discount is derived on the client: for example, 120000 without discount minus a
        // product total of 100000 shows 20000.
        txtDiscount.setText(Constant.CommaPrice("" + (cart.getData().getTotal_product_price_without_discount() - cart.getData().getTotal_product_price())) + " تومان");
        txtSumPrice.setText(Constant.CommaPrice("" + cart.getData().getTotal_price()) + " تومان");
        txtSumPrice2.setText(Constant.CommaPrice("" + cart.getData().getTotal_price()) + " تومان");

    }

    /**
     * Coming back from AddressCUActivity with RESULT_OK reloads addresses, which resets the
     * selection to the first entry and reprices the cart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == CHANGE_OR_CREATE_ADDRESS) {
            getAddress();
        }

    }

    /**
     * Opens address creation with the request code that onActivityResult checks.
     */
    public void AddAddressClick(View view) {
        startActivityForResult(new Intent(mContext, AddressCUActivity.class), CHANGE_OR_CREATE_ADDRESS);
    }

    /**
     * Sends the final checkout, taking the selected payment and send methods from each adapter's
     * lastCheckPosition and the contact fields as currently typed. With no method chosen, or none
     * loaded, it alerts and sends nothing.
     */
    public void GoClick(View view) {
        if (paymentMethodAdapter == null || paymentMethodAdapter.lastCheckPosition == -1 || sendMethodAdapter.lastCheckPosition == -1) {
            Alert("روش ارسال و روش پرداخت را انتخاب کنید");
            return;
        }
        showProgressBar(true);
        requestSaveCheckout = new RequestSaveCheckout(cart_address, cart_repairman_id, paymentMethodAdapter.dataList.get(paymentMethodAdapter.lastCheckPosition).getId(), sendMethodAdapter.dataList.get(sendMethodAdapter.lastCheckPosition).getId(), edtDesc.getText().toString(), edtName.getText().toString(), edtFamily.getText().toString(), edtPhone.getText().toString());
        apiInterface.SAVE_CHECKOUT(requestSaveCheckout, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<Checkout>() {
            @Override
            public void onResponse(Call<Checkout> call, Response<Checkout> response) {
                try {
                    if (response.code() == 200) {
                        Intent intent = new Intent();
                        // Both branches return the checkout data; RESULT_OK marks an online
                        // payment button to show, and result code 21 marks the other case, so the
                        // caller can tell them apart.
                        if (response.body().getData().isShow_pay_online_button()) {
                            intent.putExtra("checkout", response.body().getData());
                            setResult(RESULT_OK, intent);
                        } else {
                            intent.putExtra("checkout", response.body().getData());
                            setResult(21, intent);
                        }
                        // Only a 200 response closes the screen; errors leave the user on the form
                        // to try again.
                        finish();
                    } else {
                        SimpleMessage simpleMessage = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<Checkout> call, Throwable t) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });
    }

    /**
     * Binds every view field from activity_checkout; it must run after setContentView and before
     * any network callback.
     */
    private void initViews() {
        this.imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        this.imgClose = findViewById(R.id.imgClose);
        this.txtTitle = findViewById(R.id.txtTitle);
        this.edtName = findViewById(R.id.edtName);
        this.edtFamily = findViewById(R.id.edtFamily);
        this.edtPhone = findViewById(R.id.edtPhone);
        this.rvAddress = findViewById(R.id.rvAddress);
        this.btnAddAddress = findViewById(R.id.btnAddAddress);
        this.txtCount2 = findViewById(R.id.txtCount2);
        this.rvItems = findViewById(R.id.rvItems);
        this.rvSendMethod = findViewById(R.id.rvSendMethod);
        this.rvPaymentMethod = findViewById(R.id.rvPaymentMethod);
        this.edtDesc = findViewById(R.id.edtDesc);
        this.txtCount = findViewById(R.id.txtCount);
        this.txtPrice = findViewById(R.id.txtPrice);
        this.txtSendPrice = findViewById(R.id.txtSendPrice);
        this.txtDiscount = findViewById(R.id.txtDiscount);
        this.linearDiscount = findViewById(R.id.linearDiscount);
        this.txtSumPrice = findViewById(R.id.txtSumPrice);
        this.txtSumPrice2 = findViewById(R.id.txtSumPrice2);
        this.btnGo = findViewById(R.id.btnGo);
        this.Bottom = findViewById(R.id.Bottom);
        this.txt404Address = findViewById(R.id.txt404Address);
    }

    private void Listeners() {

    }

}
