/* Stand-in for androidx.renderscript (support RenderScript, not served by the registry): only the members this app calls. */
package androidx.renderscript;

/** Memory for a script; the stand-in only keeps its type. */
public class Allocation {
    private final Type type;

    public Allocation(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
