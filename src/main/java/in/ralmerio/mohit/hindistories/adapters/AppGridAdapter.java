/*
 * Shows a list of apps as grid cards, each with a name, an icon loaded by Picasso and an ad label
 * shown only for entries flagged as ads. The list and one click listener are handed in at
 * construction. Every card gets that same listener, and the card's tag carries its adapter
 * position so the listener can tell which entry was tapped.
 */
package in.ralmerio.mohit.hindistories.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.model.AppInfo;

import java.util.List;

public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppViewHolder> {

    private List<AppInfo> apps;
    private View.OnClickListener clickListener;

    public AppGridAdapter(List<AppInfo> apps, View.OnClickListener clickListener) {
        this.apps=apps;
        this.clickListener=clickListener;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {

        // Set on each bind, not at creation, because a recycled card may now stand for a different
        // position.
        holder.cardView.setTag(position);
        AppInfo appInfo=apps.get(position);
        // INVISIBLE rather than GONE keeps the label's space, so cards lay out the same whether or
        // not they are ads.
        if(!appInfo.isAd()) {
            holder.adLabel.setVisibility(View.INVISIBLE);
        }
        else {
            holder.adLabel.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(appInfo.getName());

        // The icon is scaled to 100 by 100 pixels, and the placeholder shows while the download is
        // pending.
        RequestCreator request=Picasso.get().load(appInfo.getIconUrl());
        request.resize(100, 100);
        request.placeholder(R.drawable.ic_shop_white_18dp);
        request.into(holder.iconView);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView row= (CardView)LayoutInflater.from(parent.getContext()).inflate(R.layout.app_grid_item, parent, false);
        // Attached once per card; rebinding changes only the tag.
        row.setOnClickListener(clickListener);
        return new AppViewHolder(row);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public CardView cardView;
        public TextView nameView, adLabel;
        public ImageView iconView;

        public AppViewHolder(CardView view) {
            super(view);
            cardView=view;
            nameView=view.findViewById(R.id.app_name_text_view);
            iconView=view.findViewById(R.id.app_icon_image_view);
            adLabel=view.findViewById(R.id.tv_ad);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
