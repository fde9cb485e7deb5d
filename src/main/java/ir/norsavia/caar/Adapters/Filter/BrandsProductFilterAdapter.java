/*
 * Lists car brands as checkboxes and keeps the ProductsFragment's brand_ids list in step with
 * them. Binding reads that shared list to tick each box, and each tap adds or removes the brand's
 * id in the same list, so the fragment owns the selection and this adapter only shows and edits
 * it.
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
import ir.norsavia.caar.Model.BrandsList.Data;
import ir.norsavia.caar.R;

import java.util.List;

public class BrandsProductFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Data> dataList;
    private MainActivity mContext;
    ProductsFragment fragment;


    public BrandsProductFilterAdapter(List<Data> dataList, MainActivity mContext, ProductsFragment fragment) {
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
            // Each brand id is a string that is parsed to int on every check, so a non-numeric id
            // throws NumberFormatException during binding or tapping.
            final Data data = dataList.get(position);
            final CustomViewHolder customHolder = (CustomViewHolder) holder;

            // The old listener is cleared first so that setChecked below cannot fire a listener
            // from an earlier bind and toggle an id the user never touched.
            customHolder.checkbox.setOnCheckedChangeListener(null);
            customHolder.checkbox.setChecked(fragment.brand_ids.contains(Integer.parseInt(data.getId())));
            customHolder.checkbox.setText(data.getName());

            customHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The toggle follows membership in brand_ids, not isChecked: an id that is
                    // present is removed, and an absent one is added.
                    if (fragment.brand_ids.contains(Integer.parseInt(data.getId()))) {
                        // Boxing with Integer.valueOf picks remove(Object), so on a List the id
                        // value itself is removed, not the element at that index.
                        fragment.brand_ids.remove(Integer.valueOf(Integer.parseInt(data.getId())));
                    } else
                        fragment.brand_ids.add(Integer.valueOf(Integer.parseInt(data.getId())));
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

    /**
     * Because the view type is the position, every row is its own type, and a holder is reused
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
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
