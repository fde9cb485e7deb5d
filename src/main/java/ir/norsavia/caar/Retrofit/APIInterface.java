/*
 * Declares the remote HTTP endpoints the app calls as a Retrofit service interface, covering user
 * account and orders, lookup lists, products, wishlist and cart, repairers and pages. Each method
 * only builds a Call, and nothing is sent until the caller executes or enqueues it. The response
 * body is then mapped into the named model type by the Gson converter RetrofitInit installs. Paths
 * are relative and resolve against the base URL RetrofitInit picks. Calls that take an
 * Authorization argument send it as a header on that request only, because the interface keeps no
 * token state.
 */
package ir.norsavia.caar.Retrofit;

import ir.norsavia.caar.Model.Address;
import ir.norsavia.caar.Model.AddressList;
import ir.norsavia.caar.Model.AllCategories;
import ir.norsavia.caar.Model.BrandsList;
import ir.norsavia.caar.Model.CarsBanner;
import ir.norsavia.caar.Model.CarsList;
import ir.norsavia.caar.Model.Cart;
import ir.norsavia.caar.Model.Checkout;
import ir.norsavia.caar.Model.CityList;
import ir.norsavia.caar.Model.Districts;
import ir.norsavia.caar.Model.LoginConfirmCode;
import ir.norsavia.caar.Model.LoginRequestCode;
import ir.norsavia.caar.Model.NestedCategory;
import ir.norsavia.caar.Model.NestedSkills;
import ir.norsavia.caar.Model.OrderList;
import ir.norsavia.caar.Model.OrderView;
import ir.norsavia.caar.Model.Page;
import ir.norsavia.caar.Model.PageList;
import ir.norsavia.caar.Model.PaymentMethod;
import ir.norsavia.caar.Model.Product;
import ir.norsavia.caar.Model.ProductList;
import ir.norsavia.caar.Model.ProductMinMaxPrice;
import ir.norsavia.caar.Model.Repairman;
import ir.norsavia.caar.Model.RepairmanForMap;
import ir.norsavia.caar.Model.RepairmanList;
import ir.norsavia.caar.Model.RequestSaveCheckout;
import ir.norsavia.caar.Model.RequestSaveProfileUser;
import ir.norsavia.caar.Model.RequestSendCommentProduct;
import ir.norsavia.caar.Model.RequestSendCommentRepairman;
import ir.norsavia.caar.Model.SendComment;
import ir.norsavia.caar.Model.SendMethod;
import ir.norsavia.caar.Model.ToggleProductWishlist;
import ir.norsavia.caar.Model.User;
import ir.norsavia.caar.Model.UserProfile;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIInterface {

    //region User API
    @Headers("Accept: application/json")
    @POST("user/get-profile")
    Call<UserProfile> USER_PROFILE_CALL(@Header("Authorization") String authorization);

    /**
     * Form-encoded POST, so page travels in the request body, not the URL; as an int it is always
     * sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("user/orders")
    Call<OrderList> ORDER_LIST_CALL(@Field("page") int page, @Header("Authorization") String authorization);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("user/order-view")
    Call<OrderView> ORDER_VIEW(@Field("id") int id, @Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("user/logout")
    Call<UserProfile> USER_LOGOUT(@Header("Authorization") String authorization);

    /**
     * Takes no Authorization header; mobile is posted as a form field, and Retrofit leaves a null
     * field out of the body.
     */
    @FormUrlEncoded
    @POST("user/login-request-confirmation-code")
    Call<LoginRequestCode> LOGIN_REQUEST_CODE_CALL(@Field("mobile") String mobile);

    /**
     * Posts the same mobile value together with verify_code as two form fields.
     */
    @FormUrlEncoded
    @POST("user/login-with-confirmation-code")
    Call<LoginConfirmCode> LOGIN_CONFIRM_CODE_CALL(@Field("mobile") String mobile, @Field("verify_code") String verify_code);

    @Headers("Accept: application/json")
    @POST("user/addresses")
    Call<AddressList> USER_ADDRESS(@Header("Authorization") String Authorization);

    /**
     * The address id goes in the form body of a POST, not in the path.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("user/delete-address")
    Call<Address> DELETE_ADDRESS(@Field("id") int id, @Header("Authorization") String Authorization);

    @GET("get-cities")
    Call<CityList> CITY_LIST_CALL();

    @Headers("Accept: application/json")
    @POST("user/save-address")
    Call<Address> SAVE_ADDRESS(@Body Address.Data data, @Header("Authorization") String Authorization);

    /**
     * Sends RequestSaveProfileUser as a JSON body; the reply is read as a User, not a UserProfile.
     */
    @Headers("Accept: application/json")
    @POST("user/save-profile")
    Call<User> SAVE_PROFILE_USER(@Body RequestSaveProfileUser data, @Header("Authorization") String Authorization);

    //endregion

    //region Globals API
    @GET("get-nested-categories-list")
    Call<NestedCategory> GET_NESTED_CATEGORIES();

    @Headers("Accept: application/json")
    @GET("get-categories-list")
    Call<AllCategories> GET_CATEGORIES_CALL();

    /**
     * city_id goes in the query string, so a city_id of 5 requests get-districts?city_id=5 under
     * the base URL.
     */
    @GET("get-districts")
    Call<Districts> GET_DISTRICTS(@Query("city_id") int city_id);

    @GET("get-repairman-nested-services")
    Call<NestedSkills> GET_NESTED_NESTED_SERVICES();

    //endregion

    //region Products API
    @Headers("Accept: application/json")
    @GET("get-latest-products")
    Call<ProductList> GET_LATEST_PRODUCTS(@Query("count") int count, @Header("Authorization") String Authorization);

    /**
     * count is a query parameter and, being an int, is always present, even when zero.
     */
    @Headers("Accept: application/json")
    @GET("get-special-products")
    Call<ProductList> GET_SPECIAL_PRODUCTS(@Query("count") int count, @Header("Authorization") String Authorization);

    @GET("get-product-filter-min-max-price")
    Call<ProductMinMaxPrice> PRODUCT_MIN_MAX_PRICE_CALL();

    /**
     * Each int parameter is always sent, so a zero appears as price_min=0 or is_special=0 rather
     * than being dropped, while String parameters that are null are left out of the URL; for page
     * 1, isSpecial 0, priceMax 500, priceMin 0, categoryId 3 and all strings null, the query is
     * page=1&is_special=0&price_max=500&price_min=0&category_id=3.
     */
    @Headers("Accept: application/json")
    @GET("search-products")
    Call<ProductList> SEARCH_PRODUCTS(
            @Query("page") int page,
            @Query("is_special") int isSpecial,
            @Query("price_max") int priceMax,
            @Query("price_min") int priceMin,
            @Query("brand_ids") String brandIds,
            @Query("car_ids") String carIds,
            @Query("name") String name,
            @Query("sort_by") String sortBy,
            @Query("category_id") int categoryId,
            @Header("Authorization") String Authorization);

    @Headers("Accept: application/json")
    @GET("get-top-rated-products")
    Call<ProductList> GET_TOP_RATED_PRODUCTS(@Query("count") int count, @Header("Authorization") String Authorization);

    @Headers("Accept: application/json")
    @GET("get-top-sells-products")
    Call<ProductList> GET_TOP_SELLS_PRODUCTS(@Query("count") int count, @Header("Authorization") String Authorization);

    /**
     * RequestSendCommentProduct is serialized as the JSON body.
     */
    @Headers("Accept: application/json")
    @POST("save-product-comment")
    Call<SendComment> SAVE_PRODUCT_COMMENT(@Body RequestSendCommentProduct data, @Header("Authorization") String authorization);

    @GET("get-cars-banner")
    @Headers("Accept: application/json")
    Call<CarsBanner> GET_CARS_BANNER_CALL();

    @GET("get-brands-list")
    Call<BrandsList> GET_BRANDS_LIST();

    @GET("get-cars-list")
    Call<CarsList> GET_CARS_LIST();

    /**
     * Posts product_id as a form field and reads the reply as a Cart.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("cart/add")
    Call<Cart> CART_ADD(@Field("product_id") int productId, @Header("Authorization") String Authorization);

    @Headers("Accept: application/json")
    @POST("cart/get")
    Call<Cart> CART_GET(@Header("Authorization") String Authorization);

    @Headers("Accept: application/json")
    @POST("cart/empty")
    Call<Cart> CART_EMPTY(@Header("Authorization") String Authorization);

    /**
     * Overload of CART_GET on the same path that also posts address, repairman_id and send_method
     * as form fields; Retrofit drops any that are null, so a caller can supply only some of them.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("cart/get")
    Call<Cart> CART_GET(@Field("address") String address,
                        @Field("repairman_id") String repairman_id,
                        @Field("send_method") String send_method,
                        @Header("Authorization") String Authorization);

    /**
     * Posts the item id as a form field to update-cart-item-count-down.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("cart/update-cart-item-count-down")
    Call<Cart> CART_DELETE(@Field("id") int id, @Header("Authorization") String Authorization);

    /**
     * The checkout request object becomes the JSON body, and the reply is read as a Checkout.
     */
    @Headers("Accept: application/json")
    @POST("cart/checkout-save")
    Call<Checkout> SAVE_CHECKOUT(@Body RequestSaveCheckout data, @Header("Authorization") String authorization);

    /**
     * Plain GET with no parameters and no Authorization header.
     */
    @GET("cart/get-payment-methods")
    Call<PaymentMethod> GET_PAYMENT_METHOD();

    @GET("cart/get-send-methods")
    Call<SendMethod> GET_SEND_METHOD();

    @GET("get-product")
    @Headers("Accept: application/json")
    Call<Product> GET_PRODUCT(
            @Query("id") int id,
            @Header("Authorization") String Authorization);

    /**
     * A GET that carries the product id in the query and the caller's Authorization header.
     */
    @GET("toggle-product-wishlist")
    @Headers("Accept: application/json")
    Call<ToggleProductWishlist> TOGGLE_PRODUCT_WISHLIST(
            @Query("id") int id,
            @Header("Authorization") String Authorization);

    /**
     * Wishlist pages are selected by the page query value, which is always sent.
     */
    @Headers("Accept: application/json")
    @GET("user/get-products-in-wishlist")
    Call<ProductList> USER_WISH_LIST(@Query("page") int page, @Header("Authorization") String Authorization);
    //endregion


    //region Repairman API
    @GET("get-repairers-for-map")
    Call<RepairmanForMap> GET_REPAIRERS_FOR_MAP();

    /**
     * page is always sent; services, districts and the s search text are omitted when null, so
     * passing null leaves that filter unset.
     */
    @Headers("Accept: application/json")
    @GET("search-repairers")
    Call<RepairmanList> SEARCH_REPAIRERS(
            @Query("page") int page,
            @Query("services") String services,
            @Query("districts") String districts,
            @Query("s") String search,
            @Header("Authorization") String Authorization);

    /**
     * Has no Accept header, though Authorization is still passed per call.
     */
    @GET("get-repairman")
    Call<Repairman> GET_REPAIRMAN(
            @Query("id") int id,
            @Header("Authorization") String Authorization);

    @Headers("Accept: application/json")
    @POST("save-repairman-comment")
    Call<SendComment> SAVE_REPAIRMAN_COMMENT(@Body RequestSendCommentRepairman data,
                                              @Header("Authorization") String authorization);
    //endregion

    //region Page API
    @GET("get-page")
    Call<Page> PAGE_CALL(@Query("id") int id);

    /**
     * Overload of PAGE_CALL on the same path that selects by the identity string instead of the
     * numeric id; each call sends only one of the two.
     */
    @GET("get-page")
    Call<Page> PAGE_CALL(@Query("identity") String identity);

    /**
     * Takes no parameters or headers and reads the reply as a PageList.
     */
    @GET("get-pages-list")
    Call<PageList> PAGE_LIST_CALL();
    //endregion
}
