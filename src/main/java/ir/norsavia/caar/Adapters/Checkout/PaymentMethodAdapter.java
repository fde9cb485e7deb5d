/*
 * Lists the payment methods on the checkout screen as a single-choice list, using the same row
 * layout as the send methods. The selection is held in lastChecked and lastCheckPosition and
 * changes only through clickCheckbox, which unchecks the previous radio before recording the new
 * one. Row 0 is picked on its first bind while nothing is selected. Its clicks call nothing on
 * CheckoutActivity, and rows change no background or icon.
 */
package ir.norsavia.caar.Adapters.Checkout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.CheckoutActivity;
import ir.norsavia.caar.Model.PaymentMethod;
import ir.norsavia.caar.R;

import java.util.List;

public class PaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PaymentMethod.Data> dataList;
    private RadioButton lastChecked = null;
    private CustomViewHolder lastCheckedHolder = null;
    private CheckoutActivity mContext;

    public int lastCheckPosition = -1;

    public PaymentMethodAdapter(List<PaymentMethod.Data> dataList, CheckoutActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_checkout_send_method, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder1, final int position) {

        if (holder1 instanceof CustomViewHolder) {
            final PaymentMethod.Data data = dataList.get(position);
            final CustomViewHolder holder = (CustomViewHolder) holder1;
            holder.txtName.setText(data.getText());
            // The hint keeps its layout visibility unless the description is non-null and
            // non-empty.
            if (data.getDescription()!=null && data.getDescription().length()>0) {
                holder.txtHint.setVisibility(View.VISIBLE);
                holder.txtHint.setText(data.getDescription());
            }
            // the first method is selected by default, until one is chosen
            if (position == 0 && lastCheckPosition == -1)
                if (lastChecked == null || lastChecked != holder.rbSelect) {
                    // Checked first so that clickCheckbox takes its recording branch rather than
                    // clearing the selection.
                    holder.rbSelect.setChecked(true);
                    clickCheckbox(holder, position);
                }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the selected row are ignored. A tap on the row does not toggle the
                    // radio, so it is checked here.
                    if (lastChecked == null || lastChecked != holder.rbSelect) {
                        holder.rbSelect.setChecked(true);
                        clickCheckbox(holder, position);
                    }
                }
            });

            holder.rbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The radio has already checked itself when this runs, so no setChecked call
                    // is needed.
                    if (lastChecked == null || lastChecked != holder.rbSelect) {
                        clickCheckbox(holder, position);
                    }
                }
            });
        }
    }

    /**
     * Example: with row 1 selected, choosing row 0 unchecks row 1's radio and stores 0 with row
     * 0's radio and holder. An unchecked radio resets the state to null and -1.
     */
    private void clickCheckbox(CustomViewHolder holder, int position) {
        RadioButton cb = holder.rbSelect;

        if (cb.isChecked()) {
            if (lastChecked != null) {
                lastChecked.setChecked(false);
            }

            lastCheckPosition = position;
            lastChecked = cb;
            lastCheckedHolder = holder;

        } else
        {
            lastChecked = null;
            lastCheckedHolder = null;
            lastCheckPosition = -1;
        }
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
        RadioButton rbSelect;
        TextView txtHint, txtName;
        LinearLayout cons;

        public CustomViewHolder(View itemView) {
            super(itemView);
            rbSelect = itemView.findViewById(R.id.rbSelect);
            txtName = itemView.findViewById(R.id.txtName);
            txtHint = itemView.findViewById(R.id.txtHint);
            cons = itemView.findViewById(R.id.cons);
        }
    }
}
