package com.syrovia.qrcode.matrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatrixPenaltyTest {
  @Test
  public void runPenaltyOfASmallMatrix() {
    // Row 0 is 1 1 1 1 1 0, every other cell 0.
    // Rows: 3 (five 1s) + 5 x 4 (six 0s) = 23. Columns: 5 x 3 (five 0s under a 1) + 4 = 19.
    ByteMatrix m = new ByteMatrix(6, 6);
    for (int x = 0; x < 5; x++) m.set(x, 0, 1);
    assertEquals(42, MatrixPenalty.computeTotalPenalty(m));
  }

  @Test
  public void finderPatternScoresForty() {
    ByteMatrix m = new ByteMatrix(7, 1);
    int[] finder = {1, 0, 1, 1, 1, 0, 1};
    for (int x = 0; x < 7; x++) m.set(x, 0, finder[x]);
    assertEquals(40, MatrixPenalty.computeFinderPenalty(m));
  }
}
