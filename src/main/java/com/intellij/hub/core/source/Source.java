/*
 * Supplier of a value of type T, fetched by calling get().
 */
package com.intellij.hub.core.source;

public interface Source<T> {

  T get();
}
