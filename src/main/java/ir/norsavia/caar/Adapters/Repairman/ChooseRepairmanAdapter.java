/*
 * Shows repairmen as RecyclerView rows hosted by ChooseRepairmanActivity. Each row has a picture,
 * a name, the joined list of districts and a city-plus-address line. Missing districts or a
 * missing city fall back to fixed placeholder labels, and a missing shop address is left out. A
 * long press hands the repairman's id to the activity's InitSelectedRepairMan, the only call back
 * to the activity besides picture loading.
 */
package ir.norsavia.caar.Adapters.Repairman;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.ChooseRepairmanActivity;
import ir.norsavia.caar.Model.RepairmanList;
import ir.norsavia.caar.R;

import java.util.List;

public class ChooseRepairmanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The activity is used as the inflation Context, for LoadPicture and for receiving the
     * selected repairman.
     */
    private ChooseRepairmanActivity mContext;
    public List<RepairmanList.Data> dataList;

    public ChooseRepairmanAdapter(List<RepairmanList.Data> dataList, ChooseRepairmanActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows inflate item_choose_repairman.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_repairman, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {

            final RepairmanList.Data data = dataList.get(position);
            CustomViewHolder holderList = (CustomViewHolder) holder;

            mContext.LoadPicture(holderList.imgRepairMan, data.getPicture_url());
            holderList.txtName.setText(data.getFull_name());

            // Extract All Districts
            String allDistricts = "";
            // Names are joined with the Arabic comma and no spaces. Districts A, B and C give
            // A،B،C, and one district gives just its name. A null or empty list gives the
            // placeholder label instead.
            if (data.getDistricts() != null && data.getDistricts().size() > 0) {
                allDistricts = "" + data.getDistricts().get(0).getName();
                for (int i = 1; i < data.getDistricts().size(); i++) {
                    allDistricts += "،" + data.getDistricts().get(i).getName();
                }
            } else allDistricts = "منطقه نامشخص";
            holderList.txtDistricts.setText(allDistricts);

            // A null city becomes a placeholder. A present address is appended after a space and
            // an Arabic comma, so city X with address Y yields X ،Y, and a null address leaves the
            // city alone.
            String city = data.getCity() != null ? data.getCity().getName() : "نامشخص";
            String address = data.getShop_address() != null ? (" ،" + data.getShop_address()) : "";

            holderList.txtAddress.setText(city + address);

            // The listener is replaced on each bind, so it captures the repairman bound now.
            holderList.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    mContext.InitSelectedRepairMan(data.getId());

                    // Returning false leaves the long press unconsumed.
                    return false;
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
        // The position serves as the id, so ids are not tied to a repairman and shift when the
        // list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and the value is not read by onCreateViewHolder.
        return position;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imgRepairMan;
        TextView txtName, txtDistricts, txtAddress;

        public CustomViewHolder(@NonNull View view) {
            super(view);

            imgRepairMan = view.findViewById(R.id.imgRepairMan);
            txtName = view.findViewById(R.id.txtName);
            txtDistricts = view.findViewById(R.id.txtDistricts);
            txtAddress = view.findViewById(R.id.txtAddress);
        }
    }
}
