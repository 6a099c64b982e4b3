/*
 * Checked exception for failures while configuring or running identifier generators; the factory
 * rethrows other errors as this type.
 */
package com.teldenia.identifier;

/**
 * <p>Title: IdentifierGenerationException.java</p>
 *
 */
public class IdentifierGenerationException extends Exception {
  private static final long  serialVersionUID = 1L;

  public IdentifierGenerationException() {
    super();

  }

  public IdentifierGenerationException(String message) {
    super(message);

  }
}
