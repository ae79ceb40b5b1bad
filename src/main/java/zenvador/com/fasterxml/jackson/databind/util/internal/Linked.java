/*
 * Self-typed node contract for reading and setting previous and next links.
 */
package zenvador.com.fasterxml.jackson.databind.util.internal;

interface Linked<T extends Linked<T>> {
    T getPrevious();

    void setPrevious(T prev);

    T getNext();

    void setNext(T next);
}
