/*
 * Holds the project list screen's search text and selection. loadProjects starts ProjectLoader on
 * the IO dispatcher in the view model's scope, and ProjectLoader posts the results to
 * projectsLiveData.
 */
package app.brightness.tasks;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ProjectListViewModel extends androidx.lifecycle.AndroidViewModel
{
    public String searchQuery;
    public int selectedPosition;
    /**
     * Must be non-null before loadProjects runs, since ProjectLoader checks it before posting.
     */
    public MutableLiveData projectsLiveData;

    public ProjectListViewModel(Application application)
    {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        // An empty query makes ProjectLoader list top-level projects instead of searching titles.
        searchQuery = "";
    }

    public final void loadProjects()
    {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ProjectLoader(this, null));
    }
}
