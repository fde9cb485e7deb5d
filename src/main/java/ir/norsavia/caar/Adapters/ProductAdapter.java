/*
 * Shows a product list in item_product rows with picture, name, wishlist heart, first matching
 * car, a five-star rating and prices, and opens ProductActivity when a row is tapped. The adapter
 * reads the caller's list by reference and binds every row from the item at its position. The
 * discount views are only made visible for special products with a nonzero percent. A row tap
 * calls startActivityForResult on the MainActivity passed in, so the reply is delivered to that
 * activity's onActivityResult with request code 212.
 */
package ir.norsavia.caar.Adapters;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.ProductActivity;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.ProductList;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and shared with the caller; getItemCount and onBindViewHolder both read it at call
     * time.
     */
    public List<ProductList.Data> dataList;
    private MainActivity mContext;


    public ProductAdapter(List<ProductList.Data> dataList, MainActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the row position, not the product id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Like the cart list, each position is its own view type, so holders are not shared
        // between positions.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params; RecyclerView attaches the row itself, hence
        // attachToRoot false.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_product, parent, false);
        RecyclerView.ViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            final ProductList.Data data = dataList.get(position);
            final CustomViewHolder viewHolder = (CustomViewHolder) holder;


            mContext.LoadPicture(viewHolder.imgProduct, data.getMain_thumb_picture_url());
            viewHolder.txtName.setText(data.getName());
            // The wishlist flag picks the filled heart when the product is already in the user's
            // wishlist and the outline heart otherwise.
            viewHolder.imgFavorite.setImageResource(data.isIs_in_user_wishlist() ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite);
            // Only the first car is shown; getCars() must be non-null, and an empty list names none.
            viewHolder.txtCar.setText("مناسب برای: " + (data.getCars().size() > 0 ? data.getCars().get(0).getName() : ""));
            // The same rate value drives both the star bar and the number shown in parentheses
            // beside it.
            viewHolder.rating.setRating(data.getRate_as_five());
            viewHolder.txtRating.setText("(" + data.getRate_as_five() + ")");

            if (data.getIs_special() == 1 && data.getDiscount_percent() != 0) {
                viewHolder.imgDiscountMark.setVisibility(View.VISIBLE);
                viewHolder.txtDiscountPercent.setVisibility(View.VISIBLE);
                viewHolder.txtPriceStroke.setVisibility(View.VISIBLE);
                viewHolder.txtDiscountPercent.setText(data.getDiscount_percent() + "%");
                // The strike-through flag is combined with txtPrice's paint flags, so the real
                // price is shown crossed out next to the current price.
                viewHolder.txtPriceStroke.setPaintFlags(viewHolder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.txtPriceStroke.setText(Constant.CommaPrice("" + data.getReal_price()));
            }

            // The current price is set on every bind, whether or not the product is special.
            viewHolder.txtPrice.setText(Constant.CommaPrice("" + data.getPrice()));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductActivity.class);
                    // The product id travels under the key "id", which ProductActivity has to read
                    // with the same key.
                    intent.putExtra("id", data.getId());
                    // Request code 212 is what MainActivity's result handling has to match to
                    // recognise this reply.
                    mContext.startActivityForResult(intent, 212);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Requires a non-null list; an empty list simply shows no rows.
        return dataList.size();
    }


    /**
     * Caches every child view of an item_product row at creation time so each bind reuses the
     * lookups.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct, imgDiscountMark, imgFavorite;
        TextView txtName, txtDiscountPercent, txtPrice, txtShowPrice, txtPriceStroke, txtCar, txtRating;
        RatingBar rating;

        public CustomViewHolder(View view) {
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
