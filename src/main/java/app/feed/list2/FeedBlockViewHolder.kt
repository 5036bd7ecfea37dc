/*
 * Holder for blocked feed rows; it inherits an empty bind, so binding changes nothing.
 */
package app.feed.list2

import android.content.Context
import android.view.ViewGroup

class FeedBlockViewHolder(context: Context, itemView: ViewGroup) : FeedViewHolder(itemView) {



}
