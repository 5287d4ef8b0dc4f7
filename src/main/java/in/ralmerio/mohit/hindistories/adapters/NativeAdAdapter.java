/*
 * Wraps a ParagraphAdapter and appends at most one native ad after its last paragraph. The ad
 * comes from the shared AdManager. If one is ready when the adapter is built, it is placed at
 * once; otherwise the adapter waits as a listener and places the first ad reported as loaded.
 * Positions below the ad pass straight through to the wrapped adapter with the same index, so no
 * index shifting is done. destroyAds releases every placed ad and empties the map.
 */
package in.ralmerio.mohit.hindistories.adapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.listeners.AdListener;
import in.ralmerio.mohit.hindistories.util.AdManager;
import in.ralmerio.mohit.hindistories.util.AppContextProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdListener {

    private final ParagraphAdapter wrappedAdapter;
    // Native ads keyed by the adapter position they occupy.
    private final SparseArray<NativeAd> ads;

    public NativeAdAdapter(ParagraphAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // Any change in the wrapped adapter refreshes the whole list.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                NativeAdAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                NativeAdAdapter.this.notifyDataSetChanged();
            }
        });
        // Created after the observer is registered but before insertAd, which writes to it.
        ads = new SparseArray<>();
        // The weak reference lets the ad manager hold this listener without keeping the adapter
        // alive.
        AdManager.getInstance().getNativeAd().addListener(new WeakReference<>(this));
        // Places nothing if no ad is loaded yet; onAdLoaded then tries again.
        insertAd();
    }

    // Appends a loaded ad after the last item of the wrapped adapter.
    private void insertAd() {
        NativeAd ad = fetchAd();
        if (ad != null) {
            // The slot just after the wrapped items: with 10 paragraphs the ad goes to position
            // 10, and getItemCount reports 11.
            int addPosition=wrappedAdapter.getItemCount();
            ads.put(addPosition, ad);
            notifyItemInserted(addPosition);
        }
    }

    private NativeAd fetchAd() {
        return AdManager.getInstance().getNativeAd().getAd();
    }

    private int adCount() {
        return ads.size();
    }

    private int wrappedItemCount() {
        if (wrappedAdapter != null) {
            return wrappedAdapter.getItemCount();
        }
        return 0;
    }

    private boolean isAdPosition(int position) {
        return ads.get(position) != null;
    }

    @Override
    public void onAdLoaded() {
        // Only fills an empty map, so at most one ad is placed even if several loads are reported.
        if (ads.size() <= 0) {
            insertAd();
        }
    }

    @Override
    public void onAdFailed() {
    }

    /**
     * Destroys each placed ad and clears the map, so getItemCount afterwards counts only the
     * wrapped items.
     */
    public void destroyAds() {
        if (ads == null) {
            return;
        }
        for (int i = 0; i < ads.size(); i++) {
            ads.valueAt(i).destroy();
        }
        ads.clear();
    }

    @Override
    public int getItemCount() {
        return adCount()+wrappedItemCount();
    }

    // 600 is the view type of a native ad row.
    @Override
    public int getItemViewType(int position) {
        // Any position without an ad defers to the wrapped adapter, using the same index.
        return isAdPosition(position) ? 600 : this.wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by onCreateViewHolder from the view type, decides which binder
        // runs.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bindAd(ads.get(position));
        } else {
            this.wrappedAdapter.onBindViewHolder((ParagraphAdapter.ParagraphViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 600) {
            // Inflated without a parent, so the root layout params from the XML are not applied.
            return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fan_native_ads_layout, null, false));
        }
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaches the ad from the view before the holder is reused for another position.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).unbindAd();
        }
    }

    /**
     * Lets the adapter bind and unbind any ad row without knowing its layout.
     */
    static abstract class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindAd(NativeAd ad);

        abstract void unbindAd();
    }

    static class NativeAdViewHolder extends AdViewHolder {

        private NativeAd ad;
        private final NativeAdLayout adLayout;
        private final MediaView mediaView;
        private final MediaView iconView;
        private final TextView titleView;
        private final TextView bodyView;
        private final TextView sponsoredView;
        private final TextView socialContextView;

        private final LinearLayout choicesContainer;
        private final Button ctaButton;

        NativeAdViewHolder(View itemView) {
            super(itemView);

            adLayout = itemView.findViewById(R.id.native_ad_layout);
            iconView = itemView.findViewById(R.id.native_ad_icon);
            titleView = itemView.findViewById(R.id.native_ad_title);
            choicesContainer = itemView.findViewById(R.id.ad_choices_container);
            sponsoredView = itemView.findViewById(R.id.native_ad_sponsored_label);
            mediaView = itemView.findViewById(R.id.native_ad_media);
            socialContextView = itemView.findViewById(R.id.native_ad_social_context);
            bodyView = itemView.findViewById(R.id.native_ad_body);
            ctaButton = itemView.findViewById(R.id.native_ad_call_to_action);
        }

        @Override
        void bindAd(NativeAd ad) {

            // Kept so unbindAd can unregister the same ad later.
            this.ad = ad;

            // The options view is rebuilt for each ad and replaces whatever the container held
            // from a previous bind.
            AdOptionsView adOptionsView = new AdOptionsView(AppContextProvider.getContext(), ad, adLayout);
            choicesContainer.removeAllViews();
            choicesContainer.addView(adOptionsView, 0);

            titleView.setText(ad.getAdvertiserName());
            bodyView.setText(ad.getAdBodyText());
            socialContextView.setText(ad.getAdSocialContext());
            // INVISIBLE keeps the button's space when the ad has no call to action.
            ctaButton.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            ctaButton.setText(ad.getAdCallToAction());
            sponsoredView.setText(ad.getSponsoredTranslation());

            // Only the title and the button respond to taps. The layout, media and icon views are
            // passed separately as the ad's container and media.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(titleView);
            clickableViews.add(ctaButton);

            ad.registerViewForInteraction(adLayout, mediaView, iconView, clickableViews);
        }

        @Override
        void unbindAd() {
            // Covers a holder that is recycled before any ad was bound to it.
            if (this.ad != null) {
                this.ad.unregisterView();
            }
        }
    }
}
