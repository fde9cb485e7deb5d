/*
 * Lists repair people in item_repairman rows with photo, full name, service districts, city with
 * shop address, a call button, and a row tap that opens RepairmanActivity with the repairman id
 * under "id". Each row is bound from the caller's list at its position, and missing data falls
 * back to fixed texts: no districts gives a placeholder, no city gives another placeholder, and no
 * phone turns a call tap into an alert through MainActivity.Alert instead of the dialer. The
 * dialer and the detail screen are both started on the MainActivity passed in.
 */
package ir.norsavia.caar.Adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.RepairmanActivity;
import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.RepairmanList;
import ir.norsavia.caar.R;

import java.util.List;

public class RepairmanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by reference with the caller; rows reflect its contents whenever RecyclerView
     * rebinds.
     */
    public List<RepairmanList.Data> dataList;
    private MainActivity mContext;

    public RepairmanAdapter(List<RepairmanList.Data> dataList, MainActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the repairman's id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params while RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_repairman, parent, false);
        RecyclerView.ViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            final RepairmanList.Data data = dataList.get(position);
            final CustomViewHolder viewHolder = (CustomViewHolder) holder;
            mContext.LoadPicture(viewHolder.imgRepairMan, data.getPicture_url());
            viewHolder.txtName.setText(data.getFull_name());


            // Names are joined with an Arabic comma and no space, so districts A, B and C give
            // "A،B،C" and a single district gives just "A"; a null or empty list gives the
            // placeholder.
            String Districts = "";
            if (data.getDistricts() != null && data.getDistricts().size() > 0) {
                Districts += data.getDistricts().get(0).getName();
                for (int i = 1; i < data.getDistricts().size(); i++)
                    Districts += "،" + data.getDistricts().get(i).getName();
            } else
                Districts = "منطقه نامشخص";
            viewHolder.txtDistricts.setText(Districts);

            // A city X with shop address Y gives "X ،Y"; a null city gives the placeholder in X's
            // place, and a null address adds nothing after it.
            String Address = data.getCity() != null ? data.getCity().getName() : "نامشخص";
            Address += data.getShop_address() != null ? " ،" + data.getShop_address() : "";
            viewHolder.txtAddress.setText(Address);

            viewHolder.btncall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is needed.
                    if (data.getShop_phone() != null) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + data.getShop_phone()));
                        mContext.startActivity(intent);
                    } else
                        mContext.Alert("تعمیرکار تلفن خود را وارد نکرده است");
                }
            });


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, RepairmanActivity.class);
                    intent.putExtra("id", data.getId());
                    // A plain startActivity is used here, so unlike the product list no result
                    // comes back to MainActivity.
                    mContext.startActivity(intent);
                }
            });
        }
    }

    private void initView(CustomViewHolder holder, int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        ConstraintLayout.LayoutParams llp = new ConstraintLayout.LayoutParams(lp.width, lp.height);
        holder.itemView.setLayoutParams(llp);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return dataList.size();
    }


    /**
     * Holds the row's views found once at creation so each bind sets text and listeners without
     * new lookups.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imgRepairMan;
        TextView txtName, txtDistricts, txtAddress;
        Button btncall;

        public CustomViewHolder(View view) {
            super(view);
            imgRepairMan = view.findViewById(R.id.imgRepairMan);
            txtName = view.findViewById(R.id.txtName);
            txtDistricts = view.findViewById(R.id.txtDistricts);
            txtAddress = view.findViewById(R.id.txtAddress);
            btncall = view.findViewById(R.id.btncall);

        }
    }
}
