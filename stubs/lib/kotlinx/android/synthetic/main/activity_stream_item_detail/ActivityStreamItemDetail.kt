// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_stream_item_detail.
package kotlinx.android.synthetic.main.activity_stream_item_detail

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Each read repeats findViewById; the plugin would serve cached views.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.list: RecyclerView get() = findViewById(R.id.list)!!
val Activity.swipe_refresh: BrandAwareSwipeRefreshLayout get() = findViewById(R.id.swipe_refresh)!!
val Activity.send_comment_container: View get() = findViewById(R.id.send_comment_container)!!
val Activity.send_comment_text: EditText get() = findViewById(R.id.send_comment_text)!!
val Activity.send_comment_button: View get() = findViewById(R.id.send_comment_button)!!
