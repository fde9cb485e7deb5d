/*
 * Binds each cart entry from a shared list to an inflated item_cart row showing product picture,
 * name, warranty, stock label, prices and quantity, and passes quantity taps to the owning
 * CartFragment. The list is held by reference, so the adapter shows whatever the caller has put in
 * it, and getItemCount and onBindViewHolder must both see the same contents. Pictures load through
 * MainActivity.LoadPicture and prices are formatted by Constant.CommaPrice. A minus tap sends the
 * cart item id to DeleteItem and a plus tap sends the product id to AddItem; neither the list nor
 * the shown count is changed here.
 */
package ir.norsavia.caar.Adapters;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Fragmetns.CartFragment;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.Cart;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and shared by reference with the caller; replacing or editing it only reaches the
     * screen once RecyclerView is notified of the change.
     */
    public List<Cart.Data.CartItems> dataList;
    CartFragment cartFragment;
    private MainActivity mContext;

    public CartAdapter(List<Cart.Data.CartItems> dataList, MainActivity mContext, CartFragment cartFragment) {
        this.dataList = dataList;
        this.mContext = mContext;
        this.cartFragment = cartFragment;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the slot index, so an id names a row position rather than a particular
        // cart entry.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView never reuses a holder across
        // positions. A new list in this adapter still binds the holder to another item, so the
        // bind below sets each visibility both ways.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets proper layout params, while attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cart, parent, false);
        RecyclerView.ViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns CustomViewHolder, so this check always passes here.
        if (holder instanceof CustomViewHolder) {
            final Cart.Data.CartItems data = dataList.get(position);
            final CustomViewHolder viewHolder = (CustomViewHolder) holder;

            mContext.LoadPicture(viewHolder.imgProduct, data.getProduct().getMain_thumb_picture_url());
            viewHolder.txtName.setText(data.getProduct().getName());
            // getWarranty() is read with no null check, so every cart product must carry a
            // warranty object.
            viewHolder.txtWarranty.setText("گارانتی  " + data.getProduct().getWarranty().getName());
            // A stock count above zero picks the first fixed label; zero or a negative count picks
            // the second.
            viewHolder.txtStoke.setText(data.getProduct().getIn_stock_count() > 0 ?
                    "موجود در انبار" : "موجود نیست");

            // Discount views are only visible when the product is special and has a nonzero
            // percent.
            if (data.getProduct().getIs_special() == 1 && data.getProduct().getDiscount_percent() != 0) {
                viewHolder.txtDiscountPercent.setVisibility(View.VISIBLE);
                viewHolder.txtPriceStroke.setVisibility(View.VISIBLE);
                viewHolder.txtDiscountPercent.setText(data.getProduct().getDiscount_percent() + "%");
                // The strike-through flag is ORed onto txtPrice's paint flags rather than
                // txtPriceStroke's own, so the old price is drawn struck out with the current
                // price's other paint settings.
                viewHolder.txtPriceStroke.setPaintFlags(viewHolder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.txtPriceStroke.setText(Constant.CommaPrice("" + data.getProduct().getReal_price()));
            } else {
                viewHolder.txtDiscountPercent.setVisibility(View.GONE);
                viewHolder.txtPriceStroke.setVisibility(View.GONE);
            }
            viewHolder.txtPrice.setText(Constant.CommaPrice("" + data.getProduct().getPrice()));


            // The count is turned into a String first because TextView.setText(int) would treat
            // the number as a resource id.
            viewHolder.txtCount.setText("" + data.getCount());
            // A count of 3 shows the minus icon, while a count of 1 shows the trash icon, since
            // the next tap would remove the entry.
            viewHolder.imgMinus.setImageResource(data.getCount() > 1 ? R.drawable.ic_minus : R.drawable.ic_trash);

            // Listeners are set again on each bind so a reused holder never fires for the item it
            // showed before; the final data reference is captured per bind.
            viewHolder.imgMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartFragment.DeleteItem(data.getId());
                }
            });
            viewHolder.imgPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartFragment.AddItem(data.getProduct().getId());
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // dataList must be non-null, or this throws when RecyclerView asks for the size.
        return dataList.size();
    }


    /**
     * Looks up the row's child views once when the holder is created, so binding does not search
     * the view tree again.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct , imgMinus, imgPlus;
        TextView txtName, txtWarranty, txtStoke, txtCount, txtDiscountPercent, txtPrice, txtShowPrice, txtPriceStroke;

        public CustomViewHolder(View view) {
            super(view);
            imgProduct = view.findViewById(R.id.imgProduct);
            txtName = view.findViewById(R.id.txtName);
            txtWarranty = view.findViewById(R.id.txtWarranty);
            txtStoke = view.findViewById(R.id.txtStoke);
            imgPlus = view.findViewById(R.id.imgPlus);
            txtCount = view.findViewById(R.id.txtCount);
            imgMinus = view.findViewById(R.id.imgMinus);
            txtDiscountPercent = view.findViewById(R.id.txtDiscountPercent);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtShowPrice = view.findViewById(R.id.txtShowPrice);
            txtPriceStroke = view.findViewById(R.id.txtPriceStroke);
        }
    }
}
