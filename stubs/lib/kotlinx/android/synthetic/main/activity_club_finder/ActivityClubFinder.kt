// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_club_finder.
package kotlinx.android.synthetic.main.activity_club_finder

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.github.clans.fab.FloatingActionButton
import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.PrideRelFabContainer
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.PrideRelFooterContainer
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Looked up anew on each read with no view cache, unlike the plugin; an absent id throws here
 * rather than giving null.
 */
val Activity.root_view: FrameLayout get() = findViewById(R.id.root_view)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.fab: FloatingActionButton get() = findViewById(R.id.fab)!!
val Activity.club_finder_fab_container: PrideRelFabContainer get() = findViewById(R.id.club_finder_fab_container)!!
val Activity.club_finder_list_footer_container: PrideRelFooterContainer get() = findViewById(R.id.club_finder_list_footer_container)!!
val Activity.club_finder_item_footer_container: PrideRelFooterContainer get() = findViewById(R.id.club_finder_item_footer_container)!!
val Activity.club_finder_list_footer: TextView get() = findViewById(R.id.club_finder_list_footer)!!
