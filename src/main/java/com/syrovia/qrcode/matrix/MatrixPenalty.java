package com.syrovia.qrcode.matrix;

/**
 * 生成矩阵的评估，用于计算QRCode掩码排列的“不利条件”得分
 */
class MatrixPenalty
{
	/**
	 * Neither array is read by the static scoring methods in this class.
	 */
	private final byte[]	first;
	private final byte[]	second;

	/**
	 * 生成MatrixPenalty对象
	 * 
	 * @param first
	 * @param second
	 */
	MatrixPenalty(byte[] first, byte[] second)
	{
		this.first = first;
		this.second = second;
	}

	public final byte[] getFirst()
	{
		return first;
	}

	public final byte[] getSecond()
	{
		return second;
	}

	/**
	 * 对指定位图计算其水平和垂直方向连续同色的“不利条件”得分之和
	 * 
	 * @param matrix 待评估的位图对象
	 * @return 该位图的总得分
	 */
	static int computeTotalPenalty(ByteMatrix matrix)
	{
		// This is only the run penalty. computeFinderPenalty is separate and is not added here.
		return computeRunPenalty(matrix, true) + computeRunPenalty(matrix, false);
	}

	/**
	 * 计算各种搜索图形对“不利条件”贡献的分数
	 * 
	 * @param matrix 待评估的位图对象
	 * @return 搜索图形对“不利条件”贡献的总分
	 */
	static int computeFinderPenalty(ByteMatrix matrix)
	{
		byte[][] array = matrix.getMatrix();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int penalty = 0;

		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Each row is array[y], so the horizontal test indexes by x along it.
				byte[] last = array[y];
				// 水平有搜索图形，每处得40分
				if (x + 6 < width && last[x] == 1 && last[x + 1] == 0 && last[x + 2] == 1 && last[x + 3] == 1 && last[x + 4] == 1 && last[x + 5] == 0
						&& last[x + 6] == 1 && (isRangeClear(last, x - 4, x) || isRangeClear(last, x + 7, x + 11)))
				{
					penalty++;
				}

				// 垂直有搜索图形，每处得40分
				if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1
						&& array[y + 5][x] == 0 && array[y + 6][x] == 1 && (isColumnRangeClear(array, x, y - 4, y) || isColumnRangeClear(array, x, y + 7, y + 11)))
				{
					penalty++;
				}
			}
		}

		// For example, three matches score 120.
		return penalty * 40;
	}

	/**
	 * 指定直线上指定区间内是否没有值为1的点（越界的位置忽略）
	 * 
	 * @param last 指定的直线数据
	 * @param a 区间起始位
	 * @param b 区间结束位（不含）
	 * @return 指定区间内是否没有值为1的点
	 */
	private static boolean isRangeClear(byte[] last, int a, int b)
	{
		for (int i = a; i < b; i++)
		{
			// Indices outside the line are skipped. A pattern touching the edge therefore counts
			// as having a clear side.
			if (i >= 0 && i < last.length && last[i] == 1)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * 指定图形中X列的指定区间内是否没有值为1的点（越界的位置忽略）
	 * 
	 * @param array 点阵数据
	 * @param x 列号
	 * @param a 区间起始行
	 * @param b 区间结束行（不含）
	 * @return 指定区间内是否没有值为1的点
	 */
	private static boolean isColumnRangeClear(byte[][] array, int x, int a, int b)
	{
		for (int i = a; i < b; i++)
		{
			// Rows outside the matrix are skipped, the same way as in isRangeClear.
			if (i >= 0 && i < array.length && array[i][x] == 1)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * 计算“不利条件”的得分
	 * 
	 * @param matrix 位图对象
	 * @param isHorizontal 是否在计算水平上得分
	 * @return 指定的得分，如果isHorizontal为true，则为水平，否则为垂直
	 */
	private static int computeRunPenalty(ByteMatrix matrix, boolean isHorizontal)
	{
		int lastRun;
		byte lastValue;
		int nextValue;
		int penalty = 0;
		// When isHorizontal is true, a counts rows (array[x] is a row) and b counts cells per row.
		// Otherwise the roles swap and columns are walked.
		int a = isHorizontal ? matrix.getHeight() : matrix.getWidth();
		int b = isHorizontal ? matrix.getWidth() : matrix.getHeight();
		byte[][] array = matrix.getMatrix();

		for (int x = 0; x < a; x++)
		{
			lastRun = 0;
			// -1为一个不存在的色彩值，以方便开始
			lastValue = -1;
			for (int y = 0; y < b; y++)
			{
				nextValue = isHorizontal ? array[x][y] : array[y][x];

				// 统计连续的色彩值个数
				if (nextValue == lastValue)
				{
					lastRun++;
				}
				else
				{
					// 如果色彩值个数达到5个，则统计其得分
					if (lastRun >= 5)
					{
						// 具体分数为size-5+3
						penalty += (lastRun - 5) + 3;
					}
					// The first cell of a line always differs from the -1 sentinel, so it starts a
					// new run of 1.
					lastValue = (byte) nextValue;
					lastRun = 1;
				}
			}

			// 循环结束时，需要再比较统计“lastRun”和lastValue
			if (lastRun >= 5)
			{
				penalty += (lastRun - 5) + 3;
			}
		}

		return penalty;
	}
}
