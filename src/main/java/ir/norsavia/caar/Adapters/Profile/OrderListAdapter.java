/*
 * Shows a customer's orders in a RecyclerView, one item_order row per OrderList.Data, and opens
 * the order detail screen when a row is tapped. onBindViewHolder turns numeric codes into label
 * colour and icon. Order status 1 is blue, 5 is red and any other value green. The payment label
 * depends first on the payment method and then on the payment status. The detail screen is started
 * for a result from the hosting Activity under OrderListActivity.DETAIL_OPEN, so that activity's
 * onActivityResult receives the outcome.
 */
package ir.norsavia.caar.Adapters.Profile;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.Profile.OrderActivity;
import ir.norsavia.caar.Activity.Profile.OrderListActivity;
import ir.norsavia.caar.Model.OrderList;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.Constant;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any Activity works here; it is used to inflate rows, resolve colours and launch the detail
     * screen.
     */
    private Activity mContext;
    public List<OrderList.Data> dataList;


    public OrderListAdapter(List<OrderList.Data> data, Activity context) {
        dataList = data;
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_order, viewGroup, false);
        viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder ViewHolder, final int position) {
        if (ViewHolder instanceof CustomViewHolder) {
            final OrderList.Data data = dataList.get(position);
            final CustomViewHolder holder = (CustomViewHolder) ViewHolder;
            holder.txtCode.setText("سفارش " + data.getId());
            holder.txtDate.setText(data.getCreated_at_as_persian());
            holder.txtCount.setText(data.getProducts_count() + " محصول");
            // The numeric price is turned into a string for Constant.CommaPrice, and the currency
            // word is appended after formatting.
            holder.txtPrice.setText(Constant.CommaPrice("" + data.getPrice()) + " تومان");
            holder.txtStatus.setText(data.getStatus_text());
            // The icon goes in the right-hand compound drawable slot, and every branch sets both
            // icon and colour, so a reused row never keeps another order's look.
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


            // Payment method 0 always shows the method text in green, whatever the payment status.
            // Any other method shows the payment status text: blue for status 0, green for 1 and
            // red otherwise. For example, method 2 with status 1 gives green status text.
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


            // A new listener replaces the previous one on every bind, and only the order id is
            // passed to OrderActivity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, OrderActivity.class);
                    intent.putExtra("id", data.getId());
                    mContext.startActivityForResult(intent, OrderListActivity.DETAIL_OPEN);
                }
            });


        }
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
            txtStatus = v.findViewById(R.id.txtStatus);
            txtDate = v.findViewById(R.id.txtDate);
            txtPay = v.findViewById(R.id.txtPay);
            txtCount = v.findViewById(R.id.txtCount);
            txtPrice = v.findViewById(R.id.txtPrice);

        }
    }


    /**
     * The row id is just its position, so ids follow list order rather than the order itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, yet onCreateViewHolder inflates item_order for all of
     * them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
