// Stand-in for Realm's live list (native, Android-only): behaves as the live results.
package io.realm;

public class ab<E> extends aj<E> {
}
