/*
 * Binds a list of ToolItem to icon-and-label rows and keeps one selected position. Taps only go to
 * the callback and do not change the selection, so the caller calls selectItem to move the
 * highlight. Each holder gets its click listener once, when created, and looks up its position
 * when tapped.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;

import java.util.ArrayList;

/**
 * Shows the tool strip: one icon with its label per tool. The chosen tool has the selected
 * background colour, and a tap reports the item's position to the callback.
 */
public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolHolder> {
    private final Context context;
    private final ArrayList<ToolItem> tools;
    private ShapeSelectCallback callback;
    /**
     * -1 means no tool is highlighted, since no item has that position.
     */
    private int selectedPosition = -1;

    public ToolAdapter(Context context, ArrayList<ToolItem> tools) {
        this.context = context;
        this.tools = tools;
    }

    public void setCallback(ShapeSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Marks the tool at this position as the chosen one.
     */
    public void selectItem(int position) {
        // Any int is accepted, and a position outside the list simply highlights nothing.
        selectedPosition = position;
        // Rebinds every item so both the old and the new highlight are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tool, parent, false);
        ToolHolder holder = new ToolHolder(view);
        view.setOnClickListener(new ItemClickListener(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position) {
        ToolItem tool = tools.get(position);
        holder.imgIcon.setImageResource(tool.iconRes);
        holder.tvName.setText(tool.name);
        // The background is set in both states because a reused holder may still show the
        // highlight of an earlier position.
        int colorRes = position == selectedPosition ? R.color.color_tool_selected : R.color.color_tool_normal;
        holder.llItem.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    /**
     * Holds the views of one tool item.
     */
    static class ToolHolder extends RecyclerView.ViewHolder {
        final LinearLayout llItem;
        final ImageView imgIcon;
        final TextView tvName;

        ToolHolder(View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.ll_item);
            imgIcon = itemView.findViewById(R.id.img_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Reports the tapped item's current adapter position.
     */
    class ItemClickListener implements View.OnClickListener {
        private final ToolHolder holder;

        ItemClickListener(ToolHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it matches the item the holder shows now.
            callback.onShapeSelected(holder.getAdapterPosition());
        }
    }
}
