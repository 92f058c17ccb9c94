package app.brightness.tasks;

// LiveData observer that forwards to a Kotlin function and compares equal by that function.
public final class ObserverAdapter implements androidx.lifecycle.Observer, r3.d_2
{
    // Every kind behaves the same.
    public final int kind;
    public final q3.l_2 function;

    public ObserverAdapter(q3.l_2 function, int kind)
    {
        this.kind = kind;
        this.function = function;
    }

    @Override public final void onChanged(Object t) { function.g(t); }
    @Override public final f3.a_2 a() { return function; }

    @Override
    public final boolean equals(Object o)
    {
        if (!(o instanceof androidx.lifecycle.Observer) || !(o instanceof r3.d_2)) return false;
        return r3.f.a(this.function, ((r3.d_2) o).a());
    }

    @Override
    public final int hashCode() { return function.hashCode(); }
}
