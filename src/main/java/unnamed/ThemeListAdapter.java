/*
 * RecyclerView adapter whose position 0 is a caller-supplied header view and whose later positions
 * show ThemeEntry names. Every adapter position is therefore one more than its item index.
 * setItems may be called from any thread and swaps the list on the main thread. A tap records the
 * item index in clickedPosition before calling the listener with the tapped view, so the listener
 * reads clickedPosition to find the entry.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View item);
    }

    public List<ThemeEntry> items;
    /**
     * Index into items of the last tapped row, header excluded.
     */
    public int clickedPosition;

    private final Context context;
    private final ResourceHelper res;
    /**
     * Must be set before the list is laid out, because onCreateViewHolder returns it unchanged for
     * the header type.
     */
    private View headerView;
    private OnItemClickListener listener;

    public ThemeListAdapter(List<ThemeEntry> items, Context context) {
        this.items = items;
        this.context = context;
        res = ResourceHelper.getInstance(context);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(final List<ThemeEntry> items) {
        // The swap and the notify run together on the main thread, so RecyclerView never sees the
        // list change between its own calls.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ThemeListAdapter.this.items = items;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header; type 1 is every theme row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so a null or empty list still gives a count of 1.
        return 1 + (items == null ? 0 : items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == 0 ? headerView
                : LayoutInflater.from(context).inflate(res.layoutId("theme_list_item"), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The header needs no binding.
            return;
        }
        TextView name = holder.itemView.findViewById(res.viewId("name"));
        name.setText(items.get(position - 1).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound position, so it
                // stays correct after rows move; adapter position 1 gives index 0.
                clickedPosition = holder.getAdapterPosition() - 1;
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        });
    }
}
