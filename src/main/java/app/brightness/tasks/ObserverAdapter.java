/*
 * Bridges a Kotlin one-argument function to the androidx Observer interface, passing each
 * onChanged value straight to the function.
 */
package app.brightness.tasks;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

// LiveData observer that forwards to a Kotlin function and compares equal by that function.
public final class ObserverAdapter implements androidx.lifecycle.Observer, FunctionAdapter
{
    // Every kind behaves the same.
    public final int kind;
    /**
     * Serves both as the onChanged target and as the identity for equals and hashCode.
     */
    public final Function1 function;

    public ObserverAdapter(Function1 function, int kind)
    {
        this.kind = kind;
        this.function = function;
    }

    @Override public final void onChanged(Object t) { function.invoke(t); }
    @Override public final Function getFunctionDelegate() { return function; }

    @Override
    public final boolean equals(Object o)
    {
        // The other object must be both an Observer and a FunctionAdapter. hashCode hashes the
        // same function, so equal adapters share a hash.
        if (!(o instanceof androidx.lifecycle.Observer) || !(o instanceof FunctionAdapter)) return false;
        return Intrinsics.areEqual(this.function, ((FunctionAdapter) o).getFunctionDelegate());
    }

    @Override
    public final int hashCode() { return function.hashCode(); }
}
