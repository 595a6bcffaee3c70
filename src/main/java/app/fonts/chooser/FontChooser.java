/*
 * Lists local fonts in a RecyclerView, each row previewing the given text in that font and marking
 * the font if it is selected or a favorite. The adapter changes the FontItem objects in the
 * current list in place: a tap flips every item's selected flag and then calls Listener and
 * OnFontClick, and a long press stores the favorite state that OnFontLongClick returns. Because
 * the flags change on shared objects, the adapter refreshes rows itself with notify calls rather
 * than waiting for a diff.
 */
package app.fonts.chooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalsavex.photo.tattoosimulator.fonts.FontPages;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;

import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;

/**
 * Rows of local fonts, each previewing the user's text in its font, marked when selected or a
 * favorite. A tap selects and applies the font; a long press toggles the favorite.
 */
public class FontChooser extends ListAdapter<FontItem, FontChooser.Holder> {

    public interface Listener {
        /**
         * This adapter always passes persist as false.
         */
        void onFontSelected(FontItem item, boolean persist);
    }

    public interface OnFontClick {
        void onFontClick(FontItem item);
    }

    /**
     * Returns the item's new favorite state.
     */
    public interface OnFontLongClick {
        /**
         * The adapter writes the returned value to the item with setFavorite, so a listener that
         * returns the old state changes nothing.
         */
        boolean onFontLongClick(FontItem item);
    }

    /**
     * Rows match by equals, and only the selected and favorite flags count as content, so a new
     * name or typeface alone does not redraw a row.
     */
    private static final DiffUtil.ItemCallback<FontItem> DIFF = new DiffUtil.ItemCallback<FontItem>() {
        @Override
        public boolean areItemsTheSame(FontItem oldItem, FontItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(FontItem oldItem, FontItem newItem) {
            return oldItem.isSelected() == newItem.isSelected() && oldItem.isFavorite() == newItem.isFavorite();
        }
    };

    /**
     * Null or empty makes each row preview its own font name instead.
     */
    private final String previewText;
    private Listener listener;
    private OnFontClick onFontClick;
    private OnFontLongClick onFontLongClick;

    public FontChooser(FontPages page, String previewText) {
        super(DIFF);
        this.previewText = previewText;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnFontClick(OnFontClick onFontClick) {
        this.onFontClick = onFontClick;
    }

    public void setOnFontLongClick(OnFontLongClick onFontLongClick) {
        this.onFontLongClick = onFontLongClick;
    }

    /**
     * Returns the first selected index, or 0 when nothing is selected or the list is empty, so 0
     * can also mean "none", e.g. a list of three with no selection gives 0.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.fontItem, parent, false));
        // The listeners are attached once per holder and find the position at tap time, because a
        // holder is rebound to other items.
        holder.itemView.setOnClickListener(v -> onClick(holder));
        holder.itemView.setOnLongClickListener(v -> onLongClick(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FontItem item = getItem(position);
        holder.preview.setTypeface(item.getTypeface());
        holder.preview.setText(previewText == null || previewText.isEmpty() ? item.getName() : previewText);
        holder.name.setText(item.getName());
        // Shows a check mark for selected and a star for favorite, both together when both hold,
        // and nothing otherwise.
        holder.mark.setText((item.isSelected() ? "\u2713" : "") + (item.isFavorite() ? "\u2605" : ""));
    }

    private void onClick(Holder holder) {
        int position = holder.getBindingAdapterPosition();
        // NO_POSITION means the holder is not bound to an item at that moment, e.g. while it is
        // being removed, so the tap is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        FontItem item = getItem(position);
        for (FontItem other : getCurrentList()) {
            // The comparison is by reference, so only the tapped object stays selected even if
            // another item is equal to it.
            other.setSelected(other == item);
        }
        // Redraws every row, because the flags changed on the same objects and a diff would see no
        // change.
        notifyDataSetChanged();
        // Listener runs before OnFontClick, and either one may be unset.
        if (listener != null) {
            listener.onFontSelected(item, false);
        }
        if (onFontClick != null) {
            onFontClick.onFontClick(item);
        }
    }

    private boolean onLongClick(Holder holder) {
        int position = holder.getBindingAdapterPosition();
        // Returning false leaves the long press unhandled when no callback is set.
        if (position == RecyclerView.NO_POSITION || onFontLongClick == null) {
            return false;
        }
        FontItem item = getItem(position);
        item.setFavorite(onFontLongClick.onFontLongClick(item));
        // Only this row is redrawn, because a favorite change touches only one item.
        notifyItemChanged(position);
        return true;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView preview;
        final TextView name;
        final TextView mark;

        Holder(View view) {
            super(view);
            preview = view.findViewById(IdRes.fontPreview);
            name = view.findViewById(IdRes.fontName);
            mark = view.findViewById(IdRes.fontMark);
        }
    }
}
