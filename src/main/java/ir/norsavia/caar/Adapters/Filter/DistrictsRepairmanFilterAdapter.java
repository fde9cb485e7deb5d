/*
 * Lists districts as checkboxes that edit the RepairmanFragment's districts collection, which
 * holds the selected district ids. Binding ticks a box when its id is already in the collection,
 * and a tap toggles that id in or out. The fragment keeps the selection between binds.
 */
package ir.norsavia.caar.Adapters.Filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Fragmetns.RepairmanFragment;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.Districts.Data;
import ir.norsavia.caar.R;

import java.util.List;

public class DistrictsRepairmanFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Data> dataList;
    private MainActivity mContext;
    RepairmanFragment fragment;


    public DistrictsRepairmanFilterAdapter(List<Data> dataList, MainActivity mContext, RepairmanFragment fragment) {
        this.dataList = dataList;
        this.mContext = mContext;
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_car_filter, parent,
                false);
        return new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomViewHolder) {
            final Data data = dataList.get(position);
            final CustomViewHolder customHolder = (CustomViewHolder) holder;

            // With no listener attached, setChecked below can restore the saved state without
            // editing districts.
            customHolder.checkbox.setOnCheckedChangeListener(null);
            // The id from getId is used as-is for the membership test, with no parsing here.
            customHolder.checkbox.setChecked(fragment.districts.contains(data.getId()));
            customHolder.checkbox.setText(data.getName());

            customHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Membership alone decides the branch: a present id is taken out and a missing
                    // one put in, ignoring isChecked.
                    if (fragment.districts.contains(data.getId())) {
                        // Integer.valueOf gives an object argument, so remove matches by value and
                        // not by position.
                        fragment.districts.remove(Integer.valueOf(data.getId()));
                    } else
                        fragment.districts.add(Integer.valueOf(data.getId()));
                }
            });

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

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type equal to its position.
        return position;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkbox;

        public CustomViewHolder(View view) {
            super(view);
            this.checkbox = view.findViewById(R.id.checkbox);
        }

    }

}
