/*
 * Turns a list of OrderModel rows into order list rows showing number with customer, status, total
 * with currency, and date. Tapping a row hands the order's id to OrdersFragment.openOrder.
 */
package com.tordabex.orders.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.orders.OrderModel;

import java.util.List;

/**
 * Rows of the orders list; a tap opens the order's details.
 */
class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {

    private final OrdersFragment fragment;
    /**
     * The list is held by reference, so the fragment must notify the adapter after changing it.
     */
    private final List<OrderModel> orders;

    OrdersAdapter(OrdersFragment fragment, List<OrderModel> orders) {
        this.fragment = fragment;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The model is captured final, so each row's click opens the order bound to it, not
        // whatever sits at that position later.
        final OrderModel order = orders.get(position);
        // The title is the formatted order number, two spaces, then the customer name.
        holder.title.setText(fragment.getString(R.string.order_number, order.getId_order()) + "  " + order.getCustomer());
        holder.status.setText(order.getStatus());
        // The total and currency code are joined by one space, for example "15.00 USD".
        holder.total.setText(order.getTotal() + " " + order.getCurrency_code());
        holder.date.setText(order.getDate_add());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id_order must be a decimal integer string; for example "12" opens order 12.
                fragment.openOrder(Integer.parseInt(order.getId_order()));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView status;
        final TextView total;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.order_item_title);
            status = (TextView) itemView.findViewById(R.id.order_item_status);
            total = (TextView) itemView.findViewById(R.id.order_item_total);
            date = (TextView) itemView.findViewById(R.id.order_item_date);
        }
    }
}
