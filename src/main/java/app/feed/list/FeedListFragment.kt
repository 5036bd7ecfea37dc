/*
 * Shows a paged, pull-to-refresh list of community feeds for one board and lets the user switch
 * boards, retry after errors and start writing a post. Board choices go through loadBoard, which
 * resolves the id against the boards fetched by loadBoards, may detour through a join check, and
 * then calls loadFeeds, whose results appendFeeds puts into the adapter. The paging cursor
 * nextPage and the pagingFinished flag are shared by loadFeeds and the end-of-list listener, and a
 * replacing load resets both. Views are bound in createView and the adapter is made in
 * onViewCreated, so both must run before any load touches the list.
 */
package app.feed.list

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.Board
import com.navercorp.nng.android.sdk.api.entity.community.BoardInfo
import com.navercorp.nng.android.sdk.api.entity.community.Boards
import com.navercorp.nng.android.sdk.api.entity.community.Feeds
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed
import com.navercorp.nng.android.sdk.api.entity.community.defaultBoard
import com.navercorp.nng.android.sdk.api.entity.community.defaultBoardInfo
import com.navercorp.nng.android.sdk.api.entity.paging.Page
import com.navercorp.nng.android.sdk.ui.custom.CommonApiErrorLayout
import com.navercorp.nng.android.sdk.ui.custom.QuickHeaderView
import app.dialog.DialogHelper
import app.sdk.game.core.internal.Session
import app.sdk.game.platform.main.api.ApiCall
import app.sdk.game.core.internal.api.ApiCallback
import app.sdk.game.core.internal.api.ApiSuccessCallback
import app.error.ApiErrorHandler
import app.community.service.CommunityRepository
import app.api.service.endpoint.CommunityService
import app.sdk.game.core.internal.config.SdkContext
import app.sdk.game.core.internal.config.client.ApiClient
import app.sdk.game.core.internal.config.client.ApiRegion
import app.tracking.ClickEvent
import app.tracking.EventLogger
import app.tracking.SceneEnterEvent
import app.sdk.game.core.internal.ui.base.BaseFragment
import app.feed.list2.FeedListAdapter
import app.sdk.game.core.internal.ui.feed.upload.FileUploader
import app.dialogwidget.ListDialogBuilder.ListItem
import app.sdk.game.core.internal.util.Toaster
import app.sdk.game.platform.core.ApiProvider
import java.util.concurrent.atomic.AtomicBoolean

class FeedListFragment(context: Context) : BaseFragment(context) {
    lateinit var root: View
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var headerView: QuickHeaderView
    lateinit var recyclerView: RecyclerView
    lateinit var writeButton: View
    lateinit var titleView: TextView
    lateinit var titleButton: View
    lateinit var errorContainer: CommonApiErrorLayout
    lateinit var adapter: FeedListAdapter
    lateinit var webViewFileUploader: FileUploader
    /**
     * Filled by loadBoards; while it is null, showBoardPicker shows nothing and loadBoard falls
     * back to the default board for any positive id.
     */
    var boards: Boards? = null
    var sendSceneEnter = false
    /**
     * Cursor for the next request; reset to the first page on every replacing load and moved
     * forward only by a response whose page is not the last one.
     */
    var nextPage: Page = Page.first()
    var openPage: Boolean = false
    /**
     * Set once a response has no page or a last page; blocks further end-of-list loads until a
     * replacing load clears it again.
     */
    var pagingFinished: Boolean = false
    /**
     * Board whose feeds are shown; 0 or below means the default board, and refresh, retry, paging
     * and the write button all reuse it.
     */
    var boardId: Int = 0
    /**
     * Read by onWriteClick to decide whether writing needs membership; set only once loadBoard has
     * settled on a board.
     */
    var currentBoardInfo: BoardInfo? = null
    /**
     * True from an external board request in onDataChanged until loadBoard settles on a board;
     * while it is true, feed load errors are not shown.
     */
    var onBoardLoading = AtomicBoolean(false)
    override fun getTagName() = "FeedListFragment"

    override fun onInit(bundle: Bundle?) {}

