/*
 * Builds one padded TextView that describes a single attendance record taken from the "datas"
 * argument, or shows a no-data message when that argument is absent; it makes no request and keeps
 * no state beyond the returned view.
 */
package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.trade.model.Card_CalendarItem.AttenceRecords;
import com.veldania.souyue.trade.util.CardExceptionHandle;

/**
 * 异常说明：显示参数 "datas" 中的一条打卡记录（为 null 时显示暂无数据）
 */
public class Card_ExceptionDescriptionFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null, so the fragment has to be created with an arguments
		// bundle even when "datas" is left out.
		AttenceRecords record = (AttenceRecords) getArguments().getSerializable("datas");
		TextView text = new TextView(context);
		text.setPadding(30, 30, 30, 30);
		text.setTextSize(16);
		if (record == null) {
			text.setText(R.string.card_loading_no_data);
		} else {
			// shangxiaban "2" picks the off-duty label; any other value, null included, picks the
			// on-duty label.
			text.setText(getString(R.string.trade_card_description, record.cardDay, record.cardTime,
					getString("2".equals(record.shangxiaban) ? R.string.trade_card_off : R.string.trade_card_on),
					CardExceptionHandle.getCardException(record.isException), record.position,
					CardExceptionHandle.getCardExamType(record.examType)));
		}
		return text;
	}
}
