/*
 * Callback that receives the index of a tapped list item.
 */
package com.jm.gift.adapter;

public interface IItemClickCallBack {

    void callBack(int index);
}