    /**
     * Only an Int payload is handled, taken as a board id; every payload, handled or not, is still
     * passed to the base class afterwards.
     */
    override fun onDataChanged(data: Any?) {
        if (data is Int) {
            val id = data as Int
            val repository = CommunityRepository()
            // Raised before the login step, so feed errors that arrive before the requested board
            // is selected stay off screen.
            onBoardLoading.set(true)
            writeButton.visibility = View.VISIBLE
            val loginCallback = LoginRequiredAction(repository, this, id, true)
            // When already logged in, the action runs through the relogin flow wrapped in
            // ReloginCallback; otherwise it is invoked at once.
            if (NaverLoginAdapter.isLogin(context)) {
                NaverLoginAdapter.reexecuteLoginProcess(ReloginCallback(loginCallback))
            } else {
                loginCallback.invoke()
            }
        }
        super.onDataChanged(data)
    }

    override fun createView(inflater: LayoutInflater): View {
        // With attachToRoot true, inflate returns the parent passed in, so root is this view
        // itself and the layout params set at the end apply to it.
        val inflaterView: View = inflater.inflate(R.layout.nng_frag_feed_list, this@FeedListFragment, true)
        this.root = inflaterView
        this.swipeRefreshLayout = inflaterView.findViewById(R.id.nng_swipe_refresh_layout)
        this.headerView = this.root.findViewById(R.id.nng_list_header)
        this.recyclerView = this.root.findViewById(R.id.nng_recycler_view)
        this.recyclerView.addOnScrollListener(this.headerView.scrollListener)
        this.writeButton = this.root.findViewById(R.id.write_btn)
        this.writeButton.setOnClickListener(::onWriteClick)
        this.root.findViewById<View>(R.id.header_button).setOnClickListener(::onTitleClick)
        val headerTitle = this.root.findViewById<TextView>(R.id.header_title)
        this.titleView = headerTitle
        this.errorContainer = this.root.findViewById(R.id.error_layout)
        val start = this.swipeRefreshLayout.progressViewStartOffset
        val endOffset = this.swipeRefreshLayout.progressViewEndOffset
        val context = this.root.context
        // 15dp converted to pixels, used to push the refresh indicator below the header
        val interval = (context.resources.displayMetrics.density * 15.0f + 0.5f).toInt()
        // With a density of 2.0 the offset is (2.0 × 15 + 0.5).toInt() = 30 px, so the indicator
        // starts 30 px lower while its end offset is kept.
        this.swipeRefreshLayout.setProgressViewOffset(false, start + interval, endOffset)
        val params = defaultLayoutParams()
        params.gravity = 17
        this@FeedListFragment.root.layoutParams = params
        return this@FeedListFragment.root
    }

    override fun onStart() {
        sendSceneEnter = false
    }

    override fun trackScreen() {
        EventLogger.log(SceneEnterEvent.ARTICLE_LIST)
    }

    /**
     * Logged-in users get getBoards, others getManagedBoards, both for the NNG region's lounge; on
     * success boards is stored before callback runs, and callback is also handed to
     * BoardsErrorCallback. With no current activity nothing is requested and callback never runs.
     */
    fun loadBoards(callback: () -> Unit) {
        val apiClient: ApiClient = SdkContext.apiClient
        val activity = Session.currentActivity ?: return
        val communityService: CommunityService.CommunityApi = ApiProvider.instance.api(CommunityService)
        var boardsCall: ApiCall<Boards?>? = null
        if (NaverLoginAdapter.isLogin(activity)) {
            boardsCall = communityService.getBoards(apiClient.region(ApiRegion.NNG).loungeId)
        } else {
            boardsCall = communityService.getManagedBoards(apiClient.region(ApiRegion.NNG).loungeId)
        }
        if (boardsCall != null) {
            boardsCall.enqueue(object : ApiSuccessCallback<Boards> {
                override fun onSuccess(response: Boards) {
                    this@FeedListFragment.boards = response
                    callback()
                }
            }, BoardsErrorCallback(callback))
        }
    }

    private fun onTitleClick(view: View) {
        // The title now shown is passed on as the picker's selected entry.
        val title = this.titleView.text.toString()
        EventLogger.log(ClickEvent.ARTICLE_LIST_SELECT_BOARD)
        showBoardPicker(title)
    }

