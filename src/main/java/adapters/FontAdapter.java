/*
 * Lists remote font families in a RecyclerView and takes each row from download to selection.
 * onBindViewHolder fills a row from its Fontsource with no downloaded font. A tap sends the
 * current language and the row's own holder to ItemListener.onLoadFont, and the listener reports
 * back through ItemHolder.bind. Once bind gets a Loaded state the holder keeps a FontItem, so the
 * next tap calls onItemSelected instead. The language and the listener are adapter fields read at
 * tap time, so changing them needs no rebind.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalsavex.photo.tattoosimulator.fonts.Fontsource;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;

import com.google.android.material.badge.BadgeDrawable;

import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;
import app.fonts.state.FontState;
import app.fonts.ui.FontCacheHelper;

import java.io.File;

/**
 * Rows of remote fonts. A tap on a row downloads its font; once downloaded the row shows the font
 * and the next tap picks it.
 */
public class FontAdapter extends ListAdapter<Fontsource, FontAdapter.ItemHolder> {

    /**
     * onLoadFont gets the holder so the listener can push each later state to that row through
     * ItemHolder.bind.
     */
    public interface ItemListener {
        void onLoadFont(Fontsource source, Language language, ItemHolder holder);

        void onItemSelected(FontItem item);
    }

    /**
     * Rows match by id, and a row is redrawn only when its family text changes.
     */
    private static final DiffUtil.ItemCallback<Fontsource> DIFF = new DiffUtil.ItemCallback<Fontsource>() {
        @Override
        public boolean areItemsTheSame(Fontsource oldItem, Fontsource newItem) {
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(Fontsource oldItem, Fontsource newItem) {
            return oldItem.getFamily().equals(newItem.getFamily());
        }
    };

    /**
     * Read at tap time and passed to onLoadFont, so setLanguage changes the next download without
     * a rebind.
     */
    private Language language;
    private ItemListener itemListener;

    public FontAdapter(Language language) {
        super(DIFF);
        this.language = language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.remoteFontItem, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.source = getItem(position);
        // A rebind drops any downloaded font, so after scrolling or a list update the next tap
        // starts a download again.
        holder.item = null;
        holder.name.setText(holder.source.getFamily());
        // Clearing status and progress stops a recycled holder from showing the previous row's
        // state.
        holder.status.setText("");
        holder.progress.setVisibility(View.GONE);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView status;
        private final View progress;
        private Fontsource source;
        private FontItem item;

        ItemHolder(View view) {
            super(view);
            name = view.findViewById(IdRes.fontName);
            status = view.findViewById(IdRes.fontStatus);
            progress = view.findViewById(IdRes.fontProgress);
            view.setOnClickListener(v -> {
                // A visible progress view means a Loading state is showing, so taps are ignored
                // until bind hides it.
                if (itemListener == null || progress.getVisibility() == View.VISIBLE) {
                    return;
                }
                // item is set only by bind with a Loaded state.
                if (item != null) {
                    itemListener.onItemSelected(item);
                } else {
                    itemListener.onLoadFont(source, language, this);
                }
            });
        }

        /**
         * Shows a download's state. A downloaded font is shown in its face and counted on the badge.
         */
        public void bind(FontState state, BadgeDrawable badge) {
            // Only Loading shows the spinner, and any other state hides it, which lets taps
            // through again.
            progress.setVisibility(state instanceof FontState.Loading ? View.VISIBLE : View.GONE);
            if (state instanceof FontState.Error) {
                // An error keeps any earlier item, so a row that already loaded a font can still
                // be picked.
                status.setText(((FontState.Error) state).getMessage());
            } else if (state instanceof FontState.Loaded) {
                File file = ((FontState.Loaded) state).getFile();
                // The typeface comes from FontCacheHelper for the downloaded file, and the file
                // name becomes the item's name.
                item = new FontItem(FontCacheHelper.getInstance().getTypeface(file), file.getName());
                name.setTypeface(item.getTypeface());
                status.setText("");
                if (badge != null) {
                    // Each call with a Loaded state adds one to the badge, so two Loaded binds for
                    // one row count twice.
                    badge.setNumber(badge.getNumber() + 1);
                    badge.setVisible(true);
                }
            }
        }
    }
}
