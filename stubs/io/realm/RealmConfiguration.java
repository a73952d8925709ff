// Stand-in for Realm's RealmConfiguration; the in-memory Realm has a single store, so it holds nothing.
package io.realm;

public class RealmConfiguration {
	public static class Builder {
		public RealmConfiguration build() {
			return new RealmConfiguration();
		}
	}
}