    /**
     * Builds a flat list: a fixed first entry for the default board, then a bold entry for each
     * board group and an icon entry for each other board that has info; boards without info are
     * skipped. No dialog opens when boards is not loaded or no activity is current.
     */
    fun showBoardPicker(selected: String) {
        val boardList = boards?.boards ?: return
        val list = ArrayList<ListItem>()
        list.add(ListItem(ListItem.ItemStyle.ICON, "전체 게시판"))
        for (board in boardList) {
            if (board.type == "BOARD_GROUP") {
                list.add(ListItem(ListItem.ItemStyle.BOLD, board.title))
            } else {
                val item = board.boardInfo
                item?.let {
                    list.add(ListItem(ListItem.ItemStyle.ICON, it.boardName))
                }
            }
        }

        val activity = Session.currentActivity
        activity?.let { it ->
            DialogHelper.showListDialog(
                it,
                "게시판 선택",
                list,
                selected,
                { view ->
                    onBoardPicked(list, boardList, view)
                },
                { dialog ->
                    onBoardPickedDismiss(dialog)
                }
            )
        }
    }

    /**
     * The picked row is matched by its text, not its position: the fixed first entry loads board
     * 0, and any other text loads each board whose boardName equals it. A group title loads
     * nothing unless a board has the same name, and a row that is not a TextView is ignored.
     */
    private fun onBoardPicked(
        list: List<ListItem>,
        boardList: List<Board>,
        view: View
    ) {
            if (view !is TextView) return
            if (view.text.toString() == "전체 게시판") {
                loadBoard(0, false)
            } else {
                val items = list
                for (item in items) {
                    if (item.text == view.text) {
                        val text = view.text.toString()
                        for (board in boardList) {
                            val info = board.boardInfo
                            if (info != null && info.boardName == text) {
                                loadBoard(info.boardId, false)
                            }
                        }
                    }
                }
            }
    }

    /**
     * Logs the selection, stores the id and resolves it to a board; fromExternal is only handed on
     * to BoardJoinCallback.
     */
    fun loadBoard(boardId: Int, fromExternal: Boolean) {
        val params: HashMap<String, Any?> = HashMap()
        params["lounge_id"] = SdkContext.apiClient.defaultRegion().loungeId
        params["board_id"] = boardId
        EventLogger.log(ClickEvent.BOARD_LIST_SELECT, params)

        // Shared last step of every successful resolution: hides the error, stores the info, sets
        // the title, ends onBoardLoading and reloads page one. Its third parameter is ignored.
        val onBoardSelected = { title: String?, boardInfo: BoardInfo, _: Boolean ->
            showError(false, null)
            currentBoardInfo = boardInfo
            titleView.text = title
            onBoardLoading.set(false)
            loadFeeds(this.boardId, true)
        }

        // Stored before resolving, because onBoardSelected reloads with this.boardId rather than
        // the argument.
        this.boardId = boardId
        // An id of 0 or -1, for example, skips the lookup and shows the default board with its own
        // title and info.
        if (boardId <= 0) {
            onBoardSelected(defaultBoard().title, defaultBoardInfo(), true)
            return
        }

        // Records whether the id also appears in the boards' availableBoards list; this only feeds the join
        // callback and never decides whether the board loads.
        var currentBoardInfoAvailable = false
        val boardList = boards
        if (boardList != null) {
            val list = boardList.availableBoards
            if (list != null) {
                for (item in list) {
                    val info = item.boardInfo
                    if (info == null || info.boardId != boardId) continue
                    currentBoardInfoAvailable = true
                }
            }
        }

        val boardList2 = boards
        if (boardList2 != null) {
            val list = boardList2.boards
            if (list != null) {
                for (item in list) {
                    val info = item.boardInfo
                    if (info == null || info.boardId != boardId) continue

                    // Boards whose info reports memberAccessBoard as true go through the join check first;
                    // loading then continues from BoardJoinCallback, and nothing loads if no
                    // activity is current.
                    if (info.memberAccessBoard == true) {
                        Session.currentActivity?.let {
                            Session.SessionManager.checkBoardJoin(
                                it,
                                BoardJoinCallback(
                                    onBoardSelected,
                                    item,
                                    currentBoardInfoAvailable,
                                    fromExternal,
                                    this
                                )
                            )
                        }
                    } else {
                        onBoardSelected(info.boardName, info, currentBoardInfoAvailable)
                    }
                    // Stops at the first matching board so the fallback below runs only when no
                    // board in boards has this id.
                    return
                }
            }
        }

        // Reached when boards is null or no board has this id; an absent id such as 42 is reset to
        // 0, a toast is shown and the default board's feeds load.
        this.boardId = 0
        titleView.text = defaultBoard().title
        currentBoardInfo = defaultBoardInfo()
        onBoardLoading.set(false)
        Toaster.show("잘못된 게시판 아이디 값입니다.")
        loadFeeds(this.boardId, true)
    }

