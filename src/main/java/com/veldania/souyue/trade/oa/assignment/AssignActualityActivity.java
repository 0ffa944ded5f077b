/*
 * Declares an activity that adds nothing to what BaseActivity provides.
 */
package com.veldania.souyue.trade.oa.assignment;

import com.veldania.souyue.bases.BaseActivity;

public class AssignActualityActivity extends BaseActivity{
}
