/*
 * Shows a vertical list of attachments passed in the launching intent, under a header, and serves
 * as the interaction callback for each attachment row. onCreate sets up the header, the adapter, a
 * DownloadViewModel built on a third-party Retrofit service, and a LiveData observer. The row
 * views call back here to check the cache, start downloads, and open images, videos or PDFs.
 * Download results arrive through the observer, which finds the matching row by its index string
 * and clears its downloading flag. The adapter and viewModel fields are shared by these callbacks
 * and stay null until onCreate runs, so callbacks that use them skip that work before then.
 */
package com.zomato.chatsdk.activities

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.AttachmentItemDecoration
import com.zomato.chatsdk.chatsdk.BaseChatSDKActivity
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatSdkSettings
import com.zomato.chatsdk.chatsdk.DownloadViewModel
import com.zomato.chatsdk.chatsdk.MediaDownloadRepo
import com.zomato.chatsdk.chatsdk.VideoPreviewFragment
import com.zomato.chatsdk.chatuikit.data.CacheBubbleData
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.GenericAttachmentView
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.chatsdk.chatuikit.rv.renderers.GenericAttachmentViewVR
import com.zomato.chatsdk.utils.ChatCacheDirUtils
import com.zomato.chatsdk.utils.helpers.openExpandedImage
import com.zomato.chatsdk.utils.helpers.openPdfFile
import com.zomato.chatsdk.viewmodels.ChatRequestHandler
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import java.io.File

