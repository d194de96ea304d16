/* Stand-in for androidx.renderscript (support RenderScript, not served by the registry): only the members this app calls. */
package androidx.renderscript;

/** The shape of an allocation: its element and sizes. */
public class Type {
    private final Element element;

    public Type(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
