/*
 * Callback interface with a single no-argument method for implementers to supply.
 */
package com.cydanex.qinxue.utils.updata;

public interface OnBtnClickL
{
    void onBtnClick();
}
