/*
 * Feeds the home screen's RecyclerView from a list of HomeItem values, choosing one of three row
 * layouts per item. getItemViewType turns each item's ItemType into its ordinal,
 * onCreateViewHolder inflates an ad, section-title or card layout from that number, and
 * bindViewHolder maps the number back to ItemType to pick the matching static bind helper.
 * ListAdapter diffs each submitted list with DiffCallback, so only changed rows are rebound. Card
 * taps go to a listener kept in a static field, and one static AdManager is shared by all adapter
 * instances and destroyed whenever one of them is detached.
 */
package br.com.jalsavex.photo.tattoosimulator.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;

import model.CardItem;
import model.HomeItem;
import model.ItemType;
import model.SectionItem;

import ads.AdManager;

public class HomeAdapter extends ListAdapter<HomeItem, RecyclerView.ViewHolder> {

    /**
     * Static, so every adapter instance uses this same manager; onDetachedFromRecyclerView is what
     * destroys it.
     */
    private final static AdManager adManager = new AdManager();
    /**
     * Static so the static CardViewHolder helpers can reach it; each constructor call overwrites
     * it, so taps go to the listener of the adapter built last.
     */
    private static OnCardClickListener clickListener;

    protected HomeAdapter(OnCardClickListener clickListener) {
        super(new DiffCallback());
        HomeAdapter.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        HomeItem item = getItem(position);

        // Using the ordinal as the view type ties the numbers to ItemType's declaration order;
        // bindViewHolder turns them back with ItemType.values()[n], so both sides always agree.
        return item.getType().ordinal();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Releases the shared ad manager once the list leaves its RecyclerView.
        adManager.destroy();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeItem item = getItem(position);

        bindViewHolder(holder, item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only ad and section-title types get their own layouts; every other type falls through to
        // the card layout below.
        if (viewType == ItemType.AD_VIEW.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_home_ad, parent, false);

            return new AdViewHolder(view);
        } else if (viewType == ItemType.SECTION_TITLE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_home_section_title, parent, false);

            return new SectionTitleViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_home_card, parent, false);

        return new CardViewHolder(view);
    }

    interface OnCardClickListener {
        void onCardClick(HomeItem item);
    }

    private static class DiffCallback extends DiffUtil.ItemCallback<HomeItem> {

        @Override
        public boolean areItemsTheSame(@NonNull HomeItem oldItem, @NonNull HomeItem newItem) {
            // A matching id marks the same row, so a moved item is animated as a move instead of a
            // removal plus an insertion.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull HomeItem oldItem, @NonNull HomeItem newItem) {
            // Rows whose ids match are rebound only when equals reports a change in content.
            return oldItem.equals(newItem);
        }
    }

    private void bindViewHolder(RecyclerView.ViewHolder holder, HomeItem item) {
        // Decodes the holder's own view type rather than calling item.getType(), so each cast
        // below matches the holder class that onCreateViewHolder built for that number.
        ItemType viewType = ItemType.values()[holder.getItemViewType()];
        Context context = holder.itemView.getContext();

        switch (viewType) {
            case AD_VIEW: AdViewHolder.bindAdView((AdViewHolder) holder); break;
            case SECTION_TITLE: SectionTitleViewHolder.bindSectionTitle((SectionTitleViewHolder) holder, context, (SectionItem) item); break;
            // Any type other than ad or section title is bound as a card, mirroring the fallback
            // in onCreateViewHolder; such an item must be a CardItem or the cast throws
            // ClassCastException.
            default: CardViewHolder.bindCard((CardViewHolder) holder, context, (CardItem) item);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;

        private AdViewHolder(@NonNull View itemView) {
            super(itemView);

            this.adContainer = itemView.findViewById(IdRes.ad_container);
        }

        static void bindAdView(AdViewHolder holder) {
            holder.addAdView();
        }

        private void addAdView() {
            // Clearing first keeps a recycled holder from stacking a second ad view next to the
            // one it held before.
            adContainer.removeAllViews();

            // Inflated with attachToRoot false so the view joins the container exactly once,
            // through the addView call that follows.
            View adView = LayoutInflater.from(adContainer.getContext()).inflate(LayoutIds.view_home_ad, adContainer, false);
            adContainer.addView(adView);
        }
    }

    public static class SectionTitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        private SectionTitleViewHolder(@NonNull View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(IdRes.section_title);
        }

        static void bindSectionTitle(SectionTitleViewHolder holder, Context context, SectionItem item) {
            holder.setTitleText(context, item);
        }

        private void setTitleText(Context context, SectionItem item) {
            // getTitleRes is a string resource id, resolved with the context of the holder's view.
            titleView.setText(context.getResources().getString(item.getTitleRes()));
        }
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView iconView;
        TextView labelView;

        private CardViewHolder(@NonNull View itemView) {
            super(itemView);

            this.cardView = itemView.findViewById(IdRes.card_view);
            this.iconView = itemView.findViewById(IdRes.card_icon);
            this.labelView = itemView.findViewById(IdRes.card_label);
        }

        static void bindCard(CardViewHolder holder, Context context, CardItem item) {
            holder.populateCard(context, item);
        }

        /**
         * Goes through the static clickListener, so the adapter whose constructor ran last
         * receives the tap.
         */
        private static void onCardClicked(CardItem item, View view) {
            clickListener.onCardClick(item);
        }

        private void populateCard(Context context, CardItem item) {
            iconView.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(context, item.getIconRes())
            );
            labelView.setText(context.getResources().getString(item.getLabelRes()));
            // The click listener is set again on every bind so that a recycled card reports the
            // item it shows now, not the one it was first bound to.
            cardView.setOnClickListener(view -> onCardClicked(item, view));
        }
    }
}
