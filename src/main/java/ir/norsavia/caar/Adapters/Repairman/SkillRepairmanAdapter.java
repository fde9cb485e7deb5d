/*
 * Lists a repairman's services as RecyclerView rows hosted by RepairmanActivity, pairing each
 * service's parent name with the service's own name. It inflates item_repairman_place, the same
 * two-text row PlaceRepairmanAdapter uses. It keeps its own CustomViewHolder with the same two
 * fields.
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

public class SkillRepairmanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The activity is used only as the Context for inflating rows.
     */
    private RepairmanActivity mContext;
    public List<Repairman.Data.Services> dataList;

    public SkillRepairmanAdapter(List<Repairman.Data.Services> dataList, RepairmanActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The place row layout is reused, and only its txtName and txtValue views are bound.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_repairman_place, parent, false);
        return new SkillRepairmanAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The qualified name selects this adapter's own holder class, not the same-named one in
        // PlaceRepairmanAdapter.
        if (holder instanceof SkillRepairmanAdapter.CustomViewHolder) {

            final Repairman.Data.Services data = dataList.get(position);
            SkillRepairmanAdapter.CustomViewHolder holderList = (SkillRepairmanAdapter.CustomViewHolder) holder;

            // The parent name fills the label slot and the service name the value slot, so each
            // service under one parent repeats that parent.
            holderList.txtName.setText(data.getParent_name());

            holderList.txtValue.setText(data.getName());

        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when services are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, which onCreateViewHolder does not read.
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
