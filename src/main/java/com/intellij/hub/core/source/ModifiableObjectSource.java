package com.intellij.hub.core.source;

/**
 * Holds one value that can be replaced; the field is volatile, so a value set on one thread is
 * seen by get on another.
 */
public final class ModifiableObjectSource<T> implements Source<T> {

  private volatile T object;

  public ModifiableObjectSource(T object) {
    this.object = object;
  }

  @Override
  public T get() {
    return object;
  }

  public void set(T object) {
    this.object = object;
  }
}