    /**
     * A replacing call restarts paging and later clears the adapter, while a non-replacing call
     * appends the page held in nextPage. Logged-in users get getManagedFeeds, others getFeeds,
     * both with the "NEW" argument. With no current activity no request is made and the refresh
     * indicator is left as it is.
     */
    fun loadFeeds(boardId: Int, replace: Boolean) {
        if (replace) {
            nextPage = Page.first()
            pagingFinished = false
        }

        val apiClient: ApiClient = SdkContext.apiClient
        // Captured before the request, so the query uses the cursor as it stood when the call was
        // made.
        val page: Page = nextPage
        val communityService: CommunityService.CommunityApi = ApiProvider.instance.api(CommunityService)
        val region = apiClient.region(ApiRegion.NNG)

        val call: ApiCall<Feeds?>? = Session.currentActivity?.let { activity ->
            if (NaverLoginAdapter.isLogin(activity)) {
                communityService.getManagedFeeds(region.loungeId, boardId, "NEW", page.toQuery())
            } else {
                communityService.getFeeds(region.loungeId, boardId, "NEW", page.toQuery())
            }
        }

        call?.enqueue(object : ApiCallback<Feeds>(Session.currentActivity) {
            override fun onSuccess(feeds: Feeds) {
                swipeRefreshLayout.setRefreshing(false)
                // A missing content or feeds list counts as empty; with replace true this still
                // clears the shown list.
                val list: List<SimpleFeed> = feeds.content?.feeds ?: ArrayList()
                this@FeedListFragment.appendFeeds(list, replace)
                // Paging stops when the response has no next page or the page reports last as true;
                // otherwise the returned page becomes the cursor for the next end-of-list load.
                val nextPage: Page? = feeds.content?.page
                // For example, a page with last false becomes the cursor and the next end-of-list
                // call sends its query; a page with last true sets pagingFinished and the cursor
                // stays where it was.
                if (nextPage != null) {
                    if (!nextPage.last) {
                        this@FeedListFragment.nextPage = nextPage
                    } else {
                        pagingFinished = true
                    }
                } else {
                    pagingFinished = true
                }
            }
        }, object : ApiErrorHandler() {
            override fun handleApiError(code: Int, subCode: Int, errorMessage: String) {
                super.handleApiError(code, subCode, errorMessage)
                // While a board request is still being resolved the error is skipped, leaving both
                // the indicator and the current list untouched.
                if (!onBoardLoading.get()) {
                    this@FeedListFragment.showError(true, errorMessage)
                    swipeRefreshLayout.setRefreshing(false)
                }
            }
        })
    }

    /**
     * Clearing happens before adding, so an empty response on a replacing load leaves an empty
     * list; both cases notify the adapter of a full data change.
     */
    fun appendFeeds(list: List<SimpleFeed>, replace: Boolean) {
        if (replace) {
            this@FeedListFragment.adapter.items.clear()
        }
        this@FeedListFragment.adapter.items.addAll(list)
        this@FeedListFragment.adapter.notifyDataSetChanged()
    }

    /**
     * Showing an error empties the list first; the retry handler is attached only when a message
     * is given, so showError(false, null) just hides the layout.
     */
    fun showError(show: Boolean, msg: String?) {
        if (show) {
            this@FeedListFragment.adapter.items.clear()
            this@FeedListFragment.adapter.notifyDataSetChanged()
        }
        this@FeedListFragment.errorContainer.setVisibility(if (show) 0 else View.GONE)
        if (msg != null) {
            this@FeedListFragment.errorContainer.showError(msg, ::onRetryClick)
        }
    }

