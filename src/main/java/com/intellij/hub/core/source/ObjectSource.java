/*
 * Source that returns the object given at construction on every call, even when that object is
 * null.
 */
package com.intellij.hub.core.source;

public final class ObjectSource<T> implements Source<T> {

  private final T object;

  public ObjectSource(T object) {
    this.object = object;
  }

  @Override
  public T get() {
    return object;
  }
}
