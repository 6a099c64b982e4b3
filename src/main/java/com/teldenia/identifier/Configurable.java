/*
 * Lets a generator receive its return class and parameter map once after creation.
 */
package com.teldenia.identifier;

import java.util.Map;

/**
 * <p>Title: Configurable.java</p>
 *
 */
public interface Configurable {
  void configure(final Class returnClass, Map params)
      throws IdentifierGenerationException;
}
