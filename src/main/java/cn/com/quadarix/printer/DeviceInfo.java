/*
 * Holds one discovered device: an untyped device object supplied by the transport code, a display
 * name and a paired flag, each with a getter and setter. Two entries count as equal only when both
 * the name and the device object match.
 */
package cn.com.quadarix.printer;

/**
 * 设备信息
 */
public class DeviceInfo {

    protected Object mDeviceObject;        //设备对象
    protected String mDeviceName;        //设备名字
    protected boolean isPair;            //是否已绑定
    /**
     * 构造函数
     */
    public DeviceInfo(){
        // The name starts empty rather than null, so equals compares it instead of returning
        // false; the device object stays null until it is set.
        mDeviceName = "";
    }

    /**
     * 获取具体的设备对象
     * @return 设备对象
     */
    public Object getDeviceObject(){
        return mDeviceObject;
    }

    /**
     * 设置设备对象
     * @param object 设置具体的设备对象
     */
    public void setDeviceObject(Object object){
        mDeviceObject = object;
    }

    /**
     * 获取设备名称
     * @return 设备名称
     */
    public String getDeviceName(){ return mDeviceName; }

    public void setDeviceName(String name){
        mDeviceName = name;
    }

    public boolean isPair() {
        return isPair;
    }

    public void setPair(boolean pair) {
        isPair = pair;
    }

    @Override
    public boolean equals(Object obj) {
        DeviceInfo deviceInfo = (DeviceInfo)obj;
        if (obj == null || mDeviceName == null || mDeviceObject == null) {
            return false;
        }
        // Both the name and the device object must match; an entry whose device object is still
        // null never equals anything, not even itself.
        return mDeviceName.equals(deviceInfo.getDeviceName()) && mDeviceObject.equals(deviceInfo.getDeviceObject());
    }
}
