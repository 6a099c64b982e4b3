/*
 * Holds one random UUID string, fixed at construction, so toString returns the same value on every
 * call.
 */
package com.teldenia.util;

/**
 * <p>Title: UUID.java</p>
 * <p>Description: 唯一标识，每个实例取一个新的随机值</p>
 *
 */
public class UUID {
  private final String value = java.util.UUID.randomUUID().toString();

  @Override
  public String toString() {
    return value;
  }
}
