/*
 * Binds a list of LayoutItem menu entries into left_item rows. Each row shows the item's optional
 * mipmap icon, name, optional text size and optional divider color. Row clicks go to the Context
 * passed to the constructor, which must implement OnMenuItemCallBack, or the constructor's cast
 * throws ClassCastException.
 */
package com.telvolio.webapp.adapterhelper;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kltesxp.R;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.utils.ResourcesUtil;

import java.util.List;

public class TopMenuAdapter extends RecyclerView.Adapter<TopMenuAdapter.ViewHolder> {

    private List<LayoutItem> list;
    private Context context;
    private OnMenuItemCallBack onMenuItemCallBack;

    public interface OnMenuItemCallBack {
        void menuItemClick(LayoutItem layoutItem);
    }

    public TopMenuAdapter(Context context, List<LayoutItem> list) {
        this.context = context;
        // The list is kept by reference, and getItemCount treats a null list as empty.
        this.list = list;
        this.onMenuItemCallBack = (OnMenuItemCallBack) context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LayoutItem model = list.get(position);
        // The more-indicator is hidden for every row this adapter binds.
        holder.ivMoreIndicator.setVisibility(View.GONE);
        // Rows are recycled, so icon visibility is set in both branches. A name is loaded with
        // Glide only when getMipmapId returns an id above -1.
        if (TextUtils.isEmpty(model.getIconNormal())) {
            holder.ivLeftMenuIcon.setVisibility(View.GONE);
        } else {
            holder.ivLeftMenuIcon.setVisibility(View.VISIBLE);
            if (ResourcesUtil.getMipmapId(context, model.getIconNormal()) > -1) {
                Glide.with(context)
                        .load(ResourcesUtil.getMipmapId(context, model.getIconNormal()))
                        .into(holder.ivLeftMenuIcon);
            }

        }
        if (!TextUtils.isEmpty(model.getTextSize())) {
            // setTextSize(float) takes sp units, and a non-numeric value throws
            // NumberFormatException.
            holder.textView.setTextSize(Float.parseFloat(model.getTextSize()));
        }
        holder.textView.setText(model.getName());
        holder.rlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks pass the bound item itself, captured as final for this listener.
                if (onMenuItemCallBack != null) {
                    onMenuItemCallBack.menuItemClick(model);
                }
            }
        });
        if (!TextUtils.isEmpty(model.getDivider())) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on others; an empty divider skips coloring.
            holder.ivDivider.setBackgroundColor(Color.parseColor(model.getDivider()));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlView;
        ImageView ivLeftMenuIcon;
        TextView textView;
        View ivDivider;
        ImageView ivMoreIndicator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlView = itemView.findViewById(R.id.rlView);
            ivLeftMenuIcon = itemView.findViewById(R.id.ivLeftMenuIcon);
            textView = itemView.findViewById(R.id.text);
            ivDivider = itemView.findViewById(R.id.ivDivider);
            ivMoreIndicator = itemView.findViewById(R.id.ivMoreIndicator);
        }
    }
}
