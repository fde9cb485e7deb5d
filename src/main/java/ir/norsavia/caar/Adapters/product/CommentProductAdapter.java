/*
 * Binds each product comment to an item_comment_product view that shows the author's full name,
 * the comment text, its date and its rate, both as stars and as a text label. A reply block is
 * switched on only when the comment carries a non-empty reply. getItemCount and onBindViewHolder
 * read the public dataList directly, and CustomViewHolder looks up all its child views once, when
 * the holder is created.
 */
package ir.norsavia.caar.Adapters.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.norsavia.caar.Activity.ProductActivity;
import ir.norsavia.caar.Model.Product;
import ir.norsavia.caar.R;

import java.util.List;

public class CommentProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Product.Data.Comments> dataList;
    private ProductActivity mContext;

    public CommentProductAdapter(List<Product.Data.Comments> dataList, ProductActivity mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_product, parent, false);
        return new CommentProductAdapter.CustomViewHolder(convertView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CommentProductAdapter.CustomViewHolder) {

            final Product.Data.Comments item = dataList.get(position);
            final CommentProductAdapter.CustomViewHolder viewHolder = ((CommentProductAdapter.CustomViewHolder) holder);

            // getUser() must return non-null here, because its result is dereferenced without a
            // check.
            viewHolder.txtName.setText(item.getUser().getFull_name());
            viewHolder.txtMessage.setText(item.getText());
            viewHolder.txtDate.setText(item.getDate());
            viewHolder.rating.setRating(item.getRate());
            // The same rate feeds both the RatingBar above and this label, which wraps the value
            // in parentheses.
            viewHolder.txtRating.setText("(" + item.getRate() + ")");

            // A null reply and an empty reply both skip this block. In that case the reply
            // container, icon and text are left untouched, so they keep whatever visibility and
            // text the inflated layout gives them.
            if (item.getReply() != null && item.getReply().length() != 0) {
                viewHolder.consReply.setVisibility(View.VISIBLE);
                viewHolder.imgReply.setVisibility(View.VISIBLE);
                viewHolder.txtReply.setText(item.getReply());
            }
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
     * Each position becomes its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtMessage, txtDate, txtRating, txtReplyName, txtReply;
        ConstraintLayout consMessage, consReply;
        ImageView imgReply;
        RatingBar rating;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtRating = itemView.findViewById(R.id.txtRating);
            rating = itemView.findViewById(R.id.rating);
            consMessage = itemView.findViewById(R.id.consMessage);
            imgReply = itemView.findViewById(R.id.imgReply);
            txtReplyName = itemView.findViewById(R.id.txtReplyName);
            txtReply = itemView.findViewById(R.id.txtReply);
            consReply = itemView.findViewById(R.id.consReply);
        }
    }
}
