/* Stand-in for androidx.renderscript (support RenderScript, not served by the registry): only the members this app calls. */
package androidx.renderscript;

/** The data type of one cell of an allocation. */
public class Element {
    public final String dataType;
    public final int vectorSize;

    public Element(String dataType, int vectorSize) {
        this.dataType = dataType;
        this.vectorSize = vectorSize;
    }

    /** Elements match when both the data type and the vector size do. */
    public boolean isCompatible(Element other) {
        return other != null && dataType.equals(other.dataType) && vectorSize == other.vectorSize;
    }
}
