/*
 * Shows the cart items on the checkout screen as cards, each with a thumbnail, name and count, one
 * row per Cart.Data.CartItems entry. Binding first sets per-position margins through initView. It
 * then loads the picture through the hosting activity and fills in the text. The adapter holds no
 * selection state and handles no clicks.
 */
package ir.norsavia.caar.Adapters.Checkout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.Cart;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.List;

public class ProductCheckoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Cart.Data.CartItems> dataList;
    private Activity mContext;

    public ProductCheckoutAdapter(List<Cart.Data.CartItems> dataList, Activity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_product_checkout, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder1, final int position) {

        if (holder1 instanceof CustomViewHolder) {
            final Cart.Data.CartItems data = dataList.get(position);
            final CustomViewHolder holder = (CustomViewHolder) holder1;

            // Margins are set before the content. The picture then goes through LoadPicture on the
            // activity, which must be a BaseActivity or the cast throws ClassCastException.
            initView(holder, position);
            ((BaseActivity) mContext).LoadPicture(holder.imgProduct, data.getProduct().getMain_thumb_picture_url());
            holder.txtName.setText(data.getProduct().getName());
            // The count is turned into text by concatenating it with an empty string, because
            // setText with a bare int would be read as a resource id.
            holder.txtCount.setText(data.getCount()+"");
        }
    }

    // first and last items get a wider outer margin
    private void initView(@NonNull ProductCheckoutAdapter.CustomViewHolder holder, int position) {
        // The holder's params are replaced by a new ConstraintLayout.LayoutParams that copies only
        // width and height, so any other settings on the old params are dropped.
        RecyclerView.LayoutParams recyclerParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(recyclerParams.width, recyclerParams.height);

        int margin16dp = Constant.dpToPx(16);
        int margin4dp = Constant.dpToPx(4);

        // Example with three items: row 0 gets 4dp left and 16dp right, row 1 gets 4dp on both
        // sides, and row 2 gets 16dp left and 4dp right. With a single item, only the position 0
        // branch runs.
        if (position == 0) {
            params.setMargins(margin4dp, 0, margin16dp, 0);
        } else if (position == dataList.size() - 1) {
            params.setMargins(margin16dp, 0, margin4dp, 0);
        } else {
            params.setMargins(margin4dp, 0, margin4dp, 0);
        }

        holder.itemView.setLayoutParams(params);

    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;
        TextView txtCount, txtName;
        CardView cardImage;

        public CustomViewHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            cardImage = itemView.findViewById(R.id.cardImage);
            txtName = itemView.findViewById(R.id.txtName);
            txtCount = itemView.findViewById(R.id.txtCount);
        }
    }
}
