/*
 * Lists pages by title in a RecyclerView inside MainActivity, one item_page row per PageList.Data.
 * Tapping a row hands that page's title, content and image to MainActivity.DialogFull to display.
 * The adapter keeps no state beyond the list and the activity reference.
 */
package ir.norsavia.caar.Adapters.Profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.MainActivity;
import ir.norsavia.caar.Model.PageList;
import ir.norsavia.caar.R;

import java.util.List;

public class PageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Typed as MainActivity because row clicks call its DialogFull.
     */
    private MainActivity mContext;
    public List<PageList.Data> dataList;


    public PageListAdapter(List<PageList.Data> data, MainActivity context) {
        this.dataList = data;
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_page, viewGroup, false);
        viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder ViewHolder, final int position) {
        if (ViewHolder instanceof CustomViewHolder) {
            final PageList.Data data = dataList.get(position);
            final CustomViewHolder holder = (CustomViewHolder) ViewHolder;
            // Only the title is drawn in the row; content and image are read only when the row is
            // tapped.
            holder.txtPage.setText(data.getTitle());


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.DialogFull(data.getTitle(),data.getContent(),data.getImage());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }


    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtPage;


        public CustomViewHolder(View v) {
            super(v);
            txtPage = v.findViewById(R.id.txtPage);

        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position doubles as the view type, one per row, and onCreateViewHolder ignores it.
     */
    @Override
    public int getItemViewType(int position) {
        return position;

    }
}
