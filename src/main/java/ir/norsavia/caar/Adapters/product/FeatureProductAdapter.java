/*
 * Binds each feature of one feature group to an item_feature_product view as a pair of name and
 * value text fields. GroupFeatureProductAdapter creates one of these adapters per group and passes
 * that group's feature list as dataList. getItemCount and onBindViewHolder read that list
 * directly.
 */
package ir.norsavia.caar.Adapters.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.ProductActivity;
import ir.norsavia.caar.Model.Product;
import ir.norsavia.caar.R;

import java.util.List;

public class FeatureProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Product.Data.FeaturesGroup.Features> dataList;
    private ProductActivity mContext;

    public FeatureProductAdapter(List<Product.Data.FeaturesGroup.Features> dataList, ProductActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feature_product, parent, false);
        return new FeatureProductAdapter.CustomViewHolder(convertView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FeatureProductAdapter.CustomViewHolder) {

            final Product.Data.FeaturesGroup.Features item = dataList.get(position);
            final FeatureProductAdapter.CustomViewHolder viewHolder = ((FeatureProductAdapter.CustomViewHolder) holder);

            // Both fields are set on every bind, so a reused holder never keeps text from an
            // earlier feature.
            viewHolder.txtFeature.setText(item.getName());
            viewHolder.txtValue.setText(item.getValue());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Using the position as the view type means a holder is pooled only for the position it was
     * made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView txtFeature, txtValue;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            txtFeature = itemView.findViewById(R.id.txtFeature);
            txtValue = itemView.findViewById(R.id.txtValue);
        }
    }
}
