/*
 * Identifier generator listed under the "Counter" strategy; its generate call returns null.
 */
package com.teldenia.identifier;

/**
 * <p>Title: CounterGenerator.java</p>
 * <p>Description: Identifier</p>
 *
 */
public class CounterGenerator implements IdentifierGenerator {
  @Override
  public Object generate() throws IdentifierGenerationException {
    return null;
  }
}
