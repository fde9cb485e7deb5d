/*
 * Shows one product's details, taking its id from the launching intent and fetching the product
 * over Retrofit with the stored user token. The loaded product is kept in a field that initData
 * reads to fill the views, and that the wishlist toggle and the comment button read later. Views
 * must be bound first, then the request is sent, and the screen is filled only on a 200 response.
 * The wishlist and add-to-cart actions need a stored token and send their own requests. The
 * collapsible sections switch between GONE and VISIBLE and turn an arrow to match.
 */
package ir.norsavia.caar.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.google.gson.GsonBuilder;

import ir.norsavia.caar.Adapters.product.CategoryProductAdapter;
import ir.norsavia.caar.Adapters.product.CommentProductAdapter;
import ir.norsavia.caar.Adapters.product.GroupFeatureProductAdapter;
import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.Cart;
import ir.norsavia.caar.Model.Product;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.Model.ToggleProductWishlist;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;
import ir.norsavia.caar.Utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseActivity for apiInterface, showProgressBar, Alert, Toast and consSplash; every
 * network result arrives through an anonymous Retrofit Callback.
 */
public class ProductActivity extends BaseActivity {
    private static final String TAG = "ProductActivity";

    /**
     * Kept as a field so the anonymous callbacks can pass the activity as a Context, since inside
     * them "this" is the callback object.
     */
    ProductActivity mContext = this;

    private TextView txtTitle2;
    private ImageView imgDiscountBackground;
    private TextView txtDiscount;
    private ImageView imgToolbarBackground;
    private ImageView imgClose;
    private TextView txtTitle;
    private ImageView imgFavorite;
    private ConstraintLayout toolbar;
    private ImageSlider slider;
    private CardView cardViewSlider;
    private TextView txtCode;
    private TextView txtRating;
    private RatingBar rating;
    private TextView txtDiscountPercent;
    private TextView txtPrice;
    private TextView txtShowPrice;
    private TextView txtPriceStroke;
    private TextView txtCar;
    private TextView txtWarranty;
    private TextView txtStoke;
    private ImageView imgArrowAbout;
    private LinearLayout linearAbout;
    private ImageView imgArrowShortDesc;
    private LinearLayout linearShortDesc;
    private TextView txtShortDesc;
    private ImageView imgArrowFeature;
    private LinearLayout linearFeature;
    private RecyclerView rvGroupFeature;
    private LinearLayout linearFullDesc;
    private RecyclerView rvComments;
    private LinearLayout linearCreateComment;
    private LinearLayout linearComments;
    private RecyclerView rvCategories;
    private Guideline guiCenter;
    private Guideline guiCenterInside;
    private TextView txtDiscountPercent2;
    private TextView txtPrice2;
    private TextView txtShowPrice2;
    private TextView txtPriceStroke2;
    private CardView AddToCart;
    private LinearLayout linearAboutDetail;
    private ImageView imgArrowFullDesc;
    private TextView txtFullDesc;
    private ImageView imgArrowSeeComment;
    private LinearLayout linearSeeComment;
    private ImageView lineSpaceCommment;

