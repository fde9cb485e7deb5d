/*
 * Shows the user's shopping cart inside MainActivity and starts checkout from it. Cart contents
 * come from remote calls made through the activity's apiInterface, each sent with a Bearer
 * credential read from preferences. A successful fetch is cached in the cart field, and SetData
 * pushes its items to CartAdapter and fills the price labels. AddItem, DeleteItem and ClearCart
 * change the cart on the server: AddItem renders the cart that comes back, while the other two
 * refetch with getData(true). A repairman picked in a separate screen is held in
 * selectedRepairman, passed to checkout, and cleared when checkout returns with a handled result.
 */
package ir.norsavia.caar.Fragmetns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Activity.CheckoutActivity;
import ir.norsavia.caar.Activity.ChooseRepairmanActivity;
import ir.norsavia.caar.Activity.PaymentActivity;
import ir.norsavia.caar.Activity.Profile.OrderActivity;
import ir.norsavia.caar.Adapters.CartAdapter;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.Cart;
import ir.norsavia.caar.Model.Checkout;
import ir.norsavia.caar.Model.RepairmanList;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartFragment extends Fragment {

    private static final String TAG = "CartFragment";
    /**
     * Host activity, cast to MainActivity. Every network call, progress indicator, alert and
     * navigation goes through it, so attaching to any other activity type throws a
     * ClassCastException.
     */
    MainActivity mContext;

    private ConstraintLayout toolbar;
    private TextView txtShowItems;
    private TextView txtClearItems;
    private RecyclerView rvItems;
    private TextView txtShowChooseRepairMan;
    private ImageView imgRepairMan;
    private LinearLayout linearDiscount;
    private TextView txtDiscount;
    private ImageView imgRepairManDot;
    private TextView txtRepairMan;
    private TextView txtCount;
    private TextView txtPrice;
    private TextView txtSumPrice;
    private TextView txtSumPriceCart;
    private Button btnGo;
    private LinearLayout Bottom;
    private TextView txt404;
    private Button btnSeeProduct;
    private ConstraintLayout cons404;
    private ConstraintLayout consLoading;
    private ProgressBar progressBar2;
    private ConstraintLayout consChooseRepairman;
    private ImageView imgChooseRepairman;
    /**
     * Last cart returned by the server. It stays null until the first successful fetch, and
     * getData(false) uses that to decide whether a network call is needed.
     */
    Cart cart;
    CartAdapter cartAdapter;
    /**
     * Repairman chosen in ChooseRepairmanActivity, or null when none is chosen;
     * initSelectedRepairman renders whichever state this holds.
     */
    RepairmanList.Data selectedRepairman;

    /**
     * The cast runs immediately, so passing an activity that is not a MainActivity fails here
     * rather than later.
     */
    public CartFragment(Activity activity) {
        this.mContext = (MainActivity) activity;
    }

    /** Used when the system re-creates the fragment; onAttach then sets mContext. */
    public CartFragment() {
    }

    /** Points mContext at the activity the fragment is attached to, including a re-created one. */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (MainActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container. The steps below must run in this order: views are bound before the recycler
        // and listeners use them, and SettingUpRecycler triggers the first cart load.
        View root = inflater.inflate(R.layout.fragment_cart, container, false);
        // FET_IDS
        initViews(root);


        // SETTING UP RECYCLER
        SettingUpRecycler();

        // Listener
        listeners();

        // initializing repairman view
        initSelectedRepairman();
        return root;
    }

    /**
     * Wires the interactive views. Request codes 101 and 357 used here are the ones
     * onActivityResult matches on.
     */
    private void listeners() {
        txtClearItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearCart();
            }
        });

        consChooseRepairman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 marks the repairman picker; a RESULT_OK reply carries the
                // choice under the key "repairman".
                startActivityForResult(new Intent(mContext , ChooseRepairmanActivity.class) , 101);
            }
        });

        imgChooseRepairman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same icon serves as chooser arrow or trash depending on state. With a
                // repairman set, a tap removes the choice and the row returns to the arrow; with
                // none set, the tap does nothing here.
                if (selectedRepairman != null) {
                    selectedRepairman = null;
                    initSelectedRepairman();
                }
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext , CheckoutActivity.class);
                // The extra is added even when no repairman is chosen, in which case its value is
                // null.
                intent.putExtra("repairman",selectedRepairman);
                // Request code 357 marks checkout; its result code decides whether payment, the
                // order page or nothing opens next.
                startActivityForResult(intent,357);

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick replaces the repairman; cancelling the picker keeps the previous
        // choice.
        if (resultCode == Activity.RESULT_OK && requestCode == 101){
            selectedRepairman = data.getParcelableExtra("repairman");
            initSelectedRepairman();
        }

        // Every handled checkout outcome clears the repairman and forces a cart refetch, so the
        // shown cart matches the server afterwards.
        if (requestCode == 357){

            if(resultCode==Activity.RESULT_OK){
                selectedRepairman = null;
                initSelectedRepairman();
                getData(true);

                // RESULT_OK continues to payment with the Checkout.Data that checkout returned
                // under "checkout".
                Intent intent=new Intent(mContext, PaymentActivity.class);
                intent.putExtra("checkout",(Checkout.Data) data.getParcelableExtra("checkout"));
                startActivity(intent);
            }else if (resultCode==21){
                selectedRepairman = null;
                initSelectedRepairman();
                getData(true);
                Checkout.Data checkout=data.getParcelableExtra("checkout");

                Intent intent=new Intent(mContext,OrderActivity.class);
                intent.putExtra("id",checkout.getId());
                startActivity(intent);
            }else if (resultCode == Activity.RESULT_CANCELED){
                selectedRepairman = null;
                initSelectedRepairman();
                getData(true);
            }
        }
    }

    /**
     * Toggles the repairman row between two states. With none chosen, the dot and name are hidden
     * and an arrow is shown. With one chosen, the name is shown and a trash icon lets the user
     * clear it.
     */
    private void initSelectedRepairman() {
        if (selectedRepairman == null){
            imgRepairManDot.setVisibility(View.GONE);
            txtRepairMan.setVisibility(View.GONE);
            imgChooseRepairman.setImageResource(R.drawable.ic_arrow_left_20dp);
        }else{
            imgRepairManDot.setVisibility(View.VISIBLE);
            txtRepairMan.setVisibility(View.VISIBLE);
            txtRepairMan.setText(selectedRepairman.getFull_name());
            imgChooseRepairman.setImageResource(R.drawable.ic_trash);
        }

    }

    private void SettingUpRecycler() {
        // The adapter starts with an empty list so it exists before any data arrives; SetData
        // later swaps in the server's items.
        rvItems.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        cartAdapter = new CartAdapter(new ArrayList<>() ,mContext,this);
        rvItems.setAdapter(cartAdapter);
        // Passing false reuses a cart already kept in the field. For example, when the view is
        // rebuilt but this fragment instance survives, no call is made.
        getData(false);
    }

    /**
     * Loads the cart from the server when none is cached or forceToUpdate is true; otherwise it
     * only re-renders the cache. Example: getData(false) with cart already set goes straight to
     * SetData, while getData(true) always enqueues CART_GET.
     */
    public void getData(boolean forceToUpdate) {
        if (cart == null || forceToUpdate) {
            mContext.showProgressBar(true);
            // The token stored under "user_token" is read from preferences on each request and
            // sent as a Bearer credential.
            Call<Cart> call = mContext.apiInterface.CART_GET("Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""));
            call.enqueue(new Callback<Cart>() {
                @Override
                public void onResponse(Call<Cart> call, Response<Cart> response) {
                    try {
                        // HTTP 200 replaces the cached cart and renders it. A 401 or any other
                        // code shows an alert and leaves the previous cart and views as they were.
                        if (response.code() == HttpsURLConnection.HTTP_OK) {// Success
                            cart = response.body();
                            SetData();
                        } else if (response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED)// Unauthorized
                        {
                            mContext.Alert("برای مشاهده سبد خرید باید وارد حساب کاربری خود شوید");
                        } else {
                            // Error bodies are parsed as SimpleMessage JSON so the server's
                            // message can be shown with the status code. A parse failure ends in
                            // the catch below.
                            SimpleMessage message = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                            mContext.Alert("کدخطا: " + response.code() + "\n" + message.getMessage());
                        }
                    } catch (Exception e) {
                        mContext.Toast("خطا در پردازش اطلاعات");
                        Log.e(TAG, "onResponse: ", e);
                    }
                    // Whatever the outcome, the progress indicator is hidden and the activity's
                    // consSplash view is set to GONE.
                    mContext.showProgressBar(false);
                    mContext.consSplash.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<Cart> call, Throwable t) {
                    // A connection failure only shows a toast and hides the progress indicator;
                    // the cached cart and the views stay unchanged.
                    mContext.Toast("خطا در اتصال به سرور");
                    Log.e(TAG, "onResponse: ", t);
                    mContext.showProgressBar(false);
                }
            });
        } else {
            SetData();
        }
    }

    /**
     * Renders the cached cart. A missing or empty item list shows the empty-state panel with a
     * button that goes to products. Otherwise the adapter gets the server's items and the totals
     * are filled in.
     */
    private void SetData() {
        // CHECK FOR 404 CART IS EMPTY
        if (this.cart.getData().getCart_items() == null || this.cart.getData().getCart_items().size() == 0) {
            cons404.setVisibility(View.VISIBLE);
            // The listener is set again on each empty render, and each call simply replaces the
            // previous listener.
            btnSeeProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.GoToProduct();
                }
            });
        } else {
            cons404.setVisibility(View.GONE);
            // The adapter's list field is reassigned to the server's list itself, then
            // notifyDataSetChanged redraws every row.
            cartAdapter.dataList = cart.getData().getCart_items();
            cartAdapter.notifyDataSetChanged();

            // PRICE SET
            txtCount.setText(cart.getData().getCart_items().size()+ " کالا");
            txtPrice.setText(Constant.CommaPrice(cart.getData().getTotal_product_price_without_discount()+"") + " تومان");
            // The discount is the difference between the two totals. With 120000 before discount
            // and 100000 after, 20000 is passed through CommaPrice for this label.
            txtDiscount.setText(Constant.CommaPrice((cart.getData().getTotal_product_price_without_discount() - cart.getData().getTotal_product_price())+"") + " تومان");
            // The discounted total is written twice, to the summary label and to txtSumPriceCart.
            txtSumPrice.setText(Constant.CommaPrice(cart.getData().getTotal_product_price()+"") + " تومان");
            txtSumPriceCart.setText(Constant.CommaPrice(cart.getData().getTotal_product_price()+"") + " تومان");

        }
        // Also hides the indicator when reached from getData's cached path, where no callback runs
        // to do it.
        mContext.showProgressBar(false);
    }

    /**
     * Empties the cart on the server. On success it refetches with getData(true) instead of using
     * the returned body, so the views are rebuilt from a fresh GET.
     */
    private void ClearCart() {
        mContext.showProgressBar(true);
        Call<Cart> call = mContext.apiInterface.CART_EMPTY("Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""));
        call.enqueue(new Callback<Cart>() {
            @Override
            public void onResponse(Call<Cart> call, Response<Cart> response) {
                try {
                    if (response.code() == HttpsURLConnection.HTTP_OK) {// Success
                        getData(true);
                    } else {
                        // As in getData, a non-200 reply is parsed as SimpleMessage, and any parse
                        // failure falls into the catch.
                        SimpleMessage message = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + message.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                mContext.showProgressBar(false);
            }

            @Override
            public void onFailure(Call<Cart> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Binds every view from fragment_cart. This must run before the recycler, listener and
     * repairman setup, since they all read these fields.
     */
    private void initViews(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        txtShowItems = root.findViewById(R.id.txtShowItems);
        txtClearItems = root.findViewById(R.id.txtClearItems);
        rvItems = root.findViewById(R.id.rvItems);
        imgRepairMan = root.findViewById(R.id.imgRepairMan);
        txtShowChooseRepairMan = root.findViewById(R.id.txtShowChooseRepairMan);
        imgRepairManDot = root.findViewById(R.id.imgRepairManDot);
        txtRepairMan = root.findViewById(R.id.txtRepairMan);
        txtCount = root.findViewById(R.id.txtCount);
        txtPrice = root.findViewById(R.id.txtPrice);
        txtDiscount = root.findViewById(R.id.txtDiscount);
        linearDiscount = root.findViewById(R.id.linearDiscount);
        txtSumPrice = root.findViewById(R.id.txtSumPrice);
        txtSumPriceCart = root.findViewById(R.id.txtSumPriceCart);
        btnGo = root.findViewById(R.id.btnGo);
        Bottom = root.findViewById(R.id.Bottom);
        txt404 = root.findViewById(R.id.txt404);
        btnSeeProduct = root.findViewById(R.id.btnSeeProduct);
        cons404 = root.findViewById(R.id.cons404);
        progressBar2 = root.findViewById(R.id.progressBar2);
        consLoading = root.findViewById(R.id.consLoading);
        consChooseRepairman = root.findViewById(R.id.consChooseRepairman);
        imgChooseRepairman = root.findViewById(R.id.imgChooseRepairman);
    }

    /**
     * Adds one product by id on the server. The cart returned in the same response is cached and
     * rendered directly, so no follow-up GET is needed.
     */
    public void AddItem(int profuct_id) {

        mContext.showProgressBar(true);
        Call<Cart> call = mContext.apiInterface.CART_ADD(profuct_id,"Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""));
        call.enqueue(new Callback<Cart>() {
            @Override
            public void onResponse(Call<Cart> call, Response<Cart> response) {
                try {
                    if (response.code() == HttpsURLConnection.HTTP_OK) {// Success
                        cart = response.body();
                        // Replacing the cache here means a later getData(false) shows this updated
                        // cart without calling the server.
                        SetData();
                    } else {
                        SimpleMessage message = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + message.getMessage());
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                mContext.showProgressBar(false);
                mContext.consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Cart> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }

    /**
     * Removes a product by id, then refetches with getData(true). This callback hides the
     * indicator only on the error and exception paths, leaving the success path to getData's own
     * callback.
     */
    public void DeleteItem(int profuct_id) {

        mContext.showProgressBar(true);
        Call<Cart> call = mContext.apiInterface.CART_DELETE(profuct_id,"Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", ""));
        call.enqueue(new Callback<Cart>() {
            @Override
            public void onResponse(Call<Cart> call, Response<Cart> response) {
                try {
                    if (response.code() == HttpsURLConnection.HTTP_OK) {// Success
                        // The DELETE reply body is ignored; the refetch supplies the cart that
                        // SetData renders.
                        getData(true);
                    } else {
                        SimpleMessage message = new GsonBuilder().create().fromJson(response.errorBody().string(), SimpleMessage.class);
                        mContext.Alert("کدخطا: " + response.code() + "\n" + message.getMessage());
                        mContext.showProgressBar(false);
                    }
                } catch (Exception e) {
                    mContext.Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                    mContext.showProgressBar(false);
                }
                // consSplash is set to GONE for every response, successful or not, but not on a
                // connection failure.
                mContext.consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Cart> call, Throwable t) {
                mContext.Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                mContext.showProgressBar(false);
            }
        });
    }
}
