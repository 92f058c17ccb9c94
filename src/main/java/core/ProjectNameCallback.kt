/*
 * Turns a callback that takes a name into one with no arguments; the name is ignored.
 */
package core

/**
 * Named-then-saved step of saving a new project: the name is already in the project, so only the
 * caller's follow-up runs.
 */
class ProjectNameCallback(private val onSaved: () -> Unit) : (String) -> Unit {
    override fun invoke(name: String) {
        onSaved()
    }
}
