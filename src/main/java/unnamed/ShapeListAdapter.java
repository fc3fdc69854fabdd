/*
 * A RecyclerView adapter whose item count is the length of the shape icon array; every item shows
 * the same thumbnail bitmap under its own icon. The click listener is attached once per holder in
 * onCreateViewHolder and reads the holder's position at tap time, so a recycled view reports the
 * item it currently shows. The callback is set separately after construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;

/**
 * Shows one item per shape: the picture's thumbnail with the shape's icon laid over it. A tap
 * reports the item's position to the callback. The raw shape ids are accepted to match the
 * caller's parallel arrays but are not needed for display.
 */
public class ShapeListAdapter extends RecyclerView.Adapter<ShapeListAdapter.ShapeHolder> {
    private final Context context;
    /**
     * The same bitmap object is bound to every item.
     */
    private final Bitmap thumb;
    private final int[] shapeIds;
    /**
     * Set after construction and read at each tap, so it can be replaced while the list is
     * showing.
     */
    private ShapeSelectCallback callback;

    public ShapeListAdapter(Context context, int[] rawIds, Bitmap thumb, int[] shapeIds) {
        this.context = context;
        this.thumb = thumb;
        this.shapeIds = shapeIds;
    }

    public void setShapeSelectCallback(ShapeSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shape, parent, false);
        ShapeHolder holder = new ShapeHolder(view);
        view.setOnClickListener(new ItemClickListener(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(ShapeHolder holder, int position) {
        // Both images are rebound on every bind because holders are reused for other positions.
        holder.imgThumb.setImageBitmap(thumb);
        holder.imgShape.setImageResource(shapeIds[position]);
    }

    @Override
    public int getItemCount() {
        // The icon array alone sets how many items there are.
        return shapeIds.length;
    }

    /**
     * Holds the views of one shape item.
     */
    static class ShapeHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;
        final ImageView imgShape;

        ShapeHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.img_thumb);
            imgShape = itemView.findViewById(R.id.img_shape);
        }
    }

    /**
     * Reports the tapped item's current adapter position.
     */
    class ItemClickListener implements View.OnClickListener {
        private final ShapeHolder holder;

        ItemClickListener(ShapeHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current slot, which can differ from the
            // position it was first bound at once the list changes.
            callback.onShapeSelected(holder.getAdapterPosition());
        }
    }
}
