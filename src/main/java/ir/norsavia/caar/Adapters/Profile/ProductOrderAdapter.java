/*
 * Lists the products inside one order, binding item_product_order rows from
 * OrderView.Data.FactorProducts entries. Each row shows the product picture, name, brand, unit
 * price, total price for the ordered count and the count. It sets no click handling, and pictures
 * are loaded through the hosting BaseActivity's LoadPicture.
 */
package ir.norsavia.caar.Adapters.Profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.OrderView;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.List;

public class ProductOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Declared as Activity, but it must be a BaseActivity because binding casts it to call
     * LoadPicture; any other Activity throws ClassCastException on the first bind.
     */
    private Activity mContext;
    public List<OrderView.Data.FactorProducts> dataList;


    public ProductOrderAdapter(List<OrderView.Data.FactorProducts> data, Activity context) {
        dataList = data;
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_product_order, viewGroup, false);
        viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder ViewHolder, final int position) {
        if (ViewHolder instanceof CustomViewHolder) {
            final OrderView.Data.FactorProducts data = dataList.get(position);
            final CustomViewHolder holder = (CustomViewHolder) ViewHolder;

            ((BaseActivity) mContext).LoadPicture(holder.imgProduct, data.getMain_thumb_picture());

            holder.txtName.setText(data.getName());
            // Requires getProvider() to return non-null for every product, since its name is read
            // directly.
            holder.txtProvider.setText("برند:  " + data.getProvider().getName());
            // getPrice fills txtPriceStroke and getPrice_with_count fills txtPrice, both formatted
            // by Constant.CommaPrice with no currency word added.
            holder.txtPriceStroke.setText(Constant.CommaPrice("" + data.getPrice()));
            holder.txtPrice.setText(Constant.CommaPrice("" + data.getPrice_with_count()));
            // The count is joined to an empty string so setText receives text; a bare int would be
            // taken as a string resource id.
            holder.txtCount.setText("" + data.getCount());


        }
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }


    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;
        TextView txtCount, txtName, txtProvider, txtPriceStroke, txtPrice;
        Button btnComment;


        public CustomViewHolder(View v) {
            super(v);
            imgProduct = v.findViewById(R.id.imgProduct);
            txtCount = v.findViewById(R.id.txtCount);
            txtName = v.findViewById(R.id.txtName);
            txtProvider = v.findViewById(R.id.txtProvider);
            txtPriceStroke = v.findViewById(R.id.txtPriceStroke);
            txtPrice = v.findViewById(R.id.txtPrice);
            btnComment = v.findViewById(R.id.btnComment);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
