/*
 * Android screen for choosing an md printer and an hh printer, a paper size for each, and a style
 * for hh. Every choice is stored in Constant.myYyztPubProperty and shown in text views. Printers
 * are picked in PrinterListActivity under request codes 1 and 2. onActivityResult stores the
 * returned name and mac, rebuilds that printer's size list and defaults to the list's last entry.
 * Both size rows share one PaperSizeDialog, filled from the lists that setPageSizeData builds from
 * the printer text shown on screen.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.PaperSizeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印机设置界面
 *
 */
public class PrinterSettingActivity extends NewBaseActivity {
	/**
	 * Holds this activity; it is used for intents, toasts and the dialog.
	 */
	private Context context;
	private RelativeLayout rl_selectprinter_md,rl_selectsize_md,rl_selectprinter_hh,rl_selectsize_hh;
	private LinearLayout layout_hhfg_cy, layout_hhfg_ty, layout_hhfg_cynr;
	private ImageView iv_hhfg_cy, iv_hhfg_ty;
	private TextView tv_selectprinter_md, tv_selectsize_md, tv_selectprinter_hh, tv_selectsize_hh, tv_date_simple_hjh, tv_hhfg_tynr;
	/**
	 * Rebuilt by setPageSizeData from the printer name currently displayed, and handed to the
	 * dialog each time a size row is clicked.
	 */
	private List<String> list_pageSize_md, list_pageSize_hh;
	/**
	 * One dialog serves both size rows, so each click resets its adapter and listener before
	 * showing it, and only the row opened last saves the pick.
	 */
	private PaperSizeDialog paperSizeDialog;
	private String[] sizeMdArray,sizeHhArray;
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_printer_setting;
	}

	@Override
	public void initView() {
		context = this;
		setLeftBtn();
		setTitle("打印机设置");
		paperSizeDialog = new PaperSizeDialog(context, R.style.BottomDialog);
		list_pageSize_md = new ArrayList<>();
		list_pageSize_hh = new ArrayList<>();
		tv_selectprinter_md = (TextView) findViewById(R.id.tv_selectprinter_md_printersetting);
		tv_selectsize_md = (TextView) findViewById(R.id.tv_selectsize_md_printersetting);
		tv_selectprinter_hh = (TextView) findViewById(R.id.tv_selectprinter_hh_printersetting);
		tv_selectsize_hh = (TextView) findViewById(R.id.tv_selectsize_hh_printersetting);

		rl_selectprinter_md = (RelativeLayout) findViewById(R.id.rl_selectprinter_md_printersetting);
		rl_selectsize_md = (RelativeLayout) findViewById(R.id.rl_selectsize_md_printersetting);
		rl_selectprinter_hh = (RelativeLayout) findViewById(R.id.rl_selectprinter_hh_printersetting);
		rl_selectsize_hh = (RelativeLayout) findViewById(R.id.rl_selectsize_hh_printersetting);

		// These texts must be set before setPageSizeData runs, because it reads the printer name
		// from these views. An empty stored value shows the placeholder, which matches no model,
		// so the list starts empty.
		tv_selectprinter_md.setText(JKUtil.replaceEmptysString(Constant.myYyztPubProperty.getValue("PRINTER_NAME_MD"), "点击选择打印机"));
		tv_selectprinter_hh.setText(JKUtil.replaceEmptysString(Constant.myYyztPubProperty.getValue("PRINTER_NAME_HH"), "点击选择打印机"));
		tv_selectsize_md.setText(JKUtil.replaceEmptysString(Constant.myYyztPubProperty.getValue("PRINTER_PAPERSIZE_MD"), "点击选择纸张尺寸"));
		tv_selectsize_hh.setText(JKUtil.replaceEmptysString(Constant.myYyztPubProperty.getValue("PRINTER_PAPERSIZE_HH"), "点击选择纸张尺寸"));

		setPageSizeData(1);
		setPageSizeData(2);

		tv_date_simple_hjh = (TextView) findViewById(R.id.tv_simple_date_printer_setting);
		// Shows today's date in year/month/day form.
		tv_date_simple_hjh.setText(StaticFuncs.getDateTime("yyyy/MM/dd"));

		rl_selectprinter_md.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 1 routes the result to case 1 in onActivityResult.
				startActivityForResult(new Intent(context, PrinterListActivity.class).putExtra("type", 1).putExtra("title", "选择面单打印机"), 1);
			}
		});
		rl_selectprinter_hh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(context, PrinterListActivity.class).putExtra("type", 2).putExtra("title", "选择货号打印机"), 2);
			}
		});
		rl_selectsize_md.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No printer is chosen while the view still holds the exact placeholder text, so
				// this string must stay identical to the one used at setup and in
				// onActivityResult.
				if (tv_selectprinter_md.getText().toString().equals("点击选择打印机")) {
					Toast.makeText(context, "请选择打印机", Toast.LENGTH_SHORT).show();
					return;
				}
				// The current size text is passed in as the selected value, together with type 1.
				paperSizeDialog.setAdapter(list_pageSize_md, tv_selectsize_md.getText().toString(), 1);
				paperSizeDialog.setOnMyItemClick(new PaperSizeDialog.OnMyItemClick() {
					@Override
					public void onClick(String paperSize, int position) {
						tv_selectsize_md.setText(paperSize);
						// The pick is saved at once, so it survives leaving the screen without any
						// further step.
						Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, paperSize);
						paperSizeDialog.dismiss();
					}
				});
				paperSizeDialog.show();
			}
		});
		rl_selectsize_hh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (tv_selectprinter_hh.getText().toString().equals("点击选择打印机")) {
					Toast.makeText(context, "请选择打印机", Toast.LENGTH_SHORT).show();
					return;
				}
				paperSizeDialog.setAdapter(list_pageSize_hh, tv_selectsize_hh.getText().toString(), 2);
				paperSizeDialog.setOnMyItemClick(new PaperSizeDialog.OnMyItemClick() {
					@Override
					public void onClick(String paperSize, int position) {
						tv_selectsize_hh.setText(paperSize);
						Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, paperSize);
						paperSizeDialog.dismiss();
					}
				});
				paperSizeDialog.show();
			}
		});

		//货号风格选项
		layout_hhfg_cy = (LinearLayout) findViewById(R.id.ll_cyfg_hh_printer_setting);
		layout_hhfg_ty = (LinearLayout) findViewById(R.id.ll_tyfg_hh_printer_setting);
		layout_hhfg_cynr = (LinearLayout) findViewById(R.id.ll_cynr_hh_printer_setting);
		iv_hhfg_cy = (ImageView) findViewById(R.id.iv_cyfg_hh_printer_setting);
		iv_hhfg_ty = (ImageView) findViewById(R.id.iv_tyfg_hh_printer_setting);
		tv_hhfg_tynr = (TextView) findViewById(R.id.tv_tynr_hh_printer_setting);
		// Applies the stored style to the views before any click can change it.
		setHhfgSetting();
		layout_hhfg_cy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stores "0" and redraws, so the icons and content panels follow the stored value
				// rather than the click.
				Constant.myYyztPubProperty.setValue(Constant.PRINTER_STYLE_HH, "0");
				setHhfgSetting();
			}
		});
		layout_hhfg_ty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Constant.myYyztPubProperty.setValue(Constant.PRINTER_STYLE_HH, "1");
				setHhfgSetting();
			}
		});
	}

	private void setHhfgSetting() {
		// Only "1" selects the ty layout; "0" or any other value falls to the cy layout.
		if (Constant.myYyztPubProperty.getValue(Constant.PRINTER_STYLE_HH).equals("1")) {
			iv_hhfg_ty.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
			iv_hhfg_cy.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
			layout_hhfg_cynr.setVisibility(View.GONE);
			tv_hhfg_tynr.setVisibility(View.VISIBLE);
		} else {
			iv_hhfg_ty.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
			iv_hhfg_cy.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
			layout_hhfg_cynr.setVisibility(View.VISIBLE);
			tv_hhfg_tynr.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the returned extras "name" and "mac" are saved, and the size list is rebuilt
		// for the new printer.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
				case 1:
					Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, data.getExtras().getString("name"));
					Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, data.getExtras().getString("mac"));
					// The name is read back from storage, and setPageSizeData then matches models
					// against this text.
					tv_selectprinter_md.setText(Constant.myYyztPubProperty.getValue("PRINTER_NAME_MD"));
					setPageSizeData(1);
					// Defaults to the last size. For example, a name containing "HM-A300" yields
					// three entries, so index 2, the 75mmX212mm size, is stored. A name matching
					// no model gives index -1, and setPageSize keeps the old size.
					setPageSize(1, list_pageSize_md.size() - 1);
					break;
				case 2:
					JKUtil.showLog("test", "打印尺寸：", Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_HH));
					Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_HH, data.getExtras().getString("name"));
					Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_HH, data.getExtras().getString("mac"));
					tv_selectprinter_hh.setText(Constant.myYyztPubProperty.getValue("PRINTER_NAME_HH"));
					setPageSizeData(2);
					// For example, "B3S" yields two entries, so index 1 ("60mmX40mm") becomes the
					// size.
					setPageSize(2, list_pageSize_hh.size() - 1);
					break;
			}
		else
			switch (requestCode) {
				case 1:
					tv_selectprinter_md.setText(JKUtil.replaceEmptysString(Constant.myYyztPubProperty.getValue("PRINTER_NAME_MD"), "点击选择打印机"));
					tv_selectsize_md.setText(JKUtil.replaceEmptysString(Constant.myYyztPubProperty.getValue("PRINTER_PAPERSIZE_MD"), "点击选择纸张尺寸"));
					break;
				case 2:
					tv_selectprinter_hh.setText(JKUtil.replaceEmptysString(Constant.myYyztPubProperty.getValue("PRINTER_NAME_HH"), "点击选择打印机"));
					tv_selectsize_hh.setText(JKUtil.replaceEmptysString(Constant.myYyztPubProperty.getValue("PRINTER_PAPERSIZE_HH"), "点击选择纸张尺寸"));
					break;
			}
	}

	/**
	 * Writes the chosen entry to both the view and storage. position must be below the list size,
	 * and a type other than 1 or 2 does nothing.
	 */
	private void setPageSize(int type, int position) {
		// no paper sizes known for this printer
		if (position < 0) {
			return;
		}
		switch (type) {
			case 1:
				tv_selectsize_md.setText(list_pageSize_md.get(position));
				Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, list_pageSize_md.get(position));
				break;
			case 2:
				tv_selectsize_hh.setText(list_pageSize_hh.get(position));
				Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, list_pageSize_hh.get(position));
				break;
		}
	}

	/**
	 * Matching uses case-sensitive substring tests on the displayed name. The checks are
	 * independent, so a name matching several conditions collects every matching size.
	 */
	private void setPageSizeData(int type) {
		switch (type) {
			case 1:
				list_pageSize_md.clear();
				String printer_name = tv_selectprinter_md.getText().toString();
				// The one-part sizes are added first, so the three-part size, when present, ends
				// up last and becomes the default after a new printer is picked.
				if (printer_name.contains("QR-386Y") || printer_name.contains("QR-386A") || printer_name.contains("START-M22") || printer_name.contains("UPN80")
						 || printer_name.contains("HM-A300") || printer_name.contains("BMA3")) {
					list_pageSize_md.add("75mmX100mm（一联单）");
					list_pageSize_md.add("75mmX130mm（一联单）");
				}
				// N41, QR-488BT and KM202 get only the three-part size; the other models listed
				// here also get the two one-part sizes above.
				if (printer_name.contains("QR-386Y") || printer_name.contains("QR-386A") || printer_name.contains("UPN80") || printer_name.contains("N41") || printer_name.contains("QR-488BT")
						|| printer_name.contains("KM202") || printer_name.contains("START-M22") || printer_name.contains("HM-A300") || printer_name.contains("BMA3")) {
					list_pageSize_md.add("75mmX212mm（三联单）");
				}
				break;
			case 2:
				list_pageSize_hh.clear();
				String printer_hh = tv_selectprinter_hh.getText().toString();
				// A name containing both "HM-A300" and "B3S" would add the same two sizes twice.
				if (printer_hh.contains("HM-A300")) {
					list_pageSize_hh.add("40mmX30mm");
					list_pageSize_hh.add("60mmX40mm");
				}
				if(printer_hh.contains("B3S")){
					list_pageSize_hh.add("40mmX30mm");
					list_pageSize_hh.add("60mmX40mm");
				}
				// A name containing "Printer" gets three sizes, ending with "60mmX40mm", so that
				// size becomes the default.
				if (printer_hh.contains("Printer")) {
					list_pageSize_hh.add("50mmX35mm");
					list_pageSize_hh.add("40mmX30mm");
					list_pageSize_hh.add("60mmX40mm");
				}
				break;
		}
	}
}
