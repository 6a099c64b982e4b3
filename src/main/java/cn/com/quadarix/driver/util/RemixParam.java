/*
 * Holds a BinaryMethod and an integer threshold. The constructor seeds 0 for wellThresold, 256 for
 * ostuThresold, and 128 for any other method, including null.
 */
package cn.com.quadarix.driver.util;

public class RemixParam {
    protected BinaryMethod mMethod;
    protected int mThreshold;

    public RemixParam(BinaryMethod binaryMethod) {
        mMethod = binaryMethod;
        if (mMethod == BinaryMethod.wellThresold) {
            mThreshold = 0;
        } else if (mMethod == BinaryMethod.ostuThresold) {
            mThreshold = 256;
        } else {
            mThreshold = 128;
        }
    }

    public BinaryMethod getMethod() {
        return mMethod;
    }

    public void setMethod(BinaryMethod mMethod) {
        this.mMethod = mMethod;
    }

    /**
     * For wellThresold and ostuThresold the stored value is ignored. setMethod keeps mThreshold,
     * so switching away from wellThresold leaves it at 0 until setThreshold.
     */
    public int getThreshold() {
        if (mMethod == BinaryMethod.wellThresold) {
            return 0;
        } else if (mMethod == BinaryMethod.ostuThresold) {
            return 256;
        } else {
            return mThreshold;
        }
    }

    public void setThreshold(int mThreshold) {
        this.mThreshold = mThreshold;
    }
}
