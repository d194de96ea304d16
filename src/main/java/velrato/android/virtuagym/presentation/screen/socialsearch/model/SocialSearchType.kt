package velrato.android.virtuagym.presentation.screen.socialsearch.model

/** The tabs of the social search screen, in tab order. */
enum class SocialSearchType {
    USER,
    GROUP
}
