/*
 * Renders the comments left on a repairman as RecyclerView rows hosted by RepairmanActivity. Each
 * row shows the commenter's full name, the comment text, its date, and a five-based rating both as
 * stars and as a number in parentheses. The reply block is made visible and filled with the reply
 * text only for comments whose reply is neither null nor empty.
 */
package ir.norsavia.caar.Adapters.Repairman;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.RepairmanActivity;
import ir.norsavia.caar.Model.Repairman;
import ir.norsavia.caar.R;

import java.util.List;

public class CommentRepairmanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The activity is used here only as the Context for inflating rows.
     */
    private RepairmanActivity mContext;
    public List<Repairman.Data.Comments> dataList;

    public CommentRepairmanAdapter(List<Repairman.Data.Comments> dataList, RepairmanActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows use item_comment_repairman.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_repairman, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {

            final Repairman.Data.Comments data = dataList.get(position);
            CustomViewHolder holderList = (CustomViewHolder) holder;

            // The name is read through the comment's nested user object.
            holderList.txtName.setText(data.getUser().getFull_name());

            holderList.txtMessage.setText(data.getText());

            holderList.txtDate.setText(data.getDate());

            holderList.rating.setRating(data.getRate());
            // The same rate value is printed inside parentheses beside the stars.
            holderList.txtRating.setText("(" + data.getRate() + ")");

            // A null reply and an empty string are treated alike and skip the block. Otherwise the
            // reply container and its icon are switched on together.
            if (data.getReply() != null && data.getReply().length() != 0) {

                holderList.consReply.setVisibility(View.VISIBLE);
                holderList.imgReply.setVisibility(View.VISIBLE);

                holderList.txtReply.setText(data.getReply());

            }

        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they move when comments are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, and onCreateViewHolder does not read it.
        return position;
    }

    /**
     * Looks up all row views once, when the row is inflated.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtMessage, txtDate, txtRating, txtReplyName, txtReply;
        RatingBar rating;
        ConstraintLayout consMessage, consReply;
        ImageView imgReply;

        public CustomViewHolder(@NonNull View view) {
            super(view);

            txtName = view.findViewById(R.id.txtName);
            txtMessage = view.findViewById(R.id.txtMessage);
            txtDate = view.findViewById(R.id.txtDate);
            txtRating = view.findViewById(R.id.txtRating);
            rating = view.findViewById(R.id.rating);
            consMessage = view.findViewById(R.id.consMessage);
            imgReply = view.findViewById(R.id.imgReply);
            txtReplyName = view.findViewById(R.id.txtReplyName);
            txtReply = view.findViewById(R.id.txtReply);
            consReply = view.findViewById(R.id.consReply);
        }
    }
}
