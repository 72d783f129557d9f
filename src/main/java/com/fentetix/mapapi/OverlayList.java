/*
 * A List of the overlays attached to one MapView. Adds and removes first call Overlay.doAdd or
 * doRemove with that MapView, and the list changes only when that call returns true. Reads
 * delegate to a synchronized ArrayList. Iterators and subList are views of that ArrayList, so
 * changes made through them skip doAdd and doRemove. Positional addAll, retainAll and set throw
 * UnsupportedOperationException.
 */
package com.fentetix.mapapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

final class OverlayList  implements List<Overlay> {
	private final List<Overlay> overlays = Collections.synchronizedList(new ArrayList<Overlay>());
	private MapView mapView = null;
	
	public OverlayList(MapView parent){
		mapView = parent;
	}

	@Override
	public final boolean add(Overlay ov) {
		// A null overlay or a refused doAdd returns false and stores nothing.
		return ov == null ? false : (ov.doAdd(this.mapView) ? overlays.add(ov) : false);
	}

	@Override
	public final void add(int index, Overlay ov) {
		// This void form cannot report a refusal, so a refused overlay is silently left out.
		if (ov != null && ov.doAdd(this.mapView)){
			overlays.add(index, ov);
		}
	}

	@Override
	public final boolean addAll(Collection<? extends Overlay> collection) {
		boolean ouput = true;
		
		for (Overlay ox : collection){
			// && short-circuits, so after the first failure the remaining overlays are not tried
			// at all: [a, b, c] with b refused adds a, skips c and returns false. An empty
			// collection returns true.
			ouput = ouput && this.add(ox);
		}
		
		return ouput;
	}

	@Override
	public final boolean addAll(int index, Collection<? extends Overlay> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void clear() {
		// The snapshot array lets removal run while the list changes; overlays after the first
		// refused one stay in the list.
		removeAll(Arrays.asList(overlays.toArray()));
	}

	@Override
	public final boolean contains(Object object) {
		return overlays.contains(object);
	}

	@Override
	public final boolean containsAll(Collection<?> collection) {
		return overlays.containsAll(collection);
	}

	@Override
	public final Overlay get(int location) {
		return overlays.get(location);
	}

	@Override
	public final int indexOf(Object object) {
		return overlays.indexOf(object);
	}

	@Override
	public final boolean isEmpty() {
		return overlays.isEmpty();
	}

	@Override
	public final Iterator<Overlay> iterator() {
		return overlays.iterator();
	}

	@Override
	public final int lastIndexOf(Object object) {
		return overlays.lastIndexOf(object);
	}

	@Override
	public final ListIterator<Overlay> listIterator() {
		return overlays.listIterator();
	}

	@Override
	public final ListIterator<Overlay> listIterator(int index) {
		return overlays.listIterator(index);
	}

	@Override
	public final Overlay remove(int index) {
		Overlay ov = overlays.get(index);
		// A refused doRemove keeps the overlay and returns null. An invalid index throws from get.
		if (ov != null && ov.doRemove(mapView)) {
			// Removal is by object, so with duplicates the first equal entry goes, which may not
			// be the one at index.
			overlays.remove(ov);
		} else {
			ov = null;
		}
		return ov;
	}

	@Override
	public final boolean remove(Object object) {
		// Non-overlays and overlays not in the list return false without calling doRemove.
		return ((object instanceof Overlay) && this.contains(object)) && (((Overlay)object).doRemove(mapView) ? overlays.remove(object) : false);
	}

	@Override
	public final boolean removeAll(Collection<?> collection) {
		boolean ouput = true;
		
		// stops removing after the first failure
		for (Object ox : collection){
			ouput = ouput && this.remove(ox);
		}
		
		return ouput;
	}

	@Override
	public final boolean retainAll(Collection<?> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Overlay set(int index, Overlay overlay) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final int size() {
		return overlays.size();
	}

	@Override
	public final List<Overlay> subList(int start, int end) {
		return overlays.subList(start, end);
	}

	@Override
	public final Object[] toArray() {
		return overlays.toArray();
	}

	@Override
	public final <T> T[] toArray(T[] array) {
		return overlays.toArray(array);
	}
}
