/*
 * Common holder type for feed rows; its bind does nothing unless a subclass overrides it.
 */
package app.feed.list2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed

open class FeedViewHolder: RecyclerView.ViewHolder{
	
	constructor(itemView: ViewGroup) : super(itemView)
	
	open fun bind(feed: SimpleFeed?, isLast: Boolean){}
	
}
