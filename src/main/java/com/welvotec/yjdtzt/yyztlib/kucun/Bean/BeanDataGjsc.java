/*
 * Presents a title and an appendable list of BeanGjsc items as one indexed sequence, with the
 * title first.
 */
package com.welvotec.yjdtzt.yyztlib.kucun.Bean;

import java.util.ArrayList;
import java.util.List;

public class BeanDataGjsc {
    private String mTitle;
    private List<BeanGjsc> mList = new ArrayList<>();

    public BeanDataGjsc(String title) {
        mTitle = title;
    }

    public void setData(BeanGjsc gjsc) {
        mList.add(gjsc);
    }

    //第0项为标题，其后为数据项
    public Object getData(int position) {
        if (position==0){
            return mTitle;
        }else {
            return mList.get(position-1);
        }

    }
    public int size(){
        // One extra slot is counted for the title, so an empty list still has size 1.
        return mList.size()+1;
    }
}
