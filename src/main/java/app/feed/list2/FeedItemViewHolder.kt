/*
 * Binds one feed row. The constructor looks up each child view once and puts a click handler on
 * the root. bind fills the nickname, counts, title, creation time, thumbnail and attachment badges
 * from a SimpleFeed, and stores the feed id in the root view's tag. The click handler reads that
 * id back to open the feed through FeedOpenAction and to log a click event. FeedListAdapter
 * supplies isLast, which hides the bottom divider on the final row.
 */
package app.feed.list2

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.community.service.CommunityRepository
import app.tracking.ClickEvent
import app.tracking.EventLogger
import app.sdk.internal.core.base.FeedOpenAction
import app.sdk.internal.core.base.FeedOpenCallback
import app.sdk.game.core.internal.Session
import app.sdk.game.core.internal.config.SdkContext
import com.navercorp.nng.android.glideadapter.GlideAdapter
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Ref

class FeedItemViewHolder : FeedViewHolder {

    /**
     * Runs once per holder; RecyclerView reuses these view references across every later bind of a
     * recycled holder.
     */
    constructor(context: Context, itemView: ViewGroup) : super(itemView) {
        setContext(context)
        rootView = itemView
        title = itemView.findViewById(R.id.nng_title_text)
        nick = itemView.findViewById(R.id.nng_nick_name)
        createdAt = itemView.findViewById(R.id.nng_create_at)
        buffCount = itemView.findViewById(R.id.nng_buff_count)
        commentCount = itemView.findViewById(R.id.nng_comment_count)
        thumbImage = itemView.findViewById(R.id.nng_image_thumb)
        thumbOutline = itemView.findViewById(R.id.nng_thumb_outline)
        attachCount = itemView.findViewById(R.id.nng_attach_count)
        attachVideo = itemView.findViewById(R.id.nng_attach_video)
        bottomLine = itemView.findViewById(R.id.nng_item_line_bottom)

        // The listener is set only once and reads the tag at click time, so after recycling it
        // acts on whichever feed was bound last.
        rootView.setOnClickListener(View.OnClickListener { v -> onClickItem(v) })
    }

    fun setContext(context: Context) {}

    // the root view's tag holds the feed id set in bind()
    private fun onClickItem(v: View) {
        // Throws if the tag is unset, which happens when bind saw a null feed.feed.
        val feedId = v.getTag() as Long

        // The feed opens only when a current activity exists; the click event below is logged
        // either way.
        val activity = Session.currentActivity

        if (activity != null) {
            Session.currentActivity = activity
            // The ObjectRef wraps one repository so the action and its callback share the same
            // instance.
            val repository = Ref.ObjectRef<CommunityRepository>()
            repository.element = CommunityRepository()
            FeedOpenAction(repository, feedId, activity,
                    FeedOpenCallback(repository, activity, feedId, false)).invoke()
        }
        val params = HashMap<String, Any>()
        params.put("lounge_id", SdkContext.apiClient.defaultRegion().loungeId)
        params.put("feed_id", feedId)
        EventLogger.log(ClickEvent.ARTICLE_LIST_DETAIL, params)
    }



    /**
     * A null feed leaves every view as it was. A null feed.feed updates only the nickname, counts
     * and divider, so the tag, title, date and media views keep values from an earlier bind.
     */
    override fun bind(feed: SimpleFeed?, isLast: Boolean) {
        if (feed != null) {

            nick.setText(Html.fromHtml(feed.user?.nickname))
            // With a null feed.feed the safe call yields null, and toString() shows the literal
            // text null.
            buffCount.setText(feed.feed?.buffCount.toString())
            commentCount.setText(feed.feed?.commentCount.toString())
            bottomLine.setVisibility(if (isLast) View.GONE else View.VISIBLE)
            if (feed.feed != null) {
                rootView.tag = feed.feed?.feedId
                title.setText(Html.fromHtml(feed.feed?.title))

                // The stored date is fourteen digits, year through seconds with no separators,
                // parsed in the default locale.
                val createdDate: Date? = feed.feed?.createdDate?.let { SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(it) }
                // relative time for the last day, then a short or full date
                val createdText = StringBuffer()
                try {
                    if (createdDate != null) {
                        // This is the age in whole seconds. A future date gives a negative value,
                        // which fails every >= 0 check and falls through to the full year date.
                        val seconds = (Calendar.getInstance().timeInMillis - createdDate.time) / 1000
                        // For example, 150 seconds shows 2 minutes and 5400 seconds shows 1 hour.
                        // Exactly 60 still counts as the just-now text, and exactly 3600 shows 60
                        // minutes.
                        if (seconds >= 0L && seconds <= 60L) {
                            createdText.append("방금")
                        } else if (seconds >= 0L && seconds <= 3600L) {
                            createdText.append((seconds / 60).toInt().toString() + "분 전")
                        } else if (seconds >= 0L && seconds <= 86400L) {
                            createdText.append((seconds / 3600).toInt().toString() + "시간 전")
                        } else if (seconds >= 0L && seconds <= 31536000L) {
                            // Up to 365 days shows only month and day; anything older adds the
                            // year.
                            createdText.append(SimpleDateFormat("MM.dd").format(createdDate))
                        } else {
                            createdText.append(SimpleDateFormat("yyyy.MM.dd").format(createdDate))
                        }
                    }
                } catch (e: Exception) {
                }
                createdAt.setText(createdText.toString())
                if (feed.feed?.representation != null) {

                    if (feed.feed?.representation?.getImageUrl() == null || feed.feed?.representation?.getImageUrl()?.length != 0) {
                        thumbImage.setVisibility(View.VISIBLE)
                        thumbOutline.setVisibility(View.VISIBLE)
                        // The image loads with the current activity as context, into the thumbnail
                        // that was just made visible.
                        GlideAdapter.loadImage(Session.currentActivity, feed.feed?.representation?.getImageUrl(), thumbImage, false)
                    } else {
                        thumbImage.visibility = View.GONE
                        thumbOutline.visibility = View.GONE
                    }

                    // only the media type at ordinal 1 shows the video mark
                    when (feed.feed?.representation?.resolveType()?.ordinal) {
                        1 -> attachVideo.setVisibility(View.VISIBLE)
                        else -> attachVideo.setVisibility(View.GONE)
                    }

                    // The badge appears only for more than one attachment, with the count as its
                    // text.
                    if (feed.feed?.representation?.getCount()!! > 1) {
                        attachCount.setText(feed.feed?.representation?.getCount().toString())
                        attachCount.setVisibility(View.VISIBLE)
                    } else {
                        attachCount.setVisibility(View.GONE)
                    }
                } else {
                    // Without a representation all four media views are hidden, so a recycled row
                    // drops the previous thumbnail.
                    thumbImage.setVisibility(View.GONE)
                    attachCount.setVisibility(View.GONE)
                    attachVideo.setVisibility(View.GONE)
                    thumbOutline.setVisibility(View.GONE)
                }
            }
        }
    }

    lateinit var rootView: ViewGroup

    lateinit var title: TextView

    lateinit var nick: TextView

    lateinit var createdAt: TextView

    lateinit var buffCount: TextView

    lateinit var commentCount: TextView

    lateinit var thumbImage: ImageView

    lateinit var thumbOutline: View

    lateinit var attachCount: TextView

    lateinit var attachVideo: View

    lateinit var bottomLine: View

}
