/*
 * Shows orders as horizontal cards on the profile screen, binding item_order_profile rows from
 * OrderList.Data with the same status and payment colouring as the full order list. Before filling
 * the texts, initView replaces each row's layout params so the first, middle and last cards get
 * different side margins. Taps open OrderActivity through the ProfileFragment rather than the
 * Activity, so the result under OrderListActivity.DETAIL_OPEN goes to that fragment's
 * onActivityResult.
 */
package ir.norsavia.caar.Adapters.Profile;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.Profile.OrderActivity;
import ir.norsavia.caar.Activity.Profile.OrderListActivity;
import ir.norsavia.caar.Fragmetns.ProfileFragment;
import ir.norsavia.caar.Model.OrderList;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.List;

public class OrderListProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    public List<OrderList.Data> dataList;
    /**
     * The fragment that launches the detail screen; it must be non-null by the time a row is
     * tapped.
     */
    ProfileFragment profileFragment;


    public OrderListProfileAdapter(List<OrderList.Data> data, Activity context, ProfileFragment profileFragment) {
        dataList = data;
        this.mContext = context;
        this.profileFragment = profileFragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_order_profile, viewGroup, false);
        viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder ViewHolder, final int position) {
        if (ViewHolder instanceof CustomViewHolder) {
            final OrderList.Data data = dataList.get(position);
            final CustomViewHolder holder = (CustomViewHolder) ViewHolder;

            // Margins are recomputed on every bind because they depend on the row's position and
            // the current list size.
            initView(holder,position);

            holder.txtCode.setText("سفارش " + data.getId());
            holder.txtDate.setText(data.getCreated_at_as_persian());
            holder.txtCount.setText(data.getProducts_count() + " محصول");
            holder.txtPrice.setText(Constant.CommaPrice("" + data.getPrice()) + " تومان");
            holder.txtStatus.setText(data.getStatus_text());
            // Status 1 is blue, 5 is red and any other value green; each branch sets icon and
            // colour together.
            if (data.getStatus() == 1) {
                holder.txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_blue, 0);
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.blue));
            } else if (data.getStatus() == 5) {
                holder.txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_red, 0);
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                holder.txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_green, 0);
                holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.green));
            }


            // Method 0 shows the method text in green; otherwise the payment status text is shown,
            // blue for 0, green for 1 and red for anything else.
            if (data.getPayment_method() == 0) {
                holder.txtPay.setText(data.getPayment_method_text());
                holder.txtPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_green, 0);
                holder.txtPay.setTextColor(mContext.getResources().getColor(R.color.green));

            } else {
                holder.txtPay.setText(data.getPayment_status_text());
                if (data.getPayment_status() == 0) {
                    holder.txtPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_blue, 0);
                    holder.txtPay.setTextColor(mContext.getResources().getColor(R.color.blue));
                } else if (data.getPayment_status() == 1) {
                    holder.txtPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_green, 0);
                    holder.txtPay.setTextColor(mContext.getResources().getColor(R.color.green));
                } else {
                    holder.txtPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_status_red, 0);
                    holder.txtPay.setTextColor(mContext.getResources().getColor(R.color.red));
                }
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, OrderActivity.class);
                    intent.putExtra("id", data.getId());
                    profileFragment.startActivityForResult(intent, OrderListActivity.DETAIL_OPEN);
                }
            });


        }
    }

    /**
     * Builds new ConstraintLayout.LayoutParams with the width and height of the row's current
     * params, then sets left and right margins from 16 dp and 4 dp converted by Constant.dpToPx.
     * For three orders, the (left, right) margins are 4 and 16 dp at position 0, 4 and 4 dp at
     * position 1, and 16 and 4 dp at position 2.
     */
    private void initView(CustomViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(params.width, params.height);

        int largeMarginInPx = Constant.dpToPx(16);
        int smallMarginInPx = Constant.dpToPx(4);

        // With a single order, position 0 is also the last, and this first branch wins, giving 4
        // dp on the left and 16 dp on the right.
        if (position == 0) {
            layoutParams.setMargins(smallMarginInPx, 0, largeMarginInPx, 0);
        } else if (position == dataList.size() - 1) {
            layoutParams.setMargins(largeMarginInPx, 0, smallMarginInPx, 0);
        } else {
            layoutParams.setMargins(smallMarginInPx, 0, smallMarginInPx, 0);
        }
        // Top and bottom margins are always 0; only the sides vary.
        holder.itemView.setLayoutParams(layoutParams);

    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }


    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtCode, txtStatus, txtDate, txtPay, txtCount, txtPrice;


        public CustomViewHolder(View v) {
            super(v);
            txtCode = v.findViewById(R.id.txtCode);
            txtDate = v.findViewById(R.id.txtDate);
            txtStatus = v.findViewById(R.id.txtStatus);
            txtPay = v.findViewById(R.id.txtPay);
            txtCount = v.findViewById(R.id.txtCount);
            txtPrice = v.findViewById(R.id.txtPrice);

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
