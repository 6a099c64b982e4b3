/*
 * Maps the strategy names "Increment", "UUID" and "Counter" to generator classes. Each create call
 * builds a new generator through its no-argument constructor and, if it implements Configurable,
 * passes it the return class and parameters. createNumber is the package helper that boxes a long
 * as the requested wrapper type.
 */
package com.teldenia.identifier;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: IdentifierGeneratorFactory.java</p>
 *
 */
public final class IdentifierGeneratorFactory {
  private static final HashMap  GENERATORS = new HashMap();

  static {
    GENERATORS.put("Increment", IncrementGenerator.class);
    GENERATORS.put("UUID", UUIDGenerator.class);
    GENERATORS.put("Counter", CounterGenerator.class);
  }

  public static IdentifierGenerator create(String strategy, Class returnClass,
      Map parameters) throws IdentifierGenerationException {
    Object clazz = GENERATORS.get(strategy);
    if (clazz == null) {
      throw new IdentifierGenerationException(
          "unsupport this IdentitfierGenerator! :(");
    }
    // Every exception in this block, including one thrown by configure itself, is rethrown as a
    // new IdentifierGenerationException that carries only the message.
    try {
      IdentifierGenerator idgen = (IdentifierGenerator) ((Class) clazz)
          .newInstance();
      if (idgen instanceof Configurable) {
        ((Configurable) idgen).configure(returnClass, parameters);
      }
      return idgen;
    }catch (Exception ex) {
      throw new IdentifierGenerationException(ex.getMessage());
    }
  }

  /**
   * Wrapper classes are matched by identity, so primitive types such as long.class throw.
   * Narrowing casts wrap around, so 70000 requested as Short becomes 4464.
   */
  static Number createNumber(long value, Class clazz)
      throws IdentifierGenerationException {
    if (clazz == Long.class) {
      return new Long(value);
    }else if (clazz == Integer.class) {
      return new Integer((int) value);
    }else if (clazz == Short.class) {
      return new Short((short) value);
    }
    else {
      throw new IdentifierGenerationException(
          "this id generator generates long, integer, short");
    }
  }
}
