/*
 * Shows mask bitmaps in a RecyclerView and keeps a single selected position that drives each row's
 * highlight. Every row handles its own touches: pressing starts a one-second long-press timer, and
 * releasing sooner cancels it and selects the row. Selecting rebinds the old and new rows and
 * notifies the MaskSelectionListener. Missing bitmaps are requested through BitmapRequestListener
 * during binding. selectionEnabled decides whether selection is persistent or shown only while a
 * finger is down.
 */
package com.valrovik.app.masklist;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrovik.app.R;

import java.util.List;

public class MaskListAdapter extends RecyclerView.Adapter<MaskListAdapter.MaskViewHolder> {


    private List<MaskItem> masks;

    /**
     * Matches by reference, not by name, and does nothing while no listener is set; on a match the
     * mask is reselected through its name before onItemSelected fires.
     */
    public void selectMask( MaskBase mask) {

        for (MaskItem m : masks) {
            if (mask == m) {
                if (selectionListener != null) {
                    selectMaskByName(m.getName());
                    selectionListener.onItemSelected(m);
                }
            }
        }
    }

    class MaskViewHolder extends RecyclerView.ViewHolder {
        private final View selectorView;
        private final ImageView maskImage;
        private Handler handler;
        /**
         * Refreshed from getAdapterPosition at the start of every touch, before any use.
         */
        private int position = 1;
        private boolean isPressed;
        private long downTime;
        private Runnable longPressRunnable;

        @SuppressLint("ClickableViewAccessibility")
        private MaskViewHolder(View root) {
            super(root);

            selectorView = root.findViewById(R.id.selector_mask);
            maskImage = root.findViewById(R.id.mask_image);
            // The no-argument Handler binds to the looper of the thread creating the holder, and
            // the long-press runnable is posted there.
            handler = new Handler();
            longPressRunnable = this::onLongPress;
            root.setOnTouchListener((View view, @SuppressLint("ClickableViewAccessibility") MotionEvent motionEvent) -> {
                return onTouch(view, motionEvent);
            });

        }


        /**
         * Runs from the timer posted on ACTION_DOWN and reports the row only if the finger is
         * still down and the row still has an adapter position.
         */
        private void onLongPress() {
            if (isPressed && position != RecyclerView.NO_POSITION) {
                if (MaskListAdapter.this.selectionListener != null) {
                    MaskListAdapter.this.selectionListener.onItemLongPressed(MaskListAdapter.this.masks.get(position));
                }
            }
        }

        private boolean onTouch(View view, @SuppressLint("ClickableViewAccessibility") MotionEvent motionEvent) {
            position = getAdapterPosition();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Press feedback is drawn here only when persistent selection is off; with it
                    // on, the highlight comes from onBindViewHolder.
                    if (!selectionEnabled)
                        selectorView.setSelected(true);
                    downTime = motionEvent.getDownTime();
                    isPressed = true;
                    handler.postDelayed(longPressRunnable, 1000);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if (!selectionEnabled)
                        selectorView.setSelected(false);
                    long eventTime = motionEvent.getEventTime();
                    long downTime = motionEvent.getDownTime();
                    // Measured from the gesture's own down time: down at 5000 ms and up at 5400 ms
                    // gives 400, a short press. At 1000 or more the long press has already run and
                    // no selection is made.
                    long pressedTime = eventTime - downTime;
                    if (pressedTime < 1000) {
                        handler.removeCallbacks(longPressRunnable);
                        // A cancel only stops the timer; selection happens only on a real release
                        // over a row that still has a position.
                        if (motionEvent.getAction() != MotionEvent.ACTION_CANCEL && position != RecyclerView.NO_POSITION) {
                            previousPosition = selectedPosition;
                            selectedPosition = position;
                            if (selectionListener != null)
                                if (masks.size() > selectedPosition)
                                    selectionListener.onItemSelected(masks.get(selectedPosition));

                            // Rebinding only the previous and new rows moves the highlight without
                            // refreshing the whole list.
                            if (previousPosition != -1) {
                                notifyItemChanged(previousPosition);
                            }
                            if (selectedPosition != -1)
                                notifyItemChanged(selectedPosition);// enable or disable highlight
                        }
                    }
                    // Fires on every release or cancel, long or short.
                    if (selectionListener != null)
                        selectionListener.onTouchReleased();
                    isPressed = false;
                    break;
                }
                // Moves and other actions return false and are not consumed; down, up and cancel
                // return true.
                default:
                    return false;
            }
            return true;
        }


    }

    private MaskSelectionListener selectionListener = null;
    private int selectedPosition = -1;
    int previousPosition = -1;
    boolean selectionEnabled = true;

    /**
     * refresh rebinds the old row so its highlight clears, and userCallback decides whether
     * onDismissed fires. Both stored positions go back to -1.
     */
    public void clearSelection(boolean refresh, boolean userCallback) {
        if (selectedPosition != -1 && refresh)
            notifyItemChanged(selectedPosition);// enable or disable highlight
        selectedPosition = -1;
        previousPosition = -1;
        if (selectionListener != null && userCallback)
            selectionListener.onDismissed();
    }


    int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * A selectedPosition of -1 means nothing is selected and yields null.
     */
    public MaskBase getSelectedMask() {
        if (selectedPosition != -1)
            return masks.get(selectedPosition);
        return null;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up here once the adapter is
     * notified.
     */
    public MaskListAdapter(@NonNull List<MaskItem> maskList, BitmapRequestListener listener) {
        bitmapRequestListener = listener;
        masks = maskList;
    }

    public interface BitmapRequestListener {
        void onBitmapRequested(int position, MaskBase mask);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MaskViewHolder holder, int position) {
        // Skips positions past the end of the current list.
        if (position >= masks.size()) return;
        MaskItem maskItem = masks.get(position);
        Bitmap bt = maskItem.getBitmap();
        if (bt != null)
            holder.maskImage.setImageBitmap(bt);
        else {
            // Clearing the image stops a recycled holder from showing the previous row's bitmap
            // while the new one is requested.
            holder.maskImage.setImageDrawable(null);
            if (maskItem.canLoadBitmap()) {
                if (bitmapRequestListener != null)
                    bitmapRequestListener.onBitmapRequested(position, maskItem);
            }
        }
        // The highlight shows only on the selected row and only while selection is enabled.
        holder.selectorView.setSelected(selectedPosition == position && selectionEnabled);
    }

    private BitmapRequestListener bitmapRequestListener;

    @Override
    public MaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_list_mask_image, parent, false);
        // setElevation takes pixels, so this is 6 px regardless of density.
        view.setElevation(6f);
        return new MaskViewHolder(view);
    }

    /**
     * With selection disabled, this only clears the selection, without a callback. Otherwise the
     * first case-insensitive match becomes selected. Each non-matching entry before it sets -1, so
     * an unknown name ends with no selection, while an empty list leaves selectedPosition
     * unchanged.
     */
    public void selectMaskByName(String name) {
        if (!selectionEnabled) clearSelection(true, false);
        else
            for (int i = 0; i < masks.size(); i++) {
                if (masks.get(i).getName().equalsIgnoreCase(name)) {
                    selectedPosition = i;
                    notifyDataSetChanged();
                    return;
                } else selectedPosition = -1;
                notifyDataSetChanged();
            }
    }

    public void setSelectionListener(MaskSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Does not notify the RecyclerView or reset selectedPosition.
     */
    public void setMasks(List<MaskItem> masks) {
        this.masks = masks;
    }

    /**
     * Rows pick up the new value only when they are next bound.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    @Override
    public int getItemCount() {
        return masks.size();
    }
}
