/*
 * Lists skills from the nested skills data as checkboxes bound to the RepairmanFragment's skills
 * collection. A box starts ticked when its id is already in skills. Each tap flips that id's
 * presence, so the fragment always holds the selected skill ids.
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
import ir.norsavia.caar.Model.NestedSkills.Data;
import ir.norsavia.caar.R;

import java.util.List;

public class SkillsRepairmanFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Data> dataList;
    private MainActivity mContext;
    RepairmanFragment fragment;


    public SkillsRepairmanFilterAdapter(List<Data> dataList, MainActivity mContext, RepairmanFragment fragment) {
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

            // The listener is removed before the checked state is set, so redrawing a reused row
            // does not add or drop a skill id.
            customHolder.checkbox.setOnCheckedChangeListener(null);
            // The raw getId value is compared directly against skills.
            customHolder.checkbox.setChecked(fragment.skills.contains(data.getId()));
            customHolder.checkbox.setText(data.getName());

            customHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The decision uses whether skills holds the id, not the new checked state, so
                    // one tap makes one flip.
                    if (fragment.skills.contains(data.getId())) {
                        // Boxing the id makes remove work on the value instead of treating it as
                        // an index.
                        fragment.skills.remove(Integer.valueOf(data.getId()));
                    } else
                        fragment.skills.add(Integer.valueOf(data.getId()));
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
        // The view type is the position, so a holder only serves the row it was made for.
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
