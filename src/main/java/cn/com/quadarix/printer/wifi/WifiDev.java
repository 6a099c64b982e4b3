/*
 * Wraps the TCP socket to one network printer and offers blocking writes, polled reads, a
 * connection check and a fixed handshake. Each I/O method starts from mDevSocket. When a write or
 * read fails, IsConnect is asked whether the link is still up, and if it is not, the status
 * listener is told of a disconnect. mDevModule keeps the printer's address so tryOpenExistSocket
 * can open a new socket, and closeDevice, which finalize also runs, closes the socket.
 */
package cn.com.quadarix.printer.wifi;

import cn.com.quadarix.printer.PrinterStatusListener;
import cn.com.quadarix.printer.PrinterType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class WifiDev {
    private Socket mDevSocket;
    private Module mDevModule;
    private PrinterStatusListener mPrinterStatusListener;
    /**
     * Port used only by tryOpenExistSocket when it reopens a socket; it stays 9100 unless
     * setIpPort is called.
     */
    private int mIpPort = 9100;
    /**
     * Integer division gives 16 polls of 250 ms each, so readDevice waits about four seconds at
     * most for data.
     */
    private int maxTimeout = 65 / 4;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        closeDevice();
    }

    public void setPrinterStatusListener(PrinterStatusListener printerStatusListener) {
        this.mPrinterStatusListener = printerStatusListener;
    }

    public void setIpPort(int ipPort) {
        this.mIpPort = ipPort;
    }

    public void setDevSocket(Socket net) {
        this.mDevSocket = net;
    }

    public void setDevModule(Module module) {
        this.mDevModule = module;
    }

    /**
     * A failed check clears both the socket and the module, so tryOpenExistSocket cannot reopen
     * until setDevModule is called again.
     */
    public boolean IsConnect() {
        if (mDevSocket != null) {
            String ip = mDevSocket.getInetAddress().getHostAddress();
            boolean result = IsConnect(ip);
            if (result) {
                return true;
            } else {
                mDevSocket = null;
                mDevModule = null;
            }
        }
        return false;
    }

    /**
     * Socket.isConnected stays true once a socket has connected, so a socket made by the
     * Socket(host, port) constructor returns true here without any network traffic. The ping and
     * the urgent byte are tried only for a socket that never connected. Any exception counts as
     * not connected, and the ping process is destroyed in finally.
     */
    protected boolean IsConnect(String ipAddress) {
        boolean connect = false;
        Process p = null;
        try {
            if (mDevSocket == null) {
                p = null;
            } else if (mDevSocket != null && mDevSocket.isConnected()) {
                p = null;
                connect = true;
            } else {
                p = Runtime.getRuntime().exec("ping -c 1 -i 0.2 -W 1 " + ipAddress);
                int status = p.waitFor();
                if (status == 0) {
                    if (mDevSocket != null) {
                        mDevSocket.sendUrgentData(0xFF);
                        connect = true;
                        return connect;
                    }
                } else {
                    return connect;
                }
            }
        } catch (IOException e) {
            // treated as not connected
        } catch (InterruptedException e) {
            // treated as not connected
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return connect;
    }

    public String getWifiPrintIP() {
        if (mDevSocket != null) {
            return mDevSocket.getInetAddress().getHostAddress();
        }
        return "0.0.0.0";
    }

    /**
     * Returns true if the current socket passes IsConnect, or if a new socket to the stored module
     * address and mIpPort opens. Returns false when there is no module or the connect throws.
     */
    public boolean tryOpenExistSocket() {
        boolean result = false;
        boolean connect = IsConnect();
        if (!connect) {
            if (mDevModule != null) {
                try {
                    mDevSocket = new Socket(mDevModule.getIp(), mIpPort);
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            result = true;
        }
        return result;
    }

    public int writeDevice(byte[] dat, int wLength) {
        if (mDevSocket != null) {
            try {
                OutputStream outs = mDevSocket.getOutputStream();
                // Data is written in 4096-byte slices; 10000 bytes go out as two full slices and a
                // last slice of 1808.
                if (wLength <= 4096) {
                    outs.write(dat, 0, wLength);
                } else {
                    int oneLength = 4096;
                    int writeSize = wLength / oneLength;
                    int LefLength = wLength % oneLength;
                    for (int i = 0; i < writeSize; i++) {
                        outs.write(dat, i * oneLength, oneLength);
                    }
                    outs.write(dat, writeSize * oneLength, LefLength);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // -1 marks a failed write and 0 a missing socket; otherwise the requested length
                // is returned unchanged.
                wLength = -1;
                boolean connect = IsConnect();
                if (!connect) {
                    if (mPrinterStatusListener != null) {
                        mPrinterStatusListener.disconnect
                                (PrinterType.printToWifi, 0);
                    }
                }
            }
        } else {
            wLength = 0;
        }
        return wLength;
    }

    public byte[] readDevice() {
        if (mDevSocket != null) {
            try {
                InputStream ins = mDevSocket.getInputStream();
                int size = 0;
                int timeout = 0;
                // Polls available() every 250 ms until data appears or maxTimeout polls pass, then
                // takes in one read only what had arrived by then. Null means nothing arrived,
                // there is no socket, or an error occurred.
                do {
                    size = ins.available();
                    if (size == 0 && timeout < maxTimeout) {
                        Thread.sleep(250);
                        timeout++;
                    } else {
                        break;
                    }
                } while (true);
                if (size > 0) {
                    byte[] availBuf = new byte[size];
                    ins.read(availBuf);
                    return availBuf;
                }
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                boolean connect = IsConnect();
                if (!connect) {
                    if (mPrinterStatusListener != null) {
                        mPrinterStatusListener.disconnect(PrinterType.printToWifi, 0);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int isStartPrinter() {
        // Sends a fixed request and waits up to five seconds for a reply. The codes are 0 for a
        // reply equal to "33333", 1 for no connection, 2 for any other reply, 3 for a read
        // timeout, 4 for another I/O error and 5 for an interrupt.
        int result = 5;

        boolean connect = IsConnect();
        if (connect) {
            byte[] buf = {0x1b, 0x7c, 0x00, 0x04, 0x00, 0x55, (byte) 0xaa, 0x2a, 0x04};
            int rLength = 1024;
            byte[] rbytes = new byte[rLength];
            try {
                writeDevice(buf, buf.length);
                InputStream inputStream = mDevSocket.getInputStream();
                mDevSocket.setSoTimeout(1000 * 5);
                Thread.sleep(50);
                int length = inputStream.read(rbytes);
                String readStr = new String(rbytes, 0, length);
                // The five-second limit is removed after a reply, so later reads on this socket
                // are not cut short by it.
                mDevSocket.setSoTimeout(0);
                boolean Vlaue = readStr.equals("33333");
                if (Vlaue) {
                    result = 0;  //可以直接打印
                } else {
                    result = 2;  //验证签名失败
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                result = 5;
            } catch (SocketTimeoutException e1) {
                e1.printStackTrace();
                result = 3;
            } catch (IOException e) {
                e.printStackTrace();
                result = 4;
            }
        } else {
            result = 1;  //未建立连接
        }
        return result;
    }

    /**
     * Closes only a socket that IsConnect accepts, and after a successful close the module stays
     * set for a later reopen. Returns false only if close throws.
     */
    public boolean closeDevice() {
        boolean result = false;
        try {
            boolean connect = IsConnect();
            if (connect) {
                mDevSocket.close();
                mDevSocket = null;
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
