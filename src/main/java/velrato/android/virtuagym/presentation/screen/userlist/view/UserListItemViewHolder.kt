/*
 * Binds one user row. The constructor injects the bus and image loader and attaches a single click
 * listener holding this holder. bind then stores the item, sets the name and loads the avatar.
 */
package velrato.android.virtuagym.presentation.screen.userlist.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clicklistener.DispatchingClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** A user row; a click posts the row's item on [UserListBus.itemClicks]. */
class UserListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @Inject
    lateinit var userListBus: UserListBus

    @Inject
    lateinit var imageLoader: ImageLoader

    lateinit var item: UserListItem

    /**
     * Looked up once per holder, not on every bind.
     */
    private val avatar: ImageView = itemView.findViewById(R.id.user_avatar)
    private val name: TextView = itemView.findViewById(R.id.user_name)

    init {
        Injector.getViewComponent(itemView).inject(this)
        // Set once; since the listener holds the holder, a click sees the item of the latest bind.
        itemView.setOnClickListener(DispatchingClickListener(this))
    }

    fun bind(item: UserListItem) {
        this.item = item
        name.text = item.name
        // A failed avatar load shows the gender-neutral drawable instead.
        imageLoader.loadImage(item.avatarUrl).centerCrop().errorResource(R.drawable.ic_gender_neutral).intoView(avatar)
    }
}