class MediaShowcaseActivity :
  BaseChatSDKActivity(),
  GenericAttachmentView.GenericAttachmentViewInteraction {

  private var recyclerView: RecyclerView? = null
  private var viewModel: DownloadViewModel? = null
  private var adapter: UniversalAdapter? = null

  companion object {
    private const val DEFAULT_INDEX = 0

    /** The default-arguments mask that leaves the last three arguments of handleRequest at their defaults. */
    private const val ALL_DEFAULTS = 8 or 16 or 32
  }

  override val screenName: String get() = "MEDIA_SHOWCASE_ACTIVITY"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.layout_email_attachments_showcase_activity)
    recyclerView = findViewById(R.id.rv)
    // The inherited appBarLayout and toolbar fields are set from this layout ahead of the header
    // calls below.
    appBarLayout = findViewById(R.id.appBarLayout)
    toolbar = findViewById(R.id.appbar_layout_tool_bar)

    // A missing intent or extra gives an empty title rather than null.
    val headerText =
      intent?.extras?.getString("HEADER_TEXT")
        ?: ""
    val headerModel = ChatHeaderData(TextData(headerText), null, null, null)

    bindHeaderData(headerModel)
    setHeaderVisible(true)

    recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

    // The only renderer receives this activity as its interaction callback, so row taps come back
    // to the overrides below.
    adapter = UniversalAdapter(mutableListOf(GenericAttachmentViewVR(this)))
    recyclerView?.adapter = adapter
    recyclerView?.addItemDecoration(AttachmentItemDecoration())

    val client = RetrofitHelper.createThirdPartyClientService(
      "CHAT",
      ChatCoreApiService::class.java
    )
    val repo = MediaDownloadRepo(client)
    // ViewModelProvider returns the existing instance for this activity when there is one, so the
    // factory and repo above are used only on first creation.
    viewModel = ViewModelProvider(
      this,
      DownloadViewModel.DownloadViewModelFactory(repo),
    ).get(DownloadViewModel::class.java)

    // Each element is copied with index set to its position as a string, so the third attachment
    // gets "2", which handleDownloadResult later matches against. hidePdfIcon is forced to true. A
    // non-list extra yields null and leaves the adapter empty, while an element of any other type
    // makes the cast throw.
    val attachmentList = (intent.extras?.getSerializable("ATTACHMENT_DATA") as? List<*>)
      ?.mapIndexed { index, item ->
        val media = item as ChatGenericMediaData
        ChatGenericMediaData(
          index = index.toString(),
          mediaType = media.mediaType,
          fileName = media.fileName,
          path = media.path,
          key = media.key,
          isDownloading = media.isDownloading,
          icon = media.icon,
          hidePdfIcon = true,
        )
      }
    if (attachmentList != null) {
      adapter?.setItems(attachmentList)
    }
    observeDownloadResults()
  }

  override fun loadContent() {
    // no-op
  }

  override fun isHeaderEnabled(): Boolean = true

  private fun observeDownloadResults() {
    // The observer is tied to this activity's lifecycle, and null results are ignored.
    viewModel?.downloadVM?.resultLiveData?.observeNullable(this) { result ->
      result?.let { handleDownloadResult(it) }
    }
  }

  private fun handleDownloadResult(result: Pair<Pair<String?, String?>, Pair<Boolean, String?>>) {
    // The first pair carries the row's index string and the cached path. A null path shows a retry
    // toast, but the row's loader is still cleared below.
    val (mediaIndex, cachedPath) = result.first
    if (cachedPath == null) {
      this.showToast(ChatUiKit.getString(R.string.chat_sdk_retry_toast))
    }
    // indexOfFirst returns -1 when no row matches, and the check it > -1 turns that into null so
    // nothing is updated. A match at position 0 passes because 0 > -1.
    val index = adapter?.items
      ?.indexOfFirst { it is ChatGenericMediaData && it.index == mediaIndex }
      ?.takeIf { it > DEFAULT_INDEX - 1 }
    if (index != null) {
      val item = adapter?.items?.getSafely(index) as? ChatGenericMediaData
      item?.let {
        // The shared item is changed in place, and the adapter is then told to rebind that
        // position.
        it.isDownloading = false
        adapter?.updateItem(index, it)
      }
    }
  }

  override fun onMediaBubbleImageClicked(
    mediaUrl: String?,
    bubble: View?,
    sourceMessageId: String?,
    mediaType: MediaType,
    filename: String?,
  ) {
    // Videos open in a VideoPreviewFragment added to fragment_holder on the back stack, so Back
    // removes it. Every other type goes to the expanded image viewer, with a null url or id passed
    // as an empty string.
    if (mediaType == MediaType.VIDEO) {
      VideoPreviewFragment.Factory
        .newInstance(mediaUrl.orEmpty(), filename, 0)
        .let {
          supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_holder, it)
            .addToBackStack(null)
            .commit()
        }
    } else {
      this.openExpandedImage(bubble, mediaUrl.orEmpty(), sourceMessageId.orEmpty())
    }
  }

  override fun onDocTypeItemClicked(cachedKey: String?, cachedFilePath: String?) {
    // With a cachedFilePath, the file is resolved under the temp media directory. With a null
    // path, the elvis branch logs PDF_VIEW_REQUESTED and opens the cache file for cachedKey
    // instead. Both branches require the activity not to be finishing or destroyed, so nothing
    // opens then.
    this
      .takeIf { cachedFilePath != null }
      ?.takeIf { !isFinishing and !isDestroyed }
      ?.let {
        val filePath = ChatMediaUtils.getTempMediaDir()?.path + File.separator + cachedFilePath
        it.openPdfFile(File(filePath))
      }
      ?: this
        .takeIf { !isFinishing and !isDestroyed }
        ?.let {
          ZChatSDKLogger.trackJumboLogs(
            "PDF_VIEW_REQUESTED",
            hashMapOf("fileName" to cachedKey.orEmpty()),
          )
          it.openPdfFile(ChatCacheDirUtils.getCacheFile(cachedKey.orEmpty()))
        }
  }

  /**
   *
   * return pair (cachedPath:String?, canShowDownloadLoader:Boolean)
   *
   * @param cacheData: CacheBubbleData data that contains media related info
   */
  override fun checkMediaInCacheAndRequestDownload(
    cacheData: CacheBubbleData,
    sourceMessageId: String?,
  ): Pair<String?, Boolean> {
    // There are three outcomes: a cached path returns (path, false); no path with auto-download
    // set to true starts a download and returns (null, true); no path with the setting false or
    // null returns (null, false).
    val cachedPath = viewModel?.downloadVM?.getCachedFilePath(cacheData.key)
    if (cachedPath == null) {
      // request for download and return null
      if (ChatSdkSettings.imageFlowAutoDownloadEnabled == true) {
        viewModel?.let {
          ChatRequestHandler.ChatRequestHandlerDefaults.handleRequest(
            it,
            cacheData.path,
            cacheData.key,
            sourceMessageId,
            true,
            false,
            ALL_DEFAULTS,
          )
        }
        return Pair(null, true) // file is downloading so show downloading loader
      }
    }
    return Pair(cachedPath, false) // no downloading loader, cachedPath if the file exists
  }

  override fun checkMediaInCache(key: String): String? = viewModel?.downloadVM?.getCachedFilePath(key)

  override fun downloadMediaAndCache(filename: String?, url: String, key: String?) {
    viewModel?.let {
      // This sends the same request as checkMediaInCacheAndRequestDownload, except that filename
      // fills the position where that method passes sourceMessageId.
      ChatRequestHandler.ChatRequestHandlerDefaults.handleRequest(
        it,
        url,
        key,
        filename,
        true,
        false,
        ALL_DEFAULTS,
      )
    }
  }
}
