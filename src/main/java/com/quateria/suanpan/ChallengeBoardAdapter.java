/*
 * Supplies score board rows for ChallengeBoradActivity, one row per ChallengeRecord in the given
 * list. Row views are reused through a ChallengeBoardViewHolder kept in each view's tag. Each row
 * shows the abacus type label above an HTML-formatted description of the record.
 */
package com.quateria.suanpan;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateria.suanpan.abacus.AbacusConstants;
import com.quateria.suanpan.abacus.ChallengeRecord;

import java.util.List;

/**
 *	成绩排行适配器。
 **/
class ChallengeBoardAdapter extends BaseAdapter {
	
	final ChallengeBoradActivity activity;
	/**
	 * The list reference is stored as given rather than copied, so getCount and getView read
	 * whatever the list holds at that moment.
	 */
	private final List<ChallengeRecord> items;
	
	ChallengeBoardAdapter(ChallengeBoradActivity activity, List<ChallengeRecord> items){
		this.activity = activity;
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	 
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChallengeBoardViewHolder holder = null;
		// A recycled view already carries its holder in the tag, so only new views are inflated
		// and searched for their text views.
		if(convertView == null) {
			holder = new ChallengeBoardViewHolder(activity);
			convertView = View.inflate(activity, R.layout.list_view_item, null);
			holder.titleView = convertView.findViewById(R.id.tv_abacus_type);
			holder.descView = convertView.findViewById(R.id.tv_score_desc);
			convertView.setTag(holder);
		} else {
			holder = (ChallengeBoardViewHolder) convertView.getTag();
		}

		ChallengeRecord record = items.get(position);
		// The record's abacusType, difficulty and challengeType are used directly as indexes into
		// the AbacusConstants label arrays, so each must lie within its array.
		holder.titleView.setText(activity.getResources().getString(AbacusConstants.abacusLabels[record.getAbacusType()]));

		// The borad_item_desc format is filled in order with record time, add time, difficulty
		// label and challenge type label, and the result is parsed as HTML.
		holder.descView.setText(
						Html.fromHtml(
								String.format(
										activity.getResources().getString(R.string.borad_item_desc),
										record.getRecordTime(),
										record.getAddTime(), 
										activity.getResources().getString(AbacusConstants.difficultyLabels[record.getDifficulty()]), 
										activity.getResources().getString(AbacusConstants.typeLabels[record.getChallengeType()]))));
		System.out.println(record.getId() + "," + record.getRecordTime());
		return convertView;
	}

}
