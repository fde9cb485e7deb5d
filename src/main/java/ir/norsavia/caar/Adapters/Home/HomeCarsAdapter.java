/*
 * Fills a horizontal strip of car banners on the home screen, each with an image and a car name.
 * Every bind first resets the item's side margins by position, then loads the content and sets a
 * click handler. A tap opens the products screen through MainActivity and then changes its
 * productsFragment so that one car is the only car filter before reloading.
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
import ir.norsavia.caar.Model.CarsBanner.Data;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class HomeCarsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Data> dataList;
    private MainActivity mContext;


    public HomeCarsAdapter(List<Data> dataList, MainActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_home_car, parent,
                false);
        return new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomViewHolder) {
            final Data data = dataList.get(position);
            final CustomViewHolder customHolder = (CustomViewHolder) holder;
            // Margins are set on every bind because the first and last items differ from the rest.
            initView(customHolder, position);

            // The banner image is loaded by MainActivity.LoadPicture from the item's image value.
            mContext.LoadPicture(customHolder.img, data.getImage());
            customHolder.txt.setText(data.getCar_name());
            customHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation is requested first. The filter change below runs 50 ms later on
                    // this thread's looper, after the click handler has returned.
                    mContext.GoToProduct();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A new list replaces car_ids, so cars picked before are dropped and
                            // only this car's id stays when ResetData reloads.
                            mContext.productsFragment.car_ids = new ArrayList<>();
                            mContext.productsFragment.car_ids.add(data.getCar_id());
                            mContext.productsFragment.ResetData();
                        }
                    }, 50);
                }
            });

        }
    }

    /**
     * Copies the item's current width and height into new ConstraintLayout params and sets only
     * the left and right margins, each converted by Constant.dpToPx. The first item gets 4 dp left
     * and 16 dp right, the last item 16 dp left and 4 dp right, and every other item 4 dp on both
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

        // Position 0 is tested first, so in a one-item list that item takes the first-item
        // margins. In a three-item list, position 2 takes the last-item margins.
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
        // Every position is a separate view type.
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
