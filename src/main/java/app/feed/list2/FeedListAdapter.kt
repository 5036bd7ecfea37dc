/*
 * Adapter over a mutable list of SimpleFeed. It picks a blocked or regular row layout per item and
 * binds each row with a last-row flag. It also calls an optional listener whenever the last
 * position is bound.
 */
package app.feed.list2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed

class FeedListAdapter : RecyclerView.Adapter<FeedViewHolder>() {

    var listener: OnEndReachedListener? = null

    var items = ArrayList<SimpleFeed>()

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        if (position < items.size) {
            holder.bind(items[position], position == items.size - 1)
        }
        // This fires on every bind of the last position, including rebinds. An empty list never
        // binds a row, so it never fires.
        if (position == items.size - 1) {
            listener?.onEndReached()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val viewHolder: FeedViewHolder

        if (viewType == -1) {
            // Inflating with a null parent means the layout_ attributes on the XML root are
            // ignored.
            val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.nng_frag_feed_list_block_item, null, false)
            viewHolder = FeedBlockViewHolder(parent.context, inflatedView as ViewGroup)
        } else {
            val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.nng_frag_feed_list_item, null, false)
            viewHolder = FeedItemViewHolder(parent.context, inflatedView as ViewGroup)
        }

        return viewHolder
    }


    override fun getItemCount(): Int {
        return items.size
    }


    // blocked feeds get their own layout (view type -1)
    override fun getItemViewType(position: Int): Int {
        // Indexes items with no bounds check, so position must be within the list.
        if (items[position].blocked) {
            return -1
        }
        return 0
    }


    interface OnEndReachedListener {
        fun onEndReached()
    }

    companion object {
    }
}
