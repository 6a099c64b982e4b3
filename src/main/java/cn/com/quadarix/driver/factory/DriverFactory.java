package cn.com.quadarix.driver.factory;

import cn.com.quadarix.driver.DriverProtocol;
import cn.com.quadarix.driver.PrintSimulate;

public class DriverFactory {
    private static DriverFactory ourInstance = new DriverFactory();

    public static DriverFactory getInstance() {
        return ourInstance;
    }

    private DriverFactory() {
    }

    /**
     * The driver class name comes from the simulate's toString() value; see the String overload.
     */
    public DriverProtocol createDriver(PrintSimulate simulate) {
        String className = simulate.toString();
        return createDriver(className);
    }

    /**
     * Loads "cn.com.quadarix.driver.<implName>Driver" by reflection, e.g. "OKI" gives
     * cn.com.quadarix.driver.OKIDriver. The class needs a no-arg constructor and must implement
     * DriverProtocol. Any failure is logged and null is returned.
     */
    public DriverProtocol createDriver(String implName) {
        String className = "cn.com.quadarix.driver." + implName + "Driver";
        Class clazz = null;
        DriverProtocol driver = null;
        try {
            clazz = Class.forName(className);
            driver = (DriverProtocol) clazz.newInstance();
            return driver;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return driver;
    }
}
