package com.veldania.souyue.trade.oa.assignment;

import com.veldania.souyue.bases.BaseActivity;

/**
 * 待办列表
 */
public class AssignDoListActivity extends BaseActivity {
}
