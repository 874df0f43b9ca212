/*
 * Runs the category list screen unchanged under a separate activity class.
 */
package com.dj.code.activity;

public class HuiYinBi_Activity extends ErJiListView_Activity{

}
