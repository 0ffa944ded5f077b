/*
 * Binds punch-card records to rows showing day, time, place, a status line and an exam-type line;
 * CardExceptionHandle produces the status and exam texts.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.Card_CalendarItem.AttenceRecords;
import com.veldania.souyue.trade.util.CardExceptionHandle;

/**
 * 打卡记录列表（月历的异常记录、某天的明细）：日期、时间、位置、上下班和打卡结果
 */
public class Card_ExceptionAdapter extends CommonBaseAdapter<AttenceRecords> {
	private LayoutInflater mInflater;

	public Card_ExceptionAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled and inflated only when none is given; views are looked up again on
		// each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.trade_card_history_list_item, parent, false);
		}
		AttenceRecords record = getItem(position);
		text(convertView, R.id.tv_card_date, record.cardDay);
		text(convertView, R.id.tv_card_time, record.cardTime);
		text(convertView, R.id.tv_card_address, record.position);
		// shangxiaban：1 上班，2 下班
		text(convertView, R.id.tv_card_status, ("2".equals(record.shangxiaban) ? "下班 " : "上班 ")
				+ CardExceptionHandle.getCardException(record.isException));
		// Normal records get "" rather than no call, so a recycled row does not keep an earlier
		// record's exam type.
		text(convertView, R.id.tv_card_exception_statue,
				CardExceptionHandle.isCardNormal(record.isException) ? "" : CardExceptionHandle.getCardExamType(record.examType));
		return convertView;
	}

	private static void text(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}
