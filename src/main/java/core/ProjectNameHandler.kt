/*
 * Applies the name from the name dialog to the current project. When the view model has no
 * project, it first creates one and sets it as current. It then starts the save, whose follow-up
 * passes the name on.
 */
package core

import android.preference.PreferenceManager
import com.pellania.adjustbrightness.MainActivity
import data.ProjectEntity

/**
 * The name dialog's answer: the current project takes the name (a new one is made, with its own
 * folder, when there is none and the default-name counter "knp" moves on), then the project is
 * saved and onNamed gets the name.
 */
class ProjectNameHandler(private val activity: MainActivity, private val onNamed: (String) -> Unit) : (String) -> Unit {
    override fun invoke(name: String) {
        val project = activity.vm.currentProject ?: ProjectEntity().also {
            // The folder is named from the clock in milliseconds, giving each new project its own
            // folder under the projects root.
            it.folderName = "project_" + System.currentTimeMillis()
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            // knp counts from 1 when it is unset, so the first new project stores 2.
            prefs.edit().putInt("knp", prefs.getInt("knp", 1) + 1).apply()
            activity.vm.currentProject = it
        }
        project.title = name
        activity.saveProject { onNamed(name) }
    }
}
