/*
 * Shows a product's feature groups, each as a group name followed by a nested vertical list of
 * that group's features. For every bound group, it builds a new FeatureProductAdapter over the
 * group's feature list and attaches it to the holder's rvFeature with a vertical
 * LinearLayoutManager. Data thus flows from each Product.Data.FeaturesGroup into an inner adapter
 * that renders name and value pairs.
 */
package ir.norsavia.caar.Adapters.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.ProductActivity;
import ir.norsavia.caar.Model.Product;
import ir.norsavia.caar.R;

import java.util.List;

public class GroupFeatureProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Product.Data.FeaturesGroup> dataList;
    private ProductActivity mContext;

    public GroupFeatureProductAdapter(List<Product.Data.FeaturesGroup> dataList, ProductActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feature_group_product, parent, false);
        return new GroupFeatureProductAdapter.CustomViewHolder(convertView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof GroupFeatureProductAdapter.CustomViewHolder) {

            final Product.Data.FeaturesGroup item = dataList.get(position);
            final GroupFeatureProductAdapter.CustomViewHolder viewHolder = ((GroupFeatureProductAdapter.CustomViewHolder) holder);

            viewHolder.txtGroupName.setText(item.getGroup_name());

            // A null or empty feature list skips the nested setup, leaving rvFeature with whatever
            // adapter and layout manager it already had, or none.
            if (item.getFeatures() != null && item.getFeatures().size() != 0) {

                // A fresh adapter and layout manager are created on each bind and replace any that
                // were set on this inner RecyclerView earlier.
                FeatureProductAdapter adapter = new FeatureProductAdapter(item.getFeatures(), mContext);
                viewHolder.rvFeature.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                viewHolder.rvFeature.setAdapter(adapter);
            }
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
     * Each position is its own view type, so a holder, along with its nested list, is reused only
     * at that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView txtGroupName;
        /**
         * Inner list for the group's features; it is configured in onBindViewHolder, not in this
         * constructor.
         */
        RecyclerView rvFeature;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            txtGroupName = itemView.findViewById(R.id.txtGroupName);
            rvFeature = itemView.findViewById(R.id.rvFeature);
        }
    }
}
