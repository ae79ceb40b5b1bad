/*
 * One-method mapping that turns a key of type K into a value.
 */
package zenvador.com.parasoft.jtest.common.basic.function;

public interface Function<K, V> {

	V apply(K key);
}
