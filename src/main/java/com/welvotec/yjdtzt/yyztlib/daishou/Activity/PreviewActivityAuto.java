/*
 * Turns each confirmed OCR read from the inherited camera loop into a mail-number lookup.
 * onRecognized takes the first line as the number, hands it to DsjsActivity and stops asking for
 * frames, and onActivityResult starts them again. lastYjhm holds the number last handed over, so
 * the same bill is not sent twice in a row. The two footer buttons change the saved scan mode only
 * after the user confirms.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Intent;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDzqs;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

/**
 * 到站签收 OCR 模式（KEY_SCANMODE ""/"ocr" 时由 HomeFragment、DaiTouFragment、DsjsActivity、
 * CaptureActivityDzqs 打开，无参数）。相机预览帧交给 OCR（相机与识别见 ScanOCRActivity），
 * 识别到的邮件条码以 extra yjhmPzck 交给 DsjsActivity 查询并接收（同 KsckActivity、PzckActivity）；从那里返回后继续识别。
 * 底部可切换到极速模式（CaptureActivityDzqs）或普通模式（DsjsActivity），切换时保存 KEY_SCANMODE。
 */
public class PreviewActivityAuto extends ScanOCRActivity {

    private String lastYjhm = "";// 刚交出的单号，镜头里还是同一张面单时不再重复交出

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_preview_auto;
    }

    @Override
    public void initView() {
        super.initView();
        setHeaderTitle("到站签收");
        findViewById(R.id.tv_speed_preview_auto).setOnClickListener(v ->
                switchMode("speed", "极速模式", new Intent(this, CaptureActivityDzqs.class)));
        findViewById(R.id.tv_common_preview_auto).setOnClickListener(v ->
                switchMode("common", "普通模式", new Intent(this, DsjsActivity.class).putExtra("showOCRScan", true)));
    }

    /**
     * The mode is written to KEY_SCANMODE only inside the confirm callback, so cancelling the
     * dialog leaves both the setting and this screen as they were; finish() keeps this screen out
     * of the back stack after the switch.
     */
    private void switchMode(final String mode, String name, final Intent intent) {
        ConfirmDialog cfDialog = new ConfirmDialog(this, "提示", "是否切换到" + name + "？", true);
        cfDialog.setQuerenClick(() -> {
            Constant.myYyztPubProperty.setValue(Constant.KEY_SCANMODE, mode);
            startActivity(intent);
            finish();
        });
        cfDialog.show();
    }

    @Override
    protected boolean onRecognized(int type, String[] lines) {
        // Type 1 results carry only phone lines, so they give an empty number and are ignored; for
        // types 0 and 2 the first line is the barcode.
        String yjhm = type == 1 ? "" : lines[0].trim();
        // Returning false makes the base class ask for another frame, so scanning keeps running
        // while the same bill stays in view.
        if (yjhm.length() == 0 || yjhm.equals(lastYjhm)) {
            return false;
        }
        lastYjhm = yjhm;
        startActivityForResult(new Intent(this, DsjsActivity.class).putExtra("yjhmPzck", yjhm), 1);
        return true;
    }

    // 从 DsjsActivity 返回后继续识别
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any request or result code, so scanning resumes even if the lookup was
        // cancelled. lastYjhm is kept, so the bill just handled is still skipped until a different
        // one is read.
        requestFrame();
    }
}
