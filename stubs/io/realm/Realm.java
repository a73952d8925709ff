// Stand-in for Realm: a process-wide in-memory object store with the calls the app makes.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
	private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
	private static RealmConfiguration defaultConfiguration;

	public interface Transaction {
		void execute(Realm realm);
	}

	public static void init(Context context) {
	}

	public static void setDefaultConfiguration(RealmConfiguration configuration) {
		defaultConfiguration = configuration;
	}

	public static boolean deleteRealm(RealmConfiguration configuration) {
		synchronized (store) {
			store.clear();
		}
		return true;
	}

	public static Realm getDefaultInstance() {
		if (defaultConfiguration == null)
			throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
		return new Realm();
	}

	/**
	 * Only holds a lock; Realm would cancel the changes when the transaction throws, here they
	 * stay.
	 */
	public void executeTransaction(Transaction transaction) {
		synchronized (store) {
			transaction.execute(this);
		}
	}

	/**
	 * No transaction check here, unlike Realm, which throws outside one.
	 */
	public <E extends RealmObject> E createObject(Class<E> clazz) {
		try {
			E object = clazz.newInstance();
			synchronized (store) {
				List<RealmObject> list = store.get(clazz);
				if (list == null)
					store.put(clazz, list = new ArrayList<>());
				list.add(object);
			}
			return object;
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		synchronized (store) {
			List<E> list = (List<E>) (List<?>) store.get(clazz);
			return new RealmQuery<>(list == null ? new ArrayList<E>() : new ArrayList<>(list));
		}
	}

	public void close() {
	}
}
