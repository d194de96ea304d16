// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_search_users.
package kotlinx.android.synthetic.main.activity_search_users

import android.app.Activity
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

val Activity.search_bar: SearchBar get() = findViewById(R.id.search_bar)!!
val Activity.screen_container: View get() = findViewById(R.id.screen_container)!!
val Activity.fab: FloatingActionButton get() = findViewById(R.id.fab)!!
