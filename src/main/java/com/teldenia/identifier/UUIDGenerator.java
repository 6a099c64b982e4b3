/*
 * Returns a new identifier string on each call, taken from a newly created UUID object's toString.
 */
package com.teldenia.identifier;

import com.teldenia.util.UUID;

/**
 * <p>Title: UUIDGenerator.java</p>
 * <p>Description: Identifier</p>
 *
 */
public class UUIDGenerator implements IdentifierGenerator {
  @Override
  public Object generate() throws IdentifierGenerationException {
    return new UUID().toString();
  }
}
