/*
 * Shows the saved addresses on the checkout screen as a single-choice list and passes the chosen
 * one to CheckoutActivity. The selection lives in three adapter fields: the checked RadioButton,
 * its holder and its position. clickCheckbox keeps these in step, unchecking and greying the
 * previous row before marking the new one. A row tap, a radio tap and the default pick of row 0
 * all go through it, but only the taps call ChooseAddress. The edit icon opens AddressCUActivity
 * for a result.
 */
package ir.norsavia.caar.Adapters.Checkout;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.CheckoutActivity;
import ir.norsavia.caar.Activity.Profile.AddressCUActivity;
import ir.norsavia.caar.Model.AddressList;
import ir.norsavia.caar.R;

import java.util.List;

public class AddressCheckoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<AddressList.Data> dataList;
    /**
     * Radio of the selected row, or null when nothing is selected. It is compared by identity so
     * that taps on the row already selected are ignored.
     */
    private RadioButton lastChecked = null;
    private CustomViewHolder lastCheckedHolder = null;
    private CheckoutActivity mContext;

    /**
     * Index of the selected row, or -1 when none; while it is -1, binding row 0 selects that row.
     */
    public int lastCheckPosition = -1;

    public AddressCheckoutAdapter(List<AddressList.Data> dataList, CheckoutActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_checkout_address, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder1, final int position) {

        if (holder1 instanceof CustomViewHolder) {
            final AddressList.Data data = dataList.get(position);
            final CustomViewHolder holder = (CustomViewHolder) holder1;
            holder.txtName.setText(data.getAddress());
            holder.txtHint.setText(data.getReceiver_name());

            // the first address is selected by default, until one is chosen
            if (position == 0 && lastCheckPosition == -1)
                if (lastChecked == null || lastChecked != holder.rbSelect) {
                    // The radio is checked first because clickCheckbox records a selection only
                    // when the button is already checked; otherwise it clears the selection.
                    holder.rbSelect.setChecked(true);
                    clickCheckbox(holder, position);
                }

            holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddressCUActivity.class);
                    intent.putExtra("id", data.getId());
                    // The whole data object goes in as an extra, so AddressList.Data has to be a
                    // type putExtra accepts (Serializable or Parcelable); the result comes back to
                    // CheckoutActivity under CHANGE_OR_CREATE_ADDRESS.
                    intent.putExtra("address", data);
                    mContext.startActivityForResult(intent, CheckoutActivity.CHANGE_OR_CREATE_ADDRESS);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the selected row does nothing. Tapping the row does not toggle the
                    // radio, so it is checked by hand here before clickCheckbox runs.
                    if (lastChecked == null || lastChecked != holder.rbSelect) {
                        holder.rbSelect.setChecked(true);
                        clickCheckbox(holder, position);
                        mContext.ChooseAddress(data);
                    }
                }
            });

            holder.rbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time this listener runs, the RadioButton has already checked itself,
                    // so clickCheckbox sees isChecked true without a setChecked call.
                    if (lastChecked == null || lastChecked != holder.rbSelect) {
                        clickCheckbox(holder, position);
                        mContext.ChooseAddress(data);
                    }
                }
            });
        }
    }

    /**
     * Example: with row 0 selected, tapping row 2 unchecks row 0's radio and gives it the gray
     * outline and inactive icon. It then stores 2 with row 2's radio and holder and gives row 2
     * the black outline and bold icon. An unchecked radio resets the state to null and -1.
     */
    private void clickCheckbox(CustomViewHolder holder, int position) {
        RadioButton cb = holder.rbSelect;

        if (cb.isChecked()) {
            if (lastChecked != null) {
                lastChecked.setChecked(false);
                lastCheckedHolder.cons.setBackgroundResource(R.drawable.round_white_stroke_gray);
                lastCheckedHolder.imgPlace.setImageResource(R.drawable.ic_place_bold_deactive);
            }

            lastCheckPosition = position;
            lastChecked = cb;
            lastCheckedHolder = holder;

            holder.cons.setBackgroundResource(R.drawable.round_white_stroke_black);
            holder.imgPlace.setImageResource(R.drawable.ic_place_bold);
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
        ImageView imgPlace, imgEdit;

        public CustomViewHolder(View itemView) {
            super(itemView);
            rbSelect = itemView.findViewById(R.id.rbSelect);
            txtName = itemView.findViewById(R.id.txtName);
            txtHint = itemView.findViewById(R.id.txtHint);
            cons = itemView.findViewById(R.id.cons);
            imgPlace = itemView.findViewById(R.id.imgPlace);
            imgEdit = itemView.findViewById(R.id.imgEdit);
        }
    }
}
