package com.syrovia.qrcode.matrix;

/**
 * 点阵图对象，用于在编码过程中存放QRCode图形。点的值为0或1，-1为未赋值
 */
public final class ByteMatrix
{
	// 点阵的实际数据
	private final byte[][]	matrix;
	// 点阵的宽度
	private final int		width;
	// 点阵的高度
	private final int		height;

	/**
	 * 生成ByteMatrix对象，需要指定其宽度和高度
	 * 
	 * @param width 指定的宽度
	 * @param height 指定的高度
	 */
	public ByteMatrix(int width, int height)
	{
		// Rows come first, so every access is matrix[y][x], including in code that reads getMatrix
		// directly.
		matrix = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	/**
	 * 获取点阵的高度
	 * 
	 * @return 图形高度
	 */
	public final int getHeight()
	{
		return height;
	}

	/**
	 * 获取点阵的宽度
	 * 
	 * @return 图形宽度
	 */
	public final int getWidth()
	{
		return width;
	}

	/**
	 * 获取指定位置点的值，无边界检查
	 * 
	 * @param x 位置X坐标
	 * @param y 位置Y坐标
	 * @return （x，y）点的值
	 */
	public final byte get(int x, int y)
	{
		return matrix[y][x];
	}

	/**
	 * 获取QRCode点阵的数据
	 * 
	 * @return 点阵的二维数据
	 */
	public final byte[][] getMatrix()
	{
		// This returns the live array, and writes through it change this matrix.
		return matrix;
	}

	/**
	 * 设置指定位置的值，无边界检查
	 * 
	 * @param x 位置X坐标
	 * @param y 位置Y坐标
	 * @param value 设置的值
	 */
	public final void set(int x, int y, int value)
	{
		matrix[y][x] = (byte) value;
	}

	/**
	 * 按布尔值设置指定位置的值，无边界检查
	 * 
	 * @param x 位置X坐标
	 * @param y 位置Y坐标
	 * @param value true设为1，false设为0
	 */
	public final void setBoolean(int x, int y, boolean value)
	{
		matrix[y][x] = (byte) (value ? 1 : 0);
	}

	/**
	 * 将QRCode点阵的所有点清空为-1（未赋值），参数不参与计算
	 * 
	 * @param value 未使用
	 */
	public final void clear(byte value)
	{
		// The argument is ignored, so every cell becomes -1 whatever value is passed.
		for (int y = 0; y < height; ++y)
		{
			for (int x = 0; x < width; ++x)
			{
				matrix[y][x] = -1;
			}
		}
	}

	@Override
	public final String toString()
	{
		StringBuilder result = new StringBuilder(2 * width * height + 2);
		for (int y = 0; y < height; ++y)
		{
			for (int x = 0; x < width; ++x)
			{
				switch (matrix[y][x])
				{
				case 0:
					result.append(" 0");
					break;
				case 1:
					result.append(" 1");
					break;
				// Cells holding -1 print as two spaces, so unset areas stay visible as gaps.
				default:
					result.append("  ");
					break;
				}
			}
			result.append('\n');
		}
		return result.toString();
	}
}
