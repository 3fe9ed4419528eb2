/*
 * Shows VideoItem thumbnails in a RecyclerView and tracks at most one selected position. When an
 * item has no thumbnail yet, binding asks the listener to load it. Otherwise binding shows the
 * bitmap and duration, and reports the selected row to the listener. Clicks and removals keep
 * selectedPosition pointing at the same item or clear it, and they notify the listener when the
 * selection is cleared.
 */
package com.valrovik.app.video;

import util.time.DurationFormatter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valrovik.app.R;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class VideoThumbnailAdapter extends RecyclerView.Adapter<VideoThumbnailAdapter.ThumbnailViewHolder> {

    ArrayList<VideoItem> items;
    VideoThumbnailAdapter.ThumbnailListener listener;

    /**
     * This is an index into items, or NO_POSITION when nothing is selected.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    public VideoThumbnailAdapter(ArrayList<VideoItem> items, VideoThumbnailAdapter.ThumbnailListener listener) {
        this.listener = listener;
        this.items = items;
    }

    /**
     * Removes the item by equality and shifts the selection to match. For example, with position 4
     * selected, removing index 2 moves the selection to 3. Removing the selected item clears it,
     * and then everything is redrawn.
     */
    public void removeItem(VideoItem item, int position) {
        int removed = items.indexOf(item);
        items.remove(item);
        if (removed != -1 && removed < selectedPosition)
            selectedPosition--;
        else if (removed != -1 && removed == selectedPosition) {
            selectedPosition = RecyclerView.NO_POSITION;
            if (listener != null)
                listener.onSelectionCleared();
        }
        notifyDataSetChanged();
    }

    @Nullable
    public VideoItem getSelectedItem() {
        if (selectedPosition == RecyclerView.NO_POSITION) {
            return null;
        }

        return items.get(selectedPosition);
    }


    @Override
    public void onBindViewHolder(VideoThumbnailAdapter.ThumbnailViewHolder holder, int position) {
        // The selected state is set first so it applies even if binding returns early below.
        holder.rootView.setSelected(position == selectedPosition);

        VideoItem item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(item==null){
            return;
        }
        // While the thumbnail is null, every bind shows the loading panel and calls
        // onLoadThumbnail again.
        if(item.getThumbnail() == null) {
            // thumbnail not loaded yet, ask the listener to create it
            holder.loadingPanel.setVisibility(View.VISIBLE);
            if(listener!=null){
                listener.onLoadThumbnail(position, item);
            }



        }else{
            // A recycled bitmap can't be drawn, so binding stops and the holder's views keep
            // whatever they showed before.
            if(item.getThumbnail().isRecycled()){

                return;
            }
            holder.loadingPanel.setVisibility(View.GONE);
            holder.thumbnailView.setImageBitmap(item.getThumbnail());
            // The long duration is cast to int before formatting.
            holder.durationView.setText(DurationFormatter.format((int) item.getDuration()));

            // Only the selected row is reported, with scroll set to false.
            if(position==selectedPosition){
               if(listener!=null){
                   listener.onThumbnailBound(position, item, false);
               }
            }

        }



    }

    @NonNull
    @Override
    public VideoThumbnailAdapter.ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_thumbanil, parent, false);
        return new VideoThumbnailAdapter.ThumbnailViewHolder(v);
    }

    /**
     * No notify call is made here, so the list isn't redrawn until a caller triggers one.
     */
    public void setItems(ArrayList<VideoItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailView;
        TextView durationView;
        RelativeLayout loadingPanel;
        View rootView;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnailView = itemView.findViewById(R.id.thumbnail_video);
            durationView = itemView.findViewById(R.id.duration_video_thumbnail);
            loadingPanel = itemView.findViewById(R.id.loadingPanel);

            thumbnailView.setOnClickListener(this::onThumbnailClicked);
            thumbnailView.setClipToOutline(true);

            disableClipOnParents(itemView);


        }

        /**
         * Toggles the selection. Clicking the selected row clears it, and that row is then
         * refreshed through previousSelectedPosition. For example, if position 2 is selected and
         * position 5 is clicked, rows 5 and 2 are both refreshed.
         */
        private void onThumbnailClicked(View view) {
            int previousSelectedPosition = selectedPosition;
            int currentPosition = getAdapterPosition();
            if (currentPosition == selectedPosition) {
                selectedPosition = RecyclerView.NO_POSITION;
                if(listener != null) {
                    listener.onSelectionCleared();
                }
            } else {
                selectedPosition = currentPosition;
                notifyItemChanged(selectedPosition);
            }

            if (previousSelectedPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(previousSelectedPosition);
            }
        }

        // lets the view and all its ancestors draw outside their bounds
        public void disableClipOnParents(View itemView) {
            // Recursion ends at a view that has no parent, or whose parent is not a View.
            if (itemView.getParent() == null) {
                return;
            }

            if (itemView instanceof ViewGroup) {
                ((ViewGroup) itemView).setClipChildren(false);
            }
            if (itemView.getParent() instanceof View) {
                disableClipOnParents((View) itemView.getParent());
            }

        }
    }

    /**
     * The adapter calls back here; it never loads thumbnails itself.
     */
    public interface ThumbnailListener{
        void onThumbnailBound(int position, VideoItem item, boolean scroll);
        void onSelectionCleared();

        void onLoadThumbnail(int position, VideoItem item);
    }
}
