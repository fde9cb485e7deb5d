/*
 * Lists the delivery methods on the checkout screen as a single-choice list. Each selection,
 * including the default pick of row 0, passes the chosen method to
 * CheckoutActivity.SettingUpRecyclerPaymentMethod. The selection is held in lastChecked and
 * lastCheckPosition and changes only through clickCheckbox, which unchecks the previous radio
 * before recording the new one.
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
import ir.norsavia.caar.Model.SendMethod;
import ir.norsavia.caar.R;

import java.util.List;

public class SendMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<SendMethod.Data> dataList;
    private RadioButton lastChecked = null;
    private CustomViewHolder lastCheckedHolder = null;
    private CheckoutActivity mContext;

    public int lastCheckPosition = -1;

    public SendMethodAdapter(List<SendMethod.Data> dataList, CheckoutActivity mContext) {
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
            final SendMethod.Data data = dataList.get(position);
            final CustomViewHolder holder = (CustomViewHolder) holder1;
            holder.txtName.setText(data.getText());
            // The hint is shown only for a non-empty description; otherwise it keeps its layout
            // visibility.
            if (data.getDescription()!=null && data.getDescription().length()>0) {
                holder.txtHint.setVisibility(View.VISIBLE);
                holder.txtHint.setText(data.getDescription());
            }
            // the first method is selected by default, until one is chosen
            if (position == 0 && lastCheckPosition == -1)
                if (lastChecked == null || lastChecked != holder.rbSelect) {
                    // Checked before clickCheckbox so that the selection is recorded. The activity
                    // then receives row 0's data at once, unlike the default pick in the payment
                    // list.
                    holder.rbSelect.setChecked(true);
                    clickCheckbox(holder, position);
                    mContext.SettingUpRecyclerPaymentMethod(data);
                }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row is ignored, so the activity is not called again for
                    // the same method. A row tap checks the radio by hand.
                    if (lastChecked == null || lastChecked != holder.rbSelect) {
                        holder.rbSelect.setChecked(true);
                        clickCheckbox(holder, position);
                        mContext.SettingUpRecyclerPaymentMethod(data);
                    }
                }
            });

            holder.rbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The radio has checked itself before this listener runs, so no setChecked
                    // call is needed.
                    if (lastChecked == null || lastChecked != holder.rbSelect) {
                        clickCheckbox(holder, position);
                        mContext.SettingUpRecyclerPaymentMethod(data);
                    }
                }
            });
        }
    }

    /**
     * Example: with row 0 selected, tapping row 1 unchecks row 0's radio and stores 1 with row 1's
     * radio and holder. If the radio is not checked, the state resets to null and -1.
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
