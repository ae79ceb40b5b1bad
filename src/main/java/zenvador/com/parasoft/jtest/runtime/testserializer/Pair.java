/*
 * Holds two values of independent types in final fields, set once by the constructor and read
 * through getters.
 */
package zenvador.com.parasoft.jtest.runtime.testserializer;

public class Pair<T,S> {

    protected final T _first;
    protected final S _second;
    public Pair(T first, S second) {
        _first = first;
        _second = second;
    }
    public T getFirst() {
        return _first;
    }
    public S getSecond() {
        return _second;
    }
}
