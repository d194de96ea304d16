package velrato.android.virtuagym.presentation.widget.headerimageview

/**
 * Width to height of a header image; [heightFor] gives the height that keeps the ratio at a width.
 */
enum class DimensionRatio(val width: Int, val height: Int) {
    ONE_BY_ONE(1, 1),
    FOUR_BY_THREE(4, 3),
    TWO_BY_ONE(2, 1);

    fun heightFor(width: Int): Int = width * height / this.width
}
