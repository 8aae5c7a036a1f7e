/*
 * Presents two ArrayLists as a single list. Positions below frontItems.size() map into frontItems,
 * and the rest map into backItems at position minus that size.
 */
package app.feed.adapter;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * A list implementation that keeps its elements in two ArrayList objects (front and back
 * lists) and presents them as one list.
 */
public class SplitResourceList<E> extends AbstractList<E> {
    /** Front portion of the list. **/
    public final ArrayList<E> frontItems = new ArrayList<>();

    /** Back portion of the list. **/
    public final ArrayList<E> backItems = new ArrayList<>();

    @Override
    public void add(int position, E element) {
        int frontSize = frontItems.size();

        // An insert at exactly the front size goes to the start of backItems. With 3 front items,
        // add(3, x) puts x at back index 0, so through this method frontItems only grows when an
        // insert falls strictly inside it.
        if (position < frontSize) {
            frontItems.add(position, element);
        } else {
            int backPos = position - frontSize;
            backItems.add(backPos, element);
        }
    }

    @Override
    public void clear() {
        frontItems.clear();
        backItems.clear();
    }

    @Override
    public E get(int position) {
        int frontSize = frontItems.size();

        // A position past the end is passed on to backItems, which throws.
        if (position < frontSize) {
            return frontItems.get(position);
        } else {
            int backPos = position - frontSize;
            return backItems.get(backPos);
        }
    }

    @Override
    public E remove(int index) {
        int frontSize = frontItems.size();

        if (index < frontSize) {
            return frontItems.remove(index);
        } else {
            int backIndex = index - frontSize;
            return backItems.remove(backIndex);
        }
    }

    @Override
    public E set(int index, E element) {
        int frontSize = frontItems.size();

        if (index < frontSize) {
            return frontItems.set(index, element);
        } else {
            int backIndex = index - frontSize;
            return backItems.set(backIndex, element);
        }
    }

    @Override
    public int size() {
        // Both parts are counted, so code that writes the public fields directly changes the size
        // seen here.
        return frontItems.size() + backItems.size();
    }
}
