/*
 * Forwards every download request, with all its arguments unchanged, to a DownloadVMImpl built
 * once over the given MediaDownloadRepo, so that object lives as long as the ViewModel.
 * DownloadViewModelFactory carries the repo, since a plain provider cannot pass constructor
 * arguments.
 */
package com.zomato.chatsdk.chatsdk

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zomato.chatsdk.viewmodels.ChatRequestHandler
import com.zomato.chatsdk.viewmodels.DownloadVMImpl

class DownloadViewModel(repo: MediaDownloadRepo) : ViewModel(), ChatRequestHandler {

    class DownloadViewModelFactory(val repo: MediaDownloadRepo) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>) = DownloadViewModel(repo) as T
    }

    internal val downloadVM = DownloadVMImpl(repo)

    override fun handleRequest(
        path: String,
        url: String?,
        fileName: String?,
        shouldCache: Boolean,
        showProgress: Boolean,
        isSilent: Boolean,
    ) {
        downloadVM.handleRequest(path, url, fileName, shouldCache, showProgress, isSilent)
    }
}
