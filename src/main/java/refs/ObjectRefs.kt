package refs

import kotlin.jvm.internal.Ref

object ObjectRefs
{
    // Hands back an empty ref and ignores value except for the failure check below.
    @JvmStatic
    fun<T> createObjectRef(value : Any?) : Ref.ObjectRef<T>
    {
        // Rethrows the exception when value holds a failed result
        Result.success(value).getOrThrow()
        return Ref.ObjectRef()
    }
}
