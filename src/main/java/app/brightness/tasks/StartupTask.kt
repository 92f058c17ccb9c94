package app.brightness.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startupTask(viewModel: ImagePickerViewModel, storedFoldersJson: MutableList<String?>) {
    // This happens before ImageListUpdater starts on the IO dispatcher.
    viewModel.statusLiveData.h(1)
    withContext(Dispatchers.IO) {
        ImageListUpdater(viewModel, storedFoldersJson)
    }
}
