/*
 * Renders a list of saved addresses in a RecyclerView and sends each row's edit and delete actions
 * back to the owning AddressActivity. onCreateViewHolder inflates item_address into a
 * CustomViewHolder, and onBindViewHolder fills it from the AddressList.Data at that position,
 * hiding the phone and receiver lines when their values are null. Edit starts AddressCUActivity
 * for a result under AddressActivity.CHANGE_OR_CREATE. Delete goes through the activity's
 * DialogDeleteItem and DeleteItem, so changing and refreshing the list is left to the activity.
 */
package ir.norsavia.caar.Adapters.Profile;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.Profile.AddressActivity;
import ir.norsavia.caar.Activity.Profile.AddressCUActivity;
import ir.norsavia.caar.Model.AddressList;
import ir.norsavia.caar.R;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Typed as AddressActivity rather than a plain Context because the click handlers call its
     * startActivityForResult, DialogDeleteItem and DeleteItem.
     */
    private AddressActivity mContext;
    /**
     * Holds the caller's list reference, not a copy, and must be non-null; after changing the
     * list, the owner must notify the adapter so getItemCount and binding stay in step.
     */
    public List<AddressList.Data> dataList;


    public AddressAdapter(List<AddressList.Data> data, AddressActivity context) {
        dataList = data;
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_address, viewGroup, false);
        viewHolder = new AddressAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder ViewHolder, final int position) {
        if (ViewHolder instanceof CustomViewHolder) {
            final AddressList.Data data = dataList.get(position);
            final CustomViewHolder holder = (CustomViewHolder) ViewHolder;
            // Shows the city name, an Arabic comma, then the address: city "A" with address "B"
            // reads "A،B", and with no city just "B".
            holder.txtAddress.setText((data.getCity() != null ? (data.getCity().getName() + "،") : "") + data.getAddress());
            // A null postal code leaves the text empty but keeps the view visible, unlike the
            // phone and receiver lines below.
            holder.txtCodePost.setText((data.getPostal_code() != null ? ("کدپستی:‌ " + data.getPostal_code()) : ""));
            holder.txtPhone.setText((data.getMobile() != null ? data.getMobile() : ""));
            holder.txtUserName.setText((data.getReceiver_name() != null ? data.getReceiver_name() : ""));


            holder.txtPhone.setVisibility(data.getMobile() != null ? View.VISIBLE : View.GONE);
            holder.txtUserName.setVisibility(data.getReceiver_name() != null ? View.VISIBLE : View.GONE);


            holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AddressCUActivity.class);
                    intent.putExtra("id", data.getId());
                    // The whole row object goes into the intent, which compiles only because
                    // AddressList.Data is Serializable or Parcelable, so AddressCUActivity can
                    // open prefilled.
                    intent.putExtra("address", data);
                    mContext.startActivityForResult(intent, AddressActivity.CHANGE_OR_CREATE);
                }
            });


            holder.imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirm listener calls DeleteItem with the position and item captured at
                    // bind time; nothing is removed unless the dialog invokes that listener.
                    mContext.DialogDeleteItem(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mContext.DeleteItem(position, data);
                        }
                    });
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }


    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtAddress, txtCodePost, txtUserName, txtPhone;
        ImageView imgEdit, imgRemove;

        public CustomViewHolder(View v) {
            super(v);
            txtAddress = v.findViewById(R.id.txtAddress);
            imgEdit = v.findViewById(R.id.imgEdit);
            imgRemove = v.findViewById(R.id.imgRemove);
            txtUserName = v.findViewById(R.id.txtUserName);
            txtPhone = v.findViewById(R.id.txtPhone);
            txtCodePost = v.findViewById(R.id.txtCodePost);

        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type; onCreateViewHolder ignores viewType
     * and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
