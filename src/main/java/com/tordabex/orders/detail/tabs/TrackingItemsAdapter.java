/*
 * Binds each JSON object of an order's tracking array to a row showing its number, carrier and
 * date. A tap is passed back to the owning OrderTrackingFragment.
 */
package com.tordabex.orders.detail.tabs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.orders.edit.tracking.OrderTrackingFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of an order's tracking numbers ("order_tracking"). Tapping a row opens its popup menu.
 */
public class TrackingItemsAdapter extends RecyclerView.Adapter<TrackingItemsAdapter.ViewHolder> {

    private final Context context;
    /**
     * The array is held by reference, not copied, so row count and content follow later changes to
     * it once the adapter is notified.
     */
    private final JSONArray items;
    private final OrderTrackingFragment fragment;

    public TrackingItemsAdapter(Context context, JSONArray items, OrderTrackingFragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    public JSONObject getItem(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.tracking_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        JSONObject item = getItem(position);
        // Two key spellings are accepted. tracking_number wins when present, else track_number is
        // used, and if neither exists optString yields an empty string. For example,
        // {"track_number":"AB1"} shows AB1.
        holder.number.setText(item.has("tracking_number")
                ? item.optString("tracking_number") : item.optString("track_number"));
        // The carrier name falls back to the title key the same way, for example {"title":"Post"}
        // shows Post.
        holder.carrier.setText(item.has("carrier_name") ? item.optString("carrier_name") : item.optString("title"));
        // If date_add is missing, the date is left blank.
        holder.date.setText(item.optString("date_add"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bound argument, so the
                // popup targets the row's current place even if items shifted after binding.
                fragment.showItemPopup(v, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView carrier;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.tracking_number);
            carrier = (TextView) itemView.findViewById(R.id.tracking_carrier);
            date = (TextView) itemView.findViewById(R.id.tracking_date);
        }
    }
}
