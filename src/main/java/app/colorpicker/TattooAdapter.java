/*
 * Shows TattooItem previews in a RecyclerView and reports taps to a single listener held by the
 * adapter. Each view holder keeps its adapter and fetches the listener at click time, so
 * setListener works whether it is called before or after holders are created. The adapter keeps
 * the list reference it is given and reads it for every count and bind.
 */
package app.colorpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;
import app.tattoo.sim.TattooItem;

public class TattooAdapter extends RecyclerView.Adapter<TattooAdapter.TattooViewHolder> {


    private List<TattooItem> items;

    private OnItemClickListener listener;

    public static interface OnItemClickListener {
        public void onItemClick(TattooViewHolder holder, int position);
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public TattooAdapter(List<TattooItem> items) {
        this.items = items;
    }

    public static class TattooViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ImageView imageView;

        TextView titleView;

        private TattooAdapter adapter;

        public TattooViewHolder(View v, TattooAdapter adapter) {
            super(v);
            v.setOnClickListener(this);
            this.adapter = adapter;
            imageView = v.findViewById(IdRes.tattooImage);
            titleView = v.findViewById(IdRes.tattooTitle);
        }


        /**
         * Only the preview bitmap is set; titleView is not filled here.
         */
        public void bind(TattooItem item) {
            imageView.setImageBitmap(item.getPreviewBitmap());
        }

        @Override
        public void onClick(View v) {
            OnItemClickListener l = adapter.getListener();
            if (l != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, when the
                // holder is not bound to a position, so listeners should check it before indexing.
                l.onItemClick(this, this.getAdapterPosition());
            }
        }
    }
    @Override
    public void onBindViewHolder(TattooViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public TattooViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because RecyclerView attaches item views itself;
        // passing this adapter lets clicks reach whatever listener is current.
        View v = inflater.inflate(LayoutIds.tattoo_item_view, parent, false);
        return new TattooViewHolder(v, this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
