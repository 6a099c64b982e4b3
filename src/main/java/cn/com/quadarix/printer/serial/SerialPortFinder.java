/*
 * Both public methods rescan on every call: each rereads the drivers file, then walks /dev once
 * per serial driver. The name and path arrays therefore line up entry for entry, as long as /dev
 * does not change between the two calls. No state is kept between calls.
 */
package cn.com.quadarix.printer.serial;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 列出本机串口: 从 /proc/tty/drivers 取类型为 serial 的驱动设备前缀(如 /dev/ttyS),
 * 再列出 /dev 下以它开头的设备文件。读不到时返回空数组。
 */
public class SerialPortFinder {

    /** 显示用名称, 如 "ttyS3 (serial)" */
    public String[] getAllDevices() {
        List<String> names = new ArrayList<String>();
        for (String[] driver : getSerialDrivers()) {
            for (File device : listDevices(driver[1])) {
                names.add(device.getName() + " (" + driver[0] + ")");
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /** 设备路径, 如 "/dev/ttyS3" */
    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<String>();
        for (String[] driver : getSerialDrivers()) {
            for (File device : listDevices(driver[1])) {
                paths.add(device.getAbsolutePath());
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    /** 每项为 {驱动名, 设备路径前缀} */
    private List<String[]> getSerialDrivers() {
        List<String[]> drivers = new ArrayList<String[]>();
        BufferedReader reader = null;
        try {
            // Read line by line; any IOException, including a missing file, leaves the list as it
            // stands.
            reader = new BufferedReader(new FileReader("/proc/tty/drivers"));
            String line;
            while ((line = reader.readLine()) != null) {
                // 行格式: 驱动名 设备前缀 主设备号 次设备号范围 类型
                String[] fields = line.trim().split("\\s+");
                // Example: "serial /dev/ttyS 4 64-95 serial" splits into five fields, and the last
                // must be exactly "serial".
                if (fields.length >= 5 && "serial".equals(fields[fields.length - 1])) {
                    // The prefix is counted from the end, so it stays correct even if the name
                    // splits into several tokens; only the first token becomes the name.
                    drivers.add(new String[]{fields[0], fields[fields.length - 4]});
                }
            }
        } catch (IOException e) {
            // 没有 /proc/tty/drivers 时视为没有串口
        } finally {
            // Closed in finally so the file is released even when reading fails partway.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drivers;
    }

    private List<File> listDevices(String prefix) {
        List<File> devices = new ArrayList<File>();
        // listFiles returns null when /dev cannot be listed, which yields an empty list.
        File[] files = new File("/dev").listFiles();
        if (files != null) {
            for (File file : files) {
                // Plain prefix test on the full path: /dev/ttyS matches both /dev/ttyS0 and
                // /dev/ttyS10.
                if (file.getAbsolutePath().startsWith(prefix)) {
                    devices.add(file);
                }
            }
        }
        return devices;
    }
}