    /**
     * The message names the lounge, and confirming runs callback through onJoinConfirmed, which
     * ignores the dialog and the button. With no current activity neither the dialog nor the
     * callback runs.
     */
    fun showJoinedDialog(loungeName: String, callback: () -> Unit) {
        val message = "$loungeName 라운지에 가입했습니다"
        Session.currentActivity?.let {
            DialogHelper.showMessageWithListener(
                it,
                message,
                { dialog, which ->
                    onJoinConfirmed(callback, dialog, which)
                }
            )
        }
    }

    private fun onRefresh() {
        loadFeeds(this.boardId, true)
    }

    /**
     * Logs the click, then checks login; a logged-out result or a missing activity does nothing
     * here. A restricted user gets a dialog, a user without "JOIN" status on a board whose info
     * reports memberWriteBoard as true gets the join prompt, and everyone else opens the write
     * screen for boardId.
     */
    private fun onWriteClick(view: View) {
        val params = HashMap<String, Any?>()
        params["lounge_id"] = SdkContext.apiClient.defaultRegion().loungeId
        params["board_id"] = boardId
        EventLogger.log(ClickEvent.ARTICLE_LIST_WRITE, params)

        Session.SessionManager.checkLogin(context) { isLogin ->
            Session.currentActivity?.let { activity ->
                if (isLogin) {
                    val user = Session.currentUser
                    // A user whose restricted is true is blocked from writing, and the dialog shows the
                    // restriction's message when there is one.
                    if (user?.restricted == true) {
                        val message = Session.currentUser?.restriction?.message
                        DialogHelper.showSimpleDialog(
                            activity,
                            "현재 활동제한 상태입니다.\n활동제한 기간동안 해당라운지에서 글쓰기와 댓글쓰기, 채팅 등의 활동을 하실 수 없습니다.",
                            message,
                            null
                        )
                    } else {
                        if (currentBoardInfo?.memberWriteBoard == true) {
                            // On boards whose info reports memberWriteBoard as true, writing needs the user
                            // state "JOIN"; otherwise the join prompt is shown instead of the
                            // write screen.
                            if (Session.currentUser?.status != "JOIN") {
                                // Declining the prompt goes to NoOpListener.INSTANCE, while
                                // accepting continues in JoinRequiredCallback with this fragment
                                // and the activity.
                                Session.SessionManager.showJoinRequired(
                                    "라운지에 가입해야 글을 쓸 수 있는 게시판입니다. 가입하시겠습니까?",
                                    JoinRequiredCallback(this@FeedListFragment, activity),
                                    NoOpListener.INSTANCE
                                )
                            } else {
                                Session.SessionManager.openWriteScreen(activity, boardId)
                            }
                        } else {
                            Session.SessionManager.openWriteScreen(activity, boardId)
                        }
                    }
                }
            }
        }
    }

    private fun onJoinConfirmed(callback: () -> Unit, dialog: DialogInterface?, which: Int) {
        callback()
    }

    private fun onBoardPickedDismiss(dialogInterface: DialogInterface?) {
    }

    /**
     * The adapter and the listeners are set up here, after createView has bound the views;
     * loadFeeds, appendFeeds and showError all use adapter, so none of them may run before this.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        this.adapter = FeedListAdapter()
        this.adapter.listener = OnEndReachedListener()
        this.swipeRefreshLayout.setOnRefreshListener({ onRefresh() })
        this.recyclerView.layoutManager = LinearLayoutManager(context)
        this.recyclerView.adapter = this.adapter
        this.webViewFileUploader = FileUploader(Session.currentActivity)
    }

    /**
     * Hides the error layout and reloads page one of the current board, which also resets paging.
     */
    private fun onRetryClick(v: View?) {
        this.errorContainer.visibility = View.GONE
        loadFeeds(this.boardId, true)
    }

    /**
     * Called by the adapter when the end of the list is reached; asks for the next page unless the
     * last page has already arrived.
     */
    inner class OnEndReachedListener : FeedListAdapter.OnEndReachedListener {
        override fun onEndReached() {
            if (!this@FeedListFragment.pagingFinished) {
                this@FeedListFragment.loadFeeds(this@FeedListFragment.boardId, false)
            }
        }
    }
}
