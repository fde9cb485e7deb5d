/*
 * Lists a repairman's service districts as RecyclerView rows hosted by RepairmanActivity. Each row
 * gives the district's city name as the label and the district's name as the value. Rows use
 * item_repairman_place, the two-text layout that SkillRepairmanAdapter also inflates.
 */
package ir.norsavia.caar.Adapters.Repairman;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.RepairmanActivity;
import ir.norsavia.caar.Model.Repairman;
import ir.norsavia.caar.R;

import java.util.List;

public class PlaceRepairmanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The activity is used only as the Context for inflating rows.
     */
    private RepairmanActivity mContext;
    public List<Repairman.Data.Districts> dataList;

    public PlaceRepairmanAdapter(List<Repairman.Data.Districts> dataList, RepairmanActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row has the same layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_repairman_place, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {

            final Repairman.Data.Districts data = dataList.get(position);
            CustomViewHolder holderList = (CustomViewHolder) holder;

            // The city name fills the label slot and the district name the value slot, so a city
            // is repeated on each of its districts.
            holderList.txtName.setText(data.getCity_name());

            holderList.txtValue.setText(data.getName());

        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position and shifts when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, unread by onCreateViewHolder.
        return position;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtValue;

        public CustomViewHolder(@NonNull View view) {
            super(view);

            txtName = view.findViewById(R.id.txtName);
            txtValue = view.findViewById(R.id.txtValue);
        }
    }
}
