package com.teldenia.identifier;

/**
 * <p>
 * Title: IdentifierGenerator.java
 * </p>
 *
 */

public interface IdentifierGenerator {
  /**
   * The result type varies. IncrementGenerator returns a Number and UUIDGenerator returns a
   * String.
   */
  public Object generate() throws IdentifierGenerationException;
}
