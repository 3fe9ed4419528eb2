package com.valrovik.app.previousproject;

import com.valrovik.app.projects.ProjectAdapter;
import com.valrovik.app.ui.Project;

import java.util.ArrayList;

// The project list of a previous-work tab
public class DraftAdapter extends ProjectAdapter {

    /**
     * Behaves as ProjectAdapter does.
     */
    public DraftAdapter(ArrayList<Project> projects, ProjectAdapter.Listener listener) {
        super(projects, listener);
    }

    /**
     * The activity hosting a DraftFragment implements this; the fragment forwards its selection
     * events to it.
     */
    public interface DraftSelectionListener {
        void onItemSelected(Project item);

        void onSelectionCleared();

        // the project's video is there: its details can be shown
        void onVideoFound(Project item);

        // the project's video is gone
        void onVideoMissing(Project item);
    }
}
