/*
 * Binds product cards for a horizontal home-screen list. Each card shows the picture, name,
 * wishlist state, first matching car, rating and price, plus a struck-through old price and a
 * discount badge when the product is special and discounted. A tap starts ProductActivity for a
 * result with the product id. Side margins are set per position on each bind, the same way as the
 * other home lists.
 */
package ir.norsavia.caar.Adapters.Home;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.ProductActivity;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.ProductList.Data;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.List;

public class HomeProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Data> dataList;
    private MainActivity mContext;


    public HomeProductAdapter(List<Data> dataList, MainActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_home_product, parent,
                false);
        return new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomViewHolder) {
            final Data data = dataList.get(position);
            final CustomViewHolder customHolder = (CustomViewHolder) holder;
            // Margins go on first, so the card's edge spacing matches its position before any
            // content is set.
            initView(customHolder, position);

            customHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product id travels as the extra "id". Request code 212 is what
                    // MainActivity receives back in its result callback.
                    Intent intent = new Intent(mContext, ProductActivity.class);
                    intent.putExtra("id", data.getId());
                    mContext.startActivityForResult(intent, 212);
                }
            });
            mContext.LoadPicture(customHolder.imgProduct, data.getMain_thumb_picture_url());
            customHolder.txtName.setText(data.getName());
            // A product in the user's wishlist shows the filled heart, and any other product shows
            // the outline heart.
            customHolder.imgFavorite.setImageResource(data.isIs_in_user_wishlist() ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite);
            // Only the first car is named; a product for no particular car names none.
            customHolder.txtCar.setText("مناسب برای: " + (data.getCars().size() > 0 ? data.getCars().get(0).getName() : ""));
            // The bar and the bracketed text both use rate_as_five. For example, a rate of 4.5
            // fills four and a half stars and reads "(4.5)".
            customHolder.rating.setRating(data.getRate_as_five());
            customHolder.txtRating.setText("(" + data.getRate_as_five() + ")");
            // The badge, percent and old price become visible only when is_special is 1 and the
            // discount is non-zero. A special product with a 0 discount skips the whole block.
            if (data.getIs_special() == 1 && data.getDiscount_percent() != 0) {
                customHolder.imgDiscountMark.setVisibility(View.VISIBLE);
                customHolder.txtDiscountPercent.setVisibility(View.VISIBLE);
                customHolder.txtPriceStroke.setVisibility(View.VISIBLE);
                // For a discount of 20 the badge reads "20%".
                customHolder.txtDiscountPercent.setText(data.getDiscount_percent() + "%");
                // The strike-through flag is ORed into txtPrice's paint flags, and the result is
                // set on txtPriceStroke, so the old price keeps txtPrice's other paint flags and
                // is crossed out.
                customHolder.txtPriceStroke.setPaintFlags(customHolder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // real_price is the crossed-out amount, and price, set below, is the amount shown
                // as current. Both are turned into strings and formatted with Constant.CommaPrice.
                customHolder.txtPriceStroke.setText(Constant.CommaPrice("" + data.getReal_price()));
            }
            customHolder.txtPrice.setText(Constant.CommaPrice("" + data.getPrice()));

        }
    }

    /**
     * Builds ConstraintLayout params that keep the item's width and height and set only side
     * margins, using Constant.dpToPx for 16 dp and 4 dp. The first card gets 4 dp left and 16 dp
     * right, the last card 16 dp left and 4 dp right, and any card between gets 4 dp on both
     * sides.
     */
    private void initView(CustomViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(
                params.width,
                params.height
        );

        int largeMarginInPx = Constant.dpToPx(16);
        int smallMarginInPx = Constant.dpToPx(4);

        // With one card, position 0 is also the last, but this first test wins.
        if (position == 0) {

            constraintParams.setMargins(smallMarginInPx, 0, largeMarginInPx, 0);

        } else if (position == (dataList.size() - 1)) {

            constraintParams.setMargins(largeMarginInPx, 0, smallMarginInPx, 0);

        } else {

            constraintParams.setMargins(smallMarginInPx, 0, smallMarginInPx, 0);

        }

        holder.itemView.setLayoutParams(constraintParams);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row has its own view type, equal to its position.
        return position;
    }

    /**
     * Holds the card's views, looked up once by id when the holder is created, so binding does not
     * repeat findViewById.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView imgProduct;
        ImageView imgDiscountMark;
        ImageView imgFavorite;
        RatingBar rating;
        TextView txtName;
        TextView txtDiscountPercent;
        TextView txtPrice;
        TextView txtShowPrice;
        TextView txtPriceStroke;
        TextView txtCar;
        TextView txtRating;

        public CustomViewHolder(View view) {
            super(view);
            this.imgProduct = view.findViewById(R.id.imgProduct);
            this.imgDiscountMark = view.findViewById(R.id.imgDiscountMark);
            this.txtName = view.findViewById(R.id.txtName);
            this.imgFavorite = view.findViewById(R.id.imgFavorite);
            this.rating = view.findViewById(R.id.rating);
            this.txtDiscountPercent = view.findViewById(R.id.txtDiscountPercent);
            this.txtPrice = view.findViewById(R.id.txtPrice);
            this.txtShowPrice = view.findViewById(R.id.txtShowPrice);
            this.txtPriceStroke = view.findViewById(R.id.txtPriceStroke);
            this.txtCar = view.findViewById(R.id.txtCar);
            this.txtRating = view.findViewById(R.id.txtRating);
        }

    }

}
