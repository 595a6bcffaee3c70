/*
 * Feeds a RecyclerView with one row per TattooItem in the list given to the constructor, inflated
 * from R.layout.row_sheet_main and showing the item's thumbnail bitmap. Each ItemHolder keeps a
 * reference to its adapter. When its row is tapped, the holder asks the adapter for the listener
 * at that moment, so a listener set after the rows were built still gets the clicks. The list is
 * kept by reference, so any change to it must be followed by the RecyclerView notify calls.
 */
package br.com.jalsavex.photo.tattoosimulator.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.jalsavex.photo.tattoosimulator.R;
import br.com.jalsavex.photo.tattoosimulator.cartoon.TattooItem;

import java.util.List;

public class SampleSheetAdapter extends RecyclerView.Adapter<SampleSheetAdapter.ItemHolder> {

    public interface OnItemClickListener {
        public void onItemClick(ItemHolder item,int position);
    }

    /**
     * The size and order of this list define the row positions, and it must not be null because
     * getItemCount calls size() on it.
     */
    private List<TattooItem> list;
    private OnItemClickListener onItemClickListener;

    public SampleSheetAdapter(List<TattooItem> list) {
        this.list = list;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context ctx = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Inflate the layout for the row
        View itemView = inflater.inflate(R.layout.row_sheet_main, viewGroup, false);
        // Pass it to ViewHolder constructor class
        return new SampleSheetAdapter.ItemHolder(itemView,this);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // RecyclerView passes a position in 0..getItemCount()-1, so the lookup stays inside the
        // list.
        TattooItem item = list.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // Create a Holder
    public static class ItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView imageView;
        TextView textView;
        private SampleSheetAdapter adapter;

        public ItemHolder(View itemView,SampleSheetAdapter adapter) {
            super(itemView);
            // The holder itself handles clicks on the whole row view, not on the image alone.
            itemView.setOnClickListener(this);
            this.adapter = adapter;
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void bind(TattooItem item) {
            // A recycled holder is rebound through this call, and the new bitmap replaces whatever
            // image the row showed before.
            imageView.setImageBitmap(item.getThumbBitmap());
        }

        @Override
        public void onClick(View view) {
            SampleSheetAdapter.OnItemClickListener listener = adapter.getOnItemClickListener();
            if ( listener != null ) {
                // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the row has been
                // removed or a layout is pending, so the listener must check for that value before
                // indexing.
                listener.onItemClick(this,getAdapterPosition());
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

}
