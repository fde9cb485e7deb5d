/*
 * Lists car models as checkboxes tied to the ProductsFragment's car_ids list. On bind, each box is
 * ticked when its parsed id is in car_ids. A tap flips that id's membership in the list, so the
 * fragment reads the current car filter straight from car_ids.
 */
package ir.norsavia.caar.Adapters.Filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Fragmetns.ProductsFragment;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.CarsList.Data;
import ir.norsavia.caar.R;

import java.util.List;

public class CarProductFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Data> dataList;
    private MainActivity mContext;
    ProductsFragment fragment;


    public CarProductFilterAdapter(List<Data> dataList, MainActivity mContext, ProductsFragment fragment) {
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

            // Detaching the listener before setChecked keeps a recycled row's previous listener
            // from toggling a car id while the box is only being redrawn.
            customHolder.checkbox.setOnCheckedChangeListener(null);
            // The id string goes through Integer.parseInt, so the id must be numeric or binding
            // throws.
            customHolder.checkbox.setChecked(fragment.car_ids.contains(Integer.parseInt(data.getId())));
            customHolder.checkbox.setText(data.getName());

            customHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The branch depends only on whether car_ids holds the id, so each change
                    // flips it once, whatever isChecked says.
                    if (fragment.car_ids.contains(Integer.parseInt(data.getId()))) {
                        // The boxed Integer makes this the remove(Object) overload, which drops
                        // the id by value rather than by index.
                        fragment.car_ids.remove(Integer.valueOf(Integer.parseInt(data.getId())));
                    } else
                        fragment.car_ids.add(Integer.valueOf(Integer.parseInt(data.getId())));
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
        // Each position returns a distinct view type, so RecyclerView keeps one pool per row.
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
