/*
 * Runs a time-based challenge for a printer device. getSrcData builds a request from the current
 * clock and, from the same Date, stores the reply it expects. sendData writes the request,
 * readData polls for the answer, and checkData compares that answer with the stored bytes.
 * Verify_key is the state shared between getSrcData and checkData, so getSrcData has to run before
 * checkData for the same exchange.
 */
package cn.com.quadarix.printer.verify;

import android.util.Log;

import cn.com.quadarix.printer.PrinterDev;

import java.util.Date;

public class SBTVerify extends SVerify<PrinterDev> {
    private static final String TAG = SBTVerify.class.getSimpleName();
    /**
     * Fixed header that getSrcData copies unchanged in front of the time bytes of every request.
     */
    private static final byte[] SEND_DATA = new byte[]{0x1b, 0x7c, 0x00, 0x07, 0x00, (byte) 0xff, 0x00, 0x7f};
    /**
     * Expected reply, rebuilt on each getSrcData call and null until the first one.
     */
    private byte[] Verify_key;

    @Override
    protected int sendData(PrinterDev printerDev, byte[] dat) {
        int wLength = printerDev.writeDevice(dat, dat.length);
        Log.d(TAG, "wLength = " + wLength);
        return wLength;
    }

    @Override
    protected byte[] readData(PrinterDev printerDev) {
        byte[] result = null;
        int i = 0;
        // Tries up to five reads, pausing 200 ms after each null result, so a silent device adds
        // about one second on top of the reads themselves; an interrupt is only logged and the
        // loop goes on.
        while (i < 5) {
            result = printerDev.readDevice();
            if (result != null) {
                break;
            }
            i++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected boolean checkData(byte[] dat) {
        // A reply of a different length is rejected before any byte is compared.
        if ((dat == null) || (Verify_key.length != dat.length)) {
            return false;
        }
        for (int i = 0, length = Verify_key.length; i < length; i++) {
            if (Verify_key[i] != dat[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected byte[] getSrcData() {
        Date nowtime = new Date();
        // Expected reply: the current time as HHddmmyyCC, taken as a hex number
        String tempkey = String.format("%tH%td%tm%ty%tC", nowtime, nowtime, nowtime, nowtime, nowtime);
        // The digit string is parsed as a decimal number and printed again in lowercase hex. For
        // example 1234567890 becomes 499602d2, which the loop below splits into the bytes 0x49,
        // 0x96, 0x02 and 0xd2.
        long keyTemp = Long.parseLong(tempkey);
        tempkey = String.format("%x", keyTemp);
        Verify_key = new byte[tempkey.length() / 2];
        for (int i = 0, length = Verify_key.length; i < length; i++) {
            Verify_key[i] = Integer.valueOf(tempkey.substring(i * 2, (i + 1) * 2).replace("\r\n\t", ""), 16).byteValue();
        }


        // Request payload: the current time as CCyymmddHH, taken as a hex number
        String key = String.format("%tC%ty%tm%td%tH", nowtime, nowtime, nowtime, nowtime, nowtime);
        // Uses the same conversion as the key but with the fields in reverse order, so the request
        // and the expected reply differ even though both come from one Date.
        int keyTemp1 = Integer.parseInt(key);
        key = String.format("%x", keyTemp1);

        byte[] sendData = new byte[key.length() / 2];
        for (int i = 0, length = sendData.length; i < length; i++) {
            sendData[i] = Integer.valueOf(key.substring(i * 2, (i + 1) * 2).replace("\r\n\r", ""), 16).byteValue();
        }

        // The request is the fixed header followed by the converted time bytes.
        byte[] fullData = new byte[SEND_DATA.length + sendData.length];
        for (int i = 0; i < SEND_DATA.length; i++) {
            fullData[i] = SEND_DATA[i];
        }
        for (int i = 0; i < sendData.length; i++) {
            fullData[SEND_DATA.length + i] = sendData[i];
        }
        return fullData;
    }
}
