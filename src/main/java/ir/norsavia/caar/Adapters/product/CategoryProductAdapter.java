/*
 * Binds each parent category of a product to an inflated item_category_product view that shows the
 * category name, inside ProductActivity. getItemCount and onBindViewHolder read the public
 * dataList directly, so the items shown follow whatever the list holds at bind time. On every
 * bind, initView replaces the item view's layout params so the first, last and middle items get
 * different left and right margins.
 */
package ir.norsavia.caar.Adapters.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.ProductActivity;
import ir.norsavia.caar.Model.Product;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.List;

public class CategoryProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Product.Data.ParentCategories> dataList;
    private ProductActivity mContext;

    public CategoryProductAdapter(List<Product.Data.ParentCategories> dataList, ProductActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_product, parent, false);
        return new CategoryProductAdapter.CustomViewHolder(convertView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CategoryProductAdapter.CustomViewHolder) {

            final Product.Data.ParentCategories item = dataList.get(position);
            final CategoryProductAdapter.CustomViewHolder viewHolder = ((CategoryProductAdapter.CustomViewHolder) holder);

            // Margins depend on the position, so they are set again on every bind rather than once
            // when the holder is created.
            initView(viewHolder, position);

            viewHolder.txtName.setText(item.getName());
        }
    }

    /**
     * Copies the current width and height into new ConstraintLayout.LayoutParams and sets only
     * horizontal margins, with pixel values from Constant.dpToPx of 16 and 4; top and bottom stay
     * 0.
     */
    private void initView(CategoryProductAdapter.CustomViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(params.width, params.height);
        int margin16 = Constant.dpToPx(16);
        int margin4 = Constant.dpToPx(4);
        // With three items, position 0 gets left 4 and right 16, position 1 gets 4 on both sides,
        // and position 2 gets left 16 and right 4. A single item takes the position 0 branch
        // because that test comes first.
        if (position == 0)
            param.setMargins(margin4, 0, margin16, 0);
        else if (position == dataList.size() - 1)
            param.setMargins(margin16, 0, margin4, 0);
        else
            param.setMargins(margin4, 0, margin4, 0);

        holder.itemView.setLayoutParams(param);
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
     * Returning the position makes each position its own view type, so RecyclerView pools a holder
     * only for reuse at that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
