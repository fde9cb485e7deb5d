// Stand-in for me.solidev.library:auto-loadmore (AutoLoadMoreAdapter), which no registry serves here.
package me.solidev.loadmore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list adapter and adds one footer row that shows loading, an error (tap to retry) or the
 * end of the list. After finishLoading() the footer asks for the next page once it is bound, that
 * is, when it comes into view; after showLoadComplete() it never does. The caller starts the first
 * load itself.
 */
public class AutoLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadListener {
        void onRetry();

        void onLoadMore();
    }

    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;
    private static final int LOADING = 0, READY = 1, ERROR = 2, COMPLETE = 3;

    private final Context context;
    private final RecyclerView.Adapter inner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoadListener listener;
    private int state = LOADING;
    private RecyclerView attached;

    public AutoLoadMoreAdapter(Context context, RecyclerView.Adapter inner) {
        this.context = context;
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void finishLoading() {
        setState(READY);
    }

    public void showLoadError() {
        setState(ERROR);
    }

    public void showLoadComplete() {
        setState(COMPLETE);
    }

    private void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER)
            return inner.onCreateViewHolder(parent, viewType);
        TextView footer = new TextView(context);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        return new FooterHolder(footer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FooterHolder)) {
            inner.onBindViewHolder(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        footer.setText(state == ERROR ? "Loading failed, tap to retry" : state == COMPLETE ? "No more items" : "Loading…");
        footer.setOnClickListener(v -> {
            if (state == ERROR && listener != null) {
                setState(LOADING);
                listener.onRetry();
            }
        });
        if (state == READY && listener != null) {
            // Bound means shown: ask for the next page once, after this layout pass.
            state = LOADING;
            handler.post(() -> {
                if (attached != null) listener.onLoadMore();
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        attached = recyclerView;
        inner.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == inner.getItemCount() ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // A replaced wrapper no longer asks for pages.
        attached = null;
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(TextView view) {
            super(view);
        }
    }
}
