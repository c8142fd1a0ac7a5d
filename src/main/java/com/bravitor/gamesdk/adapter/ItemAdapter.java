/*
 * Backs a RecyclerView list of OrderIdentity rows in which at most one row is highlighted. setData
 * replaces the rows and clears the selection, and binding picks the background, fills in the icon
 * and name and tags the view with its position. Each view's click handler reads that tag, moves
 * the selection, redraws the old and new rows and then tells the OnItemClickListener which row was
 * picked.
 */
package com.bravitor.gamesdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.squareup.picasso.Picasso;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.data.OrderIdentity;
import com.bravitor.gamesdk.ui.activity.KR;

import java.util.ArrayList;
import java.util.List;

//创建一个适配器
public class ItemAdapter extends RecyclerView.Adapter {
    /**
     * Items are OrderIdentity objects: icon is loaded by Picasso into the icon, and name is
     * shown as text.
     */
    public Context context;
    public List items;
    public OnItemClickListener itemClickListener;

    /**
     * Holds the int default 0 until setData first runs and sets -1, which matches no row; binding
     * compares each position against it to choose the background.
     */
    public int selectedPosition;// Selection status

    public ItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Returns null when position is at or past the end, e.g. position 3 of a three-item list,
     * instead of throwing.
     */
    public OrderIdentity getItem(int position){
        if (position < items.size()){
            return (OrderIdentity) items.get(position);
        }else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Casts the framework's holder and hands it to the typed overload below; the cast holds
        // because onCreateViewHolder only makes ItemViewHolder instances.
        onBindViewHolder((ItemViewHolder) holder, position);
    }

    public void setData(ArrayList<OrderIdentity> itemList) {
        items.clear();
        items.addAll(itemList);
        // An old index could point at a different item in the new list, so the selection is
        // cleared before the full redraw.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        //Initialize the data to the View corresponding to the ViewHolder
        OrderIdentity orderIdentity = (OrderIdentity) items.get(position);
        // Both branches set a background so a recycled view never keeps the highlight of the row
        // it showed before.
        if (position == selectedPosition) { // selected state
            holder.root.setBackgroundResource(ResourceUtils.getDrawableId(context, KR.Drawables.rechargeSelected));
        } else { // unselected state
            holder.root.setBackgroundResource(ResourceUtils.getDrawableId(context, KR.Drawables.rechargeUnselected));
        }

        // The click handler reads this tag, so it is rewritten on every bind to follow the row the
        // view currently shows.
        holder.root.setTag(position);
        if (orderIdentity != null) {
            // An empty order string clears the icon that a recycled row still shows.
            if (!TextUtils.isEmpty(orderIdentity.icon)) {
                Picasso.get().load(orderIdentity.icon).into(holder.icon);
            } else {
                holder.icon.setImageDrawable(null);
            }
            holder.message.setText(orderIdentity.name);
        }

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Configure the View for the entry
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceUtils.getLayoutId(Utils.getApp(),
                        KR.Layouts.rechargeItem),
                        parent,
                        false);
        view.setOnClickListener(clicked -> {
            Integer position = (Integer) clicked.getTag();
            // Clicking the row that is already selected does nothing, so the listener is not
            // called twice for the same choice.
            if (selectedPosition != position) {
                int previousPosition = selectedPosition;
                // Assigns and redraws in one step: with row 2 selected, a click on row 5 sets
                // selectedPosition to 5, redraws rows 5 and 2, and reports 5.
                notifyItemChanged(selectedPosition = position);

                // Skips the redraw when nothing was selected (-1) or the old index is no longer
                // inside the list.
                if (previousPosition >= 0 && previousPosition < items.size()) {
                    notifyItemChanged(previousPosition);
                }

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return new ItemViewHolder(view);
    }

    // ViewHolder
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView icon;
        public TextView message;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            icon = itemView.findViewById(ResourceUtils.getId(Utils.getApp(),
                    KR.RES_PREFIX + "ivImg"));
            message = itemView.findViewById(ResourceUtils.getId(Utils.getApp(),
                    KR.RES_PREFIX + "tvMsg"));
        }
    }
}
