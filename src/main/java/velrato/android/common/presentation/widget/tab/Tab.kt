package velrato.android.common.presentation.widget.tab

import androidx.fragment.app.Fragment

/** One page of a [TabPagerAdapter]: its tab title and the fragment shown. */
data class Tab(val title: String, val fragment: Fragment)
