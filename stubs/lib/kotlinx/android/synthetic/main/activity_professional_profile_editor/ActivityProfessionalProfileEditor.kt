// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_professional_profile_editor.
package kotlinx.android.synthetic.main.activity_professional_profile_editor

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * No view cache: each read runs findViewById again, and !! throws NullPointerException for an id
 * the layout lacks, unlike the plugin, which caches views and returns null.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.coach_profile_content_holder: NestedScrollView get() = findViewById(R.id.coach_profile_content_holder)!!
val Activity.profile_picture: ImageView get() = findViewById(R.id.profile_picture)!!
val Activity.picture_loader: ProgressBar get() = findViewById(R.id.picture_loader)!!
val Activity.first_name: EditText get() = findViewById(R.id.first_name)!!
val Activity.last_name: EditText get() = findViewById(R.id.last_name)!!
val Activity.birthday: EditText get() = findViewById(R.id.birthday)!!
val Activity.profession: EditText get() = findViewById(R.id.profession)!!
val Activity.bio: EditText get() = findViewById(R.id.bio)!!
val Activity.skills_spinner: MultiSelectSpinner get() = findViewById(R.id.skills_spinner)!!
val Activity.product_holder: LinearLayout get() = findViewById(R.id.product_holder)!!
val Activity.my_products_container: LinearLayout get() = findViewById(R.id.my_products_container)!!
val Activity.add_product_holder: TextView get() = findViewById(R.id.add_product_holder)!!
val Activity.email: EditText get() = findViewById(R.id.email)!!
val Activity.phone_number: EditText get() = findViewById(R.id.phone_number)!!
val Activity.link: EditText get() = findViewById(R.id.link)!!
