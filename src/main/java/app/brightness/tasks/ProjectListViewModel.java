package app.brightness.tasks;

import android.app.Application;

public final class ProjectListViewModel extends androidx.lifecycle.AndroidViewModel
{
    public String searchQuery;
    public int pageIndex;
    public androidx.lifecycle.E_2 projectsLiveData;

    public ProjectListViewModel(Application application)
    {
        super(application);
        r3.f.f("application", application);
        // searchQuery starts empty so the first load takes the unfiltered branch.
        searchQuery = "";
    }

    public final void loadProjects()
    {
        // Each call starts a new ProjectLoader in the view model's scope.
        z3.s_2.g(androidx.lifecycle.T_2.h(this), z3.A_2.b, new ProjectLoader(this, null), 2);
    }
}
