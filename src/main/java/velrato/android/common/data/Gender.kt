package velrato.android.common.data

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * [initial] is the gender's code in the API and the stored profile.
 */
enum class Gender(val initial: String, val nameResId: Int, val drawableResId: Int) {
    MALE("m", R.string.gender_male, R.drawable.ic_gender_male),
    FEMALE("f", R.string.gender_female, R.drawable.ic_gender_female);

    companion object {

        /**
         * Only "f" (either case) is female; any other code, or none, is male.
         */
        @JvmStatic
        fun fromInitial(initial: String?): Gender =
            if (FEMALE.initial.equals(initial, ignoreCase = true)) FEMALE else MALE
    }
}
