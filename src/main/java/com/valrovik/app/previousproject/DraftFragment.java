/*
 * Lists the recent projects of one kind in a three-column grid and passes selections to its
 * activity, which must implement DraftAdapter.DraftSelectionListener. onViewCreated parses each
 * recent project path and keeps those whose DRAFT status matches the argument: DRAFT when it is
 * true, any other type when it is false. It reads each kept project's duration and builds the
 * adapter over the shared list. The adapter calls back through onLoadThumbnail for each project
 * without a thumbnail, and Glide fills it in. The activity drives the selection through
 * clearSelection and deleteSelected.
 */
package com.valrovik.app.previousproject;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valrovik.app.R;
import com.valrovik.app.animation.FileUtils;
import com.valrovik.app.projects.ProjectAdapter;
import com.valrovik.app.ui.Project;
import com.valrovik.app.ui.ProjectParser;

import java.io.File;
import java.util.ArrayList;

// One tab of the previous work: the projects not finished (FRAGMENT_ARG_KEY true) or the finished ones
public class DraftFragment extends Fragment implements ProjectAdapter.Listener {

    /**
     * The same list object is handed to the adapter, so removals made through the adapter also
     * show in indexOf and isEmpty here.
     */
    private final ArrayList<Project> projects = new ArrayList<>();
    private DraftAdapter adapter;
    private View emptyText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.draft_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // requireArguments throws if the fragment has no arguments; a missing key reads as false.
        boolean inProgress = requireArguments().getBoolean(PreviousWorkActivity.FRAGMENT_ARG_KEY);
        ProjectParser parser = new ProjectParser();
        // The field outlives the view, so clearing it keeps a recreated view from listing each
        // project twice.
        projects.clear();
        // Passes the largest int as the limit.
        for (String path : FileUtils.listRecentProjects(Integer.MAX_VALUE)) {
            Project project = parser.parse(path);
            // Paths that parse to null are skipped.
            if (project != null && (project.getType() == Project.Type.DRAFT) == inProgress) {
                project.readDuration(requireContext());
                projects.add(project);
            }
        }
        adapter = new DraftAdapter(projects, this);
        RecyclerView recycler = view.findViewById(R.id.draft_recycler);
        recycler.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recycler.setAdapter(adapter);
        emptyText = view.findViewById(R.id.there_is_no_any_project);
        updateEmptyState();
    }

    /**
     * The cast is made on each call, so an activity without the interface fails with a
     * ClassCastException at the first callback.
     */
    private DraftAdapter.DraftSelectionListener selectionListener() {
        return (DraftAdapter.DraftSelectionListener) requireActivity();
    }

    /**
     * Does nothing until onViewCreated has built the adapter.
     */
    public void clearSelection(boolean refresh, boolean callback) {
        if (adapter != null)
            adapter.clearSelection(refresh, callback);
    }

    /**
     * The selection is cleared with no redraw or callback first, so removeItem finds nothing
     * selected and sends no onSelectionCleared. removeItem then redraws the whole list.
     */
    public void deleteSelected() {
        Project selected = adapter.getSelectedProject();
        if (selected == null)
            return;
        int position = projects.indexOf(selected);
        adapter.clearSelection(false, false);
        adapter.removeItem(selected, position);
        updateEmptyState();
    }

    public void updateEmptyState() {
        emptyText.setVisibility(projects.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadThumbnail(int position, Project project) {
        // The project's file is requested as a bitmap at 100 by 100, and Glide.with(this) ties the
        // load to this fragment's lifecycle.
        Glide.with(this).asBitmap().load(project.getFilePath()).apply(new RequestOptions().override(100, 100)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // A mutable copy is stored because the bitmap handed to a Glide target may be
                // reused once the target is cleared.
                project.setThumbnail(bitmap.copy(bitmap.getConfig(), true));
                // Posted to the view's queue, and the row is found by indexOf when it runs, so
                // items that have moved since the bind are still matched.
                requireView().post(() -> adapter.notifyItemChanged(projects.indexOf(project)));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // a project whose video is gone stays listed: selecting it warns
                if (new File(project.getFilePath()).exists()) {
                    // Uses the position from the bind; removeItem looks the project up again by
                    // indexOf.
                    adapter.removeItem(project, position);
                    updateEmptyState();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void onSelectionCleared() {
        selectionListener().onSelectionCleared();
    }

    @Override
    public void onItemSelected(int position, Project project, boolean isFinished) {
        selectionListener().onItemSelected(project);
        // The file is checked at each selection, so a video deleted after listing gets
        // onVideoMissing. onItemSelected always comes first, then exactly one of the two.
        if (new File(project.getFilePath()).exists())
            selectionListener().onVideoFound(project);
        else
            selectionListener().onVideoMissing(project);
    }
}
