/*
 * Abstract RecyclerView holder base; subclasses implement bind for their item type.
 */
package app.feed.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<VM>(itemView: View) : RecyclerView.ViewHolder(itemView) {
	abstract fun bind(item: VM)
}