    /**
     * Null until the first 200 response from getProduct; initData, the wishlist callback and
     * SubmitCommitClick all read it.
     */
    Product.Data product;
    /**
     * The product id from the intent extra "id", or 0 when the extra is absent; it is the key for
     * all three API calls and is passed on to the comment screen.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // Views are bound before the request is sent because the callbacks write straight into
        // these fields.
        initViews();

        id = getIntent().getIntExtra("id", 0);

        getProduct();


    }

    /**
     * Shows the progress bar, then sends the id with an "Bearer <token>" header; with no token
     * stored the header is just "Bearer " followed by the empty default.
     */
    private void getProduct() {
        showProgressBar(true);

        apiInterface.GET_PRODUCT(id, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                try {
                    // Only status 200 counts as success; any other status is reported by parsing
                    // the error body into a SimpleMessage and showing its message.
                    if (response.code() == 200) {
                        product = response.body().getData();
                        initData();
                    } else {
                        SimpleMessage simpleMessage = (new GsonBuilder()).create()
                                .fromJson(response.errorBody().string(), SimpleMessage.class);
                        // The alert text is the fixed prefix, the status code, a newline, then the
                        // server message; for example, a 404 gives the prefix, "404", a line break
                        // and the message.
                        Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                // Runs after both the success and error branches, so the progress bar is cleared
                // even when parsing threw.
                showProgressBar(false);

                // The splash overlay is hidden on any HTTP response, success or error, and in
                // onFailure.
                consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
                consSplash.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fills every view from product, then hides sections that have no content. The hiding checks
     * must run before the final check, because that check reads the visibility those steps set.
     */
    private void initData() {

        txtTitle.setText(product.getName());
        txtTitle2.setText(product.getName());
        imgFavorite.setImageResource(product.isIs_in_user_wishlist() ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite);

        // The discount views appear only when is_special is 1 and the percent is not zero; for
        // example, is_special 1 with percent 0 shows only the plain price. Otherwise these views
        // keep the visibility the layout gives them.
        if (product.getIs_special() == 1 && product.getDiscount_percent() != 0) {
            txtDiscountPercent.setVisibility(View.VISIBLE);
            txtPriceStroke.setVisibility(View.VISIBLE);

            txtDiscountPercent2.setVisibility(View.VISIBLE);
            txtPriceStroke2.setVisibility(View.VISIBLE);

            imgDiscountBackground.setVisibility(View.VISIBLE);
            txtDiscount.setVisibility(View.VISIBLE);

            // The percent is shown with a sign appended, so a percent of 15 shows "15%".
            txtDiscountPercent.setText(product.getDiscount_percent() + "%");
            // The strike-through flag is ORed into the existing paint flags so the other flags
            // stay set; real_price is the struck-out old price and price, set below, is the
            // current one.
            txtPriceStroke.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The number is turned into a string by concatenation before CommaPrice formats it.
            txtPriceStroke.setText(Constant.CommaPrice(product.getReal_price() + ""));

            txtDiscountPercent2.setText(product.getDiscount_percent() + "%");
            txtPriceStroke2.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtPriceStroke2.setText(Constant.CommaPrice(product.getReal_price() + ""));
        }

        // The current price is written to both price rows whether or not a discount applies.
        txtPrice.setText(Constant.CommaPrice(product.getPrice() + ""));

        txtPrice2.setText(Constant.CommaPrice(product.getPrice() + ""));

        setupSlider();
        txtCode.setText("شناسه: " + product.getCode());
        // Only the first car is shown; a product for no particular car shows none.
        txtCar.setText(product.getCars().size() > 0 ? product.getCars().get(0).getName() : "");
        // The bar and the label share the same value, so a rate of 4.5 fills four and a half stars
        // and shows "(4.5)".
        rating.setRating(product.getRate_as_five());
        txtRating.setText("(" + product.getRate_as_five() + ")");
        txtWarranty.setText(product.getWarranty().getName());
        // A stock count above zero picks the in-stock text and blue; zero or less picks the
        // out-of-stock text and its colour.
        txtStoke.setText(product.getIn_stock_count() > 0 ? "موجود در انبار" : "موجود نیست");
        txtStoke.setTextColor(getResources().getColor(product.getIn_stock_count() > 0 ? R.color.blue : R.color.textColorNotInStoke));


        // A null or empty short description hides both the text and its header row, so no empty
        // section is shown.
        if (product.getShort_description() == null || product.getShort_description().length() == 0) {
            txtShortDesc.setVisibility(View.GONE);
            linearShortDesc.setVisibility(View.GONE);
        } else {
            txtShortDesc.setText(product.getShort_description());
        }

        if (product.getDescription() == null || product.getDescription().length() == 0) {
            txtFullDesc.setVisibility(View.GONE);
            linearFullDesc.setVisibility(View.GONE);
        } else {
            txtFullDesc.setText(product.getDescription());
        }


        // With no features, the list and its header are hidden and no adapter is created.
        if (product.getFeatures() == null || product.getFeatures().size() == 0) {
            rvGroupFeature.setVisibility(View.GONE);
            linearFeature.setVisibility(View.GONE);
        } else {
            settingUpRecyclerFeatures();
        }

        // With no comments, the header, the list and the divider line under it are all hidden.
        if (product.getComments() == null || product.getComments().size() == 0) {
            linearSeeComment.setVisibility(View.GONE);
            rvComments.setVisibility(View.GONE);
            lineSpaceCommment.setVisibility(View.GONE);
        } else {
            settingUpRecyclerComments();
        }

        // Only the category list is hidden here; no header is tied to it.
        if (product.getParent_categories() == null || product.getParent_categories().size() == 0) {
            rvCategories.setVisibility(View.GONE);
        } else {
            settingUpRecyclerCategories();
        }

        // The about block and its detail container are hidden only when all three of its sections
        // were hidden above.
        if (linearFullDesc.getVisibility() == View.GONE && linearFeature.getVisibility() == View.GONE && linearShortDesc.getVisibility() == View.GONE) {
            linearAbout.setVisibility(View.GONE);
            linearAboutDetail.setVisibility(View.GONE);
        }

    }

    /**
     * Parent categories scroll sideways in a single row.
     */
    private void settingUpRecyclerCategories() {
        rvCategories.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvCategories.setAdapter(new CategoryProductAdapter(product.getParent_categories(), mContext));
    }

    private void settingUpRecyclerComments() {
        rvComments.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list; the product's comments are then assigned to its
        // dataList field and notifyDataSetChanged makes the list redraw with them.
        CommentProductAdapter commentProductAdapter = new CommentProductAdapter(new ArrayList<>(), mContext);
        rvComments.setAdapter(commentProductAdapter);
        commentProductAdapter.dataList = product.getComments();
        commentProductAdapter.notifyDataSetChanged();
    }

    private void settingUpRecyclerFeatures() {
        GroupFeatureProductAdapter groupFeatureProductAdapter = new GroupFeatureProductAdapter(product.getFeatures(), mContext);
        rvGroupFeature.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvGroupFeature.setAdapter(groupFeatureProductAdapter);
    }

    /**
     * Asks the server to toggle the wishlist state and then shows the state the server returns,
     * rather than flipping the icon locally. Without a stored token it shows an alert and sends
     * nothing.
     */
    public void FavoriteClick(View view) {
        if (!PrefUtils.hasKey(mContext, "user_token")) {
            Alert("برای اضافه کردن به علاقه مندی باید وارد حساب کاربری خود شوید");
            return;
        }
        showProgressBar(true);
        apiInterface.TOGGLE_PRODUCT_WISHLIST(id, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<ToggleProductWishlist>() {
            @Override
            public void onResponse(Call<ToggleProductWishlist> call, Response<ToggleProductWishlist> response) {
                try {
                    if (response.code() == 200) {
                        // The returned flag is stored back on product so the icon and the model
                        // stay in step.
                        product.setIs_in_user_wishlist(response.body().getData().isProduct_is_in_wishlist());
                        imgFavorite.setImageResource(product.isIs_in_user_wishlist() ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite);
                    } else {
                        SimpleMessage simpleMessage = (new GsonBuilder()).create()
                                .fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<ToggleProductWishlist> call, Throwable t) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });
    }

    /**
     * Needs a stored token; without one it shows an alert and opens nothing.
     */
    public void SubmitCommitClick(View view) {
        if (!PrefUtils.hasKey(mContext, "user_token")) {
            Alert("برای اضافه کردن نظر باید وارد حساب کاربری خود شوید");
            return;
        }

        // The comment screen receives this product's id and name; the name comes from the loaded
        // product, so nothing opens while the product has not loaded.
        if (product == null)
            return;
        Intent intent = new Intent(mContext, AddCommentProductActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", product.getName());
        startActivity(intent);
    }

    /**
     * Without a stored token it shows an alert and does not call AddToCart.
     */
    public void AddToCartClick(View view) {
        if (!PrefUtils.hasKey(mContext, "user_token")) {
            Alert("برای اضافه کردن به سبد خرید باید وارد حساب کاربری خود شوید");
            return;
        }
        AddToCart();
    }

    /**
     * Adds this product id to the cart on the server. On 200 it shows a toast, sets RESULT_OK so a
     * caller waiting for a result can react, and closes the screen.
     */
    private void AddToCart() {
        showProgressBar(true);
        apiInterface.CART_ADD(id, "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<Cart>() {
            @Override
            public void onResponse(Call<Cart> call, Response<Cart> response) {
                try {
                    if (response.code() == 200) {
                        Toast("با موفقیت به سبد خرید اضافه شد");
                        // The result is set before finish so it is the one delivered back to the
                        // caller.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        SimpleMessage simpleMessage = (new GsonBuilder()).create()
                                .fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() + "\n" + simpleMessage.getMessage());
                    }
                } catch (Exception e) {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }
                showProgressBar(false);

                // Hides the splash overlay after a cart response, as getProduct does after its
                // own.
                consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Cart> call, Throwable t) {
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });
    }

    /**
     * Builds the slider from the main picture URL alone, so the list holds at most one slide; a
     * null or empty URL leaves it empty and hides the whole slider card.
     */
    private void setupSlider() {
        ArrayList<SlideModel> imageList = new ArrayList<>();

        if (product.getMain_full_picture_url() != null && product.getMain_full_picture_url().length() != 0){
            imageList.add(new SlideModel(product.getMain_full_picture_url()));
        }

        if (imageList.size() == 0) {
            cardViewSlider.setVisibility(View.GONE);
        } else {
            slider.setImageList(imageList, true);
            // The slider advances every 5000 ms.
            slider.startSliding(5000);
            slider.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemSelected(int i) {
                }
            });
        }
    }

    /**
     * Each of these toggles reads the current visibility of its target view, so the view itself
     * holds the open or closed state: GONE becomes VISIBLE with the arrow turned 180 degrees, and
     * anything else becomes GONE with the arrow back at 0.
     */
    public void AboutClick(View view) {
        if (linearAboutDetail.getVisibility() == View.GONE) {
            linearAboutDetail.setVisibility(View.VISIBLE);
            imgArrowAbout.setRotation(180);
        } else {
            linearAboutDetail.setVisibility(View.GONE);
            imgArrowAbout.setRotation(0);
        }
    }

    /**
     * Toggles the short description text only; its header row stays as initData left it.
     */
    public void ShortDescClick(View view) {
        if (txtShortDesc.getVisibility() == View.GONE) {
            txtShortDesc.setVisibility(View.VISIBLE);
            imgArrowShortDesc.setRotation(180);
        } else {
            txtShortDesc.setVisibility(View.GONE);
            imgArrowShortDesc.setRotation(0);
        }
    }

    /**
     * Toggles the feature list under its header.
     */
    public void FeatureClick(View view) {
        if (rvGroupFeature.getVisibility() == View.GONE) {
            rvGroupFeature.setVisibility(View.VISIBLE);
            imgArrowFeature.setRotation(180);
        } else {
            rvGroupFeature.setVisibility(View.GONE);
            imgArrowFeature.setRotation(0);
        }
    }

    /**
     * Toggles the full description text under its header.
     */
    public void FullDescClick(View view) {
        if (txtFullDesc.getVisibility() == View.GONE) {
            txtFullDesc.setVisibility(View.VISIBLE);
            imgArrowFullDesc.setRotation(180);
        } else {
            txtFullDesc.setVisibility(View.GONE);
            imgArrowFullDesc.setRotation(0);
        }
    }

    /**
     * Toggles the comment list; the header and divider stay as initData left them.
     */
    public void SeeCommentClick(View view) {
        if (rvComments.getVisibility() == View.GONE) {
            rvComments.setVisibility(View.VISIBLE);
            imgArrowSeeComment.setRotation(180);
        } else {
            rvComments.setVisibility(View.GONE);
            imgArrowSeeComment.setRotation(0);
        }
    }

    /**
     * Binds each field to its view in activity_product, so it must run after setContentView and
     * before anything reads these fields.
     */
    private void initViews() {
        imgDiscountBackground = findViewById(R.id.imgDiscountBackground);
        txtDiscount = findViewById(R.id.txtDiscount);
        imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        imgFavorite = findViewById(R.id.imgFavorite);
        toolbar = findViewById(R.id.toolbar);
        slider = findViewById(R.id.slider);
        cardViewSlider = findViewById(R.id.cardViewSlider);
        txtCode = findViewById(R.id.txtCode);
        txtRating = findViewById(R.id.txtRating);
        rating = findViewById(R.id.rating);
        txtTitle2 = findViewById(R.id.txtTitle2);
        txtDiscountPercent = findViewById(R.id.txtDiscountPercent);
        txtPrice = findViewById(R.id.txtPrice);
        txtShowPrice = findViewById(R.id.txtShowPrice);
        txtPriceStroke = findViewById(R.id.txtPriceStroke);
        txtCar = findViewById(R.id.txtCar);
        txtWarranty = findViewById(R.id.txtWarranty);
        txtStoke = findViewById(R.id.txtStoke);
        imgArrowAbout = findViewById(R.id.imgArrowAbout);
        linearAbout = findViewById(R.id.linearAbout);
        imgArrowShortDesc = findViewById(R.id.imgArrowShortDesc);
        linearShortDesc = findViewById(R.id.linearShortDesc);
        txtShortDesc = findViewById(R.id.txtShortDesc);
        imgArrowFeature = findViewById(R.id.imgArrowFeature);
        linearFeature = findViewById(R.id.linearFeature);
        rvGroupFeature = findViewById(R.id.rvGroupFeature);
        linearFullDesc = findViewById(R.id.linearFullDesc);
        rvComments = findViewById(R.id.rvComments);
        linearCreateComment = findViewById(R.id.linearCreateComment);
        linearComments = findViewById(R.id.linearComments);
        rvCategories = findViewById(R.id.rvCategories);
        guiCenter = findViewById(R.id.guiCenter);
        guiCenterInside = findViewById(R.id.guiCenterInside);
        txtDiscountPercent2 = findViewById(R.id.txtDiscountPercent2);
        txtPrice2 = findViewById(R.id.txtPrice2);
        txtShowPrice2 = findViewById(R.id.txtShowPrice2);
        txtPriceStroke2 = findViewById(R.id.txtPriceStroke2);
        AddToCart = findViewById(R.id.AddToCart);
        linearAboutDetail = findViewById(R.id.linearAboutDetail);
        imgArrowFullDesc = findViewById(R.id.imgArrowFullDesc);
        txtFullDesc = findViewById(R.id.txtFullDesc);
        imgArrowSeeComment = findViewById(R.id.imgArrowSeeComment);
        linearSeeComment = findViewById(R.id.linearSeeComment);
        lineSpaceCommment = findViewById(R.id.lineSpaceCommment);
    }
}
