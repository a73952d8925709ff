// Stand-in for Realm's RealmQuery over the in-memory store: all objects of one class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
	private final List<E> objects;

	RealmQuery(List<E> objects) {
		this.objects = objects;
	}

	public long count() {
		return objects.size();
	}

	public List<E> findAll() {
		return new ArrayList<>(objects);
	}
}
