/*
 * Binds a caller-owned list of projects to thumbnail rows and tracks at most one selected
 * position. A tap on a row's thumbnail selects it and tells the Listener, or clears the selection
 * if that row was already selected. Every bind of a row without a thumbnail asks the Listener to
 * load one. removeItem keeps the selection on the same project when an earlier item goes, and
 * clears it when the selected project itself goes.
 */
package com.valrovik.app.projects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrovik.app.R;
import com.valrovik.app.ui.Project;

import java.util.ArrayList;

import util.time.DurationFormatter;

// The projects as thumbnails; a tap selects one, a second tap clears the selection
public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {

    /**
     * Shared with the caller rather than copied, so the item count and positions follow its
     * current content.
     */
    private final ArrayList<Project> projects;
    private final Listener listener;
    /**
     * NO_POSITION, which is -1, means nothing is selected; any other value is an index into
     * projects.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ProjectAdapter(ArrayList<Project> projects, Listener listener) {
        this.projects = projects;
        this.listener = listener;
    }

    public Project getSelectedProject() {
        // Relies on removeItem having kept selectedPosition in step with the list.
        return selectedPosition == RecyclerView.NO_POSITION ? null : projects.get(selectedPosition);
    }

    public void clearSelection() {
        clearSelection(true, true);
    }

    /**
     * refresh redraws the formerly selected row. callback sends onSelectionCleared even when
     * nothing was selected.
     */
    public void clearSelection(boolean refresh, boolean callback) {
        if (selectedPosition != RecyclerView.NO_POSITION && refresh)
            notifyItemChanged(selectedPosition);
        selectedPosition = RecyclerView.NO_POSITION;
        if (callback)
            listener.onSelectionCleared();
    }

    /**
     * The project is found through indexOf. With the selection at 3, removing index 1 moves it to
     * 2; removing index 3 clears it and calls onSelectionCleared; removing index 5 leaves it as
     * is.
     */
    public void removeItem(Project project, int position) {
        int removed = projects.indexOf(project);
        projects.remove(project);
        if (removed != -1 && removed < selectedPosition)
            selectedPosition--;
        else if (removed != -1 && removed == selectedPosition)
            clearSelection(false, true);
        // A full refresh, so every visible row rebinds and may ask for its thumbnail again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_thumbanil, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectViewHolder holder, int position) {
        Project project = projects.get(position);
        // Set on every bind because rows are recycled, so a reused row never keeps an old
        // highlight.
        holder.itemView.setSelected(position == selectedPosition);
        holder.durationView.setText(DurationFormatter.format((int) project.getDurationMs()));
        holder.thumbnailView.setImageBitmap(project.getThumbnail());
        holder.loadingPanel.setVisibility(project.getThumbnail() == null ? View.VISIBLE : View.GONE);
        // The request repeats on each bind until a thumbnail is set, so a slow load can be asked
        // for more than once.
        if (project.getThumbnail() == null)
            listener.onLoadThumbnail(position, project);
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    class ProjectViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnailView;
        final TextView durationView;
        final View loadingPanel;

        ProjectViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.thumbnail_video);
            durationView = itemView.findViewById(R.id.duration_video_thumbnail);
            loadingPanel = itemView.findViewById(R.id.loadingPanel);
            // Only the thumbnail image takes taps, not the whole row.
            thumbnailView.setOnClickListener(v -> onThumbnailClicked());
        }

        private void onThumbnailClicked() {
            int position = getAdapterPosition();
            if (position == selectedPosition) {
                clearSelection();
                return;
            }
            // Both the new and the old row are redrawn so that only one shows as selected.
            int previous = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(position);
            if (previous != RecyclerView.NO_POSITION)
                notifyItemChanged(previous);
            Project project = projects.get(position);
            // isFinished is true only for the FINISHED type.
            listener.onItemSelected(position, project, project.getType() == Project.Type.FINISHED);
        }
    }

    public interface Listener {
        void onLoadThumbnail(int position, Project project);

        void onSelectionCleared();

        void onItemSelected(int position, Project project, boolean isFinished);
    }
}
