/*
 * Shows category tiles in a horizontal home-screen list, each with a thumbnail and a name. A tap
 * moves MainActivity to the products screen and, after a short delay, sets that fragment's
 * category fields from the tapped item and reloads its data. Per-position side margins are applied
 * on each bind.
 */
package ir.norsavia.caar.Adapters.Home;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.AllCategories.Data;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.List;

public class HomeCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Data> dataList;
    private MainActivity mContext;


    public HomeCategoriesAdapter(List<Data> dataList, MainActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_home_category, parent,
                false);
        return new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomViewHolder) {
            final Data data = dataList.get(position);
            final CustomViewHolder customHolder = (CustomViewHolder) holder;
            // The side margins are recomputed for this position before the content is filled in.
            initView(customHolder, position);

            // The thumbnail comes from the category's thumb picture url.
            mContext.LoadPicture(customHolder.img, data.getThumb_picture_url());
            customHolder.txt.setText(data.getName());
            customHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The products screen is requested first. The fields below are written 50 ms
                    // later, once this click has finished.
                    mContext.GoToProduct();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The category id string is parsed to int, so a non-numeric id throws
                            // when the delayed task runs, not during binding.
                            mContext.productsFragment.category_id = Integer.parseInt(data.getId());
                            // The visible label and selectedCategoryName are both given the same
                            // name, so the screen text and the stored name stay the same. The
                            // shown code leaves the other filters on the fragment unchanged.
                            mContext.productsFragment.txtCategory.setText(data.getName());
                            mContext.productsFragment.selectedCategoryName = data.getName();
                            mContext.productsFragment.ResetData();
                        }
                    }, 50);
                }
            });

        }
    }

    /**
     * Replaces the item's params with ConstraintLayout params of the same size and sets only the
     * horizontal margins. Position 0 gets 4 dp left and 16 dp right, the last position 16 dp left
     * and 4 dp right, and all others 4 dp on each side, converted through Constant.dpToPx.
     */
    private void initView(CustomViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(
                params.width,
                params.height
        );

        int largeMarginInPx = Constant.dpToPx(16);
        int smallMarginInPx = Constant.dpToPx(4);

        // Because the first-position test runs before the last-position test, a single tile gets
        // the first-position margins.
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
        // The view type is the position itself, so holders are not shared between rows.
        return position;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView txt;

        public CustomViewHolder(View view) {
            super(view);
            this.img = view.findViewById(R.id.img);
            this.txt = view.findViewById(R.id.txt);
        }

    }

}
