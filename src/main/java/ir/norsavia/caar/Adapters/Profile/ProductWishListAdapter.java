/*
 * Binds wish-listed products into RecyclerView rows hosted by WishListActivity. Each bind fills
 * one row from one ProductList.Data: picture, name, favourite icon, first suitable car, rating and
 * prices. It also turns the discount views on or off, so a reused row shows only its current
 * item's state. Tapping a row opens ProductActivity for that product's id through
 * startActivityForResult with WishListActivity.DETAIL_OPEN, so the result returns to the hosting
 * activity. The list is held by reference in a public field, and its size drives getItemCount.
 */
package ir.norsavia.caar.Adapters.Profile;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.ProductActivity;
import ir.norsavia.caar.Activity.Profile.WishListActivity;
import ir.norsavia.caar.Model.ProductList;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.List;

public class ProductWishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The host activity serves as the Context for inflating rows. It also supplies LoadPicture and
     * the startActivityForResult call that reports back to it.
     */
    private WishListActivity mContext;
    public List<ProductList.Data> dataList;

    public ProductWishListAdapter(List<ProductList.Data> dataList, WishListActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every position inflates the same row layout. Passing false for
        // attachToRoot leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_wishlist, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            final ProductList.Data data = dataList.get(position);
            CustomViewHolder holderList = (CustomViewHolder) holder;

            // A new listener is set on every bind, so the click opens the item bound now and not
            // one the row showed before.
            holderList.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductActivity.class);
                    intent.putExtra("id", data.getId());
                    mContext.startActivityForResult(intent, WishListActivity.DETAIL_OPEN);
                }
            });

            // Image loading is handed to the activity's LoadPicture with the main thumbnail URL.
            mContext.LoadPicture(holderList.imgProduct, data.getMain_thumb_picture_url());

            holderList.txtName.setText(data.getName());

            // The filled heart shows when the item reports it is in the user's wish list, and the
            // outline heart otherwise.
            holderList.imgFavorite.setImageResource(data.isIs_in_user_wishlist() ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite);

            // Only the first car is named; a product for no particular car names none.
            holderList.txtCar.setText("مناسب برای: " + (data.getCars().size() > 0 ? data.getCars().get(0).getName() : ""));

            holderList.rating.setRating(data.getRate_as_five());
            // The same five-based rate is also printed inside parentheses next to the stars.
            holderList.txtRating.setText("(" + data.getRate_as_five() + ")");


            // The discount views are shown for a discounted item and hidden otherwise, so a rebound
            // row keeps no previous item's discount marks.
            if (data.getIs_special() == 1 && data.getDiscount_percent() != 0) {

                // Both tests must pass. A special item with a 0 percent discount, or a non-special
                // item with a discount, takes the else branch.
                holderList.imgDiscountMark.setVisibility(View.VISIBLE);
                holderList.txtDiscountPercent.setVisibility(View.VISIBLE);
                holderList.txtPriceStroke.setVisibility(View.VISIBLE);

                holderList.txtDiscountPercent.setText(data.getDiscount_percent() + "%");
                // The crossed-out price takes txtPrice's current paint flags plus strike-through.
                // For example, a discount of 20 shows as 20%, and the real price is shown struck
                // out above the current one.
                holderList.txtPriceStroke.setPaintFlags(holderList.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holderList.txtPriceStroke.setText(Constant.CommaPrice("" + data.getReal_price()));

            } else {
                holderList.imgDiscountMark.setVisibility(View.GONE);
                holderList.txtDiscountPercent.setVisibility(View.GONE);
                holderList.txtPriceStroke.setVisibility(View.GONE);
            }
            // The current price is written in both branches, formatted by Constant.CommaPrice from
            // its string form.
            holderList.txtPrice.setText(Constant.CommaPrice("" + data.getPrice()));
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type. onCreateViewHolder ignores the value, so only
        // RecyclerView's grouping of holders for reuse depends on it.
        return position;
    }

    /**
     * Looks up the row's child views once when the row is inflated, so binds need no further
     * findViewById calls.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct, imgDiscountMark, imgFavorite;
        TextView txtName, txtDiscountPercent, txtPrice, txtShowPrice, txtPriceStroke, txtCar, txtRating;
        RatingBar rating;


        public CustomViewHolder(@NonNull View view) {
            super(view);

            imgProduct = view.findViewById(R.id.imgProduct);
            imgDiscountMark = view.findViewById(R.id.imgDiscountMark);
            txtName = view.findViewById(R.id.txtName);

            imgFavorite = view.findViewById(R.id.imgFavorite);

            rating = view.findViewById(R.id.rating);
            txtDiscountPercent = view.findViewById(R.id.txtDiscountPercent);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtShowPrice = view.findViewById(R.id.txtShowPrice);
            txtPriceStroke = view.findViewById(R.id.txtPriceStroke);
            txtCar = view.findViewById(R.id.txtCar);
            txtRating = view.findViewById(R.id.txtRating);
        }
    }
}
