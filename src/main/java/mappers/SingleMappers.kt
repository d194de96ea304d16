package mappers

import velrato.android.common.domain.model.club.Club
import rx.functions.Func1

/** Mapping functions shared by Rx chains. */
object SingleMappers {

    /** Joins a list of lists into one list, in order. */
    @JvmField
    val flattenLists: Func1<List<*>, List<Any?>> = Func1 { lists -> lists.flatMap { it as List<*> } }

    /**
     * Reduces a club loaded with its features to its id. Loading stores the club and its features
     * already, so later steps of a club switch need only the id.
     */
    @JvmField
    val clubFeaturesMapper: Func1<Club, Long> = Func1 { club -> club.id }
}
